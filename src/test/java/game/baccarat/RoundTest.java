/*
 * Checks round settlement, deal generation and card animation against replies in the game's
 * "~"-separated format. settle() and the deal test share one field layout. After "play-ok" and two
 * further fields come twelve integers: player cards at 0, 1 and 2, banker cards at 6, 7 and 8,
 * player two-card and final totals at 4 and 5, and banker totals at 10 and 11. The value 255 marks
 * a card that was not dealt. Replies are fed to Baccarat.handleResponse on the game thread, and
 * each check waits for the table (scene 4) with state 0.
 */
package game.baccarat;

import static game.baccarat.Harness.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import javax.microedition.lcdui.Image;

import app.core.BitmapFont;
import app.core.MainCanvas;
import app.core.PathAnimator;
import app.net.Response;
import game.org.GameResources;

public class RoundTest {

    @BeforeClass
    public static void startGame() throws Exception {
        start("--resizableDevice", "480", "320");
    }

    @Test
    public void aRoundOnBankerIsSettledOnTheBalance() throws Exception {
        toTable();
        assertEquals(Baccarat.currentBet, BitmapFont.parseCents(GameResources.coinValueLabel.text));
        assertEquals(14, BettingScreen.chipValues.length);
        key('3');
        assertEquals(2, BettingScreen.selectedSpot);
        // Picking a spot changes the back button's image index from its idle value (24, seen after
        // settling) to 4.
        assertEquals(4, Baccarat.backButton.index);
        int before = credits();
        int stake = Baccarat.currentBet;
        dealAndSettle();
        assertEquals(before - stake + payout(2, stake), credits());
        assertEquals(11, GameState.mainScreen.items[0].index);
        assertEquals(24, Baccarat.backButton.index);
    }

    private static void settle(final int spot, String playerTotals, String bankerTotals, int won) throws Exception {
        toTable();
        // playerTotals fills fields 3 to 5 and bankerTotals fills fields 9 to 11, so only the
        // totals decide the outcome. The balance field sets credits to 50000 before any winnings.
        final String reply = "play-ok~50000~0~0~1~255~" + playerTotals + "~13~14~255~" + bankerTotals;
        onGame(() -> {
            BettingScreen.selectedSpot = spot;
            Baccarat.currentBet = 1000;
            // The reply is handled from scene 3, as if a deal were in progress.
            MainCanvas.setScene(3);
            Baccarat.handleResponse(reply);
        });
        waitFor(() -> MainCanvas.sceneIndex == 4 && Baccarat.state == 0, 30000);
        assertEquals(50000 + won, credits());
    }

    @Test
    public void payoutsFollowTheRules() throws Exception {
        // With a 1000 stake: player 7 over 5 pays 2000; banker 6 over 5 pays 1950, the stake plus
        // 95 percent; a 4-4 tie on spot 1 pays 9000. A tie returns the 1000 stake on spots 0 and
        // 2, and a losing spot gets 0.
        settle(0, "3~7~7", "1~5~5", 2000);
        settle(2, "3~5~5", "1~6~6", 1950);
        settle(1, "3~4~4", "2~4~4", 9000);
        settle(0, "3~4~4", "2~4~4", 1000);
        settle(2, "3~4~4", "2~4~4", 1000);
        settle(0, "3~5~5", "1~6~6", 0);
    }

    /**
     * Cards are 0 to 51. card % 13 + 1 gives a rank of 1 to 13, and ranks of 10 and up count 0:
     * card 12 is rank 13, value 0; card 8 is value 9.
     */
    private static int value(int card) {
        int value = card % 13 + 1;
        return value >= 10 ? 0 : value;
    }

