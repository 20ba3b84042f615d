/*
 * Runs the selected item of the current screen if it is enabled, either moving to another screen
 * or pressing it.
 */
package game.action;

import app.command.Command;

import app.core.Button;

import game.baccarat.GameState;

public final class ActivateItemAction
implements Command {
    public final void execute() {
        if (GameState.currentScreen.items[GameState.currentScreen.selectedIndex].enabled) {
            Button btn;
            // Only a Button in mode 0 that is not locked navigates to its target. A locked Button,
            // or one in any other mode, falls through to press().
            if ((btn = (Button)GameState.currentScreen.items[GameState.currentScreen.selectedIndex]).mode == 0 && !btn.locked) {
                GameState.currentScreen.goTo(btn.target);
                return;
            }
            btn.press();
        }
    }
}
