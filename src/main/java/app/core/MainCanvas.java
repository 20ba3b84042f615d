/*
 * Runs the app's single full-screen canvas and holds the shared state that the other classes read.
 * The constructor reads the user agent and app properties to set device flags. Every key is
 * normalised by mapKey into a small set of values before it reaches the active scene in
 * scenes[sceneIndex]. Input handlers set BitmapFont.dirty, and paint redraws the scene only when
 * that flag is set (or bbDevice is set), drawing through an offscreen image unless directPaint is
 * on.
 */
package app.core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class MainCanvas extends Canvas {

	/**
	 * Set by the constructor to the newest canvas; paint reads its size through this reference.
	 */
	public static MainCanvas instance;

	public static Display display;

	public static MIDlet midlet;

	/**
	 * Written only through setTimeout, so 0 never stays 0: it becomes 500, and exit stores -1.
	 */
	public static int timeout = 0;

	private int pointerX = 0;
	private int pointerY = 0;

	/**
	 * Lower-case model strings looked for inside the user agent; a match turns full-screen mode
	 * off and turns pointer and legacy handling on.
	 */
	private static final String[] sonyEricssonModels = { "sonyericssonp900", "sonyericssonp910", "sonyericssonp800" };

	private static boolean fullScreen = true;
	public static boolean pointerEnabled = false;
	public static boolean legacyDevice = false;
	public static boolean swapSoftKeys = false;
	private static boolean sagemDevice = false;
	private static boolean bbDevice = false;
	public static boolean directPaint = false;
	public static boolean fullKeyboard = false;

	/**
	 * Must be filled before the first paint or input event, since every handler indexes it with
	 * sceneIndex.
	 */
	public static Screen[] scenes = null;

	public static int sceneIndex = 0;

	private static String userAgent = null;

	public static int[] colorBars = null;

	/**
	 * Time of the last accepted release, used by keyPressed to drop presses that come within 50 ms
	 * of it.
	 */
	private static long lastKeyTime;

	// -255 means no key is currently held
	public static int lastKey;
	/**
	 * Set by mapKey when a full-keyboard key names a character, and cleared at the start of each
	 * mapKey call.
	 */
	public static String pendingText = null;

	public MainCanvas(MIDlet midlet) {
		MainCanvas.instance = this;

		MainCanvas.midlet = midlet;
		display = Display.getDisplay(midlet);
		lastKeyTime = 0L;
		lastKey = -255;

		// Any exception here leaves the flags at their defaults, and the canvas is still set up
		// below.
		try {
			String ua;
			// The app property wins over the platform property; if both are null, "unknown" is
			// used so the indexOf checks below never see null.
			if ((ua = MainCanvas.midlet.getAppProperty("UserAgent")) == null) {
				ua = System.getProperty("microedition.platform");
			}
			if (ua == null) {
				ua = "unknown";
			}
			userAgent = ua.toLowerCase();

			for (int i = 0; i < sonyEricssonModels.length; i++) {
				if (userAgent.indexOf(sonyEricssonModels[i]) != -1) {
					fullScreen = false;
					pointerEnabled = true;
					legacyDevice = true;
					break;
				}
			}

			if (userAgent.indexOf("sagem") != -1) {
				sagemDevice = true;
				swapSoftKeys = true;
			}

			String value;
			// getPropertyOrDefault never returns null here, so only the exact text "1" turns the
			// flag on.
			if ((value = getPropertyOrDefault("FullKeyboard", "0")) != null && value.equals("1")) {
				fullKeyboard = true;
			}

			if ((value = getPropertyOrDefault("IsBB", "0")) != null && value.equals("1")) {
				bbDevice = true;
			}
		} catch (Exception e) {
			// ignore
		}

		if (fullScreen) {
			setFullScreenMode(true);
		}

		// Devices that report pointer support turn this on as well, and the first pointerPressed
		// also sets it.
		if (hasPointerEvents()) {
			pointerEnabled = true;
		}

		BitmapFont.dirty = true;
		lastKey = -255;
	}

	protected final void paint(Graphics g) {
		// Screen size is read on the first paint only; a later sizeChanged marks a redraw but does
		// not resize the buffer.
		if (BitmapFont.screenWidth == 0) {
			BitmapFont.screenWidth = instance.getWidth();
			BitmapFont.screenHeight = instance.getHeight();
			if (!directPaint) {
				BitmapFont.image = Image.createImage(BitmapFont.screenWidth, BitmapFont.screenHeight);
				BitmapFont.graphics = BitmapFont.image.getGraphics();
			}
		}

		// Repaints that come with nothing dirty leave the screen as it was, except when bbDevice
		// is set, where every paint redraws.
		if (BitmapFont.dirty || bbDevice) {
			BitmapFont.dirty = false;
			if (directPaint) {
				BitmapFont.graphics = g;
			}

			// Translating by the negative of the current offset puts the origin back at 0,0 before
			// the scene draws.
			int translateX = BitmapFont.graphics.getTranslateX();
			int translateY = BitmapFont.graphics.getTranslateY();
			BitmapFont.graphics.translate(-translateX, -translateY);
			scenes[sceneIndex].draw();

			if (!directPaint) {
				// Anchor 20 is Graphics.TOP|LEFT, so the buffer is copied from the top-left
				// corner.
				g.drawImage(BitmapFont.image, 0, 0, 20);
			}
		}
	}

	public final void keyPressed(int keyCode) {
		// Presses within 50 ms of the last accepted release are dropped.
		if (System.currentTimeMillis() - lastKeyTime < 50L) {
			return;
		}

		int mapped = mapKey(keyCode);

		if (!isGameKey(mapped)) {
			return;
		}

		// Only one key is tracked at a time; a second press while lastKey is set is ignored until
		// a release resets it to -255.
		if (lastKey != -255) {
			return;
		}

		lastKey = mapped;
		scenes[sceneIndex].keyPressed(mapped);
		BitmapFont.dirty = true;

		// With swapSoftKeys, values 3 and 4 are released at once, so the scene gets both events on
		// the press.
		if (swapSoftKeys && (mapped == 3 || mapped == 4)) {
			keyReleased(mapped);
		}
	}

	private static boolean isGameKey(int key) {
		boolean valid = false;

		if (key == 6 || key == 2 || key == 5 || key == 8 || key == 1 || key == 7 || key == 3 || key == 4) {
			valid = true;
		} else if (key >= 48 && key <= 57) {
			valid = true;
		} else if (key == 35 || key == 42) {
			valid = true;
		} else if (fullKeyboard && pendingText != null) {
			valid = true;
		}

		return valid;
	}

	public final void keyReleased(int keyCode) {
		int mapped = mapKey(keyCode);

		// On bbDevice a release is handled even with no press recorded.
		if (lastKey == -255 && !bbDevice) {
			return;
		}

		if (!isGameKey(mapped)) {
			return;
		}

		if (mapped != lastKey) {
			// On bbDevice a release of 4 is accepted in place of a different held key. For
			// example, with lastKey at -255 and a release mapped to 4, lastKey becomes 4 and the
			// scene gets the release, while a release mapped to 1 is dropped.
			if (bbDevice && mapped == 4) {
				lastKey = 4;
			} else {
				return;
			}
		}

		scenes[sceneIndex].keyReleased(mapped);
		lastKey = -255;
		BitmapFont.dirty = true;
		lastKeyTime = System.currentTimeMillis();
	}

	public final void pointerPressed(int x, int y) {
		pointerEnabled = true;
		this.pointerX = x;
		this.pointerY = y;
		scenes[sceneIndex].pointerPressed(x, y);
		BitmapFont.dirty = true;
	}

	public final void pointerReleased(int x, int y) {
		// The scene receives the coordinates stored by pointerPressed, not the x and y passed to
		// this call.
		scenes[sceneIndex].pointerReleased(pointerX, pointerY);
		BitmapFont.dirty = true;
		// Clearing the held key lets the next key press through after a touch.
		lastKey = -255;
	}

	protected final void showNotify() {
		// Returning to the screen forgets any held key, so a release lost while hidden cannot
		// block later presses.
		lastKey = -255;
		BitmapFont.dirty = true;
	}

	public final void sizeChanged(int width, int height) {
		BitmapFont.dirty = true;
	}

	/**
	 * Returns defaultValue when the property is missing or reading it throws, so callers never get
	 * null unless defaultValue is null.
	 */
	public static String getPropertyOrDefault(String key, String defaultValue) {
		String value;
		try {
			value = midlet.getAppProperty(key);
		} catch (Exception e) {
			value = defaultValue;
		}

		return value == null ? defaultValue : value;
	}

	/**
	 * Key names are checked first, then fixed raw codes, then the digit, '#' and '*' codes, then
	 * the game action, and last the raw code. Returned values: 3 and 4 come from the left and
	 * right soft names, 7 from back names, 8 from select names, and 1, 6, 2 and 5 from up, down,
	 * left and right.
	 */
	private int mapKey(int keyCode) {
		int gameAction = 0;
		pendingText = null;

		try {
			// Either lookup may throw for an unknown code; the method then goes on with the
			// default value for that lookup.
			gameAction = getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			// continue
		}

		String keyName = null;
		try {
			keyName = getKeyName(keyCode);
		} catch (IllegalArgumentException e) {
			// continue
		}

		if (keyName != null) {
			String name = keyName.toLowerCase();

			if (name.equals("soft1") || name.equals("soft 1") || name.equals("soft_1") || name.equals("softkey 1")
					|| name.startsWith("left soft") || name.startsWith("left selection")) {
				// For example, the name "Soft 1" becomes "soft 1" and gives 3. On the device
				// flagged by the "sagem" user-agent check, code -6 gives 4 instead, swapping the
				// soft keys.
				return (sagemDevice && keyCode == -6) ? 4 : 3;
			}

			if (name.equals("soft2") || name.equals("soft 2") || name.equals("soft_2") || name.equals("softkey 4")
					|| name.startsWith("right soft") || name.startsWith("right selection")) {
				return (sagemDevice && keyCode == -7) ? 3 : 4;
			}

			if (name.equals("clear") || name.equals("back") || name.equals("backspace") || name.equals("back_space")) {
				return 7;
			}

			if (name.equals("select") || name.equals("ok") || name.equals("send") || name.equals("fire")
					|| name.equals("navi-center") || name.equals("start") || name.equals("trackball")) {
				return 8;
			}

			if (name.equals("up") || name.equals("navi-up") || name.equals("up arrow")) {
				return 1;
			}

			if (name.equals("down") || name.equals("navi-down") || name.equals("down arrow")) {
				return 6;
			}

			if (name.equals("left") || name.equals("navi-left") || name.equals("left arrow") || name.equals("sideup")) {
				return 2;
			}

			if (name.equals("right") || name.equals("navi-right") || name.equals("right arrow") || name.equals("sidedown")) {
				return 5;
			}

			// This runs before the escape and q/w/o/p checks, so with a full keyboard those
			// letters become text rather than soft-key values.
			if (fullKeyboard) {
				if (name.length() == 1) {
					pendingText = keyName;
					return keyCode;
				}

				if (name.equals("space")) {
					pendingText = " ";
					return keyCode;
							}
			}

			if (name.equals("escape")) {
				return 4;
			}

			if (name.equals("q") || name.equals("w")) {
				return 3;
			}

			if (name.equals("o") || name.equals("p")) {
				return 4;
			}
		}

		// Raw codes used when the name gave no match; they give the same values as the soft-key
		// names above.
		if (keyCode == -6 || keyCode == -21 || keyCode == 21 || keyCode == 105 || keyCode == -202 || keyCode == 112 || keyCode == 57345) {
			return 3;
		}

		if (keyCode == -7 || keyCode == -22 || keyCode == 22 || keyCode == 106 || keyCode == -203 || keyCode == 113 || keyCode == 57346) {
			return 4;
		}

		if (keyCode == -5 || keyCode == -10 || keyCode == -20 || keyCode == 20 || keyCode == 23 || keyCode == -14 || keyCode == -26
				|| keyCode == -200 || keyCode == 10 || keyCode == 13) {
			return 8;
		}

		if (keyCode == -8 || keyCode == -11 || keyCode == -16 || keyCode == -19 || keyCode == -204) {
			return 7;
		}

		// Digits and the '#' and '*' codes pass through unchanged, which is what isGameKey accepts
		// for them.
		switch (keyCode) {
		case 35:
		case 42:
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
			return keyCode;
		}

		if (gameAction != 0) {
			return gameAction;
		}

		return keyCode;
	}

	public static void setScene(int sceneIndex) {
		// The new scene is activated before the index moves, so activate runs while the old scene
		// is still current.
		scenes[sceneIndex].activate();
		MainCanvas.sceneIndex = sceneIndex;
	}

	public static void setTimeout(int delay) {
		if (delay == 0) {
			timeout = 500;
		} else {
			timeout = delay;
		}
	}

	public static void exit() {
		setTimeout(-1);
		midlet.notifyDestroyed();
	}

	public static final Image loadImage(String name) {
		Image image = null;
		try {
			image = Image.createImage(name);
		} catch (Exception e) {
			image = null;
			// A missing image gives null, and callers must check for it.
			System.out.println(new StringBuffer().append("Image ").append(name).append(" not found").toString());
		}
		return image;
	}

	public static void drawColorBars() {
		// Draws one full-width line per entry, ending at the bottom row. For example, with 3
		// entries and a height of 320, the lines fall on rows 317, 318 and 319.
		for (int i = 0; i < colorBars.length; i++) {
			BitmapFont.graphics.setColor(colorBars[i]);
			BitmapFont.graphics.drawLine(0, BitmapFont.screenHeight - colorBars.length + i, BitmapFont.screenWidth,
					BitmapFont.screenHeight - colorBars.length + i);
		}
	}
}
