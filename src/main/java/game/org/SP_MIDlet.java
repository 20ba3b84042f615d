/*
 * MIDlet entry point that builds the app once and drives the frame loop. startApp creates the
 * canvas and five scene slots, applies the soft key and buffering options, runs
 * DialogHelper.initGame and shows the loading screen at scene 1, then starts run. run sleeps until
 * the next frame is due, repaints, and queues itself again with callSerially, so frames continue
 * on the display thread while the timeout is not negative.
 */
package game.org;

import app.core.BitmapFont;
import app.core.MainCanvas;
import app.core.Screen;
import app.net.Network;

import game.baccarat.LoadingScreen;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SP_MIDlet
extends MIDlet
implements Runnable {
    public static boolean started = false;

    public SP_MIDlet() {
        started = false;
        lastFrameTime = 0;
        new Network();
    }

    public void startApp() {
        Network.retryCount = 0;
        // The started flag keeps a resume after pauseApp from rebuilding everything; ExitAction
        // clears it.
        if (!SP_MIDlet.started) {
            Network.connected = false;
            MainCanvas.instance = new MainCanvas(this);
            MainCanvas.scenes = new Screen[5];
            MainCanvas.sceneIndex = 1;
            try {
                // A KeyReleased value of "0", also passed as the fallback value, turns on
                // swapSoftKeys; an exception while reading leaves it unchanged.
                String flag = MainCanvas.getPropertyOrDefault("KeyReleased", "0");
                if (flag != null && flag.equals("0")) {
                    MainCanvas.swapSoftKeys = true;
                }
            }
            catch (Exception exc) {
                // empty catch block
            }
            DialogHelper.initGame();
            MainCanvas.scenes[1] = new LoadingScreen();
            try {
                // EnableDoubleBuffer set to "1" forces drawing into an off-screen image.
                // Otherwise, the choice follows whether the canvas is already double buffered.
                String dbFlag = this.getAppProperty("EnableDoubleBuffer");
                if (dbFlag != null && dbFlag.equals("1")) {
                    MainCanvas.directPaint = false;
                } else {
                    MainCanvas.directPaint = MainCanvas.instance.isDoubleBuffered();
                }
            }
            catch (Exception exc) {
                MainCanvas.directPaint = MainCanvas.instance.isDoubleBuffered();
            }
            if (!MainCanvas.directPaint) {
                // Without direct paint, all drawing goes to a screen-sized image whose Graphics is
                // shared as BitmapFont.graphics.
                BitmapFont.image = Image.createImage(BitmapFont.screenWidth, BitmapFont.screenHeight);
                BitmapFont.graphics = BitmapFont.image.getGraphics();
            }
            MainCanvas.display.setCurrent(MainCanvas.instance);
            MainCanvas.setScene(1);
            MainCanvas.setTimeout(30);
            // Called once directly to start the loop; it then reschedules itself through
            // callSerially.
            this.run();
            SP_MIDlet.started = true;
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void run() {
        // A negative timeout ends the loop, because no further callSerially is queued.
        if (MainCanvas.timeout < 0) {
            return;
        }
        // time left until the next frame is due
        long wait = lastFrameTime + MainCanvas.timeout - System.currentTimeMillis();
        // While scene 1 is shown, an overdue frame still waits 100 ms instead of repainting at
        // once.
        if (MainCanvas.sceneIndex == 1 && wait <= 0) {
            wait = 100;
        }
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            }
            catch (Exception exc) {
                // empty catch block
            }
        }
        // Recorded before repainting, so the next wait is measured from the start of this frame.
        lastFrameTime = System.currentTimeMillis();
        MainCanvas.instance.repaint();
        MainCanvas.display.callSerially(this);
    }

    private static long lastFrameTime = 0;
}
