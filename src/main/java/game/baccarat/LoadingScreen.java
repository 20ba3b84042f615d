/*
 * Shows the loading screen: a logo band on top, a coloured band below with a caption, a message
 * and an animated TickerBar, and after a minimum wait it hands over to the game scene. The
 * constructor reads optional colours from application properties and sizes everything from the
 * screen dimensions. paint times the wait from its first call, and on completion drops scene 0,
 * loads the dialog images, creates GameState as scene 2 and switches to it.
 */
package game.baccarat;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import app.core.BitmapFont;
import app.core.MainCanvas;
import app.core.Screen;
import game.org.DialogHelper;
import game.org.TickerBar;

/**
 * This renders the "Please Wait" screen which appears before the game scene
 * is created.
 */
public final class LoadingScreen extends Screen {
    
    private static TickerBar loadingPanel;
    private static Image logoImage = null;
    private static int topColor = 0xEAEAEA;
    private static int lineColor = 0xCCCCCC;
    private static int bottomColor = 0xFE6918;
    private static int logoHeight;
    private static int bottomBandHeight;
    private static int barY;
    private static int progressY;
    private static int textY;
    private static String loadingText = null;
    private static String[] messages = {"Please Wait"};
    private static final int[] minLoadMillis = {4000};
    private static long loadStartTime = 0;

    public LoadingScreen() {

        String colorStr = null;

        // Each property is a hex colour after a two-character prefix, so 0x336699 parses as
        // 0x336699; a value that fails to parse is printed and the default is kept.
        if ((colorStr = MainCanvas.midlet.getAppProperty("topBgColor")) != null) {
            try {
                topColor = Integer.parseInt(colorStr.substring(2), 16);
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }
        if ((colorStr = MainCanvas.midlet.getAppProperty("lineBgColor")) != null) {
            try {
                lineColor = Integer.parseInt(colorStr.substring(2), 16);
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }
        if ((colorStr = MainCanvas.midlet.getAppProperty("bottomBgColor")) != null) {
            try {
                bottomColor = Integer.parseInt(colorStr.substring(2), 16);
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }


        // A null logo leaves the top band unpainted in paint.
        logoImage = MainCanvas.loadImage("/logo.r");

        // Layout as percentages of screen height; a 320-pixel screen gives a 201-pixel logo band,
        // a 119-pixel bottom band, the caption at 224, the ticker at 243 and the message at 278.
        logoHeight = (BitmapFont.screenHeight * 63) / 100;
        bottomBandHeight = BitmapFont.screenHeight - logoHeight;
        barY = (BitmapFont.screenHeight * 70) / 100;
        progressY = (BitmapFont.screenHeight * 76) / 100;
        textY = (BitmapFont.screenHeight * 87) / 100;
        
        loadingText = "Loading Baccarat";
        // 0 means the wait has not started; the first paint sets it.
        loadStartTime = 0;
        // Dot size by width: up to 140 pixels 4, below 210 6, below 330 8, otherwise 10; every
        // width falls into exactly one branch.
        if (BitmapFont.screenWidth <= 140) {

            DialogHelper.dotSize = 4;

        } else if (BitmapFont.screenWidth > 140 && BitmapFont.screenWidth < 210) {

            DialogHelper.dotSize = 6;

        } else if (BitmapFont.screenWidth >= 210 && BitmapFont.screenWidth < 330) {

            DialogHelper.dotSize = 8;

        } else if (BitmapFont.screenWidth >= 330) {

            DialogHelper.dotSize = 10;

        }

        // Square dots spaced one dot apart across three quarters of the screen width.
        loadingPanel = new TickerBar();
        loadingPanel.color = 0xffffff;
        loadingPanel.dotWidth = DialogHelper.dotSize;
        loadingPanel.dotGap = loadingPanel.dotWidth;
        loadingPanel.height = loadingPanel.dotWidth;
        loadingPanel.width = (BitmapFont.screenWidth * 3 / 4);
        loadingPanel.speed = 3;

    }

    public final void paint() {

        boolean loadComplete = false;

        BitmapFont.dirty = true;
        BitmapFont.graphics.setClip(0, 0, BitmapFont.screenWidth, BitmapFont.screenHeight);

        if (logoImage != null) {

            BitmapFont.graphics.setColor(topColor);
            BitmapFont.graphics.fillRect(0, 0, BitmapFont.screenWidth, logoHeight);
            BitmapFont.graphics.drawImage(logoImage, (BitmapFont.screenWidth >> 1), (logoHeight >> 1), Graphics.HCENTER | Graphics.VCENTER);

        }

        //FILL THE BOTTOM
        BitmapFont.graphics.setColor(bottomColor);
        BitmapFont.graphics.fillRect(0, logoHeight, BitmapFont.screenWidth, bottomBandHeight);
        BitmapFont.graphics.setColor(lineColor);
        BitmapFont.graphics.fillRect(0, logoHeight, BitmapFont.screenWidth, 1);

        BitmapFont.drawString(11, loadingText, BitmapFont.screenWidth >> 1, barY, Graphics.HCENTER | Graphics.VCENTER);

        // the minimum loading time has to pass before the game scene is created
        if (loadStartTime > 0) {

            // The wait ends on the first paint more than minLoadMillis[0] (4000 ms) after the
            // first one; the start time is then cleared, so a later showing starts a new wait.
            loadComplete = System.currentTimeMillis() > (loadStartTime + minLoadMillis[0]);

            if (loadComplete) {

                loadStartTime = 0;

            }

        } else {

            loadStartTime = System.currentTimeMillis();

        }

        if (loadComplete) {

            // Scene 0 is released before the dialog images and GameState are loaded; the rest of
            // this frame is still drawn after the switch.
            MainCanvas.scenes[0] = null; // free up memory
            DialogHelper.loadImages();

            MainCanvas.scenes[2] = new GameState();
            MainCanvas.setScene(2);
            
        }

        BitmapFont.drawLines(11, messages, BitmapFont.screenWidth >> 1, textY, 2, Graphics.HCENTER | Graphics.VCENTER);
        // Moves the origin to the horizontal centre at progressY, so the ticker draws relative to
        // that point.
        BitmapFont.graphics.translate((BitmapFont.screenWidth >> 1) - BitmapFont.graphics.getTranslateX(), progressY - BitmapFont.graphics.getTranslateY());
        loadingPanel.draw();

    }

    public final void onShow() {

        MainCanvas.setTimeout(150);
        // Restarts the ticker animation each time the screen is shown.
        loadingPanel.count = 0;

    }
}
