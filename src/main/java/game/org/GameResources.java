/*
 * Static store of the game's images, fonts, help text and menus. loadSprites runs from
 * DialogHelper.initGame; it allocates the 32-slot font tables and configures the display.
 * loadImages, called from DialogHelper.loadImages, fills font slots by index and creates the
 * betting screen at scene 4 and the sound holder. buildMenus then assembles the coin value menu,
 * the payout panel and the help screen entries, wiring each entry to a NavigateAction,
 * ConfirmBetAction or ShowHelpAction. Because most fields are public statics read elsewhere, the
 * order of these three calls matters.
 */
package game.org;

import app.core.BitmapFont;
import app.core.ButtonGroup;
import app.core.Label;
import app.core.MainCanvas;
import app.core.TextBlock;
import app.core.Tooltip;
import app.util.Animation;

import game.GameConfig;
import game.action.ConfirmBetAction;
import game.action.NavigateAction;
import game.action.ShowHelpAction;
import game.baccarat.Baccarat;
import game.baccarat.BettingScreen;
import game.baccarat.GameState;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameResources {
    /**
     * Starting balance, held as a string of digits.
     */
    public static String balance = "100000";
    public static byte dealSpeed = 3;
    /**
     * -1 means unset; loadSprites computes it once, from the screen height and the color bar
     * count.
     */
    public static int coinY = -1;
    public static String helpText = "\nUse 1/2/3 to place your bet\nNavigate to +/- on the\nTool bar to change the coin value\n";
    /**
     * Pairs of hand name and payout text. buildMenus reads exactly six entries, two at a time.
     */
    private static String[] handLabels = new String[]{"Banker's Hand Wins", "2x the bet - 5% commision on win amount for the House", "Player's Hand Wins", "2x the bet", "Tie", "9x the bet"};
    /**
     * Each entry is a title and body pair; the help screen opens pages 0, 1 and 2 through
     * ShowHelpAction.
     */
    public static String[][] helpPages = new String[][]{{"PLAYING THE GAME", "To place your bet, press 1/2/3 or navigate to Player/Tie/Banker respectively, and press Bet.\n\nPress Deal to start playing.\nNavigate to +/- and press OK to change coin value."}, {"ABOUT THE GAME", "Baccarat is a game of chance and skill between you and the Banker.\n\nThis game is played for virtual credits and not for real money.\nIt is played with a single standard deck of 52 cards.\nThere are three types of bets and the game odds are high.\n\nThe objective of the game is to predict whose hand, the Banker's or the Player's, will be closer to the value of nine.\nYou can also bet on the possibility of a Tie.\n\n"}, {"GAME RULES", "CARD VALUES\n\nAce = 1\n2-9 = their numeric value\nKings, Queens, Jacks and Tens have no point value.\n\nBACCARAT HANDS\n\nIf the total of a hand exceeds nine, the hand value is the 'unit' portion of the total.\nExample: if the total of a hand is 8+7=15, the 'tens' portion of the total is ignored, and the value of the hand is 5.\n\nWINNING RULES\n\nIf you win, you are paid according to the Payout table (under Help).\nIf your hand loses, you lose your bet.\nIf the hands tie and you did not bet on a Tie, your bet is returned to you."}};
    public static int mode = 0;
    public static int menuY;
    public static Image headerImage;
    public static Image menuBackground;
    public static Image secondaryBackground;
    public static Image cardBackground;
    public static Image cardImage;
    public static Image winImage;
    public static Image lineImage;
    public static Image[] cardBackImages;
    public static Image[] cardFlipImages;
    public static int[] cardFlipFrames;
    public static Image selectionImage;
    public static Image starImage;
    /**
     * Font slot indices. initGame copies activeFont and disabledFont into ScoreLabel, and
     * headerFont 16 is used for every screen title built here.
     */
    public static int activeFont;
    public static int disabledFont;
    public static int headerFont;
    private static ButtonGroup payoutMenu;
    public static ButtonGroup optionsMenu;
    private static Label betButton;
    private static Label payoutButton;
    public static Label coinValueLabel;
    public static int refreshCount;
    public static Animation sounds;
    public static String[] soundFiles;

    static {
        headerImage = null;
        secondaryBackground = null;
        lineImage = null;
        cardBackImages = new Image[1];
        cardFlipImages = new Image[2];
        cardFlipFrames = new int[2];
        selectionImage = null;
        starImage = null;
        activeFont = 8;
        disabledFont = 9;
        headerFont = 16;
        refreshCount = 0;
        sounds = null;
    }

    /**
     * Makes the coin value label selectable or not; it needs buildMenus to have created the label
     * first.
     */
    public static final void setCoinValueVisible(boolean visible) {
        coinValueLabel.focusable = visible;
    }

    /**
     * Closing the payout panel sets dialog state 1, so ProceedAction then returns to the panel's
     * parent. Other panels leave the state unchanged.
     */
    public static final void onPayoutClosed(ButtonGroup panel) {
        if (panel == payoutMenu) {
            GameState.Dialog.state = 1;
        }
    }

    public static final void buildMenus() {
        GameResources.optionsMenu = new ButtonGroup(9, GameState.optionsScreen);
        GameResources.optionsMenu.add(new TextBlock(DialogHelper.titles[1], BitmapFont.screenWidth, headerFont), BitmapFont.screenWidth >> 1, 0);
        optionsMenu.items[0].anchor = Graphics.HCENTER | Graphics.VCENTER;
        // The label starts at the first chip value, formatted as fixed cents.
        GameResources.coinValueLabel = new Label(5, 2, BitmapFont.formatCentsFixed(BettingScreen.chipValues[0]));
        GameResources.coinValueLabel.focusable = true;
        GameState.optionsScreen.add(GameResources.coinValueLabel, 0, GameState.optionsScreen.count);
        // Choosing the header item of the coin value menu runs ConfirmBetAction, which copies the
        // selected value into coinValueLabel.
        GameResources.optionsMenu.items[0].action = new ConfirmBetAction(GameResources.optionsMenu, GameResources.coinValueLabel);
        // Selecting the label on the options screen opens the coin value menu; confirming there
        // writes the choice back to this label.
        GameResources.coinValueLabel.action = new NavigateAction(GameResources.optionsMenu);
        GameResources.payoutMenu = new ButtonGroup(6, GameState.helpScreen);
        // The Tooltip is added first, so the header becomes item 1 and its anchor is set through
        // count - 1.
        GameResources.payoutMenu.add(new Tooltip(GameResources.payoutMenu, 1078092), 0, GameResources.payoutMenu.count);
        GameResources.payoutMenu.add(new TextBlock(DialogHelper.titles[10], BitmapFont.screenWidth, headerFont), BitmapFont.screenWidth >> 1, 0);
        GameResources.payoutMenu.items[GameResources.payoutMenu.count - 1].anchor = Graphics.HCENTER | Graphics.VCENTER;
        // The name column is as wide as "Hand Wins" in font 11, and the payout column takes the
        // rest of the page. For example, a page width of 160 and a name width of 50 leave 110.
        int labelWidth = BitmapFont.stringWidth("Hand Wins", 11);
        int valueWidth = GameConfig.pageWidth - labelWidth;
        int maxLabelWidth = 0;
        int i = 0;
        // hand labels come in pairs: the hand, then its payout
        while (i < 6) {
            // Each hand name is added with 0 and count, and its payout right after with 1 and
            // count - 1.
            TextBlock txt = new TextBlock(handLabels[i++], labelWidth, 11);
            maxLabelWidth = Math.max(maxLabelWidth, txt.width);
            GameResources.payoutMenu.add(txt, 0, GameResources.payoutMenu.count);
            txt = new TextBlock(handLabels[i], valueWidth, 11);
            // Forced to the full payout column width even when the text is narrower.
            txt.width = valueWidth;
            GameResources.payoutMenu.add(txt, 1, GameResources.payoutMenu.count - 1);
            ++i;
        }
        i = 0;
        while (i < GameResources.payoutMenu.count) {
            // Items whose flags[i][0] is 0 are widened to the widest hand name, so all of them
            // share one width.
            if (GameResources.payoutMenu.flags[i][0] == 0) {
                GameResources.payoutMenu.items[i].width = maxLabelWidth;
            }
            ++i;
        }
        GameResources.payoutMenu.draw();
        GameResources.payoutMenu.arrange();
        GameResources.payoutMenu.setPadding(36, 6);
        GameResources.payoutMenu.setLayout(32, 9);
        // After its header, the help screen lists Payout, two entries built from menuLabels
        // indices 14 and 12, and Game Rules. These open the payout panel and help pages 0, 1 and
        // 2, in that order.
        GameState.helpScreen.add(new TextBlock(DialogHelper.titles[5], BitmapFont.screenWidth, headerFont), BitmapFont.screenWidth >> 1, 0);
        GameState.helpScreen.items[0].anchor = Graphics.HCENTER | Graphics.VCENTER;
        GameResources.payoutButton = new Label(DialogHelper.menuLabels[13]);
        GameResources.payoutButton.action = new NavigateAction(GameResources.payoutMenu);
        GameState.helpScreen.add(GameResources.payoutButton, 0, GameState.helpScreen.count);
        GameState.helpScreen.add(new Label(14, 0, null), 0, GameState.helpScreen.count);
        GameState.helpScreen.items[GameState.helpScreen.count - 1].action = new ShowHelpAction(0);
        GameState.helpScreen.add(new Label(12, 0, null), 0, GameState.helpScreen.count);
        GameState.helpScreen.items[GameState.helpScreen.count - 1].action = new ShowHelpAction(1);
        GameResources.betButton = new Label(DialogHelper.menuLabels[19]);
        GameResources.betButton.action = new ShowHelpAction(2);
        GameState.helpScreen.add(GameResources.betButton, 0, GameState.helpScreen.count);
        Baccarat.layoutCoinMenu();
        Baccarat.highlightSelected();
    }

    public static void loadSprites() {
        menuY = -4;
        // The font tables are allocated here, so this must run before any loadFont, copyFont or
        // slot assignment in loadImages.
        BitmapFont.fonts = new Image[32];
        BitmapFont.charSets = new String[32];
        BitmapFont.combiningSets = new String[32][];
        GameConfig.configureDisplay();
        BitmapFont.loadFont(11, MainCanvas.loadImage("/sr.r"), "/s.d");
        GameResources.secondaryBackground = MainCanvas.loadImage("/m_bg2.r");
        Label.labelColor = 1678443;
        DialogHelper.bgColor = 481332;
        // Computed only while unset: the screen height less the color bar count, plus half that
        // count. With a height of 320 and 20 bars, coinY is 310.
        if (coinY == -1) {
            coinY = BitmapFont.screenHeight - MainCanvas.colorBars.length + (MainCanvas.colorBars.length >> 1);
        }
    }

    public static final boolean loadImages() {
        // Overrides the resume scene set by initGame with 4, the slot that receives the
        // BettingScreen below.
        DialogHelper.resumeScene = 4;
        GameResources.cardBackground = MainCanvas.loadImage("/g_bg.r");
        Label.cursorImage = MainCanvas.loadImage("/c.r");
        Label.cursorAltImage = MainCanvas.loadImage("/v.r");
        GameResources.cardImage = MainCanvas.loadImage("/card.r");
        GameResources.winImage = MainCanvas.loadImage("/w.r");
        GameResources.selectionImage = MainCanvas.loadImage("/sel.r");
        GameResources.starImage = MainCanvas.loadImage("/star.r");
        GameResources.cardBackImages[0] = MainCanvas.loadImage("/c_back.r");
        GameResources.cardFlipImages[0] = MainCanvas.loadImage("/c_flip1.r");
        GameResources.cardFlipImages[1] = MainCanvas.loadImage("/c_flip2.r");
        GameResources.cardFlipFrames[0] = -2;
        GameResources.cardFlipFrames[1] = -1;
        // Slot 10 copies slot 11, which loadSprites loaded, and slot 4 copies slot 3, loaded just
        // above; each copy needs its source loaded first.
        BitmapFont.copyFont(10, MainCanvas.loadImage("/ss.r"), 11);
        BitmapFont.loadFont(13, MainCanvas.loadImage("/bn.r"), "/bn.d");
        BitmapFont.loadFont(3, MainCanvas.loadImage("/ne.r"), "/n.d");
        BitmapFont.copyFont(4, MainCanvas.loadImage("/nd.r"), 3);
        // From here on, images go straight into font slots with a character set per slot. Slots
        // 20, 21 and 23 get character sets but no image here, and slots 15 and 30 also get
        // narrow-character tables from GameConfig.
        BitmapFont.fonts[6] = MainCanvas.loadImage("/b.r");
        BitmapFont.fonts[15] = MainCanvas.loadImage("/gn.r");
        BitmapFont.fonts[18] = MainCanvas.loadImage("/cn_b.r");
        BitmapFont.fonts[19] = MainCanvas.loadImage("/cn_r.r");
        BitmapFont.fonts[22] = MainCanvas.loadImage("/cs_b.r");
        BitmapFont.fonts[24] = MainCanvas.loadImage("/face.r");
        BitmapFont.fonts[26] = MainCanvas.loadImage("/ch_b.r");
        BitmapFont.fonts[27] = MainCanvas.loadImage("/ch_s.r");
        BitmapFont.fonts[28] = MainCanvas.loadImage("/b_plus.r");
        BitmapFont.fonts[29] = MainCanvas.loadImage("/b_minus.r");
        BitmapFont.fonts[30] = MainCanvas.loadImage("/ch_n.r");
        BitmapFont.fonts[31] = MainCanvas.loadImage("/abc.r");
        BitmapFont.charSets[6] = "1234";
        BitmapFont.charSets[15] = "1234567890GAMETUR.";
        BitmapFont.charSets[18] = "234567890JQKA";
        BitmapFont.charSets[19] = "234567890JQKA";
        BitmapFont.charSets[20] = "1234567890";
        BitmapFont.charSets[21] = "1234567890";
        BitmapFont.charSets[22] = "1234";
        BitmapFont.charSets[23] = "1234";
        BitmapFont.charSets[24] = "123";
        BitmapFont.charSets[26] = "12345678901234";
        BitmapFont.charSets[27] = "12345678912345";
        BitmapFont.charSets[28] = "1234";
        BitmapFont.charSets[29] = "1234";
        BitmapFont.charSets[30] = "1234567890.";
        BitmapFont.charSets[31] = "123";
        BitmapFont.combiningSets[6] = null;
        BitmapFont.combiningSets[15] = GameConfig.hudNarrowChars;
        BitmapFont.combiningSets[18] = null;
        BitmapFont.combiningSets[19] = null;
        BitmapFont.combiningSets[22] = null;
        BitmapFont.combiningSets[23] = null;
        BitmapFont.combiningSets[24] = null;
        BitmapFont.combiningSets[26] = null;
        BitmapFont.combiningSets[27] = null;
        BitmapFont.combiningSets[28] = null;
        BitmapFont.combiningSets[29] = null;
        BitmapFont.combiningSets[30] = GameConfig.chipNarrowChars;
        MainCanvas.scenes[4] = new BettingScreen();
        sounds = new Animation();
        // Returns true on every path.
        return true;
    }

    static {
        soundFiles = new String[]{"/w.wav", "/a.wav", "/ch.wav"};
    }
}
