/*
 * Closes the overlay, switches to scene 4, clears the current button's selection, restores the
 * back button to its default target, and starts a new round on the owning screen.
 */
package game.baccarat;

import app.core.MainCanvas;
import app.command.Command;

final class ResetAction implements Command {
	private final BettingScreen owner;

	ResetAction(BettingScreen screen) {
		this.owner = screen;
	}

	public final void execute() {
		GameState.overlay.hide();
		MainCanvas.setScene(4);
		Baccarat.buttons.items[Baccarat.buttons.selectedIndex].selected = false;
		BettingScreen.betMenuOpen = false;
		Baccarat.backButton.target = BettingScreen.defaultTarget;
		Baccarat.backButton.index = 24;
		Baccarat.backButton.visible = true;
		// Runs last, after the scene and back-button state have been reset.
		this.owner.startNewRound();
	}
}