    @Test
    public void dealsFollowTheDrawingRulesFromOneDeck() throws Exception {
        toTable();
        key('1');
        dealAndSettle();
        // All 400 replies are built on the game thread and only parsed afterwards, off it.
        final String[] replies = new String[400];
        onGame(() -> {
            for (int i = 0; i < replies.length; i++) {
                replies[i] = Baccarat.buildResponse();
            }
        });
        for (int r = 0; r < replies.length; r++) {
            Response reply = new Response(replies[r]);
            assertEquals("play-ok", reply.next());
            reply.next();
            reply.next();
            int[] fields = new int[12];
            for (int i = 0; i < 12; i++) {
                fields[i] = Integer.parseInt(reply.next());
            }
            boolean[] dealt = new boolean[52];
            // Checks that no card index appears twice among the six card slots, which shows they
            // come from a single 52-card deck.
            for (int i : new int[] {0, 1, 2, 6, 7, 8}) {
                if (fields[i] != 255) {
                    assertFalse("a card twice in one deal", dealt[fields[i]]);
                    dealt[fields[i]] = true;
                }
            }
            int player = (value(fields[0]) + value(fields[1])) % 10;
            int banker = (value(fields[6]) + value(fields[7])) % 10;
            assertEquals(player, fields[4]);
            assertEquals(banker, fields[10]);
            // A natural is a two-card total of 8 or 9 on either side. Without one, the player
            // draws on 0 to 5.
            boolean natural = player > 7 || banker > 7;
            assertEquals(replies[r], player <= 5 && !natural, fields[2] != 255);
            boolean bankerDraws;
            if (natural) {
                bankerDraws = false;
            } else if (fields[2] == 255) {
                bankerDraws = banker <= 5;
            } else {
                int third = value(fields[2]);
                // Banker draws on 0 to 2. When the player has drawn, it also draws on 3 unless
                // that card is 8, on 4 for 2 to 7, on 5 for 4 to 7, and on 6 for 6 or 7. Example:
                // banker 5 and player third card 3 means no draw.
                bankerDraws = banker <= 2 || (banker == 3 && third != 8) || (banker == 4 && third >= 2 && third <= 7)
                        || (banker == 5 && third >= 4 && third <= 7) || (banker == 6 && third >= 6 && third <= 7);
            }
            assertEquals(replies[r], bankerDraws, fields[8] != 255);
            assertEquals((player + (fields[2] == 255 ? 0 : value(fields[2]))) % 10, fields[5]);
            assertEquals((banker + (fields[8] == 255 ? 0 : value(fields[8]))) % 10, fields[11]);
        }
    }

    /**
     * The timeout stops the test if the path never finishes.
     */
    @Test(timeout = 60000)
    public void cardPathsFlipOnTheirFramesAndEndOnShortOrNoDistance() throws Exception {
        onGame(() -> {
            Image[] frames = { GameResources.cardImage };
            PathAnimator path = new PathAnimator();
            path.configure(0, 4, 4, 1, 40, 40, 0, 0, null);
            path.setFrames(frames);
            path.setTriggerFrames(frames, new int[] {2});
            // Four renders of 20 finish the path set up with 40 and 40.
            for (int i = 0; i < 4; i++) {
                path.render(20);
            }
            assertTrue(path.isFinished());
            // Configuring again resets the finished flag. With 5 the path is not finished, but
            // with both values 0 it is finished at once.
            path.configure(10, 4, 10, 1, 5, 0, 0, 0, null);
            assertFalse(path.isFinished());
            path.configure(10, 4, 10, 1, 0, 0, 0, 0, null);
            assertTrue(path.isFinished());
        });
    }

    @Test
    public void badRepliesShowTheErrorDialog() throws Exception {
        toTable();
        onGame(() -> Baccarat.handleResponse("play-error~Your bet was refused"));
        assertEquals(2, MainCanvas.sceneIndex);
        assertSame(GameState.Form, GameState.currentScreen);
        assertTrue(text(GameState.Form.items[0]).contains("ERROR"));
        assertTrue(text(GameState.Form.items[1]).contains("Your bet was refused"));
        // A refresh reply whose number field will not parse produces the phone-compatibility
        // message instead of the server text.
        onGame(() -> Baccarat.handleResponse("refresh-ok~not a number"));
        assertTrue(text(GameState.Form.items[1]).contains("phone compatibility"));
        // Puts state back to 0, which the shared session's later round waits expect.
        onGame(() -> Baccarat.state = 0);
    }
}
