/*
 * Static setup and dialog helpers for the game UI. initGame sets font indices, labels and sizes,
 * loads the first images and computes layout values; loadImages then loads the remaining bitmap
 * fonts after GameResources has loaded its images. showDialog reuses the shared GameState.Form for
 * every dialog: it clears the form, adds a title and a text block, navigates to it and shows scene
 * 2. drawDialog paints a centered help box with a footer prompt straight onto the shared graphics,
 * building its two text blocks on first use.
 */
package game.org;

import app.command.Command;

import app.core.BitmapFont;
import app.core.Button;
import app.core.ButtonGroup;
import app.core.Label;
import app.core.MainCanvas;
import app.core.ScoreLabel;
import app.core.TextBlock;
import app.core.Widget;
import app.net.Network;

import game.GameConfig;
import game.action.NavigateAction;
import game.baccarat.GameState;

public final class DialogHelper {
    /**
     * Four x positions at the centers of the screen's four equal columns, filled by initGame.
     */
    public static int[] columnOffsets = new int[4];
    private static int textX = 0;
    private static int textY = 0;
    private static int textHeight = 0;
    /**
     * Margin used around the box in drawDialog, and also passed to each TextBlock built here.
     */
    private static byte padding = 1;
    /**
     * Dialog titles looked up by index, for example 9 for the exit prompt, 10 for the payout panel
     * and 11 for the legal-age notice.
     */
    public static String[] titles = new String[]{"OPTIONS", "COINS BET", "COIN VALUE", "PAYTABLE", "ERROR", "HELP", "BET", "SELECT LINES", "CONNECTION ERROR", "\nEXIT THE GAME", "PAYOUT", "Play For Cash", "OPERATION FALIURE", "P A Y T A B L E", "ABOUT US", "MORE FUN"};
    /**
     * Installed as Label.labelNames by initGame. Indices 13 and 19 are also read directly for the
     * Payout and Game Rules entries.
     */
    public static final String[] menuLabels = new String[]{"New Game", "Options", "Help", "Paytable", "Exit", "Coins Bet", "Coin Value", "Sound", "Back", "One Coin", "Two Coins", "Resume Game", "About the game", "Payout", "Playing the game", "Three Coins", "Four Coins", "Five Coins", "Bet", "Game Rules", "Set Bets", "Select Lines", "Play For Cash", "More Fun!"};
    /**
     * Installed as ScoreLabel.labels by initGame.
     */
    private static String[] buttonLabels = new String[]{"Menu", "Back", "OK", "Next", "Deal", "Bet+", "Bet-", "Exit", "Draw", "Double", "Collect", "Line+", "Line-", "Spin", "Hit", "Stand", "Split", "Yes", "No", "Undo", "Clear", "Table", "Repeat", "", "Bet", "New", "Show", "Rebet", "Play", "Fold"};
    public static String[] helpLines;
    public static int bgColor = 8019233;
    /**
     * initGame sets this to 3, and GameResources.loadImages later sets it to 4.
     */
    public static int resumeScene = 0;
    public static int dotSize = 6;
    /**
     * Built on the first drawDialog and reused afterwards, so later changes to
     * GameResources.helpText or the screen width are not reflected.
     */
    private static TextBlock titlePanel = null;
    private static TextBlock footerPanel = null;

    static {
        helpLines = null;
    }

