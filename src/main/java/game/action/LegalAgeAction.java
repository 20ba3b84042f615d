/*
 * Shows the legal-age notice under title 11; confirming it runs OpenUrlAction, which opens the
 * configured download URL.
 */
package game.action;

import app.command.Command;

import game.org.DialogHelper;

public final class LegalAgeAction
implements Command {
    public final void execute() {
        DialogHelper.showDialog(DialogHelper.titles[11], "You must be of legal age to continue.\n\nClick OK to open the Casino download page and play for real money.\nClick Back to return to the game.", new OpenUrlAction());
    }
}
