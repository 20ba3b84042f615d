/*
 * Plays a banker round through pointer taps alone on the 480x320 device. Bottom-bar taps sit at
 * y=301, in columns taken from DialogHelper.columnOffsets. Column 2 steps the coin, column 0 deals
 * and column 3 leaves for the menu. Spot taps land 20 pixels inside the GameConfig.hudPositions
 * corner.
 */
package game.baccarat;

import static game.baccarat.Harness.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import app.core.MainCanvas;
import game.GameConfig;
import game.org.DialogHelper;
import game.org.GameResources;

public class TouchTest {

    @BeforeClass
    public static void startGame() throws Exception {
        start("--resizableDevice", "480", "320");
    }

    @Test
    public void tapsPlayARoundOnBanker() throws Exception {
        assertTrue(MainCanvas.pointerEnabled);
        home();
        // This point on the home screen opens the options screen.
        tap(150, 115);
        assertSame(GameState.optionsScreen, GameState.currentScreen);
        toTable();
        tap(DialogHelper.columnOffsets[2], 301);
        assertEquals(1, Baccarat.selectedIndex[0]);
        tap(GameConfig.hudPositions[2][0] + 20, GameConfig.hudPositions[2][1] + 20);
        assertEquals(2, BettingScreen.selectedSpot);
        assertEquals(4, Baccarat.backButton.index);
        int before = credits();
        tap(DialogHelper.columnOffsets[0], 301);
        assertEquals(3, MainCanvas.sceneIndex);
        waitFor(() -> MainCanvas.sceneIndex == 4 && Baccarat.state == 0, 30000);
        // The second coin is 200, so the banker round moves credits by -200 plus payout(2, 200).
        assertEquals(before - 200 + payout(2, 200), credits());
        // This tap picks the first coin again, shown as "1.00".
        tap(60, 165);
        assertEquals(0, Baccarat.selectedIndex[0]);
        assertEquals("1.00", GameResources.coinValueLabel.text);
        tap(DialogHelper.columnOffsets[3], 301);
        assertEquals(2, MainCanvas.sceneIndex);
    }
}