    public static void loadImages() {
        GameResources.loadImages();
        // The inactive score font is loaded first, from its own data file, because the score font
        // copies below take its index as their third argument. Font 0 serves the same role for the
        // title, button and header copies.
        BitmapFont.loadFont(ScoreLabel.inactiveFont, MainCanvas.loadImage("/te.r"), "/t.d");
        BitmapFont.spaceWidths[ScoreLabel.inactiveFont] = 2;
        BitmapFont.loadFont(0, MainCanvas.loadImage("/br.r"), "/b.d");
        BitmapFont.copyFont(Label.fontTitle, MainCanvas.loadImage("/bd.r"), 0);
        BitmapFont.copyFont(ScoreLabel.activeFont, MainCanvas.loadImage("/ts.r"), ScoreLabel.inactiveFont);
        BitmapFont.copyFont(ScoreLabel.disabledFont, MainCanvas.loadImage("/td.r"), ScoreLabel.inactiveFont);
        BitmapFont.copyFont(Label.fontButton, MainCanvas.loadImage("/bs.r"), 0);
        BitmapFont.copyFont(GameResources.headerFont, MainCanvas.loadImage("/bh.r"), 0);
        // On 240-pixel-wide screens, all three score fonts get a space width of 2; other widths
        // leave the active and disabled fonts untouched here.
        if (BitmapFont.screenWidth == 240) {
            BitmapFont.spaceWidths[ScoreLabel.inactiveFont] = 2;
            BitmapFont.spaceWidths[ScoreLabel.activeFont] = 2;
            BitmapFont.spaceWidths[ScoreLabel.disabledFont] = 2;
        }
        // Screens narrower than 176 pixels set Button.columns to 2.
        if (BitmapFont.screenWidth < 176) {
            Button.columns = 2;
        }
    }

    public static void showDialog(String title, String text, Command confirmAction) {
        // Resetting count reuses the one Form for every dialog and drops the previous dialog's
        // items.
        GameState.Form.count = 0;
        // Item 0 is the title, placed at half the screen width; ProceedAction relies on item 1
        // being the message text.
        GameState.Form.add(new TextBlock(title, GameConfig.pageWidth, GameResources.headerFont), BitmapFont.screenWidth >> 1, GameState.Form.count);
        GameState.Form.items[0].anchor = 3;
        GameState.Form.items[0].action = GameState.updateAction;
        GameState.Form.add(new TextBlock(text, GameConfig.pageWidth, 11, padding), 0, GameState.Form.count);
        GameState.Form.setPadding(36, 5);
        GameState.Form.setLayout(32, 4);
        NavigateAction.navigateTo(GameState.Form);
        // With a confirm action, item 0 runs it instead of the update action set above, and the
        // Dialog keeps it as onConfirm. Without one, state 1 marks a plain dialog that returns to
        // its parent screen.
        if (null != confirmAction) {
            Widget btn = GameState.Form.items[0];
            GameState.Dialog.onConfirm = confirmAction;
            btn.action = confirmAction;
        } else {
            GameState.Dialog.state = 1;
        }
        // Set directly because the static navigateTo, unlike NavigateAction.execute, does not
        // update this flag.
        GameState.onMainScreen = false;
        MainCanvas.setScene(2);
    }

    public static void initGame() {
        // SP_MIDlet.startApp calls this before creating the loading screen, and it calls
        // GameResources.loadSprites, which allocates the font tables.
        MainCanvas.colorBars = GameConfig.palette;
        Label.fontLarge = 3;
        Label.fontSmall = 4;
        Label.fontTitle = 1;
        Label.fontButton = 5;
        Label.labelNames = menuLabels;
        Button.defaultWidth = 13;
        Button.defaultHeight = 31;
        ScoreLabel.defaultFont = 6;
        ScoreLabel.activeFont = GameResources.activeFont;
        ScoreLabel.inactiveFont = 7;
        ScoreLabel.disabledFont = GameResources.disabledFont;
        ScoreLabel.labels = buttonLabels;
        GameResources.menuBackground = MainCanvas.loadImage("/m_bg.r");
        GameResources.headerImage = MainCanvas.loadImage("/h0.r");
        GameResources.lineImage = MainCanvas.loadImage("/l_m_dot.r");
        Network.errorPrefix = "connection error:";
        MainCanvas.loadImage("/load.r");
        GameResources.loadSprites();
        if (BitmapFont.screenWidth > 175) {
            ButtonGroup.wideLayout = true;
        }
        // The page width is the ButtonGroup height less 36 and the row padding; for example, a
        // height of 200 with padding 4 gives 160. Both Label.rowWidth and GameConfig.pageWidth
        // take this value, so TextBlocks built later use it.
        Label.rowWidth = GameConfig.pageWidth = ButtonGroup.height - 36 - Label.rowPadding;
        resumeScene = 3;
        // On a 240-pixel screen w is 60, giving offsets 30, 90, 150 and 210.
        int w = BitmapFont.screenWidth >> 2;
        DialogHelper.columnOffsets[0] = w >> 1;
        DialogHelper.columnOffsets[1] = DialogHelper.columnOffsets[0] + w;
        DialogHelper.columnOffsets[2] = DialogHelper.columnOffsets[1] + w;
        DialogHelper.columnOffsets[3] = DialogHelper.columnOffsets[2] + w;
    }

