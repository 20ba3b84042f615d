/*
 * Widget showing a growing row of square dots in one color. Each draw adds a dot once more than
 * interval milliseconds have passed, restarts the row at zero when it would exceed the width, and
 * sets BitmapFont.dirty.
 */
package game.org;

import app.core.BitmapFont;
import app.core.Widget;

public final class TickerBar
extends Widget {
    public int color;
    public int dotWidth;
    public int dotGap;
    public int count;
    public int speed;
    private int interval;
    private long lastTick;

    public TickerBar() {
        this.interval = 200;
        this.lastTick = 0;
        this.count = 0;
    }

    @Override
    public final void draw() {
        long currentTime;
        this.beginDraw();
        if ((currentTime = System.currentTimeMillis()) > this.lastTick + this.interval) {
            ++this.count;
            this.lastTick = currentTime;
        }
        // With width 50, dotWidth 4 and gap 2, a count of 9 needs 54 pixels, so the count goes
        // back to 0.
        if (this.count * (this.dotWidth + this.dotGap) > this.width) {
            this.count = 0;
        }
        BitmapFont.graphics.setColor(this.color);
        int i = 0;
        while (i < this.count) {
            BitmapFont.graphics.fillRect(i * (this.dotWidth + this.dotGap), 0, this.dotWidth, this.dotWidth);
            ++i;
        }
        BitmapFont.dirty = true;
    }
}
