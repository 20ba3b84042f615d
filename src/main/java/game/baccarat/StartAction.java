package game.baccarat;

import app.command.Command;

final class StartAction implements Command {

    public final void perform() {
        if (BettingScreen.getSelectedSpot() > -1) {
            
            BettingScreen.selectedSpot = BettingScreen.spotOrder[BettingScreen.getSelectedSpot()];
            Baccarat.backButton.state = 4;
            Baccarat.backButton.action = Baccarat.dealer;
            BettingScreen.betMenuOpen = true;
            Baccarat.buttons.setActive(0, true);
                    
        }
        
    }
    
}
