/*
 * Wraps text to a width with BitmapFont.wrapText and draws the lines as one block, optionally with
 * a single glyph chosen by index.
 */
package app.core;

public final class TextBlock extends Widget {

    private String[] lines;
    private int fontId;
    private int lineSpacing;

    public TextBlock(String text, int bWidth, int font) {
        lines = null;
        lineSpacing = 0;
     this.layoutLines(font, text, bWidth);
    }

    public TextBlock(String text, int bWidth, int font, int spacing) {
        lines = null;
        lineSpacing = 0;
        lineSpacing = spacing;
        this.layoutLines(font, text, bWidth);
    }

    /**
     * Width grows to the widest wrapped line, or becomes bWidth when wrapping yields nothing.
     * Height is the line count times the font height plus spacing between lines: 3 lines of 10
     * with spacing 2 give 34.
     */
    private void layoutLines(int font, String text, int bWidth) {
        int ctr = 1;
        fontId = font;
        lines = BitmapFont.wrapText(fontId, text, bWidth);
        index = -1;
        if (lines != null) {
            ctr = lines.length;
            for (int i = 0; i < lines.length; i++) {
                int tWidth;
                if ((tWidth = BitmapFont.stringWidth(lines[i], fontId)) > width) {
        width = tWidth;
                }
            }
        } else {
    width = bWidth;
        }
      height = ctr * BitmapFont.fonts[fontId].getHeight() + ((ctr - 1) * lineSpacing);
    }

    public final void draw() {
        if (lines != null) {
    BitmapFont.drawLines(fontId, lines, 0, 0, lineSpacing, anchor);
        }
        // Values from 1000 up draw cell index minus 1000 through drawCell, 0 to 999 draw a glyph
        // from the image, and the -1 set by layoutLines draws none.
        if (index > 999) {
    BitmapFont.drawCell(fontId, index - 1000, 0, 0, anchor);
        } else if (index > -1) {
    BitmapFont.drawFrame(fontId, index, 0, 0, anchor);
        }
    }
}
