/*
 * Runs one baccarat table screen. It sends refresh and play requests, reads the replies into
 * player and banker card views with running totals, animates the deal, works out the payout and
 * animates the chips. All state is static and shared. `state` picks what paint draws and advances:
 * 0 shows the table only, 1 deals cards, 2 loops a waiting animation, 3 pays out. handleResponse,
 * sendCommand and the key handlers change `state`. buildResponse writes the same reply text
 * locally, dealing from a 52-card deck with third-card rules, so its field order must match what
 * handleResponse and readCards read. Taps are turned into key codes and go through onKeyDown and
 * onKeyUp to the four bottom buttons.
 */
package game.baccarat;

import javax.microedition.lcdui.Canvas;
import app.command.Command;
import app.core.BitmapFont;
import app.core.ButtonGroup;
import app.core.Icon;
import app.core.Label;
import app.core.MainCanvas;
import app.core.PathAnimator;
import app.core.Screen;
import app.core.ScoreLabel;
import app.net.Network;
import app.net.RandomSource;
import app.net.Response;
import game.GameConfig;
import game.action.SetLevelAction;
import game.org.DialogHelper;
import game.org.GameResources;

/**
 * Nearly every field and method is static, so the last constructed screen owns the buttons and
 * card views that every static method here touches.
 */
public final class Baccarat extends Screen {
    public static ButtonGroup buttons;
    /**
     * A value of -1 means the win image is not blinking. Settlement sets it to 0, and drawHud then
     * counts it up to 20 before setting it back to -1.
     */
    protected static int blinkCounter = -1;
    /**
     * This one-element array holds the chosen chip's index into BettingScreen.chipValues. It picks
     * the coin frame drawn from font 26, it feeds buildResponse's chip value and updateButtons'
     * range checks, and it is handed to both chip sprites.
     */
    public static int[] selectedIndex = new int[1];
    private static Baccarat instance;
    /**
     * Card slots per hand. The static block sets it to 3 and every refresh reply overwrites it,
     * while the total and value arrays keep a fixed length of 3.
     */
    private static int handCount;
    /**
     * Counts the frames of the waiting loop in animateChips. handleResponse resets it, so the
     * pending state comes into force four frames after a reply.
     */
    private static int frameCounter = 0;
    private static PathAnimator bankerSprite = new PathAnimator();
    private static PathAnimator playerSprite = new PathAnimator();
    /**
     * The card slot being dealt in state 1. Once it reaches handCount, paint settles the round and
     * sets it back to 0.
     */
    private static int roundIndex = 0;
    /**
     * Step of the payout chip sequence in state 3. It is -1 after the last step, when only the
     * player sprite is still moving.
     */
    private static int cardStep = 0;
    /**
     * Frames to wait at each payout step, indexed by cardStep.
     */
    private static int[] stepDelays;
    /**
     * Countdown inside one payout step. Settlement loads it from stepDelays[0], and that value
     * marks the very first frame of the sequence.
     */
    private static int delayCounter = 0;
    /**
     * Number of line images drawn by the waiting animation, cycling from 0 to 7.
     */
    private static int chipAnimFrame = 0;
    protected static PlayAction dealer;
    private static MoveSelectionAction inputHandler;
    private static ScoreLabel plusButton;
    private static ScoreLabel minusButton;
    protected static ScoreLabel backButton;
    public static String resultText;
    private static String savedBalance;
    public static int lastWin;
    /**
     * Payout for the round being settled. It is in the same integer units as currentBet and the
     * parsed balance.
     */
    private static int pendingWin = 0;
    public static String betLabel;
    public static int currentBet;
    /**
     * Lists of two-value pairs passed to the sprites' configure. They hold one, seven and nine
     * pairs, and the two longer ones are used only for a tie payout.
     */
    private static int[][] twoChipStack = {{0, 2}};
    private static int[][] eightChipStack = {{0, 2}, {0, 2}, {0, 2}, {0, 2}, {0, 2}, {0, 2}, {0, 2}};
    private static int[][] tenChipStack = {{0, 2}, {0, 2}, {0, 2}, {0, 2}, {0, 2}, {0, 2}, {0, 2}, {0, 2}, {0, 2}};
    /**
     * A play reply sets this so that settlement copies savedBalance into the visible balance once.
     */
    private static boolean firstRound;
    private static String[] commandWords;
    /**
     * Last request text sent. buildResponse looks for command words in it, so sendCommand must
     * have set it first.
     */
    private static String lastRequest;
    private static CardView[] playerCardViews;
    private static CardView[] bankerCardViews;
    /**
     * Running hand totals by slot: slot i holds the total after card i, so the last slot is the
     * final total. Each is -1 until a deal fills it.
     */
    private static int[] playerTotals;
    private static int[] bankerTotals;
    /**
     * Card codes by slot, as written into a generated reply. The value 255 marks a slot with no
     * card.
     */
    private static int[] playerCardValues;
    private static int[] bankerCardValues;
    /**
     * Read by paint's switch: 0 idle, 1 dealing, 2 waiting, 3 paying out.
     */
    protected static int state;
    /**
     * The state animateChips enters when waiting ends. A value of 2 means it keeps waiting.
     */
    private static int pendingState;
    private static int deckSize;
    /**
     * Number of undealt cards, held at the front of deckOrder. drawDeckCard shifts the tail down
     * over each card it removes.
     */
    private static int deckRemaining;
    private static int[] deckOrder;
    private static RandomSource deckRandom;
    public static Command menuAction;
    /**
     * Focused side button recorded on FIRE on short legacy screens. When it is above -1, LEFT
     * moves among the side buttons instead of the bottom row.
     */
    private static int lastSideSelection;
    private static ButtonGroup sideButtons;
    /**
     * Balance captured when the screen is built, restored by resetGame(true).
     */
    private static String startingBalance;
    /**
     * Top-left corners of the chip stack left on the bet spot: right is spot 2, middle is spot 1
     * and left is spot 0. The first payout frame overwrites the one in use with the banker
     * sprite's trail end.
     */
    private static int rightSlotX;
    private static int rightSlotY;
    private static int middleSlotX;
    private static int middleSlotY;
    private static int leftSlotX;
    private static int leftSlotY;

    /**
     * Builds the four bottom buttons at y 301: back, minus, plus and a menu button that runs
     * SetLevelAction. Minus and plus share inputHandler. The back button starts disabled with the
     * start action.
     */
    public Baccarat() {
        // sendCommand passes this instance as the receiver of network replies.
        instance = this;
        selectedIndex[0] = 0;
        // Sized from handCount, so the static block must have run first, which class loading
        // ensures.
        sideButtons = new ButtonGroup(handCount);
        inputHandler = new MoveSelectionAction();
        dealer = new PlayAction();
        buttons = new ButtonGroup(4);
        (backButton = new ScoreLabel(24)).enabled = false;
        buttons.add(backButton, DialogHelper.columnOffsets[0], 301);
        minusButton = new ScoreLabel(23, 29);
        plusButton = new ScoreLabel(23, 28);
        buttons.add(minusButton, DialogHelper.columnOffsets[1], 301);
        buttons.add(plusButton, DialogHelper.columnOffsets[2], 301);
        buttons.add(new ScoreLabel(0), DialogHelper.columnOffsets[3], 301);
        buttons.items[3].enabled = true;
        menuAction = new SetLevelAction();
        buttons.items[3].action = menuAction;
        plusButton.action = inputHandler;
        minusButton.action = inputHandler;
        backButton.action = BettingScreen.startAction;
        if (BettingScreen.betMenuOpen) {
            buttons.layout();
        }
        // Clears and disables every button except the last, leaving the menu button usable, and
        // sets state 0.
        enterState(0);
        // Taken after construction, so resetGame later restores the balance as it was when the
        // screen opened.
        startingBalance = GameResources.balance;
    }

