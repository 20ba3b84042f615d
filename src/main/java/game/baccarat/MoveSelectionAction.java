/*
 * Moves the chosen chip value one step: forward when button 2 is selected, back otherwise. It
 * stops at either end of chipValues, then updates the current bet, its labels, the coin menu and
 * the buttons.
 */
package game.baccarat;

import app.core.BitmapFont;
import app.command.Command;
import game.org.GameResources;

final class MoveSelectionAction implements Command {

	public final void execute() {
		if (2 == Baccarat.buttons.selectedIndex) {
			if (Baccarat.selectedIndex[0] >= BettingScreen.chipValues.length - 1) {
				return;
			}
			Baccarat.selectedIndex[0]++;
			GameResources.optionsMenu.scroll(1);
		} else {
			if (Baccarat.selectedIndex[0] <= 0) {
				return;
			}
			Baccarat.selectedIndex[0]--;
			GameResources.optionsMenu.scroll(-1);
		}

		int value = BettingScreen.chipValues[Baccarat.selectedIndex[0]];
		Baccarat.currentBet = value;
		Baccarat.betLabel = BitmapFont.formatCents(value);
		GameResources.optionsMenu.setDirty(true);
		// The label gets the formatted cents text after it passes through ensureDecimals.
		GameResources.coinValueLabel.text = BitmapFont.ensureDecimals(Baccarat.betLabel);
		Baccarat.layoutCoinMenu();
		Baccarat.updateButtons();
	}
}
