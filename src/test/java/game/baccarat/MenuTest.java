/*
 * Checks the menu flows on a 480 by 320 device: loading, focus on the main menu, the Help pages
 * and Back, the proceed action and the exit dialog. It also covers the play-for-cash entry, both
 * with its request refused and with its address missing. The tests share one running game and
 * reach a known page through home or openMainEntry.
 */
package game.baccarat;

import static game.baccarat.Harness.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import app.core.BitmapFont;
import app.core.MainCanvas;
import app.core.Tooltip;
import game.action.ExitAction;
import game.action.OpenUrlAction;
import game.action.ProceedAction;
import game.org.SP_MIDlet;

public class MenuTest {

    @BeforeClass
    public static void startGame() throws Exception {
        start("--resizableDevice", "480", "320");
    }

    @Test
    public void loadingScreenLeadsToTheMainMenu() throws Exception {
        // Loading lasts at least 4 seconds before the main menu shows.
        assertTrue(loadMillis >= 4000);
        home();
        assertSame(GameState.mainScreen, GameState.currentScreen);
        // The main menu's right soft key label is 7.
        assertEquals(7, GameState.Dialog.state);
        assertEquals(0, GameState.mainScreen.selectedIndex);
        key(DOWN);
        assertEquals(1, GameState.mainScreen.selectedIndex);
        assertTrue(GameState.mainScreen.items[1].highlighted);
        key(UP);
        assertEquals(0, GameState.mainScreen.selectedIndex);
    }

    @Test(timeout = 60000)
    public void helpPagesOpenAndBackReturnsToTheMainMenu() throws Exception {
        // With a width of 0, each character gets its own line.
        assertArrayEquals(new String[] {"A", "B"}, BitmapFont.wrapText(11, "AB", 0));
        openMainEntry(2);
        assertSame(GameState.helpScreen, GameState.currentScreen);
        // The first help entry opens a page led by a Tooltip, and SOFT2 goes back.
        key(SELECT);
        assertTrue(GameState.currentScreen.items[0] instanceof Tooltip);
        key(SOFT2);
        assertSame(GameState.helpScreen, GameState.currentScreen);
        // Help entry 4 opens the rules on the dialog page, where the right soft key label is 1.
        onGame(() -> GameState.helpScreen.setActive(4, true));
        key(SELECT);
        assertSame(GameState.Form, GameState.currentScreen);
        assertTrue(text(GameState.Form.items[0]).contains("GAME RULES"));
        assertEquals(1, GameState.Dialog.state);
        key(SOFT2);
        assertSame(GameState.helpScreen, GameState.currentScreen);
        key(SOFT2);
        assertSame(GameState.mainScreen, GameState.currentScreen);
    }

    @Test
    public void proceedGoesToTheParentAsksToExitOrGoesHome() throws Exception {
        openMainEntry(1);
        onGame(() -> {
            // With Dialog.state 0, proceed goes back to the parent of Options. On the main menu it
            // opens the exit dialog, and proceed there returns home.
            GameState.Dialog.state = 0;
            new ProceedAction().execute();
        });
        assertSame(GameState.mainScreen, GameState.currentScreen);
        onGame(() -> new ProceedAction().execute());
        assertSame(GameState.Form, GameState.currentScreen);
        assertTrue(GameState.Dialog.onConfirm instanceof ExitAction);
        onGame(() -> new ProceedAction().execute());
        assertSame(GameState.mainScreen, GameState.currentScreen);
    }

    @Test
    public void exitAsksThenOkEndsTheMidlet() throws Exception {
        openMainEntry(4);
        assertTrue(text(GameState.Form.items[0]).contains("EXIT THE GAME"));
        key(SOFT2);
        assertSame(GameState.mainScreen, GameState.currentScreen);
        // SOFT2 on the main menu opens the exit dialog again, and SELECT confirms it.
        key(SOFT2);
        key(SELECT);
        assertTrue(destroyed);
        assertFalse(SP_MIDlet.started);
        // the phone was asked to destroy the MIDlet; the tests keep it running
        onGame(() -> {
            SP_MIDlet.started = true;
            MainCanvas.setTimeout(100);
            // started is set back and the MIDlet is queued to run again on the game thread, so
            // later tests find it running.
            MainCanvas.display.callSerially((Runnable) MainCanvas.midlet);
        });
    }

    @Test
    public void playForCashOpensTheAddressOrShowsMoreFun() throws Exception {
        openMainEntry(3);
        assertTrue(GameState.Dialog.onConfirm instanceof OpenUrlAction);
        // A refused platform request shows the more-fun page, with the main menu as its parent.
        refuseRequests = true;
        try {
            key(SELECT);
        } finally {
            refuseRequests = false;
        }
        assertTrue(text(GameState.Form.items[0]).contains("MORE FUN"));
        assertSame(GameState.mainScreen, GameState.Form.parent);
        key(SOFT2);
        assertSame(GameState.mainScreen, GameState.currentScreen);
    }

    @Test
    public void playForCashWithoutAnAddressDoesNothing() throws Exception {
        openMainEntry(3);
        destroyed = false;
        // With the address property hidden, OK does nothing: the MIDlet is not destroyed and the
        // dialog stays.
        hiddenProperty = "pfrURL";
        try {
            key(SELECT);
        } finally {
            hiddenProperty = null;
        }
        assertFalse(destroyed);
        assertTrue(GameState.Dialog.onConfirm instanceof OpenUrlAction);
        assertSame(GameState.Form, GameState.currentScreen);
    }
}
