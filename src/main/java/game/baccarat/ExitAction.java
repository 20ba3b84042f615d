/*
 * Command that switches the canvas to whichever scene DialogHelper.resumeScene holds;
 * BettingScreen.onShow sets it to 4 and PlayAction to 3.
 */
package game.baccarat;

import app.command.Command;
import app.core.MainCanvas;
import game.org.DialogHelper;

final class ExitAction implements Command {

    public final void execute() {
        MainCanvas.setScene(DialogHelper.resumeScene);
    }
    
}
