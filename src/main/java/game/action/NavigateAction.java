/*
 * Command bound to one ButtonGroup. Executing it records whether that group is the main screen,
 * then makes the group the current screen through the static navigateTo, which other code also
 * calls directly.
 */
package game.action;

import app.command.Command;

import app.core.ButtonGroup;
import app.core.MainCanvas;

import game.baccarat.GameState;

public final class NavigateAction
implements Command {
    private ButtonGroup screen;

    public NavigateAction(ButtonGroup group) {
        this.screen = group;
    }

    @Override
    public final void execute() {
        if (this.screen == GameState.mainScreen) {
            GameState.onMainScreen = true;
        } else {
            GameState.onMainScreen = false;
        }
        NavigateAction.navigateTo(this.screen);
    }

    public static final void navigateTo(ButtonGroup target) {
        GameState.switchTo(target);
        if (target != GameState.mainScreen) {
            // Remembers the screen being left, so ProceedAction can return to it; the main screen
            // never gets a parent assigned here.
            target.parent = GameState.currentScreen;
        }
        GameState.currentScreen = target;
        MainCanvas.scenes[2].repaint();
    }
}
