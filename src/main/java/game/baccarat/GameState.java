/*
 * Builds the menu pages as ButtonGroups, the soft key bar and the Baccarat table scene, then
 * routes keys and taps to whichever page currentScreen holds. The constructor fills every static
 * page, action and label, so it has to run before the static methods are used. Keys move or scroll
 * the focus. select runs the focused entry through activateAction, or on the dialog page the
 * dialog's onConfirm, falling back to execute, which applies the coin value. switchTo resets a
 * page's soft keys and focus but leaves currentScreen to the caller.
 */
package game.baccarat;

import javax.microedition.lcdui.Graphics;
import app.command.Command;
import app.core.BitmapFont;
import app.core.Button;
import app.core.ButtonGroup;
import app.core.Label;
import app.core.MainCanvas;
import app.core.ScoreLabel;
import app.core.Screen;
import app.core.TextBlock;
import game.action.ActivateItemAction;
import game.action.LegalAgeAction;
import game.action.NavigateAction;
import game.action.ProceedAction;
import game.org.DialogHelper;
import game.org.DotIndicator;
import game.org.GameResources;

/**
 * The menus and dialogs: the main menu, Options, Help and the dialog page.
 */
public final class GameState extends Screen implements Command {

    public static final int MENU = 0;
    public static final int FORM = 1;
    /**
     * MENU, or FORM while the dialog page is shown; switchTo keeps it in step and hide sets it
     * back.
     */
    public static int state = MENU;
    public static ButtonGroup mainScreen;
    public static ButtonGroup optionsScreen;
    public static ButtonGroup helpScreen;
    public static ButtonGroup Form;
    public static ButtonGroup currentScreen;
    public static boolean onMainScreen = true;
    public static Command updateAction;
    public static Command resetAction;
    public static Label soundLabel;
    public static GameState overlay;
    /**
     * The table scene, registered as scene 3.
     */
    public static Baccarat hud;
    /**
     * Two soft keys in pixel mode at y 301; on each paint the right key's label follows
     * Dialog.state.
     */
    private static ButtonGroup softKeys;
    private static Command activateAction;
    private static Command proceedAction;

    // the soft keys of the page shown: state is the right key's label, onConfirm a dialog's OK
    public static final class Dialog {
        /**
         * 7 on the main menu and 1 on any other page, as set by switchTo.
         */
        public static int state = 7;
        public static Command onConfirm = null;
    }

    public GameState() {
        overlay = this;
        updateAction = this;
        resetAction = BettingScreen.resetAction;
        activateAction = new ActivateItemAction();
        proceedAction = new ProceedAction();
        hud = new Baccarat();
        MainCanvas.scenes[3] = hud;
        // Rows are centred. Subtraction binds before the shift, so a 480 pixel screen with 240
        // pixel rows gives x = 120.
        int x = BitmapFont.screenWidth - Label.rowWidth >> 1;

        mainScreen = new ButtonGroup(5);
        int[] names = {0, 1, 2, 22, 4};
        // Entries 1 and 2 get their actions below, once the Options and Help pages exist.
        Command[] actions = {new ExitAction(), null, null, new LegalAgeAction(), proceedAction};
        for (int i = 0; i < names.length; i++) {
            mainScreen.add(new Label(names[i], 0, null), 0, i);
            mainScreen.items[i].action = actions[i];
        }
        // Both calls make the page paged: originX comes from the first, originY 64 from the
        // second.
        mainScreen.setPadding(x, 8);
        mainScreen.setLayout(64, 8);

        optionsScreen = new ButtonGroup(4, mainScreen);
        // Title and indicator are anchored with HCENTER, so their x of half the screen is their
        // centre rather than a column.
        optionsScreen.add(new TextBlock(DialogHelper.titles[0], BitmapFont.screenWidth, GameResources.headerFont), BitmapFont.screenWidth >> 1, 0);
        optionsScreen.items[0].anchor = Graphics.HCENTER | Graphics.VCENTER;
        optionsScreen.add(new DotIndicator(), BitmapFont.screenWidth >> 1, 1);
        optionsScreen.items[1].anchor = Graphics.HCENTER | Graphics.VCENTER;
        optionsScreen.setPadding(x, 8);
        optionsScreen.setLayout(40, 8);
        mainScreen.items[1].action = new NavigateAction(optionsScreen);

        helpScreen = new ButtonGroup(5, mainScreen);
        helpScreen.setPadding(x, 8);
        helpScreen.setLayout(40, 8);
        mainScreen.items[2].action = new NavigateAction(helpScreen);

        Form = new ButtonGroup(2, mainScreen);

        softKeys = new ButtonGroup(2);
        softKeys.add(new ScoreLabel(2), DialogHelper.columnOffsets[0], 301);
        softKeys.add(new ScoreLabel(Dialog.state), DialogHelper.columnOffsets[3], 301);

        GameResources.buildMenus();
        Baccarat.layoutCoinMenu();
        GameResources.sounds.enable(GameResources.soundFiles);
        soundLabel = new Label(7, 0, "0N");
        soundLabel.action = new SoundToggleAction();
        // The sound row goes on the row after the entries already there, and its text starts in
        // the on state.
        optionsScreen.add(soundLabel, 0, optionsScreen.count);

        currentScreen = mainScreen;
        // switchTo does not set currentScreen, so it is set first.
        switchTo(mainScreen);
    }