    public static void drawDialog() {
        // Clears any translation and clip left by earlier drawing, so the box is placed in screen
        // coordinates.
        BitmapFont.graphics.translate(-BitmapFont.graphics.getTranslateX(), -BitmapFont.graphics.getTranslateY());
        BitmapFont.graphics.setClip(0, 0, BitmapFont.screenWidth, BitmapFont.screenHeight);
        // The box spans 80 percent of the screen width. On a 240-pixel screen, w is 192 and the
        // inner box starts at x 24.
        int w = BitmapFont.screenWidth * 8 / 10;
        if (titlePanel == null) {
            titlePanel = new TextBlock(GameResources.helpText, w, 11, padding);
            footerPanel = new TextBlock("Press any key to continue\n", w, 10, padding);
            titlePanel.anchor = 17;
            footerPanel.anchor = 17;
        }
        int h = titlePanel.height + footerPanel.height;
        textX = (BitmapFont.screenWidth - w >> 1) - padding;
        // Vertically centered: y is half the height left over after both text blocks.
        int y = BitmapFont.screenHeight - h >> 1;
        BitmapFont.graphics.translate(-BitmapFont.graphics.getTranslateX(), -BitmapFont.graphics.getTranslateY());
        BitmapFont.graphics.setClip(0, 0, BitmapFont.screenWidth, BitmapFont.screenHeight);
        w = BitmapFont.screenWidth * 8 / 10;
        if (titlePanel == null) {
            titlePanel = new TextBlock(GameResources.helpText, w, 11, padding);
            footerPanel = new TextBlock("Press any key to continue\n", w, 10, padding);
            titlePanel.anchor = 17;
            footerPanel.anchor = 17;
        }
        BitmapFont.graphics.setColor(10281165);
        textHeight = titlePanel.height + footerPanel.height;
        textX = (BitmapFont.screenWidth - w >> 1) - padding;
        textY = y - padding;
        // The outer fill reaches one padding beyond the inner fill on each side, leaving a frame.
        // With padding 1 and w 192, it is 194 wide at x 23.
        BitmapFont.graphics.fillRect(textX, textY, w + (padding << 1), textHeight + (padding << 1));
        BitmapFont.graphics.setColor(275234);
        BitmapFont.graphics.fillRect(BitmapFont.screenWidth - w >> 1, y, w, textHeight);
        // Moves the origin to the horizontal center at the box top, where the blocks anchored with
        // 17 are drawn. The second translate moves down by the title height so the footer sits
        // below the title.
        BitmapFont.graphics.translate((BitmapFont.screenWidth >> 1) - BitmapFont.graphics.getTranslateX(), y - BitmapFont.graphics.getTranslateY());
        titlePanel.draw();
        BitmapFont.graphics.translate((BitmapFont.screenWidth >> 1) - BitmapFont.graphics.getTranslateX(), y - BitmapFont.graphics.getTranslateY() + titlePanel.height);
        footerPanel.draw();
    }
}
