/*
 * Clears the started flag, so a later startApp rebuilds the app, then exits the canvas.
 */
package game.action;

import app.command.Command;

import app.core.MainCanvas;

import game.org.SP_MIDlet;

public final class ExitAction
implements Command {
    public final void execute() {
        SP_MIDlet.started = false;
        MainCanvas.exit();
    }
}