    /**
     * Resets highlight, selection and enabled on every button except the last, then runs per-state
     * setup. Only state 1 has any: plus is routed to inputHandler, the back button runs dealer,
     * and it gets focus. Any other value, such as the 2 from setPendingState, only disables those
     * three buttons.
     */
    private static void enterState(final int newState) {
        for (int i = 0; i < Baccarat.buttons.items.length - 1; ++i) {
            Baccarat.buttons.items[i].highlighted = false;
            Baccarat.buttons.items[i].selected = false;
            Baccarat.buttons.items[i].enabled = false;
        }
        switch (newState) {
            case 1: {
                Baccarat.buttons.items[2].action = Baccarat.inputHandler;
                Baccarat.backButton.action = Baccarat.dealer;
                updateButtons();
                Baccarat.backButton.enabled = true;
                BettingScreen.betMenuOpen = true;
                Baccarat.buttons.setActive(0, true);
                break;
            }
        }
        Baccarat.state = newState;
    }

    /**
     * Redraws the whole screen each frame and advances the animation that `state` selects. The
     * animation states set the next frame with MainCanvas.setTimeout, 50 ms while dealing or
     * paying out.
     */
    public final void paint() {
        // Short legacy screens get a fallback view, and none of the animation below runs on them.
        if (MainCanvas.legacyDevice && MainCanvas.instance.getHeight() < 200) {
            GameState.drawFallback();
            return;
        }
        BitmapFont.dirty = true;
        BitmapFont.graphics.setClip(0, 0, BitmapFont.screenWidth, BitmapFont.screenHeight);
        // Anchor 20 is TOP|LEFT, so the background covers the screen from the origin.
        BitmapFont.graphics.drawImage(GameResources.cardBackground, 0, 0, 20);
        drawHud();
        // Draws the coin frame chosen by selectedIndex at mid-screen, with the bet amount inside
        // it.
        BitmapFont.drawFrame(26, Baccarat.selectedIndex[0], BitmapFont.screenWidth >> 1, GameResources.coinY, 3);
        int textY = GameResources.coinY - 1;
        int textX = (BitmapFont.screenWidth >> 1) + 1;
        // Tall screens move the amount text one pixel down and one pixel left. The same shift
        // recurs for every chip label below.
        if (BitmapFont.screenHeight > 300) {
            ++textY;
            --textX;
        }
        BettingScreen.drawAmount(textX, textY - 1);
        buttons.draw();
        // Resets the graphics translation so the card coordinates below are absolute.
        BitmapFont.graphics.translate(-BitmapFont.graphics.getTranslateX(), -BitmapFont.graphics.getTranslateY());
        switch (state) {
            case 1: {
                MainCanvas.setTimeout(50);
                // All slots are dealt, so the payout is worked out from the final totals in the
                // last slot.
                if (roundIndex == handCount) {
                    roundIndex = 0;
                    delayCounter = Baccarat.stepDelays[roundIndex];
                    int playerLast = playerTotals[handCount - 1];
                    int bankerLast = bankerTotals[handCount - 1];
                    int payout = 0;
                    // The payout includes the stake. A player win pays twice the bet. A banker win
                    // pays the bet plus 95% rounded down, so a bet of 150 gives 150 + 142 = 292. A
                    // tie pays 9x on the tie spot and returns the stake on the other spots.
                    // Anything else pays 0.
                    if (BettingScreen.selectedSpot == 0 && playerLast > bankerLast) {
                        payout = currentBet << 1;
                    } else if (BettingScreen.selectedSpot == 2 && bankerLast > playerLast) {
                        payout = currentBet + currentBet * 95 / 100;
                    } else if (playerLast == bankerLast) {
                        if (BettingScreen.selectedSpot == 1) {
                            payout = currentBet * 9;
                        } else {
                            payout = currentBet;
                        }
                    }
                    pendingWin = payout;
                    // The balance from the play reply appears only now, after the cards are shown,
                    // and the payout is then added to it.
                    if (Baccarat.firstRound) {
                        GameResources.balance = Baccarat.savedBalance;
                        Baccarat.firstRound = false;
                    }
                    if (pendingWin > 0) {
                        // The balance is kept as a decimal string, so it is parsed, increased and
                        // turned back into text.
                        GameResources.balance = String.valueOf(Integer.parseInt(GameResources.balance) + pendingWin);
                        try {
                            GameResources.sounds.play(0, 1);
                        } catch (Exception ex) {
                        }
                        Baccarat.resultText = BitmapFont.formatCents(Baccarat.lastWin = pendingWin);
                        BettingScreen.drawSpotLabel();
                        redrawCards();
                        drawTotals();
                        drawResult();
                        // Restarts the payout step sequence and the win blink before paint
                        // switches to state 3.
                        cardStep = 0;
                        Baccarat.blinkCounter = 0;
                        bankerSprite.setFontFrames(selectedIndex);
                        playerSprite.setFontFrames(selectedIndex);
                        // When the payout formats exactly like the bet, as with a tie refund on a
                        // player or banker bet, only the player sprite is set up, carrying the
                        // stake back. Otherwise the banker sprite moves from the spot toward (219,
                        // 73) and the player sprite carries the winnings to the spot's slot.
                        // Stacks are used only on a tie.
                        if (Baccarat.betLabel.equals(Baccarat.resultText)) {
                            if (BettingScreen.selectedSpot == 0) {
                                playerSprite.configure(0, 12, 12, 1, GameConfig.playerChipX[0], 340, GameConfig.playerChipX[0], GameConfig.playerChipY[0], null);
                            } else if (BettingScreen.selectedSpot == 2) {
                                playerSprite.configure(0, 12, 12, 1, GameConfig.bankerChipX[0], 340, GameConfig.bankerChipX[0], GameConfig.bankerChipY[0], null);
                            }
                        } else if (BettingScreen.selectedSpot == 0) {
                            bankerSprite.configure(10, 4, 10, 1, 140, 204, 219, 73, null);
                            playerSprite.configure(0, 12, 12, 1, 140, 340, Baccarat.leftSlotX, Baccarat.leftSlotY, Baccarat.twoChipStack);
                        } else if (BettingScreen.selectedSpot == 1) {
                            bankerSprite.configure(10, 4, 10, 1, 140, 206, 219, 73, Baccarat.eightChipStack);
                            playerSprite.configure(0, 12, 12, 1, 140, 340, Baccarat.middleSlotX, Baccarat.middleSlotY, Baccarat.tenChipStack);
                        } else if (BettingScreen.selectedSpot == 2) {
                            bankerSprite.configure(10, 4, 10, 1, 295, 206, 219, 73, null);
                            playerSprite.configure(0, 12, 12, 1, 295, 340, Baccarat.rightSlotX, Baccarat.rightSlotY, Baccarat.twoChipStack);
                        }
                        // A longer first delay lets the result show before the chips move.
                        MainCanvas.setTimeout(500);
                        state = 3;
                        return;
                    }
                    // No payout: draw the final hands and return to idle state 0, with the back
                    // button restored to the start action.
                    redrawCards();
                    drawTotals();
                    updateButtons();
                    Baccarat.backButton.index = 24;
                    Baccarat.backButton.action = BettingScreen.startAction;
                    Baccarat.backButton.enabled = true;
                    BettingScreen.betMenuOpen = false;
                    BettingScreen.selectedSpot = -1;
                    MainCanvas.setScene(4);
                    state = 0;
                    GameState.setCoinValueVisible(true);
                    return;
                } else {
                    // Dealing: each slot shows the player card first and the banker card second,
                    // then roundIndex moves on.
                    BettingScreen.drawSpotLabel();
                    // The player card of this slot is still moving. Draw the cards and totals
                    // settled up to the previous slot, then the moving card on top.
                    if (!playerCardViews[roundIndex].isFinished() && CardView.rankOf(playerCardViews[roundIndex]) != 255) {
                        drawCards(playerCardViews, roundIndex - 1);
                        drawCards(bankerCardViews, roundIndex - 1);
                        if (roundIndex != 0) {
                            drawTotal(playerTotals[roundIndex - 1], CardView.xOf(playerCardViews[0]));
                            drawTotal(bankerTotals[roundIndex - 1], CardView.xOf(bankerCardViews[0]));
                        }
                        if (CardView.rankOf(playerCardViews[roundIndex]) != 255) {
                            // The deal sound plays on the frame when the card is at x 286, the x
                            // given to configure in readCards.
                            if (playerCardViews[roundIndex].getX() == 286) {
                                try {
                                    GameResources.sounds.play(1, 1);
                                } catch (Exception ex2) {
                                }
                            }
                            playerCardViews[roundIndex].render(20);
                        }
                    } else {
                        drawCards(playerCardViews, roundIndex);
                        drawTotal(playerTotals[roundIndex], CardView.xOf(playerCardViews[0]));
                        if (roundIndex != 0) {
                            drawTotal(bankerTotals[roundIndex - 1], CardView.xOf(bankerCardViews[0]));
                        }
                        drawCards(bankerCardViews, roundIndex - 1);
                        if (CardView.rankOf(bankerCardViews[roundIndex]) != 255) {
                            if (bankerCardViews[roundIndex].getX() == 286) {
                                try {
                                    GameResources.sounds.play(1, 1);
                                } catch (Exception ex3) {
                                }
                            }
                            bankerCardViews[roundIndex].render(20);
                        }
                    }
                    // An empty banker slot (255) is passed over once the player card is done. A
                    // dealt banker card advances the slot only when it has finished.
                    if (CardView.rankOf(bankerCardViews[roundIndex]) == 255) {
                        if (playerCardViews[roundIndex].isFinished() || CardView.rankOf(playerCardViews[roundIndex]) == 255) {
                            ++roundIndex;
                        }
                        return;
                    }
                    if (bankerCardViews[roundIndex].isFinished()) {
                        ++roundIndex;
                        return;
                    }
                    return;
                }
            }
            case 2: {
                // Waiting for a reply: only the line animation runs until animateChips or
                // handleResponse changes state.
                animateChips();
                return;
            }
            case 3: {
                MainCanvas.setTimeout(50);
                redrawCards();
                drawResult();
                // Width of one coin frame: the font image width divided by its character count. It
                // is used to centre labels on the sprites.
                int cellWidth = BitmapFont.fonts[26].getWidth() / BitmapFont.charSets[26].length();
                int cellHeight = BitmapFont.fonts[26].getHeight();
                // The payout runs in two phases. The banker sprite moves first, with a star on it.
                // Once it is finished, the player sprite and the chip steps run. When both sprites
                // are finished, the table returns to state 0.
                if (bankerSprite.isFinished()) {
                    if (playerSprite.isFinished()) {
                        updateButtons();
                        MainCanvas.setTimeout(100);
                        Baccarat.backButton.index = 24;
                        Baccarat.backButton.action = BettingScreen.startAction;
                        Baccarat.backButton.enabled = true;
                        state = 0;
                        BettingScreen.betMenuOpen = false;
                        BettingScreen.selectedSpot = -1;
                        MainCanvas.setScene(4);
                        GameState.setCoinValueVisible(true);
                        return;
                    }
                    // Stake refund: only the player sprite moves, labelled with the amount.
                    if (Baccarat.betLabel.equals(Baccarat.resultText)) {
                        redrawCards();
                        drawResult();
                        drawTotals();
                        playerSprite.render(20);
                        int labelX = playerSprite.getX() + (cellWidth >> 1);
                        int labelY = playerSprite.getY() + (cellHeight >> 1);
                        if (BitmapFont.screenHeight > 300) {
                            ++labelY;
                            --labelX;
                        }
                        BettingScreen.drawAmount(labelX + 1, labelY - 1);
                        return;
                    }
                    // After the last step only the player sprite keeps moving, drawn with its
                    // amount until it finishes.
                    if (Baccarat.cardStep == -1) {
                        redrawCards();
                        drawResult();
                        drawTotals();
                        playerSprite.render(20);
                        int labelX = playerSprite.getX() + (cellWidth >> 1);
                        int labelY = playerSprite.getY() + (cellHeight >> 1);
                        if (BitmapFont.screenHeight > 300) {
                            ++labelY;
                            --labelX;
                        }
                        BettingScreen.drawAmount(labelX + 1, labelY - 1);
                        return;
                    }
                    // With stepDelays {1,1,1}: frame 1 records the slot and plays the sound, and
                    // the counter drops to 0. Frame 2 reloads 1 and moves to step 1. Frame 3
                    // counts down. Frame 4 moves to step 2. Frame 5 counts down. Frame 6 lands
                    // here with the counter at 0, draws the player sprite and sets cardStep to -1.
                    if (Baccarat.cardStep == Baccarat.stepDelays.length - 1) {
                        if (Baccarat.delayCounter == 0) {
                            playerSprite.render(20);
                            int labelX = playerSprite.getX() + (cellWidth >> 1);
                            int labelY = playerSprite.getY() + (cellHeight >> 1);
                            if (BitmapFont.screenHeight > 300) {
                                ++labelY;
                                --labelX;
                            }
                            BettingScreen.drawAmount(labelX + 1, labelY - 1);
                            try {
                                GameResources.sounds.play(2, 1);
                            } catch (Exception ex4) {
                            }
                            Baccarat.cardStep = -1;
                            return;
                        }
                        --Baccarat.delayCounter;
                        drawPayoutChips();
                        return;
                    } else {
                        if (Baccarat.delayCounter == 0) {
                            Baccarat.delayCounter = Baccarat.stepDelays[Baccarat.cardStep];
                            drawPayoutChips();
                            ++Baccarat.cardStep;
                            return;
                        }
                        final boolean isFirstStep;
                        // True only on the first frame of the sequence, because delayCounter was
                        // loaded from stepDelays[0] at settlement. On that frame the banker
                        // sprite's trail end becomes the slot where the chip stack is drawn.
                        if ((isFirstStep = (Baccarat.cardStep == 0 && Baccarat.delayCounter == Baccarat.stepDelays[Baccarat.cardStep]))) {
                            if (BettingScreen.selectedSpot == 0) {
                                Baccarat.leftSlotX = bankerSprite.getTrailX();
                                Baccarat.leftSlotY = bankerSprite.getTrailY();
                            } else if (BettingScreen.selectedSpot == 1) {
                                Baccarat.middleSlotX = bankerSprite.getTrailX();
                                Baccarat.middleSlotY = bankerSprite.getTrailY();
                            } else {
                                Baccarat.rightSlotX = bankerSprite.getTrailX();
                                Baccarat.rightSlotY = bankerSprite.getTrailY();
                            }
                        }
                        drawPayoutChips();
                        if (isFirstStep) {
                            try {
                                GameResources.sounds.play(2, 1);
                            } catch (Exception ex5) {
                            }
                        }
                        --Baccarat.delayCounter;
                        return;
                    }
                } else {
                    // First phase: the banker sprite moves over the final hands with the star
                    // image centred on it.
                    BettingScreen.drawSpotLabel();
                    redrawCards();
                    drawResult();
                    drawTotals();
                    bankerSprite.render(20);
                    int labelX = bankerSprite.getX() + (cellWidth >> 1);
                    int labelY = bankerSprite.getY() + (cellHeight >> 1);
                    BitmapFont.graphics.drawImage(GameResources.starImage, labelX, labelY, 3);
                }
                break;
            }
        }
    }

