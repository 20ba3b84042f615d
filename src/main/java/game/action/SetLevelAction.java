/*
 * Switches the canvas to scene 2, the scene that showDialog also selects.
 */
package game.action;

import app.command.Command;

import app.core.MainCanvas;

public final class SetLevelAction
implements Command {
    private int level = 2;

    public final void execute() {
        MainCanvas.setScene(this.level);
    }
}
