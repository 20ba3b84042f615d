/*
 * Holds a list of widgets and places them on screen. Entries sit either at the pixel positions
 * given to add or, once the group is paged, in rows and columns worked out by arrange. add,
 * setOrigin, setPadding and setLayout only record data and mark the group dirty. draw, hitTest and
 * scroll call arrange first when it is dirty, so placeX and placeY are rebuilt before they are
 * read. selectedIndex is the focus: moveFocus, layout, setOpen and activate move or light it
 * through setActive, and GameState drives them from keys and taps.
 */
package app.core;

import javax.microedition.lcdui.Graphics;

public final class ButtonGroup {

    /**
     * Screen height in pixels; the visible page ends 36 plus Label.rowPadding above it, which is
     * 282 pixels with the defaults.
     */
    public static int height = 320;
    public static int maxX;
    public static int[] offsets = new int[4];
    /**
     * Pixels that scroll moves for each row it is asked to step.
     */
    public static int rowHeight;
    public static boolean wideLayout;
    private static final int columnGap = 16;

    public Widget[] items;
    /**
     * One pair per entry, x then y. In pixel mode both are pixels. In paged mode y is the row
     * index, and x is 0 for the first column, any other value for the second column, or a pixel x
     * for a widget anchored with HCENTER.
     */
    public int[][] flags;
    public int count;
    public int selectedIndex;
    public ButtonGroup parent;
    int originX;
    int originY;
    /**
     * Vertical space between rows; setPadding and setLayout both write it, so the later call wins.
     */
    int gap;
    /**
     * Height of all rows plus the gaps between them, with no gap after the last row; scroll uses
     * it to find how far the page can move.
     */
    int contentHeight;
    /**
     * Positions computed by arrange, one per entry, parallel to items.
     */
    private int[] placeX;
    private int[] placeY;
    /**
     * Pixels the page is moved up; kept between 0 and the limit worked out in scroll.
     */
    private int scrollY;
    // a page lays its widgets out in columns and rows; otherwise flags hold pixels
    private boolean paged;
    private boolean dirty;

    public ButtonGroup(int room) {
        items = new Widget[room];
        flags = new int[room][];
        placeX = new int[room];
        placeY = new int[room];
    }

    /**
     * A group given a parent is paged from the start.
     */
    public ButtonGroup(int room, ButtonGroup parent) {
        this(room);
        this.parent = parent;
        paged = true;
    }

    public final void add(Widget widget, int x, int y) {
        // When full, the arrays grow by one slot. The placement arrays are replaced without
        // copying, because setting dirty below makes arrange refill them before any draw or hit
        // test reads them.
        if (count == items.length) {
            Widget[] grownItems = new Widget[count + 1];
            int[][] grownFlags = new int[count + 1][];
            System.arraycopy(items, 0, grownItems, 0, count);
            System.arraycopy(flags, 0, grownFlags, 0, count);
            items = grownItems;
            flags = grownFlags;
            placeX = new int[count + 1];
            placeY = new int[count + 1];
        }
        items[count] = widget;
        flags[count] = new int[] { x, y };
        count++;
        dirty = true;
    }

    public final void setOrigin(int x, int y) {
        originX = x;
        originY = y;
        paged = true;
        dirty = true;
    }

    public final void setPadding(int left, int rowGap) {
        originX = left;
        gap = rowGap;
        paged = true;
        dirty = true;
    }

