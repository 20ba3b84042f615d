/*
 * Keeps one prefetched WAV player per resource file so sounds start quickly. enable builds the
 * set, play restarts a sound from its beginning, and disable closes them all, after which
 * isEnabled reports false. A file that fails to load leaves a null slot that play passes over.
 */
package app.util;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class Animation {

    private Player[] players = null;

    public final void enable(String[] files) {
        players = new Player[files.length];
        for (int i = 0; i < files.length; i++) {
            try {
                players[i] = Manager.createPlayer(getClass().getResourceAsStream(files[i]), "audio/x-wav");
                players[i].realize();
                players[i].prefetch();
            } catch (Exception e) {
                // A player created but failing later is closed so it does not keep holding the
                // resource.
                if (players[i] != null) {
                    players[i].close();
                }
                players[i] = null;
            }
        }
    }

    public final void disable() {
        if (players != null) {
            for (int i = 0; i < players.length; i++) {
                if (players[i] != null) {
                    players[i].close();
                }
            }
        }
        players = null;
    }

    public final boolean isEnabled() {
        return players != null;
    }

    public final void play(int sound, int loops) throws MediaException {
        if (players == null || players[sound] == null) {
            return;
        }
        // Stopping and rewinding first lets a sound that is already playing start over.
        players[sound].stop();
        players[sound].setMediaTime(0);
        players[sound].setLoopCount(loops);
        players[sound].start();
    }
}
