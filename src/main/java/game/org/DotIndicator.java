/*
 * Widget that draws dotCount horizontal lines in the label color, across 70 percent of the page
 * width, inside a 3-pixel-high box.
 */
package game.org;

import app.core.BitmapFont;
import app.core.Label;
import app.core.Widget;

import game.GameConfig;

public final class DotIndicator
extends Widget {
    private int dotCount = 2;

    public DotIndicator() {
        this.width = GameConfig.pageWidth * 7 / 10;
        this.height = 3;
    }

    @Override
    public final void draw() {
        if (this.width == 0) {
            return;
        }
        this.beginDraw();
        BitmapFont.graphics.setColor(Label.labelColor);
        // center the lines vertically, one blank row between them
        int yOff = this.height - ((this.dotCount << 1) - 1) >> 1;
        // With height 3 and two lines, yOff is 0, so the lines fall on rows 0 and 2.
        for (int i = 0; i < this.dotCount; ++i) {
            BitmapFont.graphics.drawLine(0, (i << 1) + yOff, this.width - 1, (i << 1) + yOff);
        }
    }
}
