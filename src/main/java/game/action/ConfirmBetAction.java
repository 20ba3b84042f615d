/*
 * Command that reactivates a menu, copies the text of its selected Label into a target Label, and
 * then runs the shared update action.
 */
package game.action;

import app.command.Command;

import app.core.ButtonGroup;
import app.core.Label;

import game.baccarat.GameState;

public final class ConfirmBetAction
implements Command {
    private ButtonGroup menu;
    private Label item;

    public ConfirmBetAction(ButtonGroup menu, Label item) {
        this.menu = menu;
        this.item = item;
    }

    public final void execute() {
        this.menu.setActive(true);
        // The selected item must be a Label, and its text string is assigned unchanged.
        this.item.text = ((Label)this.menu.items[this.menu.selectedIndex]).text;
        GameState.updateAction.execute();
    }
}