    /**
     * Waiting animation for state 2: draws chipAnimFrame line images at x 470, stacked upward from
     * y 240 in 26-pixel steps. Every fourth call it enters pendingState unless that is 2. With a
     * pending 2 the loop ends only when another method sets state, as handleResponse does.
     */
    protected static void animateChips() {
        BitmapFont.graphics.translate(-BitmapFont.graphics.getTranslateX(), -BitmapFont.graphics.getTranslateY());
        for (int i = 0; i < Baccarat.chipAnimFrame; ++i) {
            BitmapFont.graphics.drawImage(GameResources.lineImage, 470, 240 - i * 26, 3);
        }
        // Post-increment: the frame that draws seven lines then resets the counter, so one cycle
        // is eight frames, showing 0 to 7 lines.
        if (Baccarat.chipAnimFrame++ >= 7) {
            Baccarat.chipAnimFrame = 0;
        }
        if (Baccarat.frameCounter >= 3) {
            if (2 != Baccarat.pendingState) {
                enterState(Baccarat.pendingState);
            }
            Baccarat.frameCounter = 0;
        } else {
            ++Baccarat.frameCounter;
        }
        if (BettingScreen.selectedSpot != -1) {
            BettingScreen.drawSpotLabel();
        }
    }

    /**
     * Draws each hand's cards up to its first empty (255) slot. If either hand had a card, it then
     * draws both final totals from the last slot, which holds the final total even when a third
     * card was skipped.
     */
    protected static void redrawCards() {
        boolean allEmpty = true;
        for (int i = 0; i < Baccarat.handCount; ++i) {
            if (CardView.rankOf(Baccarat.playerCardViews[i]) == 255) {
                break;
            }
            allEmpty = false;
            Baccarat.playerCardViews[i].draw(BitmapFont.graphics);
        }
        for (int i = 0; i < Baccarat.handCount; ++i) {
            if (CardView.rankOf(Baccarat.bankerCardViews[i]) == 255) {
                break;
            }
            allEmpty = false;
            Baccarat.bankerCardViews[i].draw(BitmapFont.graphics);
        }
        if (!allEmpty) {
            drawTotal(Baccarat.playerTotals[Baccarat.handCount - 1], CardView.xOf(Baccarat.playerCardViews[0]));
            drawTotal(Baccarat.bankerTotals[Baccarat.handCount - 1], CardView.xOf(Baccarat.bankerCardViews[0]));
        }
    }

