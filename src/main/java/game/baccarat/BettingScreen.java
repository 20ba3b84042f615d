/*
 * Runs the baccarat betting scene: it paints the table, the chosen chip and bet amount, lets the
 * player focus one of three spots and a chip, and then hands focus to the Baccarat.buttons menu.
 * Its state lives in static fields shared with StartAction, PlayAction and Baccarat, so building a
 * new instance clears the per-spot arrays for everyone. Pointer input is turned into the same key
 * codes a keypad sends: pointerPressed and pointerReleased hit-test the menu, the spot board, the
 * chip row and the spot labels, then call onKeyDown and onKeyUp, where the decisions are made. Key
 * down mostly shows a button as pressed and key up does the work, while betMenuOpen says whether
 * keys go to the menu or to the spots.
 */
package game.baccarat;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import app.core.BitmapFont;
import app.core.ButtonGroup;
import app.core.Icon;
import app.core.Label;
import app.core.MainCanvas;
import app.core.Screen;
import app.core.ScoreLabel;
import app.net.Network;
import game.GameConfig;
import game.org.DialogHelper;
import game.org.GameResources;
import game.org.ImageSprite;

public final class BettingScreen extends Screen {

    //<editor-fold defaultstate="collapsed" desc="Attributes">
    private static int chipSpacing = (BitmapFont.screenWidth / 8);
    /**
     * True while keys and taps go to the Baccarat.buttons menu, false while they move between the
     * three spots; paint draws the cursor on the menu or on a spot to match, and skips the spot
     * highlights while it is set.
     */
    public static boolean betMenuOpen = false;
    /**
     * Chip values; Baccarat.selectedIndex[0] indexes this array (0..13), and the same index picks
     * the chip frame drawn from fonts 26 and 27. pointerPressed lays out one chip hit box per
     * entry.
     */
    public static int[] chipValues = {100, 200, 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 20000};
    /**
     * Maps selectedSpotIndex to a spot number: index 0 is spot 1, index 1 is spot 0 and index 2 is
     * spot 2. nextSpot and the Up handler work in indexes, while spotBets, hudPositions and
     * spotBoard items are addressed by spot number.
     */
    public static final int[] spotOrder = {1, 0, 2};
    /**
     * Spot number that holds the current bet, or -1 after startNewRound; paint draws its bet label
     * only when it is not -1.
     */
    public static int selectedSpot = 0;
    public static int pendingSpot = 0;
    private static int[] spotWins = new int[3];
    private static int[] spotCounts = new int[3];
    /**
     * Last chip value placed on each spot number, written when Fire confirms a bet.
     */
    private static int[] spotBets = new int[3];
    /**
     * Index into spotOrder for the focused spot, -1 for none; the start value 1 means spot 0.
     */
    private static int selectedSpotIndex = 1;
    public static ResetAction resetAction;
    protected static StartAction startAction;
    public static boolean hasBalance = false;
    static ButtonGroup defaultTarget = null;
//</editor-fold>
    
    public BettingScreen() {
        
        // Keypad-only devices start with the dialog up: paint draws it, and onKeyUp swallows the
        // first key release and clears this flag.
        if (!MainCanvas.pointerEnabled) {
            
            skipFirstInput = true;
            
        }
        resetAction = new ResetAction(this);
        
        startAction = new StartAction();
        
        // The arrays are static, so a new screen clears the per-spot values left by any earlier
        // one.
        for (int i = 0; i < spotBets.length; i++) {
            
            spotWins[i] = 0;
            spotCounts[i] = 0;
            spotBets[i] = 0;
            
        }

        // One selection sprite per spot number, placed at that spot's HUD position; each runs
        // startAction, which commits the focused spot.
        spotBoard = new ButtonGroup(3);
        
        for (int i = 0; i < 3; i++) {
            
            spotBoard.add(new ImageSprite(GameResources.selectionImage), GameConfig.hudPositions[i][0], GameConfig.hudPositions[i][1]);
            spotBoard.items[i].action = startAction;
            
        }
        
    }
    
