/*
 * Renders text and single glyphs from bitmap font images, and also holds helpers for money-amount
 * strings. Each font id indexes parallel static arrays: the image in fonts, its characters in
 * charSets, and the per-glyph x offsets and widths. Those offsets and widths are either read from
 * a resource by loadFont or derived by glyphWidth, which splits the image into equal cells. Every
 * draw call first measures, then shifts the anchor point by the Graphics alignment flags, then
 * cuts glyphs out of the image through drawClipped onto the shared graphics target. wrapText and
 * drawLines together lay out multi-line text, and both rely on stringWidth as their measure.
 */
package app.core;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

    public static boolean dirty = false;
    /**
     * Indexed by font id, like charSets and combiningSets; the caller allocates all three before
     * any font is set up, and the per-font arrays below cover ids 0 to 59 only.
     */
    public static Image[] fonts;
    public static String[] charSets;
    /**
     * For fonts laid out by glyphWidth, a character found in combiningSets[font][k] is narrowed by
     * k + 1 pixels: with 10-pixel cells, members of the first set get 9 and of the second set 8. A
     * null entry keeps every cell full width.
     */
    public static String[][] combiningSets;
    /**
     * Start x of each glyph in the font image; a null entry makes glyphWidth build the equal-cell
     * layout on first use.
     */
    private static char[][] charOffsets = new char[60][];
    private static char[][] charWidths = new char[60][];
    /**
     * Advance given to characters absent from the charset, set to the narrowest glyph plus one.
     */
    public static char[] spaceWidths = new char[60];
    /**
     * Extra pixels added after every character, read from the font file.
     */
    private static short[] spacings = new short[60];
    public static Image image;
    /**
     * Drawing target shared by every draw method here and by PathAnimator; it must be set before
     * any drawing.
     */
    public static Graphics graphics;
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Stores the image for fontId on every call but parses metrics only once per id, so a later
     * call keeps the old metrics with the new image. The resource holds an int glyph count, an int
     * spacing, then that many chars and that many widths, all read as DataInputStream big-endian
     * values. An IOException ends parsing silently, keeping whatever was assigned before it.
     */
    public static final void loadFont(int fontId, Image image, String fontfile) {
        BitmapFont.fonts[fontId] = image;
        if (charSets[fontId] != null) {
            return;
        }
        InputStream in = image.getClass().getResourceAsStream(fontfile);
        DataInputStream data = new DataInputStream(in);
        char[] tmpset;
        int fixed = 0;
        try {
            // total number of supported characters
            int sCount = data.readInt();
            // read the inter-character spacing
            spacings[fontId] = (short) data.readInt();
            tmpset = new char[sCount];
            char[] tmpwidths;
            tmpwidths = new char[sCount];
            for (int i = 0; i < tmpset.length; i++) {
                tmpset[i] = data.readChar();
            }
            for (int i = 0; i < tmpwidths.length; i++) {
                tmpwidths[i] = data.readChar();
            }
            // save the font
            charSets[fontId] = String.valueOf(tmpset);
            charWidths[fontId] = tmpwidths;
            charOffsets[fontId] = new char[tmpset.length];
            // figure out the width
            int tmpwidth = 0, tmp = charWidths[fontId][0];
            // Offsets are running sums of widths, so glyphs lie left to right with no gaps: widths
            // 4, 6, 5 give offsets 0, 4, 10. tmp tracks the narrowest glyph for spaceWidths.
            for (int i = 0; i < tmpset.length; i++) {
                charOffsets[fontId][i] = (char) tmpwidth;
                tmpwidth += tmpwidths[i];
                tmp = Math.min(tmp, tmpwidths[i]);
            }
            spaceWidths[fontId] = (char) (tmp + 1);
            data.close();
            in.close();
        } catch (IOException iOException) {
        }
    }

    /**
     * Points fontId at the very same metric arrays as otherId (references, not copies) while
     * drawing from another image, so both images need the same glyph layout.
     */
    public static final void copyFont(int fontId, Image image, int otherId) {
        BitmapFont.fonts[fontId] = image;
        charSets[fontId] = charSets[otherId];
        charWidths[fontId] = charWidths[otherId];
        charOffsets[fontId] = charOffsets[otherId];
        spaceWidths[fontId] = spaceWidths[otherId];
        spacings[fontId] = spacings[otherId];
    }

    /**
     * Draws glyph number frame, an index into charSets rather than a character, at its own width.
     * HCENTER and VCENTER center the glyph on the point, RIGHT and BOTTOM make it end there, and
     * LEFT or TOP need no shift. A negative frame draws nothing, and a glyph wholly above or below
     * the clip is skipped.
     */
    public static final void drawFrame(int font, int frame, int x, int y, int align) {
        int h = fonts[font].getHeight(),
                w = glyphWidth(frame, font);
        // x-axis alignment
        if ((align & 1) == Graphics.HCENTER) {
            x -= w >> 1;
        } else if ((align & 8) == Graphics.RIGHT) {
            x -= w;
        }
        // y-axis alignment
        if ((align & 2) == Graphics.VCENTER) {
            y -= h >> 1;
        } else if ((align & 32) == Graphics.BOTTOM) {
            y -= h;
        }
        if (-1 < frame) {
            if (graphics.getClipY() + graphics.getClipHeight() < y) {
                return;
            }
            if ((y + h) < graphics.getClipY()) {
                return;
            }
            drawClipped(fonts[font], charOffsets[font][frame], 0, charWidths[font][frame], h, x,y) ;
        }
    }

    /**
     * Treats the image as glyphs stacked in a column, each a full image width wide and image
     * height divided by the charset length tall. With a 30-pixel image and 3 characters, frame 2
     * is the band from y 20 to 30. Unlike drawFrame, there is no clip test.
     */
    public static final void drawCell(int font, int frame, int x, int y, int align) {
        // cells are stacked vertically, one row per character
        int w = fonts[font].getWidth(), h = fonts[font].getHeight() / (charSets[font].length());
        // x-axis alignment
        if ((align & 1) == Graphics.HCENTER) {
            x -= w >> 1;
        } else if ((align & 8) == Graphics.RIGHT) {
            x -= w;
        }
        // y-axis alignment
        if ((align & 2) == Graphics.VCENTER) {
            y -= h >> 1;
        } else if ((align & 32) == Graphics.BOTTOM) {
            y -= h;
        }
        if (-1 < frame) {
             drawClipped(fonts[font], 0, frame * h, w, h, x,y) ;
        }
    }

    /**
     * Advances by charWidth plus the font spacing for each character. A character not in the
     * charset draws nothing but still moves x by spaceWidths, so a space missing from the charset
     * still leaves a gap. The whole string is skipped when it lies vertically outside the clip.
     */
    public static final void drawString(int font, String string, int x, int y, int align) {
        int h = fonts[font].getHeight(),
                w = stringWidth(string, font);
        // x-axis alignment
        if ((align & 1) == Graphics.HCENTER) {
            x -= w >> 1;
        } else if ((align & 8) == Graphics.RIGHT) {
            x -= w;
        }
        // y-axis alignment
        if ((align & 2) == Graphics.VCENTER) {
            y -= h >> 1;
        } else if ((align & 32) == Graphics.BOTTOM) {
            y -= h;
        }
        if (graphics.getClipY() + graphics.getClipHeight() < y) {
            return;
        }
        if ((y + h) < graphics.getClipY()) {
            return;
        }
        for (int i = 0; i < string.length(); i++) {
            int frame = charSets[font].indexOf(string.charAt(i));
            int width = charWidth(string.charAt(i), font);
            if (frame > -1) {
                // With combiningSets, a narrowed glyph is cut one pixel wider than its advance, so
                // with 10-pixel cells a 9-pixel glyph shows 10 columns. Full-width glyphs are cut
                // at their exact width.
                if (combiningSets[font] != null) {
                    // adjust width due to ambiguity
                    drawClipped(fonts[font], charOffsets[font][frame], 0, width + ((width == fonts[font].getWidth() / (charSets[font].length())) ? 0 : 1), h, x, y) ;
                } else {
                    drawClipped(fonts[font], charOffsets[font][frame], 0, width, h, x, y) ;
                }
            }
            // The advance uses the unwidened width; this matches stringWidth, except that
            // stringWidth leaves out the spacing after the last character.
            x += width + spacings[font];
        }
    }

    /**
     * Finds the character by a linear indexOf over the charset on every call.
     */
    public static final int charWidth(char c, int font) {
        int result = 0, index;
        if ((index = charSets[font].indexOf(c)) > -1) {
            result = glyphWidth(index, font);
        } else {
            // characters missing from the font use the space width
            result = spaceWidths[font];
        }
        return result;
    }

    /**
     * On the first call for a font without offsets, builds an equal-cell layout: a 100-pixel image
     * with 10 characters gives offsets 0, 10, 20 and so on, with widths of 10 less any
     * combiningSets narrowing. Once widths exist, a negative index yields 0. charSets for the font
     * must already be set.
     */
    public static final int glyphWidth(int index, int font) {
        int result = 0, max;
        if (charOffsets[font] == null) {
            // fixed-width layout: every glyph gets an equal share of the image width
            charOffsets[font] = new char[charSets[font].length()];
            charWidths[font] = new char[charSets[font].length()];
            max = fonts[font].getWidth() / (charSets[font].length());
            int stub = max;
            for (int j = 0; j < charSets[font].length(); j++) {
                charOffsets[font][j] = (char) (j * max);
                charWidths[font][j] = (char) max;
                // see if there are any adjustments
                if (combiningSets[font] != null) {
                    for (int k = 0; k < combiningSets[font].length; k++) {
                        // see if it's an ambiguous character
                        if (combiningSets[font][k].indexOf(charSets[font].charAt(j)) > -1) {
                            charWidths[font][j] = (char) (max - k - 1);
                            stub = Math.min(stub, charWidths[font][j]);
                            break;
                        }
                    }
                }
            }
            // stub starts at the full cell width, so when no glyph is narrowed the space advance
            // is one pixel wider than a cell.
            spaceWidths[font] = (char) (stub + 1);
        }
        if (charWidths[font] != null) {
            if (index > -1) {
                result = charWidths[font][index];
            }
        } else {
            // Reached only when offsets exist without widths; every glyph then gets an equal share
            // of the image width.
            result = fonts[font].getWidth() / (charSets[font].length());
        }
        return result;
    }

    /**
     * Widths 5 and 6 with spacing 1 give 12 for a two-character string; an empty string gives 0.
     */
    public static final int stringWidth(String string, int font) {
        int result = 0;
        for (int i = 0; i < string.length(); i++) {
            result += charWidth(string.charAt(i), font);
        }
        // add in inter-character padding for non-empty strings
        result += (((string.length() > 0) ? ((string.length() - 1)) * spacings[font] : 0));
        return result;
    }

    /**
     * Returns null, not an empty array, when no line is collected. Hard breaks come from
     * splitText, and each piece is trimmed. A piece grows one character at a time until
     * stringWidth exceeds width, then breaks at its last space or, with none, before the
     * overflowing character. Empty pieces stay as blank lines.
     */
    public static final String[] wrapText(int fontId, String text, int width) {
        String [] wLines = null;
        Vector lines = new Vector();
        Vector hLines = splitText(text, "\n");
        // go through explicit hard breaks first
        for (int i = 0; i < hLines.size(); i++) {
            text = ((String) hLines.elementAt(i)).trim();
            int start = 0, last_break = 0;
            if (text.length() == 0) {
                //add blank line
                lines.addElement("");
            } else {
                while (last_break < text.length()) {
                    // swallow white spaces at the beginning of a line
                    if(text.charAt(start) == ' '){
                        last_break = ++start;
                        continue;

                    }
                    last_break++;
                    // Leading spaces were skipped above, so trim only drops trailing spaces here,
                    // and adj below remains an offset from start.
                    String work = text.substring(start, last_break).trim();
                    if (stringWidth(work, fontId) > width) {
                        int adj = work.lastIndexOf(' ');
                        // no space to break at: break mid-word
                        if (adj <= -1) {
                            // a character wider than the line stands on a line of its own
                            if (last_break - 1 == start) {
                                // Without this bump, a glyph wider than the whole line would emit
                                // an empty line and start would never advance.
                                last_break++;
                            }
                            // back to the last break
                            lines.addElement(text.substring(start, last_break - 1).trim());
                            // start over a character back
                            last_break--;
                            // With 3-pixel glyphs, no spacing and width 10, "abcd" measures 12, so
                            // "abc" is emitted and scanning resumes at "d".
                            start = last_break;
                        } else {
                            // If "ab c" is the first piece too wide, adj is 2, so "ab" is emitted
                            // and start + adj + 1 resumes just past the space, at "c".
                            work = work.substring(0, adj).trim();
                            lines.addElement(work);
                            last_break = start + adj + 1;
                            start = last_break;
                        }
                    } else if (last_break == text.length() && start < last_break) {
                        // add in the last word
                        lines.addElement(text.substring(start, last_break).trim());
                    }
                }
            }
        }
        // now grab our string array to return!
        if (!lines.isEmpty()) {
            wLines = new String[lines.size()];
            for (int i = 0; i < lines.size(); i++) {
                wLines[i] = (String) lines.elementAt(i);
            }
        }
        return wLines;
    }

    /**
     * Splits at every occurrence, keeping empty pieces and always returning at least one element:
     * "a\n\nb" gives "a", "", "b", and "" gives one "".
     */
    private static Vector splitText(String data, String delim) {
        Vector lines = new Vector();
        int index = data.indexOf(delim);
        while (index >= 0) {
            lines.addElement(data.substring(0, index));
            data = data.substring(index + delim.length());
            index = data.indexOf(delim);
        }
        lines.addElement(data);
        return lines;
    }

    /**
     * Vertical alignment applies to the whole block: the number of lines times the font height,
     * plus line_space between lines. Three lines of height 10 with spacing 2 span 34, so VCENTER
     * moves y up 17. The vertical flag is then replaced by TOP so that drawString does not shift
     * each line again; horizontal flags pass through to every line.
     */
    public static final void drawLines(int font, String[] lines, int x, int y, int line_space, int align) {
        int h = fonts[font].getHeight();
        if ((align & 2) == Graphics.VCENTER) {
            y -= (((h * lines.length) + (line_space * (lines.length - 1))) >> 1);
            align ^= 2;
            align |= Graphics.TOP;
        } else if ((align & 32) == Graphics.BOTTOM) {
            y -= ((h * lines.length) + (line_space * (lines.length - 1)));
            align ^= 32;
            align |= Graphics.TOP;
        }
        for (int i = 0; i < lines.length; i++) {
            drawString(font, lines[i], x, y, align);
            y += (h + line_space);
        }
    }

    /**
     * Converts a decimal string to whole hundredths, truncating past two decimals: "12.5" gives
     * 1250, "1.999" gives 199, "-1.25" gives -125 and ".5" gives 50. Null gives 0, as does a
     * dotless string that fails to parse. A malformed string containing a dot lets
     * NumberFormatException from parseInt reach the caller.
     */
    public static int parseCents(String value) {
        int num = 0;
        if (value == null) {
            return 0;
        }
        int dot = value.indexOf('.');
        // no decimals
        if (dot == -1) {
            try {
                num = Integer.parseInt(value) * 100;
            } catch (Exception exception) {
            }
            return num;
        }
        boolean negative = value.startsWith("-");
        // The sign is applied to the fraction separately because the integer part of "-0.5" parses
        // to 0; that input gives -50, as does "-.5", whose empty integer part is skipped here.
        if (dot > (negative ? 1 : 0)) {
            num = Integer.parseInt(value.substring(0, dot)) * 100;
        }
        int dlen = 0;
        String dstr = null;
        value = value.substring(dot + 1);
        dlen = value.length();
        if (dlen > 2) { // we only care about cents
            value = value.substring(0, 2);
            dlen = 2;
        }
        if (dlen != 0) {
            int dnum = Integer.parseInt(value);
            if (negative) {
                dnum = -dnum;
            }
            if (dlen == 2) {
                num += dnum;
            } else if (dlen == 1) {

                num += (dnum * 10);
            }
        }
        return num;
    }

    /**
     * Formats hundredths with no decimals for whole amounts: 1205 gives "12.05", 1200 gives "12",
     * -150 gives "-1.50", and 0 gives an empty string.
     */
    public static String formatCents(long amount) {
        if (amount == 0) {
            return "";
        }
        StringBuffer result = new StringBuffer();
        // Amounts from -99 to -1 divide to 0, which prints without a sign, so the minus is written
        // here: -50 becomes "-0.50".
        if (amount < 0 && amount > -100) {
            result.append('-');
        }
        result.append(amount / 100);
        long rem = 0;
        if ((rem = Math.abs(amount) % 100) == 0) {
            return result.toString();
        } else {
            result.append('.');
        }
        if (rem < 10) {
            result.append('0');
        }
        result.append(rem);
        return result.toString();
    }

    /**
     * Same scheme as formatCents, but whole amounts always get two decimals: 0 gives "0.00" and
     * 1200 gives "12.00".
     */
    public static String formatCentsFixed(long amount) {
        if (amount == 0) {
            return "0.00";
        }
        StringBuffer result = new StringBuffer();
        if (amount < 0 && amount > -100) {
            result.append('-');
        }
        result.append(amount / 100);
        long rem = 0;
        if ((rem = Math.abs(amount) % 100) == 0) {
            return result.toString() + ".00";
        } else {
            result.append('.');
        }

        if (rem < 10) {
            result.append('0');
        }
        result.append(rem);
        return result.toString();
    }

    /**
     * Appends ".00" only when there is no dot, so "1.5" is returned unchanged; an empty string
     * gives "0.00".
     */
    public static String ensureDecimals(String amount) {
        if (amount.length() == 0) {
            return "0.00";
        }
        if (amount.indexOf(".") > -1) {
            return amount;
        } else {
            return amount + ".00";
        }
    }

	// it just clips the limits to whatever is given as rect size (won't expand)
	    private static void drawClipped (Image img, int sX, int sY, int width, int height, int x, int y) {
	    	int originalClipX = graphics.getClipX() ;
	    	int originalClipY = graphics.getClipY() ;
	    	int originalClipWidth = graphics.getClipWidth() ;
	    	int originalClipHeight = graphics.getClipHeight() ;
	    	//draw in the buffer explicitly
	    	graphics.clipRect(x, y, width, height) ;
	    	// Drawing the whole image shifted back by the source offset puts the wanted glyph at
	    	// (x, y), and the narrowed clip hides the rest of the image.
	    	graphics.drawImage(img, x - sX, y - sY, Graphics.TOP | Graphics.LEFT) ;
	    	//restore clipping region
	    	graphics.setClip(originalClipX, originalClipY, originalClipWidth, originalClipHeight);
	    }
}