    public final void setLayout(int top, int rowGap) {
        originY = top;
        gap = rowGap;
        paged = true;
        dirty = true;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * In paged mode each row gets the height of its tallest widget, and rows stack down from
     * originY with gap between them. The first column is as wide as its widest widget, and the
     * second starts columnGap pixels after it. For example, two rows 20 and 30 tall with gap 8 and
     * originY 64 get tops 64 and 92, and contentHeight is 20 + 8 + 30 = 58.
     */
    public final void arrange() {
        dirty = false;
        if (!paged) {
            for (int i = 0; i < count; i++) {
                placeX[i] = flags[i][0];
                placeY[i] = flags[i][1];
            }
            return;
        }
        // rows is one more than the largest row index, so a skipped row number leaves an empty row
        // of height 0.
        int rows = 0;
        int firstColumn = 0;
        for (int i = 0; i < count; i++) {
            rows = Math.max(rows, flags[i][1] + 1);
            if (flags[i][0] == 0) {
                firstColumn = Math.max(firstColumn, items[i].width);
            }
        }
        int[] rowHeights = new int[rows];
        for (int i = 0; i < count; i++) {
            rowHeights[flags[i][1]] = Math.max(rowHeights[flags[i][1]], items[i].height);
        }
        int[] rowTops = new int[rows];
        contentHeight = 0;
        for (int r = 0; r < rows; r++) {
            rowTops[r] = originY + contentHeight;
            contentHeight += rowHeights[r] + (r < rows - 1 ? gap : 0);
        }
        for (int i = 0; i < count; i++) {
            Widget w = items[i];
            int row = flags[i][1];
            // HCENTER widgets keep their own x as a centre; others go to originX or to the second
            // column.
            if ((w.anchor & Graphics.HCENTER) != 0) {
                placeX[i] = flags[i][0];
            } else {
                placeX[i] = flags[i][0] == 0 ? originX : originX + firstColumn + columnGap;
            }
            // VCENTER widgets are placed on the middle of their row, others on its top.
            placeY[i] = rowTops[row] + (((w.anchor & Graphics.VCENTER) != 0) ? rowHeights[row] >> 1 : 0);
        }
    }

    // entries added out of place are laid out again
    public final void reorder() {
        arrange();
    }

    public final void draw() {
        if (dirty) {
            arrange();
        }
        Graphics g = BitmapFont.graphics;
        for (int i = 0; i < count; i++) {
            Widget w = items[i];
            // a focusable widget on a bar only shows where the focus is
            if (!w.visible || (!paged && w.focusable && !w.highlighted)) {
                continue;
            }
            // The translation is set absolutely by taking off the current one. Each widget
            // therefore draws relative to its own place, shifted up by scrollY, and the last
            // translate leaves the Graphics untranslated for the caller.
            g.translate(placeX[i] - g.getTranslateX(), placeY[i] - scrollY - g.getTranslateY());
            w.draw();
        }
        g.translate(-g.getTranslateX(), -g.getTranslateY());
    }

    /**
     * Returns the index of the first visible entry whose box holds the point, or -1. The box
     * starts at the placed point, less the full or half width depending on the horizontal anchor,
     * and likewise for height. It is then moved up by scrollY, as drawn. In paged groups, entries
     * that cannot take focus are passed over.
     */
    public final int hitTest(int x, int y) {
        if (dirty) {
            arrange();
        }
        for (int i = 0; i < count; i++) {
            Widget w = items[i];
            if (!w.visible || (paged && !w.focusable)) {
                continue;
            }
            int left = placeX[i] - (((w.anchor & Graphics.HCENTER) != 0) ? w.width >> 1 : ((w.anchor & Graphics.RIGHT) != 0) ? w.width : 0);
            int top = placeY[i] - scrollY - (((w.anchor & Graphics.VCENTER) != 0) ? w.height >> 1 : ((w.anchor & Graphics.BOTTOM) != 0) ? w.height : 0);
            if (x >= left && x < left + w.width && y >= top && y < top + w.height) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An entry can take focus when it is enabled and, on a page, also focusable; on a pixel bar
     * being enabled is enough.
     */
    private boolean canFocus(int i) {
        return items[i].enabled && (items[i].focusable || !paged);
    }

    // moves the focus to an entry, lit or not
    public final void setActive(int index, boolean highlight) {
        // Only one entry stays lit, because all are cleared before the new one is set.
        for (int i = 0; i < count; i++) {
            items[i].highlighted = false;
        }
        selectedIndex = index;
        items[index].highlighted = highlight;
    }

    // presses or releases the entry in focus
    public final void setActive(boolean down) {
        items[selectedIndex].selected = down;
    }

    /**
     * Steps from the focus in the sign of step to the next entry that can take it, skipping the
     * others. At either end, or with a step of 0, the focus stays put, and callers compare
     * selectedIndex before and after to see that nothing moved.
     */
    public final void moveFocus(int step) {
        int i = selectedIndex + step;
        int dir = step > 0 ? 1 : -1;
        while (step != 0 && i >= 0 && i < count) {
            if (canFocus(i)) {
                setActive(i, true);
                return;
            }
            i += dir;
        }
    }

    // the focus goes to the checked entry, or else to the first that takes it
    public final void layout() {
        int first = -1;
        // The scan runs from the end down. A checked entry ends it at once, so the checked entry
        // with the highest index wins, while first ends as the lowest index that can take focus.
        for (int i = count - 1; i >= 0; i--) {
            if (items[i].checked) {
                selectedIndex = i;
                return;
            }
            if (canFocus(i)) {
                first = i;
            }
        }
        // The old focus is kept while it is in range and can still take focus. The range test
        // comes first so canFocus never reads past count.
        if (first > -1 && (selectedIndex >= count || !canFocus(selectedIndex))) {
            selectedIndex = first;
        }
    }

    /**
     * Opening returns to the top of the page and lights the focus only when it can take it. An
     * empty group is skipped, since setActive would read an entry that is not there.
     */
    public final void setOpen(boolean open) {
        scrollY = 0;
        if (count > 0) {
            setActive(selectedIndex, open && canFocus(selectedIndex));
        }
    }

    /**
     * Lights the focus and marks it released.
     */
    public final void activate() {
        setActive(selectedIndex, true);
        setActive(false);
    }

    public final void scroll(int rows) {
        if (dirty) {
            arrange();
        }
        // bottom is how far the content runs past the visible area. With originY 40, contentHeight
        // 300 and the default 282 pixel view it is 58, and scrollY is clamped to 0..58.
        int bottom = Math.max(0, originY + contentHeight - (height - 36 - Label.rowPadding));
        scrollY = Math.min(bottom, Math.max(0, scrollY + rows * rowHeight));
    }

    /**
     * The selected entry must be a Button; the page, when given, takes this group as its parent
     * before the press runs.
     */
    public final void goTo(ButtonGroup page) {
        if (page != null) {
            page.parent = this;
        }
        ((Button) items[selectedIndex]).press();
    }
}