    /**
     * Draws slots 0 through last, passing over empty ones. A last of -1, when the first slot is
     * still moving, draws nothing.
     */
    private static void drawCards(final CardView[] cards, final int last) {
        if (last == -1) {
            return;
        }
        for (int i = 0; i <= last; ++i) {
            if (CardView.rankOf(cards[i]) != 255) {
                cards[i].draw(BitmapFont.graphics);
            }
        }
    }

    /**
     * The x values 38 and 277 are the x positions of the first player and banker card views placed
     * by handleResponse.
     */
    private static void drawTotals() {
        final int lastPlayer = Baccarat.playerTotals[Baccarat.playerTotals.length - 1];
        final int lastBanker = Baccarat.bankerTotals[Baccarat.bankerTotals.length - 1];
        drawTotal(lastPlayer, 38);
        drawTotal(lastBanker, 277);
    }

    /**
     * Draws a total in font 11 on a filled box at y 184. The box is as wide as the text plus 6
     * pixels and as tall as the font plus 4, with the text inset by 3 pixels.
     */
    private static void drawTotal(final int total, int x) {
        final int height = BitmapFont.fonts[11].getHeight() + 4;
        BitmapFont.graphics.setColor(543281);
        final int width = BitmapFont.stringWidth(String.valueOf(total), 11) + 6;
        BitmapFont.graphics.fillRect(x, 184, width, height);
        BitmapFont.drawString(11, String.valueOf(total), x += 3, 187, 20);
    }

    /**
     * Draws one payout step: the bet's chip stack at its slot with the star on top, and a chip at
     * the spot's GameConfig position for cardStep, labelled with the amount. cardStep must be a
     * valid index into those GameConfig arrays.
     */
    private static void drawPayoutChips() {
        int cardX = 0;
        int cardY = 0;
        int slotX = 0;
        int slotY = 0;
        if (BettingScreen.selectedSpot == 0) {
            cardX = GameConfig.playerChipX[Baccarat.cardStep];
            cardY = GameConfig.playerChipY[Baccarat.cardStep];
            slotX = Baccarat.leftSlotX;
            slotY = Baccarat.leftSlotY;
        } else if (BettingScreen.selectedSpot == 1) {
            cardX = GameConfig.tieChipX[Baccarat.cardStep];
            cardY = GameConfig.tieChipY[Baccarat.cardStep];
            slotX = Baccarat.middleSlotX;
            slotY = Baccarat.middleSlotY;
        } else if (BettingScreen.selectedSpot == 2) {
            cardX = GameConfig.bankerChipX[Baccarat.cardStep];
            cardY = GameConfig.bankerChipY[Baccarat.cardStep];
            slotX = Baccarat.rightSlotX;
            slotY = Baccarat.rightSlotY;
        }
        final int cellWidth = BitmapFont.fonts[26].getWidth() / BitmapFont.charSets[26].length();
        final int cellHeight = BitmapFont.fonts[26].getHeight();
        if (BettingScreen.selectedSpot != 1) {
            BitmapFont.drawFrame(26, Baccarat.selectedIndex[0], slotX, slotY, 20);
        } else {
            // A tie bet shows eight coins, each 2 pixels higher than the last, so the star ends up
            // 16 pixels above the slot.
            for (int k = 1; k <= 8; ++k) {
                BitmapFont.drawFrame(26, Baccarat.selectedIndex[0], slotX, slotY, 20);
                slotY -= 2;
            }
        }
        BitmapFont.graphics.drawImage(GameResources.starImage, slotX + (cellWidth >> 1), slotY + (cellHeight >> 1), 3);
        BitmapFont.drawFrame(26, Baccarat.selectedIndex[0], cardX, cardY, 20);
        int labelX = cardX + (cellWidth >> 1);
        int labelY = cardY + (cellHeight >> 1);
        if (BitmapFont.screenHeight > 300) {
            ++labelY;
            --labelX;
        }
        BettingScreen.drawAmount(labelX + 1, labelY - 1);
    }

    /**
     * Frames a TIE or WIN label over the side that was bet on. The player box at x 74 is drawn
     * when pendingSpot is 0, the banker box at x 293 when pendingSpot is 2, and both are drawn on
     * a tie. The labels are centred at 130 and 349, about midway along each 113-pixel box.
     */
    protected static void drawResult() {
        final boolean isTie = Baccarat.playerTotals[Baccarat.handCount - 1] == Baccarat.bankerTotals[Baccarat.handCount - 1];
        final String label = isTie ? "TIE" : "WIN";
        final int height = BitmapFont.fonts[7].getHeight() + 4;
        BitmapFont.graphics.setColor(16711680);
        if (BettingScreen.pendingSpot == 0 || isTie) {
            BitmapFont.graphics.fillRect(74, 131, 113, height);
            drawResultFrame(74, height);
            BitmapFont.drawString(7, label, 130, 131 + (height >> 1) + 1, 3);
        }
        if (BettingScreen.pendingSpot == 2 || isTie) {
            BitmapFont.graphics.fillRect(293, 131, 113, height);
            drawResultFrame(293, height);
            BitmapFont.drawString(7, label, 349, 131 + (height >> 1) + 1, 3);
        }
    }

    /**
     * Draws two outlines around the filled box, the inner one 1 pixel outside it and the outer one
     * 2 pixels outside.
     */
    private static void drawResultFrame(final int x, final int height) {
        BitmapFont.graphics.setColor(16777215);
        BitmapFont.graphics.drawRect(x - 1, 130, 114, height + 1);
        BitmapFont.graphics.setColor(16711680);
        BitmapFont.graphics.drawRect(x - 2, 129, 116, height + 3);
    }

    /**
     * Draws balance, bet and last win in the top bar. It also rebuilds betLabel from currentBet
     * every frame, and paint's settlement compares betLabel with resultText.
     */
    protected static void drawHud() {
        BitmapFont.graphics.translate(-BitmapFont.graphics.getTranslateX(), -BitmapFont.graphics.getTranslateY());
        BitmapFont.graphics.setClip(0, 0, BitmapFont.screenWidth, BitmapFont.screenHeight);
        final String credits;
        // A balance that already contains a dot is shown as it is, and "0" stays "0". Any other
        // balance is parsed as an integer and formatted.
        BitmapFont.drawString(15, (((credits = GameResources.balance).indexOf(".") != -1) ? credits : (credits.equals("0") ? "0" : BitmapFont.formatCentsFixed(Integer.parseInt(credits)))), 150, 19, 3);
        Baccarat.betLabel = BitmapFont.formatCents(Baccarat.currentBet);
        BitmapFont.drawString(15, BitmapFont.ensureDecimals(Baccarat.betLabel), 312, 19, 3);
        // While blinking, the win image shows on even counts only. After 20 frames the counter
        // returns to -1, giving ten visible frames.
        if (Baccarat.lastWin != 0 && Baccarat.blinkCounter != -1) {
            if (Baccarat.blinkCounter % 2 == 0) {
                BitmapFont.graphics.drawImage(GameResources.winImage, 433, 19, 3);
            }
            if (++Baccarat.blinkCounter == 20) {
                Baccarat.blinkCounter = -1;
            }
        }
        if (Baccarat.resultText.length() > 0) {
            // Amounts above 99900 are drawn without ensureDecimals.
            if (Baccarat.lastWin > 99900) {
                BitmapFont.drawString(15, Baccarat.resultText, 433, 19, 3);
            } else {
                BitmapFont.drawString(15, BitmapFont.ensureDecimals(Baccarat.resultText), 433, 19, 3);
            }
        }
    }

