/*
 * Test driver shared by the game tests. start boots the MIDlet once in a headless MicroEmulator
 * behind a proxy. The proxy lets tests refuse platform requests, hide one JAD property or catch
 * the destroy request. Input goes through onGame, which runs code on the display's serial queue
 * and waits for it, so the game's own changes happen on its thread. Around it are helpers to press
 * keys, tap and wait for conditions. Others reach the main menu or the table, or deal a round.
 * Reflection reads private fields to compute expected payouts and page text.
 */
package game.baccarat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

import app.core.MainCanvas;
import app.core.TextBlock;
import game.org.GameResources;

/**
 * Starts the real MIDlet once per test JVM in MicroEmulator without a display and drives it
 * through MainCanvas as the phone does.
 */
final class Harness {

    /**
     * Raw key codes sent through MainCanvas.
     */
    static final int UP = -1, DOWN = -2, SELECT = -5, SOFT1 = -6, SOFT2 = -7;
    static long loadMillis;
    /**
     * Switches the proxy reads on each call; tests set them and clear them in a finally block.
     */
    static boolean refuseRequests;
    static String hiddenProperty;
    /**
     * Set when the MIDlet asks to be destroyed, in which case the emulator is not told.
     */
    static boolean destroyed;

    static synchronized void start(String... device) throws Exception {
        // Later calls return at once, so every test class in the JVM shares the game started
        // first, and their device arguments are ignored.
        if (MainCanvas.instance != null) {
            return;
        }
        // Three fixed options, then the device options, then the MIDlet class: three device
        // arguments give seven in all.
        String[] args = new String[device.length + 4];
        args[0] = "--usesystemclassloader";
        args[1] = "--propertiesjad";
        args[2] = "target/Baccarat.jad";
        System.arraycopy(device, 0, args, 3, device.length);
        args[args.length - 1] = "game.org.SP_MIDlet";
        long begin = System.currentTimeMillis();
        Headless.main(args);
        final MicroEmulator phone = MIDletBridge.getMicroEmulator();
        // the phone as the tests set it: it may refuse platform requests, lack a property, or be asked to destroy the MIDlet
        InvocationHandler handler = (proxy, method, a) -> {
            String name = method.getName();
            if (name.equals("platformRequest") && refuseRequests) {
                throw new SecurityException("refused");
            }
            if (name.equals("getAppProperty") && a[0].equals(hiddenProperty)) {
                return null;
            }
            if (name.equals("notifyDestroyed")) {
                destroyed = true;
                return null;
            }
            // Every other call passes through to the real emulator.
            return method.invoke(phone, a);
        };
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Harness.class.getClassLoader(), new Class[] { MicroEmulator.class }, handler));
        // Scene 2, the main menu, marks the end of loading, and loadMillis records how long that
        // took.
        waitFor(() -> MainCanvas.sceneIndex == 2, 30000);
        loadMillis = System.currentTimeMillis() - begin;
    }

    static void onGame(final Runnable action) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final Throwable[] failure = new Throwable[1];
        MainCanvas.display.callSerially(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                failure[0] = t;
            } finally {
                done.countDown();
            }
        });
        // If the game thread does not run the task within 20 seconds, the test fails.
        assertTrue("the game thread answers", done.await(20, TimeUnit.SECONDS));
        if (failure[0] != null) {
            // Failures on the game thread, assertions included, are rethrown on the test thread.
            throw new AssertionError(failure[0]);
        }
    }

    static void key(final int code) throws Exception {
        // Keys are spaced 60 ms apart, and each press and its release run together in one task.
        Thread.sleep(60);
        onGame(() -> {
            MainCanvas.instance.keyPressed(code);
            MainCanvas.instance.keyReleased(code);
        });
    }

    static void tap(final int x, final int y) throws Exception {
        onGame(() -> {
            MainCanvas.instance.pointerPressed(x, y);
            MainCanvas.instance.pointerReleased(x, y);
        });
    }

    static void waitFor(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // Fails once the deadline passes; the condition is checked every 20 ms.
            assertTrue("waited " + millis + " ms", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static void home() throws Exception {
        onGame(() -> {
            // switchTo leaves currentScreen alone, so it is set here.
            GameState.switchTo(GameState.mainScreen);
            GameState.currentScreen = GameState.mainScreen;
            MainCanvas.setScene(2);
        });
    }

    static void openMainEntry(final int index) throws Exception {
        home();
        // The entry is focused directly, without key steps, and then chosen.
        onGame(() -> GameState.mainScreen.setActive(index, true));
        key(SELECT);
    }

    static void toTable() throws Exception {
        openMainEntry(0);
        // The table is ready when scene 4 shows and Baccarat.state is 0.
        waitFor(() -> MainCanvas.sceneIndex == 4 && Baccarat.state == 0, 10000);
    }

    static int credits() {
        return Integer.parseInt(GameResources.balance);
    }

    // deals the bet that stands on the table and waits for the table to take the next one
    static void dealAndSettle() throws Exception {
        // SOFT1 deals, so scene 3 must show at once; the round is over when the table takes bets
        // again.
        key(SOFT1);
        assertEquals("the deal starts", 3, MainCanvas.sceneIndex);
        waitFor(() -> MainCanvas.sceneIndex == 4 && Baccarat.state == 0, 30000);
    }

    static int[] totals(String name) throws Exception {
        // Reads a private static int array of Baccarat.
        Field field = Baccarat.class.getDeclaredField(name);
        field.setAccessible(true);
        return (int[]) field.get(null);
    }

    // what the rules pay for a stake on a spot, from the totals dealt
    static int payout(int spot, int stake) throws Exception {
        int player = totals("playerTotals")[2];
        int banker = totals("bankerTotals")[2];
        // A tie pays 9 times the stake on spot 1 and returns the stake on the other spots.
        if (player == banker) {
            return spot == 1 ? stake * 9 : stake;
        }
        // Spot 0 pays double when the player total is higher.
        if (spot == 0 && player > banker) {
            return stake * 2;
        }
        // Spot 2 pays 195 percent when the banker total is higher, with integer division: a stake
        // of 500 pays 975 and a stake of 150 pays 292.
        return spot == 2 && banker > player ? stake * 195 / 100 : 0;
    }

    static String text(Object block) throws Exception {
        // Joins TextBlock's private lines with a space after each one; null lines give an empty
        // result.
        Field field = TextBlock.class.getDeclaredField("lines");
        field.setAccessible(true);
        StringBuffer all = new StringBuffer();
        String[] lines = (String[]) field.get(block);
        for (int i = 0; lines != null && i < lines.length; i++) {
            all.append(lines[i]).append(' ');
        }
        return all.toString();
    }
}