    /**
     * Paints back to front: background, HUD, chip and amount, menu, then cards or the chip
     * animation, spot highlights, and last the keypad cursor and dialog, so later layers cover
     * earlier ones.
     */
    public final void paint() {
        
        BitmapFont.dirty = true;
        BitmapFont.graphics.setClip(0, 0, BitmapFont.screenWidth, BitmapFont.screenHeight);
        
        // Legacy devices shorter than 200 pixels get only the fallback screen; both pointer
        // handlers return early under the same test.
        if (MainCanvas.legacyDevice && MainCanvas.instance.getHeight() < 200) {
            
            GameState.drawFallback();
            return;
            
        }
        
        BitmapFont.graphics.drawImage(GameResources.cardBackground, 0, 0, Graphics.TOP|Graphics.LEFT);
        Baccarat.drawHud();
        BitmapFont.drawFrame(26, Baccarat.selectedIndex[0], BitmapFont.screenWidth >> 1, GameResources.coinY, Graphics.HCENTER|Graphics.VCENTER);
        // The amount is centred on the chip one pixel off; screens taller than 300 pixels shift it
        // back by one pixel on each axis.
        int labelY = GameResources.coinY - 1;
        int labelX = (BitmapFont.screenWidth >> 1) + 1;

        if (BitmapFont.screenHeight > 300) {
            
            labelY++;
            labelX--;
            
        }
        
        drawAmount(labelX, labelY - 1);

        Baccarat.buttons.draw();
        
        // Clears any translation left by the menu so the following layers draw in screen
        // coordinates.
        BitmapFont.graphics.translate(-BitmapFont.graphics.getTranslateX(), -BitmapFont.graphics.getTranslateY());
        
        // State 2 is the state PlayAction requests before sending play; in it the chip animation
        // replaces the cards, and no spot label, spot highlight or cursor is drawn.
        switch (Baccarat.state) {
            
            case 2:
                
                Baccarat.animateChips();
                break;
                
            default:
                Baccarat.redrawCards();
                // Back button index 4 is set only when a bet is committed to a spot (Fire on a
                // spot or StartAction), so the label appears just for a committed spot.
                if (selectedSpot != -1 && Baccarat.backButton.enabled && Baccarat.backButton.index == 4) {
                    
                    drawSpotLabel();
                    
                }
                if (Baccarat.lastWin > 0) {
                    
                    Baccarat.drawResult();
                    
                }
                break;
                
        }
        
        // Only the sprite of the focused spot is highlighted; the whole board is skipped while the
        // menu holds focus.
        if (Baccarat.state != 2 && !betMenuOpen && selectedSpotIndex > -1) {
            
            int activeSpot = spotOrder[selectedSpotIndex];
            
            for (int i = 0; i < 3; i++) {
                
                if (i == activeSpot) {
                    
                    spotBoard.items[i].highlighted = true;
                    
                } else {
                    
                    spotBoard.items[i].highlighted = false;
                    
                }
                
            }
            
            spotBoard.draw();
            
        }

        if (!MainCanvas.pointerEnabled) {
            
            if (Baccarat.state != 2) {
                
                if (betMenuOpen) {
                    // Cursor y is 301 minus half the focused button's height, plus 1, plus a fifth
                    // of font 29's height; a 40-pixel button and a 15-pixel font give 301 - 20 + 1
                    // + 3 = 285. Anchor 17 is TOP|HCENTER, centred on the button's column offset
                    // plus half its width plus 4.
                    int iy = 301 - (Baccarat.buttons.items[Baccarat.buttons.selectedIndex].height >> 1);
                    iy++;
                    iy += BitmapFont.fonts[29].getHeight() / 5;
                    
                    BitmapFont.graphics.drawImage(Label.cursorImage, DialogHelper.columnOffsets[Baccarat.buttons.selectedIndex] + (Baccarat.buttons.items[Baccarat.buttons.selectedIndex].width >> 1) + 4, iy, 17);
                    
                } else if (selectedSpotIndex > -1) {
                    
                    int index = spotOrder[selectedSpotIndex];
                    BitmapFont.graphics.translate(-BitmapFont.graphics.getTranslateX(), -BitmapFont.graphics.getTranslateY());
                    
                    // The cursor sits at the centre of the focused spot's selection sprite, and
                    // the chosen chip frame is drawn 5 pixels right and 10 below it when a chip is
                    // selected.
                    BitmapFont.graphics.drawImage(Label.cursorImage, GameConfig.hudPositions[index][0] + (GameResources.selectionImage.getWidth() >> 1),
                            GameConfig.hudPositions[index][1] + (GameResources.selectionImage.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
                    
                    if (Baccarat.selectedIndex[0] > -1) {
                        
                        BitmapFont.drawFrame(27, Baccarat.selectedIndex[0], GameConfig.hudPositions[index][0] + (GameResources.selectionImage.getWidth() >> 1) + 5,
                                GameConfig.hudPositions[index][1] + (GameResources.selectionImage.getHeight() >> 1) + 10, Graphics.TOP | Graphics.LEFT);
                        
                    }
                    
                }
            }
            // The dialog stays on screen until the first key release clears skipFirstInput.
            if (skipFirstInput) {
                DialogHelper.drawDialog();
            }
            
        }
        
    }
    
    /**
     * Draws the chip and amount at the alternate HUD position of selectedSpot, which must be a
     * valid spot number. Font 26 is a strip of equal cells, so one cell's width is the image width
     * over the character count; a 300-pixel strip of 10 characters gives width 30 and labelX =
     * drawX + 16.
     */
    public static void drawSpotLabel() {
        
        int drawX = GameConfig.hudPositionsAlt[selectedSpot][0];
        int drawY = GameConfig.hudPositionsAlt[selectedSpot][1];
        BitmapFont.drawFrame(26, Baccarat.selectedIndex[0], drawX, drawY, Graphics.TOP | Graphics.LEFT);
        int width = BitmapFont.fonts[26].getWidth() / BitmapFont.charSets[26].length();
        int labelY = drawY + ((BitmapFont.fonts[26].getHeight() >> 1) - 1);
        int labelX = drawX + ((width >> 1) + 1);

        if (BitmapFont.screenHeight > 300) {
            
            labelY++;
            labelX--;
            
        }
        
        drawAmount(labelX, labelY);
        
    }
    
    /**
     * Bets of 100 or more print betLabel as it is. Smaller bets go through ensureDecimals, and
     * when betLabel ends in 0 the last character of that result is dropped before drawing.
     */
    protected static void drawAmount(int x, int y) {
        
        if (Baccarat.currentBet >= 100) {
            
            BitmapFont.drawString(30, Baccarat.betLabel, x, y, Graphics.HCENTER | Graphics.VCENTER);
            
        } else {
            
            if (Baccarat.betLabel.endsWith("0")) {
                
                String value = BitmapFont.ensureDecimals(Baccarat.betLabel);
                value = value.substring(0, value.length() - 1);
                BitmapFont.drawString(30, value, x, y, Graphics.HCENTER | Graphics.VCENTER);
                
            } else {
                
                BitmapFont.drawString(30, BitmapFont.ensureDecimals(Baccarat.betLabel), x, y, Graphics.HCENTER | Graphics.VCENTER);
                
            }
            
        }
        
    }
    
    /**
     * Selects the chip whose value equals currentBet; if none matches, the previous selection is
     * kept.
     */
    protected static void selectChipIndex() {
        
        for (byte i = 0; i < chipValues.length; i++) {
            
            if (chipValues[i] == Baccarat.currentBet) {
                
                Baccarat.selectedIndex[0] = i;
                return;
                
            }
            
        }
        
    }
    
    // after a refresh the chip follows the coin value of the reply and the bet button is set up again
    static void reset() {
        
        selectChipIndex();
        hasBalance = false;
        
    }
    
    /**
     * Clears the committed spot, so paint hides its label, and puts focus back on index 1 (spot 0)
     * before Baccarat refreshes the buttons.
     */
    final void startNewRound() {
        
        selectedSpot = -1;
        selectedSpotIndex = 1;
        Baccarat.updateButtons();
        
    }
    
    /**
     * Outside state 2 the bet is read back from the coin label text, so the value shown there
     * becomes the current bet and selects the matching chip. resumeScene 4 is where ExitAction
     * will return. Only the first showing in state 0 sends refresh; refreshCount makes later
     * showings skip it.
     */
    public final void onShow() {

        Baccarat.blinkCounter = -1;
        DialogHelper.resumeScene = 4;
        if (Baccarat.state != 2) {
            
            Baccarat.currentBet = BitmapFont.parseCents(GameResources.coinValueLabel.text);
            Baccarat.betLabel = BitmapFont.formatCents(Baccarat.currentBet);
            selectChipIndex();
            Baccarat.updateButtons();
            
        }
        MainCanvas.setTimeout(50);
        Network.connected = true;

        if (GameResources.refreshCount == 0 && Baccarat.state == 0) {
            
            GameResources.refreshCount++;
            Baccarat.sendCommand("refresh");
            
        }
        
    }
    
    /**
     * Works in order: decides whether the tap is on the menu, which sets betMenuOpen, then
     * hit-tests the group in focus, then the chip row, then the spot labels, turning the first hit
     * into simulated key events.
     */
    public final void pointerPressed(int x, int y) {
        
        if (MainCanvas.legacyDevice && MainCanvas.instance.getHeight() < 200) {
            
            return;
        }
        // A tap outside the menu returns focus to the spots, clears the focused item's highlight
        // and turns the back button back into startAction with index 24.
        if (Baccarat.buttons.hitTest(x, y) == -1) {
            betMenuOpen = false;
            Baccarat.buttons.items[Baccarat.buttons.selectedIndex].highlighted = false;
            Baccarat.backButton.action = startAction;
            Baccarat.backButton.index = 24;
        } else {
            
            betMenuOpen = true;
            
            for (int i = 0; i < 3; i++) {
                
                spotBoard.items[i].highlighted = false;
                
            }
            
        }
        
        int button = -1;
        button = betMenuOpen ? Baccarat.buttons.hitTest(x, y) : spotBoard.hitTest(x, y);
        
        // The menu is tested here only when the first test hit it, so reaching the else branch
        // means betMenuOpen is false.
        if (button > -1) {
            
            if (betMenuOpen) {
                
                handleSpotPress(Baccarat.buttons, button);
                
            } else {
                
                handleSpotPress(spotBoard, button);
                
            }
            
            return;
            
        } else {
            
            //check for chips
            int chipY = y + 8;
            // Chip i is hit when x + 8 lies strictly between chipSpacing*(i+1) and 16 more, and y
            // + 8 strictly between 167 and 183. On a 240-pixel-wide screen chipSpacing is 30, so
            // chip 0 covers x 23..37 and chip 1 x 53..67, with y 160..174.
            int chipX = x + 8;
            button = -1;
            
            for (int i = 0; i < chipValues.length; i++) {
                
                int cPoint = chipSpacing * (i + 1);
                
                if (chipX > cPoint && chipX < cPoint + 16 && chipY > 167 && chipY < 183) {
                    
                    button = i;
                    break;
                    
                }
                
            }
            
            if (button > -1) {
                
                // A chip tap also writes the chip value to the coin label and sends a Fire press
                // and release; the menu is closed at this point, so Fire places the chip on the
                // focused spot.
                Baccarat.selectedIndex[0] = button;
                Baccarat.currentBet = chipValues[button];
                GameResources.coinValueLabel.text = BitmapFont.ensureDecimals(BitmapFont.formatCents(Baccarat.currentBet));
                onKeyDown(Canvas.FIRE);
                onKeyUp(Canvas.FIRE);
                return;
                
            }
            
            // Spot labels are hit in a 10 by 10 box: after the shift by 5, x must lie strictly
            // between px and px + 10, so raw x runs from px - 4 to px + 4, and the same holds for
            // y.
            y += 5;
            x += 5;
            int spot = -1;
            
            for (int i = 0; i < GameConfig.hudPositionsAlt.length; i++) {
                
                if (x > GameConfig.hudPositionsAlt[i][0] && x < (GameConfig.hudPositionsAlt[i][0] + 10) && y > GameConfig.hudPositionsAlt[i][1] && y < (GameConfig.hudPositionsAlt[i][1] + 10)) {
                    
                    spot = i;
                    break;
                    
                }
                
            }
            
            if (spot > -1) {
                // Converts the spot number back into its spotOrder index, which stays -1 if
                // spotOrder does not contain it.
                selectedSpotIndex = -1;
                
                for (int i = 0; i < spotOrder.length; i++) {
                    
                    if (spot == spotOrder[i]) {
                        
                        selectedSpotIndex = i;
                        break;
                        
                    }
                    
                }
                
                onKeyDown(Canvas.FIRE);
                onKeyUp(Canvas.FIRE);
                
            }
        }
        
    }

    /**
     * Mouse released
     */
    public final void pointerReleased(int x, int y) {
        
        if (MainCanvas.legacyDevice && MainCanvas.instance.getHeight() < 200) {
            
            return;
            
        }
        
        int button = -1;
        // The release goes to whichever group betMenuOpen chose at press time, so the press and
        // release of one tap reach the same group.
        button = betMenuOpen ? Baccarat.buttons.hitTest(x, y) : spotBoard.hitTest(x, y);
        
        if (button > -1) {
            
            if (betMenuOpen) {
                
                handleSpotRelease(Baccarat.buttons, button);
                
            } else {
                
                handleSpotRelease(spotBoard, button);
                
            }
            
            return;
            
        }
        
    }
    
    /**
     * Turns a tapped item into the key code a keypad would send, chosen by item type. Menu labels:
     * item 0 sends 3, items 1 and 2 send Fire, item 3 sends 4. Spot sprites send KEY_NUM1..3,
     * which nextSpot maps to indexes 1, 0 and 2, that is spots 0, 1 and 2, the sprite's own
     * number. Icons send KEY_NUM4 plus their index.
     */
    private void handleSpotPress(ButtonGroup b, int button) {
        
        if (b.items[button] instanceof Icon) {
            
            onKeyDown(button + Canvas.KEY_NUM4);
            
        } else if (b.items[button] instanceof ScoreLabel) {
            
            b.setActive(button, true);
            
            switch (button) {
                case 0:
                    onKeyDown(3);
                    break;
                case 1:
                    onKeyDown(Canvas.FIRE);
                    break;
                case 2:
                    onKeyDown(Canvas.FIRE);
                    break;
                case 3:
                    onKeyDown(4);
                    break;
            }
            
        } else if (b.items[button] instanceof ImageSprite) {
            
            b.setActive(button, true);
            
            switch (button) {
                case 0:
                    onKeyDown(Canvas.KEY_NUM1);
                    break;
                case 1:
                    onKeyDown(Canvas.KEY_NUM2);
                    break;
                case 2:
                    onKeyDown(Canvas.KEY_NUM3);
                    break;
            }
            
        }
        
    }
    
    /**
     * Release half of handleSpotPress, sending the matching key up where the action runs; no item
     * is set active here, because onKeyUp clears the menu's active state first.
     */
    private void handleSpotRelease(ButtonGroup b, int button) {
        
        if (b.items[button] instanceof Icon) {
            
            onKeyUp(button + Canvas.KEY_NUM4);
            
        } else if (b.items[button] instanceof ScoreLabel) {
            
            switch (button) {
                case 0:
                    onKeyUp(3);
                    break;
                case 1:
                    onKeyUp(Canvas.FIRE);
                    break;
                case 2:
                    onKeyUp(Canvas.FIRE);
                    break;
                case 3:
                    onKeyUp(4);
                    break;
            }
            
        } else if (b.items[button] instanceof ImageSprite) {
            
            switch (button) {
                case 0:
                    onKeyUp(Canvas.KEY_NUM1);
                    break;
                case 1:
                    onKeyUp(Canvas.KEY_NUM2);
                    break;
                case 2:
                    onKeyUp(Canvas.KEY_NUM3);
                    break;
            }
            
        }
        
    }

    //<editor-fold defaultstate="collapsed" desc="Key press">
    /**
     * Set while the dialog is shown; the next key release only clears it.
     */
    public static boolean skipFirstInput = false;
    private static ButtonGroup spotBoard;
    
    /**
     * Key down only shows the press and runs no action. Code 4 (sent for menu item 3) activates
     * the menu with item 3 inactive and opens it, code 3 (sent for menu item 0) activates the menu
     * when the back button is enabled and the menu is open, and Fire activates it when the focused
     * item is enabled.
     */
    public final void onKeyDown(int keyCode) {
        // While the dialog is up, presses are ignored; the matching release clears the flag.
        if (skipFirstInput) return;
        
        if (keyCode == 4) {
            
            Baccarat.buttons.setActive(3, false);
            Baccarat.buttons.setActive(true);
            betMenuOpen = true;
            
        } else if (keyCode == 3) {
            
            if (Baccarat.backButton.enabled && betMenuOpen) {
                
                Baccarat.buttons.setActive(true);
                return;
            }

        } else if (keyCode == Canvas.FIRE && betMenuOpen && Baccarat.buttons.items[Baccarat.buttons.selectedIndex].enabled) {
            
            Baccarat.buttons.setActive(true);
            
        }
        
    }
    
    /**
     * Every choice is made on key up; the whole menu first loses its pressed look.
     */
    public final void onKeyUp(int keyCode) {

        if (skipFirstInput) {
            
            skipFirstInput = false;
            return;
            
        }
        Baccarat.buttons.setActive(false);

        // Left and Right move focus inside the menu, or cycle the spots through nextSpot when the
        // menu is closed.
        if (keyCode == Canvas.LEFT) {
            
            if (betMenuOpen) {
                
                Baccarat.buttons.moveFocus(-1);
                
            } else {
                
                selectedSpotIndex = nextSpot(keyCode, selectedSpotIndex);
                
            }
            
            return;
            
        } else if (keyCode == Canvas.RIGHT) {
            
            if (betMenuOpen) {
                
                Baccarat.buttons.moveFocus(1);
                
            } else {
                
                selectedSpotIndex = nextSpot(keyCode, selectedSpotIndex);
                
            }
            
            return;
            
        } else if (keyCode == Canvas.UP) {
            
            // Up always restores the back button as the enabled startAction with index 24.
            Baccarat.backButton.index = 24;
            Baccarat.backButton.action = startAction;
            Baccarat.backButton.enabled = true;
            
            if (betMenuOpen) {
                
                // Leaving the menu focuses the spot under the focused control: a highlighted back
                // button gives index 2 (spot 2), a highlighted item 2 gives index 0 (spot 1), and
                // anything else index 1 (spot 0).
                if (Baccarat.backButton.highlighted) {
                    
                    selectedSpotIndex = 2;
                    
                } else if (Baccarat.buttons.items[2].highlighted) {
                    
                    selectedSpotIndex = 0;
                    
                } else {
                    
                    selectedSpotIndex = 1;
                    
                }
                
                betMenuOpen = false;
                Baccarat.backButton.enabled = true;
                Baccarat.buttons.setActive(Baccarat.buttons.selectedIndex, false);
                
            } else {
                
                int i = selectedSpotIndex;
                
                if (keyCode == Canvas.DOWN) {
                    
                    if (!betMenuOpen) {
                        
                        betMenuOpen = true;
                        
                    }
                    
                } else if (keyCode == Canvas.UP && betMenuOpen) {
                    
                    betMenuOpen = false;
                    i = 0;
                    
                }
                
                selectedSpotIndex = i;
                
            }
            
            return;
            
        } else if (keyCode == Canvas.DOWN) {
            
            // Down only opens the menu; a second Down does nothing.
            if (betMenuOpen) {
                
                return;
                
            } else {
                
                betMenuOpen = true;
                // Focus first goes to the last enabled item, scanning from the end; the spot
                // checks below can then activate a different item.
                for (int i = Baccarat.buttons.count - 1; i > -1; i--) {
                    
                    if (Baccarat.buttons.items[i].enabled) {
                        
                        Baccarat.buttons.setActive(i, true);
                        break;
                        
                    }
                    
                }
                
                // In start mode (index 24) the back button is disabled while the menu holds focus.
                if (Baccarat.backButton.index == 24) {
                    
                    Baccarat.backButton.enabled = false;
                    
                }
                
                if (selectedSpotIndex > -1) {
                    
                    // Spots 0 and 1 move to item 2 when it is enabled, otherwise item 1. Spot 2
                    // does the same in start mode, but once a bet has been placed (index 4) it
                    // moves to item 0.
                    switch (spotOrder[selectedSpotIndex]) {
                        case 0:
                        case 1:
                            
                            if (Baccarat.buttons.items[2].enabled) {
                                
                                Baccarat.buttons.setActive(2, true);
                                return;
                                
                            }
                            
                            Baccarat.buttons.setActive(1, true);
                            break;
                            
                        case 2:
                            
                            if (Baccarat.backButton.index == 24) {
                                
                                Baccarat.backButton.enabled = false;
                                
                                if (Baccarat.buttons.items[2].enabled) {
                                    
                                    Baccarat.buttons.setActive(2, true);
                                    return;
                                    
                                }
                                
                                Baccarat.buttons.setActive(1, true);
                                return;
                                
                            }
                            Baccarat.buttons.setActive(0, true);
                            break;
                            
                    }
                    
                }
                return;
                
            }
            
        } else if (keyCode == Canvas.FIRE) {
            
            if (!betMenuOpen) {
                
                if (Baccarat.state == 2) {
                    
                    return;
                    
                }
                // Fire on a spot places the bet. chipValues and spotOrder are read directly, so
                // the chip selection and selectedSpotIndex must be valid indexes here; the chip
                // value is stored for that spot and becomes betLabel.
                int bet = chipValues[Baccarat.selectedIndex[0]];
                spotBets[spotOrder[selectedSpotIndex]] = bet;
                Baccarat.betLabel = BitmapFont.formatCents(bet);
                Baccarat.updateButtons();
                
                if (selectedSpotIndex != -1) {
                    
                    selectedSpot = spotOrder[selectedSpotIndex];
                    
                    // Sound errors are swallowed so a failing player cannot stop the bet.
                    try {
                        
                        GameResources.sounds.play(2, 1);
                        
                    } catch (Exception e) {
                        
                    }
                    
                    // The same switch StartAction makes, plus enabling the back button: focus
                    // moves to menu item 0 and the back button becomes the dealer action with
                    // index 4.
                    betMenuOpen = true;
                    Baccarat.backButton.index = 4;
                    Baccarat.backButton.action = Baccarat.dealer;
                    Baccarat.backButton.enabled = true;
                    Baccarat.buttons.setActive(0, true);
                    
                }
                
                return;
                
            } else {
                
                // Fire in the menu runs the focused item only if it is enabled; item 3 first
                // closes the menu and re-enables the back button, then runs Baccarat.menuAction
                // instead of its own action.
                int buttonIndex = Baccarat.buttons.selectedIndex;
                
                if (Baccarat.buttons.items[buttonIndex].enabled) {
                    
                    if (buttonIndex == 3) {
                        
                        betMenuOpen = false;
                        Baccarat.backButton.enabled = true;
                        Baccarat.buttons.setActive(buttonIndex, false);
                        Baccarat.menuAction.execute();
                        
                    } else {
                        
                        Baccarat.buttons.items[Baccarat.buttons.selectedIndex].action.execute();
                        
                    }
                    
                }
                
            }
            
        } else if (keyCode == 4) {
            
            // Code 4 does what Fire on item 3 does, but only when item 3 is enabled.
            if (Baccarat.buttons.items[3].enabled) {
                
                betMenuOpen = false;
                Baccarat.backButton.enabled = true;
                Baccarat.buttons.setActive(Baccarat.buttons.selectedIndex, false);
                Baccarat.menuAction.execute();
                return;
                
            }
            
        } else if (keyCode == 3) {
            
            // nextSpot has no branch for code 3, so the spot index stays as it is; then the back
            // button's current action runs, either startAction (index 24) or the dealer (index 4).
            if (!betMenuOpen) {
                
                selectedSpotIndex = nextSpot(keyCode, selectedSpotIndex);
                
            }
            
            if (Baccarat.backButton.enabled) {
                
                Baccarat.backButton.action.execute();
                
            }
            
        } else if (keyCode == Canvas.KEY_NUM1 || keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.KEY_NUM3) {
            
            // Number keys close the menu if it is open, focus spot 0, 1 or 2 for keys 1, 2 or 3,
            // and commit it through startAction.
            if (betMenuOpen) {
                
                betMenuOpen = false;
                Baccarat.backButton.enabled = true;
                Baccarat.buttons.setActive(Baccarat.buttons.selectedIndex, false);
                
            }
            selectedSpotIndex = nextSpot(keyCode, selectedSpotIndex);
            startAction.execute();
            
        }
        
    }
    
    /**
     * Returns the new spotOrder index. Left cycles indexes 2, 0, 1, 2 (spots 2, 1, 0), and Right
     * cycles 1, 0, 2, 1 (spots 0, 1, 2). Left keeps any index outside 0..2, and Right keeps
     * negatives but maps 3 or more to 0. Number keys set the index outright, and other codes leave
     * it unchanged.
     */
    private static int nextSpot(int keyCode, int spotIndex) {
        
        if (keyCode == Canvas.LEFT) {
            
            if (spotIndex == 2) {
                
                spotIndex = 0;
                
            } else if (spotIndex == 0) {
                
                spotIndex = 1;
                
            } else if (spotIndex == 1) {
                
                spotIndex = 2;
                
            }
            
        } else if (keyCode == Canvas.RIGHT) {
            
            if (spotIndex < spotOrder.length) {
                
                if (spotIndex == 1) {
                    
                    spotIndex = 0;
                    
                } else if (spotIndex == 0) {
                    
                    spotIndex = 2;
                    
                } else if (spotIndex == 2) {
                    
                    spotIndex = 1;
                    
                }
                
            } else {
                
                spotIndex = 0;
                
            }
            
        } else if (keyCode == Canvas.KEY_NUM1) {
            
            spotIndex = 1;
            
        } else if (keyCode == Canvas.KEY_NUM2) {
            
            spotIndex = 0;
            
        } else if (keyCode == Canvas.KEY_NUM3) {
            
            spotIndex = 2;
            
        }
        
        return spotIndex;
        
    }
    
    /**
     * Returns the spotOrder index, not the spot number; StartAction maps it through spotOrder.
     */
    static int getSelectedSpot() {
        
        return selectedSpotIndex;
        
    }
//</editor-fold>
    
}