    @Override
    public final void onClose() {
        // Marks the network as busy and, when the game state is the form, resets it. The screen
        // then resumes scene 3 after a 100 ms delay.
        Network.busy = true;
        if (GameState.state == GameState.FORM) {
            GameState.resetAction.execute();
        }
        MainCanvas.setTimeout(100);
        DialogHelper.resumeScene = 3;
    }

    @Override
    public final void pointerPressed(final int x, final int y) {
        final int index;
        // Bottom buttons take precedence. Side buttons are tested only when no bottom button was
        // hit.
        if ((index = Baccarat.buttons.hitTest(x, y)) > -1) {
            this.pressButton(Baccarat.buttons, index);
            return;
        }
        final int sideIndex;
        if ((sideIndex = Baccarat.sideButtons.hitTest(x, y)) > -1) {
            this.pressButton(Baccarat.sideButtons, sideIndex);
        }
    }

    @Override
    public final void pointerReleased(final int x, final int y) {
        final int index;
        if ((index = Baccarat.buttons.hitTest(x, y)) > -1) {
            this.releaseButton(Baccarat.buttons, index);
            return;
        }
        final int sideIndex;
        if ((sideIndex = Baccarat.sideButtons.hitTest(x, y)) > -1) {
            this.releaseButton(Baccarat.sideButtons, sideIndex);
        }
    }

    /**
     * Turns a tap into the key code a press would send. An Icon at index i becomes KEY_NUM4 + i.
     * The four bottom ScoreLabels map in order to 3, KEY_NUM2, KEY_NUM3 and 4, after being marked
     * active.
     */
    private void pressButton(final ButtonGroup group, final int index) {
        if (group.items[index] instanceof Icon) {
            this.onKeyDown(index + Canvas.KEY_NUM4);
            return;
        }
        if (group.items[index] instanceof ScoreLabel) {
            group.setActive(index, true);
            switch (index) {
                case 0: {
                    this.onKeyDown(3);
                    break;
                }
                case 1: {
                    this.onKeyDown(Canvas.KEY_NUM2);
                    break;
                }
                case 2: {
                    this.onKeyDown(Canvas.KEY_NUM3);
                    break;
                }
                case 3: {
                    this.onKeyDown(4);
                    break;
                }
            }
        }
    }

    /**
     * Does the same as pressButton for key-up events, without setting the active flag, because
     * onKeyUp clears it anyway.
     */
    private void releaseButton(final ButtonGroup group, final int index) {
        if (group.items[index] instanceof Icon) {
            this.onKeyUp(index + Canvas.KEY_NUM4);
            return;
        }
        if (group.items[index] instanceof ScoreLabel) {
            switch (index) {
                case 0: {
                    this.onKeyUp(3);
                    break;
                }
                case 1: {
                    this.onKeyUp(Canvas.KEY_NUM2);
                    break;
                }
                case 2: {
                    this.onKeyUp(Canvas.KEY_NUM3);
                    break;
                }
                case 3: {
                    this.onKeyUp(4);
                    break;
                }
            }
        }
    }

    /**
     * Presses only mark buttons active, to give visual feedback. Actions run on key-up.
     */
    @Override
    public final void onKeyDown(final int key) {
        if (key == Canvas.FIRE) {
            // On short legacy screens, FIRE records the side selection and stops when a side
            // button has focus, so that LEFT on release moves among the side buttons.
            if (MainCanvas.legacyDevice && MainCanvas.instance.getHeight() < 200 && (Baccarat.lastSideSelection = Baccarat.sideButtons.selectedIndex) > -1) {
                return;
            }
            if (Baccarat.state == 1) {
                Baccarat.buttons.setActive(true);
                return;
            }
        } else {
            // Code 4, sent by the menu button, removes the highlight from button 0 and opens the
            // bet menu.
            if (key == 4) {
                Baccarat.buttons.setActive(0, false);
                Baccarat.buttons.setActive(true);
                BettingScreen.betMenuOpen = true;
                return;
            }
            if (key == 3 && Baccarat.backButton.enabled && BettingScreen.betMenuOpen) {
                Baccarat.buttons.setActive(true);
            }
        }
    }

    @Override
    public final void onKeyUp(final int key) {
        // Clears the pressed look first. LEFT moves focus only in state 1, and RIGHT does nothing.
        Baccarat.buttons.setActive(false);
        if (key == Canvas.LEFT) {
            if (Baccarat.state == 1) {
                if (MainCanvas.legacyDevice && MainCanvas.instance.getHeight() < 200 && Baccarat.lastSideSelection > -1) {
                    Baccarat.sideButtons.moveFocus(-1);
                    Baccarat.lastSideSelection = Baccarat.sideButtons.selectedIndex;
                    return;
                }
                Baccarat.buttons.moveFocus(-1);
                return;
            }
        } else if (key != Canvas.RIGHT) {
            if (key == Canvas.FIRE) {
                // FIRE runs the focused button's action only when that button is button 0 and it
                // is enabled. In state 1 that action is the dealer set by enterState.
                if (Baccarat.buttons.selectedIndex == 0 && Baccarat.buttons.items[Baccarat.buttons.selectedIndex].enabled) {
                    Baccarat.buttons.items[Baccarat.buttons.selectedIndex].action.execute();
                    if (Baccarat.buttons.selectedIndex == 3) {
                        BettingScreen.betMenuOpen = false;
                        Baccarat.backButton.enabled = true;
                        Baccarat.buttons.setActive(Baccarat.buttons.selectedIndex, false);
                    }
                }
            } else if (key == 4) {
                Baccarat.buttons.items[3].action.execute();
                BettingScreen.betMenuOpen = false;
                Baccarat.buttons.setActive(Baccarat.buttons.selectedIndex, false);
            }
        }
    }

    /**
     * Resets the shared game state, clears the HUD and shows scene 3. With reset true it also
     * restores the starting balance and takes the bet from the menu's selected label, parsing it
     * back so that currentBet and betLabel agree.
     */
    public static void resetGame(final boolean reset) {
        GameState.resetAction.execute();
        MainCanvas.setScene(3);
        GameState.hud.clear();
        if (reset) {
            GameResources.balance = Baccarat.startingBalance;
            GameResources.optionsMenu.layout();
            GameResources.optionsMenu.setOpen(true);
            GameResources.coinValueLabel.text = ((Label) GameResources.optionsMenu.items[GameResources.optionsMenu.selectedIndex]).text;
            Baccarat.betLabel = BitmapFont.formatCents(Baccarat.currentBet = BitmapFont.parseCents(GameResources.coinValueLabel.text));
            finishRefresh();
            BettingScreen.hasBalance = true;
            GameResources.refreshCount = 0;
            GameState.mainScreen.items[0].index = 0;
        }
    }

    /**
     * Returns to idle state 0. When hasBalance is false it restores the back button as the
     * start-a-round button. Scene 4 is set to resume.
     */
    private static void finishRefresh() {
        Baccarat.state = 0;
        if (!BettingScreen.hasBalance) {
            updateButtons();
            BettingScreen.betMenuOpen = false;
            Baccarat.buttons.setActive(Baccarat.buttons.selectedIndex, false);
            Baccarat.backButton.enabled = true;
            Baccarat.backButton.index = 24;
            Baccarat.backButton.action = BettingScreen.startAction;
        }
        DialogHelper.resumeScene = 4;
    }

