/*
 * Leaves a dialog or sub-screen, choosing where to go by dialog state. State 1 returns to the
 * parent screen, state 7 shows the exit confirmation, and any other state goes back to the main
 * screen; the scene is then repainted.
 */
package game.action;

import app.command.Command;

import app.core.BitmapFont;
import app.core.MainCanvas;

import game.baccarat.GameState;
import game.org.DialogHelper;

public final class ProceedAction
implements Command {
    public final void execute() {
        if (GameState.Dialog.state == 1) {
            // A screen that is its own parent would return to itself, so the main screen is used
            // instead.
            if (GameState.currentScreen == GameState.currentScreen.parent) {
                GameState.currentScreen.parent = GameState.mainScreen;
            }
            GameState.switchTo(GameState.currentScreen.parent);
            GameState.currentScreen = GameState.currentScreen.parent;
        } else if (GameState.Dialog.state == 7) {
            DialogHelper.showDialog(DialogHelper.titles[9], "\n\nPress OK to exit the game", new ExitAction());
            // Restyles the message block that showDialog just added as item 1, placing it at half
            // the screen width.
            GameState.Form.items[1].anchor = 3;
            GameState.Form.flags[1][0] = BitmapFont.screenWidth >> 1;
            GameState.Form.setLayout(32, 4);
        } else {
            GameState.switchTo(GameState.mainScreen);
            GameState.currentScreen = GameState.mainScreen;
        }
        MainCanvas.scenes[2].repaint();
    }
}