    public static void switchTo(ButtonGroup page) {
        state = (page == Form) ? FORM : MENU;
        // Clearing onConfirm keeps a previous dialog's OK from running on this page.
        Dialog.state = (page == mainScreen) ? 7 : 1;
        Dialog.onConfirm = null;
        // layout chooses the focus, then setOpen scrolls to the top and lights it.
        page.layout();
        page.setOpen(true);
    }

    // a dialog over the round no longer holds the table
    final void hide() {
        state = MENU;
    }

    // the coin value chosen in Options takes effect, then the page goes back
    public final void execute() {
        // The coin label text is read back as cents, so "5.00" gives 500. The chip index and coin
        // menu then follow it before proceed leaves the page.
        Baccarat.currentBet = BitmapFont.parseCents(GameResources.coinValueLabel.text);
        BettingScreen.selectChipIndex();
        Baccarat.layoutCoinMenu();
        proceedAction.execute();
    }

    public final void paint() {
        Graphics g = BitmapFont.graphics;
        // Translation and clip are reset first, since earlier drawing may have left either
        // changed.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, BitmapFont.screenWidth, BitmapFont.screenHeight);
        g.drawImage(currentScreen == Form ? GameResources.secondaryBackground : GameResources.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        MainCanvas.drawColorBars();
        // The page is clipped above the soft key bar, 282 pixels with the defaults, so scrolled
        // rows do not cover the bar. The header and soft keys are drawn afterwards with the full
        // clip.
        g.setClip(0, 0, BitmapFont.screenWidth, ButtonGroup.height - 36 - Label.rowPadding);
        currentScreen.draw();
        g.setClip(0, 0, BitmapFont.screenWidth, BitmapFont.screenHeight);
        g.drawImage(GameResources.headerImage, 0, GameResources.menuY, Graphics.TOP | Graphics.LEFT);
        softKeys.items[1].index = Dialog.state;
        softKeys.draw();
    }

    public final void onKeyUp(int key) {
        if (key == 1 || key == 6) {
            // If moving the focus changed nothing, no entry that way can take it, so the page
            // scrolls one row instead.
            int before = currentScreen.selectedIndex;
            currentScreen.moveFocus(key == 1 ? -1 : 1);
            if (before == currentScreen.selectedIndex) {
                currentScreen.scroll(key == 1 ? -1 : 1);
            }
        } else if ((key == 2 || key == 5) && currentScreen.items[currentScreen.selectedIndex] instanceof Label) {
            Label item = (Label) currentScreen.items[currentScreen.selectedIndex];
            currentScreen.moveFocus(key == 2 ? item.leftStep : item.rightStep);
        } else if (key == 8 || key == 3) {
            select();
        } else if (key == 4 || key == 7) {
            proceedAction.execute();
        }
        // Every key repaints, whether it was handled or not.
        repaint();
    }

    public final void pointerReleased(int x, int y) {
        // Soft keys are tested first, so a tap on them wins over page entries beneath.
        int index = softKeys.hitTest(x, y);
        if (index == 0) {
            select();
        } else if (index == 1) {
            proceedAction.execute();
        } else if ((index = currentScreen.hitTest(x, y)) > -1 && currentScreen.items[index].enabled) {
            currentScreen.setActive(index, true);
            select();
        }
        repaint();
    }

    private static void select() {
        // On the dialog page with no onConfirm set, OK applies the coin value through execute.
        if (currentScreen == Form) {
            (Dialog.onConfirm != null ? Dialog.onConfirm : updateAction).execute();
        } else if (currentScreen.items[currentScreen.selectedIndex] instanceof Button) {
            activateAction.execute();
        }
    }

    public static void setCoinValueVisible(boolean visible) {
        GameResources.setCoinValueVisible(visible);
    }

    public static void drawFallback() {
        Graphics g = BitmapFont.graphics;
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setColor(DialogHelper.bgColor);
        g.fillRect(0, 0, BitmapFont.screenWidth, BitmapFont.screenHeight);
        BitmapFont.drawString(11, "Please Wait", BitmapFont.screenWidth >> 1, BitmapFont.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
    }

    public static void clearBoard() {
        hud.clear();
    }

    // the chosen coin is more than the balance: the table takes the largest coin it covers
    public static void resetGame() {
        // The balance and chipValues share the unit of currentBet. From the highest chip down, the
        // first one not above the balance is taken; index 0 is taken even when it is above the
        // balance too. Scene 4, the table, then opens.
        int credits = Integer.parseInt(GameResources.balance);
        int i = BettingScreen.chipValues.length - 1;
        while (i > 0 && BettingScreen.chipValues[i] > credits) {
            --i;
        }
        Baccarat.selectedIndex[0] = i;
        Baccarat.currentBet = BettingScreen.chipValues[i];
        Baccarat.layoutCoinMenu();
        // The label shows the bet with two decimals, as "5.00" for 500.
        GameResources.coinValueLabel.text = BitmapFont.ensureDecimals(BitmapFont.formatCents(Baccarat.currentBet));
        MainCanvas.setScene(4);
    }

    // not even the smallest coin is covered: a new game starts from the starting credits
    public static void endGame() {
        // The balance is read after the reset, so the message shows the new starting credits; once
        // the dialog closes, scene 4 resumes.
        Baccarat.resetGame(true);
        DialogHelper.showDialog(DialogHelper.titles[6], "You have run out of credits.\nA new game starts with " + BitmapFont.formatCentsFixed(Integer.parseInt(GameResources.balance)) + " credits.", null);
        DialogHelper.resumeScene = 4;
    }
}
