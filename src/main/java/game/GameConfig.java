/*
 * Holds fixed layout tables for the game screen, with hud positions and player, tie and banker
 * chip coordinates, plus character sets and a colour palette. configureDisplay writes a 480 by 320
 * layout into the shared fields of BitmapFont, Label, ButtonGroup and GameResources. It reads
 * MainCanvas.colorBars, so that array must already be set.
 */
package game;

import app.core.BitmapFont;
import app.core.ButtonGroup;
import app.core.Label;
import app.core.MainCanvas;
import game.org.GameResources;

public final class GameConfig {

	public static int playerStartX = 76;
	public static int pageWidth = 282;

	public static final int[][] hudPositions = { { 61, 192 }, { 210, 197 }, { 361, 192 } };
	/**
	 * Each pair matches element 0 of the player, tie and banker chip arrays below.
	 */
	public static final int[][] hudPositionsAlt = { { 69, 201 }, { 220, 207 }, { 370, 200 } };

	public static final int[] playerChipX;
	public static final int[] playerChipY;
	public static final int[] tieChipX;
	public static final int[] tieChipY;
	public static final int[] bankerChipX;
	public static final int[] bankerChipY;

	public static final String[] hudNarrowChars;
	private static String[] digitNarrowChars;
	public static final String[] chipNarrowChars;

	public static final int[] palette;

	static {
		playerChipX = new int[] { 69, 115, 140 };
		playerChipY = new int[] { 201, 173, 204 };
		tieChipX = new int[] { 220, 180, 140 };
		tieChipY = new int[] { 207, 173, 206 };
		bankerChipX = new int[] { 370, 340, 295 };
		bankerChipY = new int[] { 200, 173, 206 };
		hudNarrowChars = new String[] { "4567890GAMTUR", "23E", "", "", "1", "", "", ". " };
		digitNarrowChars = new String[] { "", "1" };
		chipNarrowChars = new String[] { "1", ".", "", "", "" };
		// Raw RGB integers, as passed to Graphics.setColor.
		palette = new int[] { 0, 14005864, 14005864, 14204019, 14467711, 14600330, 14732697, 15063208, 15260845,
				15063208, 14732697, 14270854, 14005864, 13346651, 12884293, 12554289, 11960351, 11630352, 11828246,
				11960351, 12224036, 12421674, 12752183, 12884293, 12884293, 13280075, 13477970, 13477970, 13477970,
				12688720, 12293708, 11832904, 11372100, 10845759, 10384955, 9924407, 9924407, 9002798, 8541994, 8081190,
				7094302 };
	}

	public static final void configureDisplay() {
		BitmapFont.screenWidth = 480;
		BitmapFont.screenHeight = 320;
		Label.lineSpacing = 30;
		GameResources.mode = -20;
		// Returns null if the resource is missing, leaving slot 23 empty.
		BitmapFont.fonts[23] = MainCanvas.loadImage("/cs_s.r");
		// Slots 20 and 21 share one array instance, so a change through either slot shows in both.
		BitmapFont.combiningSets[20] = digitNarrowChars;
		BitmapFont.combiningSets[21] = digitNarrowChars;
		ButtonGroup.offsets[3] = 217;
		ButtonGroup.maxX = 458;
		ButtonGroup.rowHeight = 40;
		// Places the coin line in the middle of the colour bars. For example, with 4 bars: 320 - 4
		// + 2 + 1 = 319.
		GameResources.coinY = (BitmapFont.screenHeight - MainCanvas.colorBars.length)
				+ (MainCanvas.colorBars.length >> 1) + 1;
	}
}