    /**
     * Builds the request path: for example, play with a bet of 200 on spot 2 gives
     * "baccarat.aspx?spin5~~0~play~1~200~2". Play sets state 2 directly, while refresh goes
     * through setPendingState(2). A send that throws drops the screen to state 1.
     */
    public static void sendCommand(final String command) {
        String request = new StringBuffer().append("baccarat.aspx?spin5~~0~").append(command).toString();
        if (command.equals("play")) {
            Baccarat.state = 2;
            request = new StringBuffer().append(request).append("~1~").append(Integer.toString(Baccarat.currentBet)).append("~").append(BettingScreen.selectedSpot).toString();
        } else if (command.equals("refresh")) {
            setPendingState(2);
        }
        try {
            // Stored before sending so that buildResponse can read the request.
            Baccarat.lastRequest = request;
            Network.sender.send(request, Baccarat.instance);
        } catch (Exception ex) {
            Baccarat.state = 1;
        }
    }

    /**
     * Reads the reply's fields in order with Response.next, so the field order must match what
     * buildResponse writes. A refresh-ok reply rebuilds the chip list and card views and returns
     * to state 0. A play-ok reply stores balance and cards and starts dealing in state 1. An
     * -error reply shows its message and returns to state 1 after the waiting loop. Any other
     * status, or any exception while reading, shows the generic error in state 1.
     */
    public static void handleResponse(final String body) {
        Network.busy = true;
        try {
            // Restarts the waiting count, so a pending state takes four more frames.
            frameCounter = 0;
            Response response;
            final String status = (response = new Response(body)).next();
            if ("refresh-ok".equals(status)) {
                savedBalance = GameResources.balance = String.valueOf(Integer.parseInt(response.next()));
                Baccarat.lastWin = (pendingWin = Integer.parseInt(response.next()));
                Baccarat.resultText = BitmapFont.formatCents(pendingWin);
                // The bet is the product of two fields. buildResponse sends the formatted chip
                // value followed by 100.
                Baccarat.currentBet = Integer.parseInt(response.next()) * Integer.parseInt(response.next());
                final int count;
                BettingScreen.chipValues = new int[count = Integer.parseInt(response.next())];
                for (int i = 0; i < count; ++i) {
                    BettingScreen.chipValues[i] = Integer.parseInt(response.next());
                }
                // handCount comes from the reply. Each card view sits 50 pixels right of and 6
                // pixels below the one before it, so player slot 2 is at (138, 105) and banker
                // slot 2 at (377, 105).
                Baccarat.playerCardViews = new CardView[Baccarat.handCount = Integer.parseInt(response.next())];
                for (int i = 0; i < Baccarat.handCount; ++i) {
                    Baccarat.playerCardViews[i] = new CardView(38 + i * 50, 93 + i * 6);
                }
                Baccarat.bankerCardViews = new CardView[Baccarat.handCount];
                for (int i = 0; i < Baccarat.handCount; ++i) {
                    Baccarat.bankerCardViews[i] = new CardView(277 + i * 50, 93 + i * 6);
                }
                // The card views must exist before readCards runs, because readCards configures
                // them.
                readCards(response);
                BettingScreen.selectedSpot = (BettingScreen.pendingSpot = Integer.parseInt(response.next()));
                // A zero bet falls back to the first chip value.
                if (Baccarat.currentBet == 0) {
                    Baccarat.currentBet = BettingScreen.chipValues[0];
                }
                Baccarat.betLabel = BitmapFont.formatCents(Baccarat.currentBet);
                GameResources.coinValueLabel.text = BitmapFont.ensureDecimals(Baccarat.betLabel);
                Baccarat.state = 0;
                BettingScreen.reset();
                layoutCoinMenu();
                if (!BettingScreen.hasBalance) {
                    updateButtons();
                    BettingScreen.betMenuOpen = false;
                    Baccarat.buttons.setActive(Baccarat.buttons.selectedIndex, false);
                    Baccarat.backButton.enabled = true;
                    Baccarat.backButton.index = 24;
                    Baccarat.backButton.action = BettingScreen.startAction;
                }
                DialogHelper.resumeScene = 4;
                updateButtons();
            } else {
                if ("play-ok".equals(status)) {
                    Baccarat.firstRound = true;
                    // savedBalance is held back until dealing finishes in paint. paint also
                    // replaces pendingWin with the payout it works out from the totals.
                    savedBalance = String.valueOf(Integer.parseInt(response.next()));
                    final int pending = Integer.parseInt(response.next());
                    pendingWin = pending;
                    // pendingSpot fixes the bet spot that drawResult marks.
                    BettingScreen.pendingSpot = BettingScreen.selectedSpot;
                    readCards(response);
                    Baccarat.state = 1;
                    return;
                }
                if (status.endsWith("-error")) {
                    String message;
                    if ((message = response.next()) != null) {
                        DialogHelper.showDialog(DialogHelper.titles[4], message, null);
                    }
                    // Waits through the loading loop, then enterState(1) enables the back button
                    // with the dealer action.
                    setPendingState(1);
                } else {
                    showError("Please check your phone compatibility and try to restart the game. If the problem is not solved, contact your game supplier.");
                    Baccarat.state = 1;
                }
            }
        } catch (Exception ex) {
            Baccarat.state = 1;
            showError("Please check your phone compatibility and try to restart the game. If the problem is not solved, contact your game supplier.");
        }
    }

    /**
     * Reads handCount card codes and then handCount player totals, followed by the same for the
     * banker: 12 fields for three slots. Each card view is set to animate between its slot and
     * (286, 50), using the card back images and flip frames.
     */
    private static void readCards(final Response response) {
        // Shift binds more loosely than subtraction, so this is half the height difference between
        // card back and card face: heights of 80 and 70 give 5.
        final int offset = GameResources.cardBackImages[0].getHeight() - GameResources.cardImage.getHeight() >> 1;
        for (int i = 0; i < Baccarat.handCount; ++i) {
            Baccarat.playerCardViews[i].setCard(Integer.parseInt(response.next()));
            Baccarat.playerCardViews[i].configure(GameResources.dealSpeed, 10, 4, 1, CardView.xOf(Baccarat.playerCardViews[i]), CardView.yOf(Baccarat.playerCardViews[i]) - offset, 286, 50, null);
            Baccarat.playerCardViews[i].setFrames(GameResources.cardBackImages);
            Baccarat.playerCardViews[i].setTriggerFrames(GameResources.cardFlipImages, GameResources.cardFlipFrames);
        }
        for (int i = 0; i < Baccarat.handCount; ++i) {
            Baccarat.playerTotals[i] = Integer.parseInt(response.next());
        }
        for (int i = 0; i < Baccarat.handCount; ++i) {
            Baccarat.bankerCardViews[i].setCard(Integer.parseInt(response.next()));
            Baccarat.bankerCardViews[i].configure(GameResources.dealSpeed, 10, 4, 1, CardView.xOf(Baccarat.bankerCardViews[i]), CardView.yOf(Baccarat.playerCardViews[i]) - offset, 286, 50, null);
            Baccarat.bankerCardViews[i].setFrames(GameResources.cardBackImages);
            Baccarat.bankerCardViews[i].setTriggerFrames(GameResources.cardFlipImages, GameResources.cardFlipFrames);
        }
        for (int i = 0; i < Baccarat.handCount; ++i) {
            Baccarat.bankerTotals[i] = Integer.parseInt(response.next());
        }
    }

