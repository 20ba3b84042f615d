/*
 * Drives the coin controls on a 480 by 320 device. It steps the table's coin buttons to both ends,
 * picks a coin in Options and checks the stake of the next deal, checks signed cent formatting,
 * and switches sound off and on.
 */
package game.baccarat;

import static game.baccarat.Harness.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import app.core.BitmapFont;
import game.org.GameResources;

public class CoinTest {

    /**
     * The game starts once per test JVM; a later start call returns at once.
     */
    @BeforeClass
    public static void startGame() throws Exception {
        start("--resizableDevice", "480", "320");
    }

    @Test
    public void plusAndMinusStepThroughTheCoinsAndStopAtTheEnds() throws Exception {
        toTable();
        assertEquals(0, Baccarat.selectedIndex[0]);
        // Focus moves to button 2, the plus button. Each SELECT raises the coin index by one, and
        // index 2 is 500 cents, shown as "5.00".
        key(DOWN);
        assertEquals(2, Baccarat.buttons.selectedIndex);
        key(SELECT);
        key(SELECT);
        assertEquals(2, Baccarat.selectedIndex[0]);
        assertEquals(500, Baccarat.currentBet);
        assertEquals("5.00", GameResources.coinValueLabel.text);
        // Eleven more presses reach index 13. Plus then turns disabled, and the focus falls back
        // to button 1.
        for (int i = 0; i < 11; i++) {
            key(SELECT);
        }
        assertEquals(13, Baccarat.selectedIndex[0]);
        assertFalse(Baccarat.buttons.items[2].enabled);
        assertEquals(1, Baccarat.buttons.selectedIndex);
        // Running the disabled button's action directly must not pass the last coin.
        onGame(() -> {
            Baccarat.buttons.setActive(2, true);
            Baccarat.buttons.items[2].action.execute();
        });
        assertEquals(13, Baccarat.selectedIndex[0]);
        onGame(() -> Baccarat.buttons.setActive(1, true));
        // Thirteen presses on button 1 walk back to index 0, which disables it and leaves a 100
        // cent coin.
        for (int i = 0; i < 13; i++) {
            key(SELECT);
        }
        assertEquals(0, Baccarat.selectedIndex[0]);
        assertFalse(Baccarat.buttons.items[1].enabled);
        assertEquals(100, Baccarat.currentBet);
    }

    @Test
    public void coinsBetSetsTheStakeOfTheNextDeal() throws Exception {
        openMainEntry(1);
        assertSame(GameState.optionsScreen, GameState.currentScreen);
        // Options entry 2 opens the coin menu of 15 entries, with the current coin checked.
        onGame(() -> GameState.optionsScreen.setActive(2, true));
        key(SELECT);
        assertSame(GameResources.optionsMenu, GameState.currentScreen);
        assertEquals(15, GameResources.optionsMenu.count);
        assertTrue(GameResources.optionsMenu.items[GameResources.optionsMenu.selectedIndex].checked);
        onGame(() -> GameResources.optionsMenu.setActive(1, true));
        // The raw key codes -4 and -3 and the arrow keys move the focus within the coin menu; the
        // asserts pin where each one lands.
        key(-4);
        assertEquals(8, GameResources.optionsMenu.selectedIndex);
        key(-3);
        key(DOWN);
        key(DOWN);
        key(DOWN);
        assertEquals(4, GameResources.optionsMenu.selectedIndex);
        // Entry 3 is the 500 cent coin; choosing it returns to Options and checks it.
        key(UP);
        key(SELECT);
        assertEquals("5.00", GameResources.coinValueLabel.text);
        assertSame(GameState.optionsScreen, GameState.currentScreen);
        assertTrue(GameResources.optionsMenu.items[3].checked);
        toTable();
        // The '1' key places the coin on spot 0, the spot payout is asked about below.
        key('1');
        int before = credits();
        dealAndSettle();
        assertEquals(500, Baccarat.currentBet);
        assertEquals(before - 500 + payout(0, 500), credits());
    }

    @Test
    public void amountsKeepTheirSign() throws Exception {
        assertEquals(-150, BitmapFont.parseCents("-1.50"));
        assertEquals(50, BitmapFont.parseCents(".50"));
        assertEquals("-0.50", BitmapFont.formatCents(-50));
        // Small negative amounts keep their minus sign even when the whole part is 0.
        assertEquals("-0.05", BitmapFont.formatCentsFixed(-5));
    }

    @Test
    public void soundTurnsOffAndOn() throws Exception {
        openMainEntry(1);
        onGame(() -> GameState.optionsScreen.setActive(3, true));
        assertTrue(GameResources.sounds.isEnabled());
        key(SELECT);
        // The label and the players change together on each press.
        assertEquals("0FF", GameState.soundLabel.text);
        assertFalse(GameResources.sounds.isEnabled());
        key(SELECT);
        assertEquals("0N", GameState.soundLabel.text);
        assertTrue(GameResources.sounds.isEnabled());
    }
}
