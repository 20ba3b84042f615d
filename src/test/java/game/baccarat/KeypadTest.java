/*
 * Runs the game on a keypad device with no pointer. The first table key only clears the hint, the
 * next '1' picks spot 0, and SELECT deals 100 cents on it.
 */
package game.baccarat;

import static game.baccarat.Harness.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import app.core.MainCanvas;

public class KeypadTest {

    @BeforeClass
    public static void startGame() throws Exception {
        start("--device", "stubs/keypad.xml");
    }

    @Test
    public void theFirstKeyOnlyDismissesTheHintThenKeysPlay() throws Exception {
        assertFalse(MainCanvas.pointerEnabled);
        toTable();
        assertTrue(BettingScreen.skipFirstInput);
        key('1');
        assertFalse(BettingScreen.skipFirstInput);
        assertEquals(24, Baccarat.backButton.index);
        key('1');
        assertEquals(0, BettingScreen.selectedSpot);
        assertEquals(4, Baccarat.backButton.index);
        int before = credits();
        key(SELECT);
        // SELECT deals at once, showing scene 3. The balance then settles by the 100 stake and its
        // payout.
        assertEquals(3, MainCanvas.sceneIndex);
        waitFor(() -> MainCanvas.sceneIndex == 4 && Baccarat.state == 0, 30000);
        assertEquals(before - 100 + payout(0, 100), credits());
    }
}
