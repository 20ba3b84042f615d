/*
 * Starts a round: it takes the selected chip as the bet, switches to scene 3 and, if
 * Baccarat.checkBalance passes, subtracts the bet from the balance string, requests state 2,
 * clears the last win and result text, closes the menu and sends play. A failed check leaves the
 * balance untouched and only reactivates the menu if it was open.
 */
package game.baccarat;

import app.command.Command;
import app.core.BitmapFont;
import app.core.MainCanvas;
import game.org.DialogHelper;
import game.org.GameResources;

final class PlayAction implements Command {

    public final void execute() {
        Baccarat.currentBet = BettingScreen.chipValues[Baccarat.selectedIndex[0]];
        Baccarat.betLabel = BitmapFont.formatCents(Baccarat.currentBet);
        GameResources.coinValueLabel.text = BitmapFont.formatCents(Baccarat.currentBet);
        DialogHelper.resumeScene = 3;
        // The scene switch comes before the balance check, so scene 3 is shown even when the check
        // fails.
        MainCanvas.setScene(3);
        //<editor-fold defaultstate="collapsed" desc="Balance check">
        boolean playerOk = Baccarat.checkBalance();

        if (!playerOk) {

            if (BettingScreen.betMenuOpen) {

                Baccarat.buttons.activate();

            }

            return;

        }

        // The balance is kept as a decimal integer string and the bet is parsed back from
        // betLabel; Integer.parseInt throws if the balance is not a plain integer.
        GameResources.balance = (Integer.parseInt(GameResources.balance) - BitmapFont.parseCents(Baccarat.betLabel)) + "";
        if (GameResources.balance.length() == 0) {

            GameResources.balance = "0";

        }
        //</editor-fold>

        Baccarat.closeRound();
        Baccarat.setPendingState(2);
        Baccarat.lastWin = Baccarat.clearWin();
        Baccarat.blinkCounter = 20;
        Baccarat.resultText = "";
        BettingScreen.betMenuOpen = false;
        Baccarat.backButton.enabled = false;
        // The balance is already reduced and state 2 requested before the play command goes out.
        Baccarat.sendCommand("play");
        GameState.mainScreen.items[0].index = 11;
                    
    }
    
}