    /**
     * When the options menu already has items after item 0, only the check mark and highlight move
     * to the item that matches currentBet, with item i+1 standing for chipValues[i]. Otherwise the
     * menu is built in two columns of chip labels.
     */
    public static void layoutCoinMenu() {
        try {
            if (GameResources.optionsMenu.count > 1) {
                for (int i = 0; i < BettingScreen.chipValues.length; ++i) {
                    final int index = i;
                    if (Baccarat.currentBet == BettingScreen.chipValues[index]) {
                        GameResources.optionsMenu.items[index + 1].checked = true;
                        GameResources.optionsMenu.items[index + 1].highlighted = true;
                        GameResources.optionsMenu.selectedIndex = index + 1;
                    } else {
                        GameResources.optionsMenu.items[index + 1].checked = false;
                        GameResources.optionsMenu.items[index + 1].highlighted = false;
                    }
                }
            } else {
                // half rounds up: 14 chips give 7 per column, and 13 give columns of 7 and 6.
                int half = BettingScreen.chipValues.length >> 1;
                if (BettingScreen.chipValues.length % 2 != 0) {
                    ++half;
                }
                for (int i = 1; i <= half; ++i) {
                    final int value = BettingScreen.chipValues[i - 1];
                    final String text = BitmapFont.formatCents(value);
                    final Label label = new Label(-i, BitmapFont.ensureDecimals(text));
                    GameResources.optionsMenu.add(label, 0, i);
                    label.enabled = true;
                    label.width = 120;
                    // Left and right steps of plus or minus half jump between matching rows of the
                    // two columns.
                    label.leftStep = (byte)half;
                    label.rightStep = (byte)half;
                    // Each new label reuses item 0's action, so picking a chip runs the same
                    // handler.
                    label.action = GameResources.optionsMenu.items[0].action;
                }
                for (int i = half + 1; i <= BettingScreen.chipValues.length; ++i) {
                    final int value = BettingScreen.chipValues[i - 1];
                    final String text = BitmapFont.formatCents(value);
                    final Label label = new Label(-i, BitmapFont.ensureDecimals(text));
                    GameResources.optionsMenu.add(label, 6, i - half);
                    label.enabled = true;
                    label.width = 120;
                    label.leftStep = (byte)(-half);
                    label.rightStep = (byte)(-half);
                    label.action = GameResources.optionsMenu.items[0].action;
                }
                GameResources.optionsMenu.reorder();
                // Focus follows the chosen chip, skipping item 0.
                GameResources.optionsMenu.selectedIndex = Baccarat.selectedIndex[0] + 1;
                GameResources.optionsMenu.setOpen(true);
                GameResources.optionsMenu.setOrigin(36, 30);
                GameResources.optionsMenu.setPadding(32, 4);
            }
        } catch (Exception ex) {
            // Errors are printed and ignored, and the menu keeps whatever was built before the
            // error.
            ex.printStackTrace();
        }
    }

    public static void showError(final String message) {
        // Clears the board, returns the buttons to state 1 and shows the dialog, using the generic
        // text when the message is null.
        GameState.clearBoard();
        enterState(1);
        DialogHelper.showDialog(DialogHelper.titles[4], (message == null) ? "Please check your phone compatibility and try to restart the game. If the problem is not solved, contact your game supplier." : message, null);
    }

    // Produces a server-style reply for the last request without going to the network.
    public static String buildResponse() {
        // Looks for the command words in order. A refresh request gets a fixed refresh-ok reply. A
        // play or demo-over match, or no match at all, deals a new round below. lastRequest must
        // not be null.
        String result = null;
        int index = 0;
        while (index < Baccarat.commandWords.length) {
            final String word = Baccarat.commandWords[index];
            final int position = Baccarat.lastRequest.indexOf(word);
            if (position > -1) {
                if (index == 0) {
                    // Field order: balance, a win of 0, the formatted chip value and 100
                    // (multiplied into the bet), the count 14 and 14 chip values, handCount 3,
                    // then three empty cards and three zero totals for each hand, and spot 0.
                    String s2 = new StringBuffer().append("refresh-ok").append("~").append(GameResources.balance).toString();
                    String s3 = new StringBuffer().append(s2).append("~0").toString();
                    String s4 = new StringBuffer().append(s3).append("~").append(BitmapFont.formatCents(BettingScreen.chipValues[Baccarat.selectedIndex[0]])).toString();
                    String s5 = new StringBuffer().append(s4).append("~100").toString();
                    String s6 = new StringBuffer().append(s5).append("~14").toString();
                    String s7 = new StringBuffer().append(s6).append("~100").toString();
                    String s8 = new StringBuffer().append(s7).append("~200").toString();
                    String s9 = new StringBuffer().append(s8).append("~500").toString();
                    String s10 = new StringBuffer().append(s9).append("~1000").toString();
                    String s11 = new StringBuffer().append(s10).append("~2000").toString();
                    String s12 = new StringBuffer().append(s11).append("~3000").toString();
                    String s13 = new StringBuffer().append(s12).append("~4000").toString();
                    String s14 = new StringBuffer().append(s13).append("~5000").toString();
                    String s15 = new StringBuffer().append(s14).append("~6000").toString();
                    String s16 = new StringBuffer().append(s15).append("~7000").toString();
                    String s17 = new StringBuffer().append(s16).append("~8000").toString();
                    String s18 = new StringBuffer().append(s17).append("~9000").toString();
                    String s19 = new StringBuffer().append(s18).append("~10000").toString();
                    String s20 = new StringBuffer().append(s19).append("~20000").toString();
                    String s21 = new StringBuffer().append(s20).append("~3").toString();
                    String s22 = new StringBuffer().append(s21).append("~255~255~255").toString();
                    String s23 = new StringBuffer().append(s22).append("~0~0~0").toString();
                    String s24 = new StringBuffer().append(s23).append("~255~255~255").toString();
                    String s25 = new StringBuffer().append(s24).append("~0~0~0").toString();
                    result = new StringBuffer().append(s25).append("~0").toString();
                }
                break;
            }
            ++index;
        }
        if (result != null) {
            return result;
        }
        // Every round starts from a full 52-card deck, so no card repeats within a round.
        resetDeck();
        String response = new StringBuffer().append("play-ok~").append(GameResources.balance).append("~0").toString();
        for (int i = 0; i < 3; ++i) {
            // Third slot: the player stands on a two-card total above 5, or when the banker has
            // more than 7. The banker then draws only when holding at most 5 against a player
            // total of at most 7.
            if (i == 2 && (Baccarat.playerTotals[i - 1] > 5 || Baccarat.bankerTotals[i - 1] > 7)) {
                Baccarat.playerCardViews[i].setCard(255);
                Baccarat.playerCardValues[i] = 255;
                Baccarat.playerTotals[i] = Baccarat.playerTotals[i - 1];
                if (Baccarat.bankerTotals[i - 1] > 5 || Baccarat.playerTotals[i - 1] > 7) {
                    skipBankerCard();
                } else {
                    dealBanker(i);
                }
            } else {
                final int card = drawDeckCard();
                Baccarat.playerCardViews[i].setCard(card);
                Baccarat.playerCardValues[i] = card;
                int value;
                // Card codes 0 to 51 map to rank card % 13 + 1. Ranks above 10 count 0, and 10
                // keeps 10 until wrapTotal. Code 22 gives 10, and code 24 gives 12, which counts
                // 0.
                if ((value = (card + 13) % 13 + 1) > 10) {
                    value = 0;
                }
                if (i != 0) {
                    Baccarat.playerTotals[i] = wrapTotal(value + Baccarat.playerTotals[i - 1]);
                } else {
                    Baccarat.playerTotals[i] = wrapTotal(value);
                }
                // Banker third-card rule, decided by the banker total and the player's third card
                if (i == 2 && Baccarat.bankerTotals[i - 1] > 2) {
                    // At 3 the banker draws unless the player's third card is 8. At 4 it draws on
                    // 2 to 7, at 5 on 4 to 7, at 6 on 6 to 7, and at 7 it stands. Totals of 0 to 2
                    // always draw through the else below.
                    if (Baccarat.bankerTotals[i - 1] == 3) {
                        if (value == 8) {
                            skipBankerCard();
                        } else {
                            dealBanker(i);
                        }
                    } else if (Baccarat.bankerTotals[i - 1] == 4) {
                        if (value < 2 || value > 7) {
                            skipBankerCard();
                        } else {
                            dealBanker(i);
                        }
                    } else if (Baccarat.bankerTotals[i - 1] == 5) {
                        if (value < 4 || value > 7) {
                            skipBankerCard();
                        } else {
                            dealBanker(i);
                        }
                    } else if (Baccarat.bankerTotals[i - 1] == 6) {
                        if (value < 6 || value > 7) {
                            skipBankerCard();
                        } else {
                            dealBanker(i);
                        }
                    } else {
                        skipBankerCard();
                    }
                } else {
                    dealBanker(i);
                }
            }
        }
        // The reply lists all player cards, then player totals, then banker cards, then banker
        // totals, in the order readCards reads them.
        for (int i = 0; i < 3; ++i) {
            response = new StringBuffer().append(response).append("~").append(Baccarat.playerCardValues[i]).toString();
        }
        for (int i = 0; i < 3; ++i) {
            response = new StringBuffer().append(response).append("~").append(Baccarat.playerTotals[i]).toString();
        }
        for (int i = 0; i < 3; ++i) {
            response = new StringBuffer().append(response).append("~").append(Baccarat.bankerCardValues[i]).toString();
        }
        for (int i = 0; i < 3; ++i) {
            response = new StringBuffer().append(response).append("~").append(Baccarat.bankerTotals[i]).toString();
        }
        return response;
    }

