/*
 * Commits the focused spot: when BettingScreen has a spot index, it records that index's spot from
 * spotOrder as selectedSpot, turns the back button into the dealer action with index 4, opens the
 * menu and activates item 0. With index -1 it does nothing, and it leaves the back button's
 * enabled flag unchanged.
 */
package game.baccarat;

import app.command.Command;

final class StartAction implements Command {

    public final void execute() {
        if (BettingScreen.getSelectedSpot() > -1) {
            
            BettingScreen.selectedSpot = BettingScreen.spotOrder[BettingScreen.getSelectedSpot()];
            Baccarat.backButton.index = 4;
            Baccarat.backButton.action = Baccarat.dealer;
            BettingScreen.betMenuOpen = true;
            Baccarat.buttons.setActive(0, true);
                    
        }
        
    }
    
}
