/*
 * Drives one shared game session with key presses on a 480x320 resizable device, started once for
 * the class, so each test first returns to the table with toTable(). The tests check three things.
 * Leaving for the menu mid-deal and taking the first main entry resumes the round, and it then
 * settles normally. A chosen coin that the balance can no longer cover falls back to a smaller
 * one. A balance too low to play leads through an error form to a fresh game.
 */
package game.baccarat;

import static game.baccarat.Harness.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import app.core.BitmapFont;
import app.core.MainCanvas;
import game.org.DialogHelper;
import game.org.GameResources;

public class ResumeTest {

    @BeforeClass
    public static void startGame() throws Exception {
        start("--resizableDevice", "480", "320");
    }

    @Test
    public void menuDuringARoundAndResumeReturnToTheRound() throws Exception {
        toTable();
        key('2');
        key(SOFT1);
        assertEquals(3, MainCanvas.sceneIndex);
        int stake = Baccarat.currentBet;
        // SOFT2 while the deal is running (scene 3) opens the main screen, and
        // DialogHelper.resumeScene keeps 3 so the first entry can return there.
        key(SOFT2);
        assertEquals(2, MainCanvas.sceneIndex);
        assertSame(GameState.mainScreen, GameState.currentScreen);
        assertEquals(11, GameState.mainScreen.items[0].index);
        assertEquals(3, DialogHelper.resumeScene);
        // The stake was taken when the round began, so once the round finishes the balance rises
        // only by payout(1, stake).
        int balance = credits();
        openMainEntry(0);
        assertEquals(3, MainCanvas.sceneIndex);
        waitFor(() -> MainCanvas.sceneIndex == 4 && Baccarat.state == 0, 30000);
        assertEquals(balance + payout(1, stake), credits());
        // A second trip to the menu, now from the idle table (scene 4), must resume into scene 4
        // without touching credits or the bet.
        key(SOFT2);
        assertEquals(2, MainCanvas.sceneIndex);
        balance = credits();
        openMainEntry(0);
        assertEquals(4, MainCanvas.sceneIndex);
        assertEquals(balance, credits());
        assertEquals(stake, Baccarat.currentBet);
    }

    @Test
    public void aCoinAboveTheBalanceDropsToOneItCovers() throws Exception {
        toTable();
        key(DOWN);
        key(SELECT);
        key(SELECT);
        assertEquals(500, Baccarat.currentBet);
        key('1');
        // The balance is a string field and is changed on the game thread, so the next deal sees
        // 300 against a 500 coin.
        onGame(() -> GameResources.balance = "300");
        // The deal does not start: the table stays in scene 4, and the coin drops to 200, the
        // second entry, which 300 covers.
        key(SOFT1);
        assertEquals(4, MainCanvas.sceneIndex);
        assertEquals(300, credits());
        assertEquals(200, Baccarat.currentBet);
        assertEquals(1, Baccarat.selectedIndex[0]);
        assertEquals(200, BitmapFont.parseCents(GameResources.coinValueLabel.text));
        key('1');
        dealAndSettle();
        // The 200 stake leaves 100, and the banker-spot win on '1' adds payout(0, 200).
        assertEquals(100 + payout(0, 200), credits());
    }

    @Test
    public void runningOutOfCreditsStartsANewGame() throws Exception {
        toTable();
        key('1');
        onGame(() -> {
            GameResources.balance = "5";
            // Redrawing the HUD makes the lowered balance of 5 show before the deal is tried.
            Baccarat.drawHud();
        });
        key(SOFT1);
        assertEquals(2, MainCanvas.sceneIndex);
        assertSame(GameState.Form, GameState.currentScreen);
        assertEquals(0, GameState.mainScreen.items[0].index);
        key(SOFT2);
        toTable();
        // After the form is dismissed, the new game starts from 100000 credits.
        assertEquals(100000, credits());
        key('3');
        dealAndSettle();
        assertEquals(100000 - Baccarat.currentBet + payout(2, Baccarat.currentBet), credits());
    }
}