    /**
     * Keeps the last digit of a hand total, so 7 + 8 = 15 gives 5. A negative total is returned
     * unchanged.
     */
    private static int wrapTotal(final int total) {
        final int wrapped;
        if ((wrapped = total % 10) >= 0) {
            return wrapped;
        }
        return total;
    }

    /**
     * Deals the banker card for slot i and adds its value to the previous total, using the same
     * rank rule as the player cards.
     */
    private static void dealBanker(final int i) {
        final int card = drawDeckCard();
        Baccarat.bankerCardViews[i].setCard(card);
        Baccarat.bankerCardValues[i] = card;
        int value;
        if ((value = (card + 13) % 13 + 1) > 10) {
            value = 0;
        }
        if (i == 0) {
            Baccarat.bankerTotals[i] = value;
        } else {
            Baccarat.bankerTotals[i] = wrapTotal(value + Baccarat.bankerTotals[i - 1]);
        }
    }

    /**
     * Leaves the last banker slot empty (255) and carries the previous total forward, so the final
     * total is still in the last slot.
     */
    private static void skipBankerCard() {
        Baccarat.bankerCardViews[Baccarat.handCount - 1].setCard(255);
        Baccarat.bankerCardValues[Baccarat.handCount - 1] = 255;
        Baccarat.bankerTotals[Baccarat.handCount - 1] = Baccarat.bankerTotals[Baccarat.handCount - 2];
    }

    /**
     * Removes and returns one card from the first deckRemaining entries of deckOrder, refilling
     * the deck when it is empty. With more than two cards left the index comes from deckRandom.
     * With two or one left, index 0 is taken. The tail is then shifted down one place to close the
     * gap.
     */
    private static int drawDeckCard() {
        if (Baccarat.deckRemaining == 0) {
            resetDeck();
        }
        int pick;
        if (Baccarat.deckRemaining - 1 > 1) {
            final int n = Baccarat.deckRemaining - 1;
            pick = Baccarat.deckRandom.nextInt(n + 1);
        } else {
            pick = 0;
        }
        final int card = Baccarat.deckOrder[pick];
        System.arraycopy(Baccarat.deckOrder, pick + 1, Baccarat.deckOrder, pick, Baccarat.deckRemaining - pick - 1);
        --Baccarat.deckRemaining;
        return card;
    }

    /**
     * Refills deckOrder with the codes 0 to 51 in order. Randomness comes only from the index
     * drawDeckCard picks.
     */
    private static void resetDeck() {
        Baccarat.deckRemaining = Baccarat.deckSize;
        for (int i = 0; i < Baccarat.deckSize; ++i) {
            Baccarat.deckOrder[i] = i;
        }
    }

    /**
     * Enables minus and plus by chip index. At index 0 plus is on and minus is off. At the last
     * index plus is off and minus is on. In between both are on. With the bet menu open, the
     * usable button at either end gets focus.
     */
    protected static void updateButtons() {
        highlightSelected();
        if (Baccarat.selectedIndex[0] == 0) {
            Baccarat.buttons.items[2].enabled = true;
            Baccarat.buttons.items[1].enabled = false;
            if (BettingScreen.betMenuOpen) {
                Baccarat.buttons.setActive(2, true);
            }
        } else {
            Baccarat.buttons.items[1].enabled = true;
        }
        if (Baccarat.selectedIndex[0] == BettingScreen.chipValues.length - 1) {
            Baccarat.buttons.items[2].enabled = false;
            Baccarat.buttons.items[1].enabled = true;
            if (BettingScreen.betMenuOpen) {
                Baccarat.buttons.setActive(1, true);
            }
        } else {
            Baccarat.buttons.items[2].enabled = true;
        }
    }

    /**
     * Activates the first checked menu item, which layoutCoinMenu marks for the current bet.
     */
    public static void highlightSelected() {
        for (int i = 0; i < GameResources.optionsMenu.count; ++i) {
            if (GameResources.optionsMenu.items[i].checked) {
                GameResources.optionsMenu.setActive(i, true);
                return;
            }
        }
    }

    /**
     * Enters the waiting state 2 once, disabling the bottom buttons, and stores where animateChips
     * should go afterwards. Repeated calls only replace that target.
     */
    public static void setPendingState(final int newState) {
        if (Baccarat.state != 2) {
            enterState(2);
        }
        Baccarat.pendingState = newState;
    }

    /**
     * Returns true when the bet fits the integer balance. Otherwise it returns false: if even the
     * first chip option exceeds the balance the game ends, and if not, the bet falls back to the
     * menu's selected value.
     */
    static boolean checkBalance() {
        if (Baccarat.currentBet > Integer.parseInt(GameResources.balance)) {
            if (BitmapFont.parseCents(((Label)GameResources.optionsMenu.items[1]).text) > Integer.parseInt(GameResources.balance)) {
                GameState.endGame();
            } else {
                Baccarat.backButton.enabled = true;
                updateButtons();
                GameState.resetGame();
                GameResources.optionsMenu.layout();
                GameResources.optionsMenu.setOpen(true);
                GameResources.coinValueLabel.text = ((Label)GameResources.optionsMenu.items[GameResources.optionsMenu.selectedIndex]).text;
                Baccarat.betLabel = BitmapFont.formatCents(Baccarat.currentBet = BitmapFont.parseCents(GameResources.coinValueLabel.text));
                finishRefresh();
            }
            return false;
        }
        return true;
    }

    /**
     * Hides the coin value and disables minus, plus and back while a round is running.
     */
    static void closeRound() {
        GameState.setCoinValueVisible(false);
        GameState.hud.clear();
        Baccarat.buttons.items[2].enabled = false;
        Baccarat.buttons.items[1].enabled = false;
        Baccarat.backButton.enabled = false;
    }

    final void clear() {
        // clearWin zeroes pendingWin and returns 0, so lastWin is cleared in the same statement.
        Baccarat.lastWin = clearWin();
        Baccarat.resultText = "";
        Baccarat.blinkCounter = -1;
    }

    static int clearWin() {
        pendingWin = 0;
        return 0;
    }

    static {

        // Must be set before the constructor sizes sideButtons from it.
        handCount = 3;

        stepDelays = new int[]{1, 1, 1};
        Baccarat.resultText = "";
        // Needs BettingScreen.chipValues to hold at least one value when this class loads.
        Baccarat.betLabel = BitmapFont.formatCents(Baccarat.currentBet = BettingScreen.chipValues[0]);
        firstRound = true;
        // Order matters: buildResponse stops at the first word found in lastRequest and treats
        // only index 0 as a refresh.
        commandWords = new String[]{"refresh", "play", "demo-over"};

        Baccarat.lastRequest = null;
        playerTotals = new int[]{-1, -1, -1};
        bankerTotals = new int[]{-1, -1, -1};
        playerCardValues = new int[]{255, 255, 255};
        bankerCardValues = new int[]{255, 255, 255};

        // Card codes run from 0 to deckSize - 1, and the rank rule assumes 13 per suit.
        deckSize = 52;
        deckRemaining = 0;
        deckOrder = new int[Baccarat.deckSize];
        deckRandom = new RandomSource();

        lastSideSelection = -1;
        // These defaults equal the start points that settlement gives bankerSprite: (140, 204) for
        // player, (140, 206) for tie and (295, 206) for banker.
        rightSlotX = 295;
        rightSlotY = 206;
        middleSlotX = 140;
        middleSlotY = 206;
        leftSlotX = 140;
        leftSlotY = 204;
    }

}
