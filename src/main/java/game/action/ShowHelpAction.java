/*
 * Opens a help dialog with the title and body of one helpPages entry, or an empty dialog for index
 * -1. It then sets dialog state 1 so ProceedAction returns to the parent screen.
 */
package game.action;

import app.command.Command;

import game.baccarat.GameState;
import game.org.DialogHelper;
import game.org.GameResources;

public final class ShowHelpAction
implements Command {
    private int helpIndex = -1;

    public ShowHelpAction(int index) {
        this.helpIndex = index;
    }

    public final void execute() {
        if (this.helpIndex != -1) {
            DialogHelper.showDialog(GameResources.helpPages[this.helpIndex][0], GameResources.helpPages[this.helpIndex][1], null);
        } else {
            DialogHelper.showDialog(null, null, null);
        }
        GameState.Dialog.state = 1;
    }
}
