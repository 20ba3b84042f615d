/*
 * Draws a labelled widget: a background glyph from its own font, picked by state, with
 * labels[index] centered over it in a font picked by the same state. The static fonts, labels and
 * spacing are shared by all instances and must be set before draw runs.
 */
package app.core;

import javax.microedition.lcdui.Graphics;

public final class ScoreLabel extends Widget {

    private int fontId;
    public static int defaultFont;
    public static int activeFont;
    public static int inactiveFont;
    public static int disabledFont;
    private static int spacing;
	public static String[] labels;

	static {
		defaultFont = 0;
		activeFont = 0;
		inactiveFont = 0;
		disabledFont = 0;
		labels = null;
		spacing = 1;
	}

    public ScoreLabel(int label, int font) {
        fontId = font;
        index = label;
        // Width is one equal cell of the background font image and height is the full image
        // height, so that font must be loaded before construction.
        width = BitmapFont.fonts[fontId].getWidth() / BitmapFont.charSets[fontId].length();
        height = BitmapFont.fonts[fontId].getHeight();
        anchor = Graphics.HCENTER | Graphics.VCENTER;
    }

    public ScoreLabel(int label) {
        this(label, defaultFont);
    }

    public final void draw() {
        if (enabled) {
            // Background frames 0 to 3 serve the normal, highlighted, selected and disabled
            // states; selected text sits one pixel further right and down.
            if (selected) {
                BitmapFont.drawFrame(fontId, 2, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
                BitmapFont.drawString(activeFont, labels[index], 1, spacing + 1, Graphics.HCENTER | Graphics.VCENTER);
            } else if (highlighted) {
                BitmapFont.drawFrame(fontId, 1, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
                BitmapFont.drawString(activeFont, labels[index], 0, spacing, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                BitmapFont.drawFrame(fontId, 0, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
                BitmapFont.drawString(inactiveFont, labels[index], 0, spacing, Graphics.HCENTER | Graphics.VCENTER);
            }
        } else {
            BitmapFont.drawFrame(fontId, 3, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
            BitmapFont.drawString(disabledFont, labels[index], 0, spacing, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
