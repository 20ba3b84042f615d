/*
 * Opens the URL in the pfrURL application property. A missing value, or one of two characters or
 * fewer, is ignored.
 */
package game.action;

import app.command.Command;

import app.core.MainCanvas;

import game.UrlOpener;

public final class OpenUrlAction
implements Command {
    public final void execute() {
        String url = MainCanvas.midlet.getAppProperty("pfrURL");
        if (url != null && url.length() > 2) {
            UrlOpener.openUrl(url);
        }
    }
}
