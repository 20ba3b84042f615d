/*
 * Fills a solid rectangle of one colour behind a button group's content, sized from that group's
 * layout fields.
 */
package app.core;

public final class Tooltip extends Widget {

    private ButtonGroup group;
    private int color;

    public Tooltip(ButtonGroup group, int color) {
        this.group = group;
        this.color = color;
    }

    // a panel behind the whole page it belongs to
    public final void draw() {
        BitmapFont.graphics.setColor(color);
        // The rectangle spans x from -gap to maxX - originX and y from -gap to contentHeight +
        // gap; for example, gap 4 and contentHeight 100 give height 108.
        BitmapFont.graphics.fillRect(-group.gap, -group.gap, ButtonGroup.maxX - group.originX + group.gap, group.contentHeight + (group.gap << 1));
    }
}
