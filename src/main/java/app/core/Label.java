/*
 * A menu row widget. It draws a name taken from labelNames by index, or its own text when the
 * index is negative; when there is a name, the text is drawn right-aligned as a value. A cursor
 * image marks the lit row and a second image marks a checked one, pushing the value left.
 */
package app.core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Label extends Button {

    public static int fontLarge;
    public static int fontSmall;
    public static int fontTitle;
    public static int fontButton;
    public static String[] labelNames;
    public static int labelColor;
    public static Image cursorImage;
    public static Image cursorAltImage;
    public static int lineSpacing;
    public static int rowWidth;
    public static int rowPadding = 2;
    public String text;
    /**
     * Focus steps GameState uses for the side keys; 0 leaves the focus where it is.
     */
    public byte leftStep;
    public byte rightStep;

    public Label(int nameIndex, int mode, String text) {
        index = nameIndex;
        this.mode = mode;
        this.text = text;
        width = rowWidth;
        height = lineSpacing;
        focusable = true;
    }

    public Label(int nameIndex, String text) {
        this(nameIndex, 0, text);
    }

    public Label(String text) {
        this(-1, 0, text);
    }

    public final void draw() {
        // Rows that are disabled or cannot take focus use the small font.
        int font = (enabled && focusable) ? fontLarge : fontSmall;
        // Everything is centred vertically on half the row height.
        int y = height >> 1;
        if (highlighted && cursorImage != null) {
            BitmapFont.graphics.drawImage(cursorImage, 0, y, Graphics.LEFT | Graphics.VCENTER);
        }
        // a negative index has no name: the text stands alone
        BitmapFont.drawString(font, index > -1 ? labelNames[index] : text, defaultWidth, y, Graphics.LEFT | Graphics.VCENTER);
        int right = width;
        if (checked && cursorAltImage != null) {
            BitmapFont.graphics.drawImage(cursorAltImage, right, y, Graphics.RIGHT | Graphics.VCENTER);
            // The value then ends to the left of the mark, rowPadding pixels away from it.
            right -= cursorAltImage.getWidth() + rowPadding;
        }
        if (index > -1 && text != null) {
            BitmapFont.drawString(font, text, right, y, Graphics.RIGHT | Graphics.VCENTER);
        }
    }
}
