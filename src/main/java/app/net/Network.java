package app.net;

import game.baccarat.Baccarat;

public final class Network {

    public static int retryCount = 0;
    public static boolean connected = false;
    public static boolean busy = false;
    public static String errorPrefix = null;
    public static Network sender = null;

    public Network() {
        sender = this;
    }

    // there is no server: the game builds the reply to its own request
    public final void send(String request, Baccarat game) {
        Baccarat.handleResponse(Baccarat.buildResponse());
    }
}
