/*
 * Focusable widget that shows one image at its own size, only while visible, at the origin with
 * anchor 20, which is Graphics.TOP | Graphics.LEFT.
 */
package game.org;

import app.core.BitmapFont;
import app.core.Widget;

import javax.microedition.lcdui.Image;

public final class ImageSprite
extends Widget {
    private Image image;

    public ImageSprite(Image img) {
        this.image = img;
        this.width = img.getWidth();
        this.height = img.getHeight();
        this.focusable = true;
        this.anchor = 20;
    }

    @Override
    public final void draw() {
        if (this.visible) {
            BitmapFont.graphics.drawImage(this.image, 0, 0, this.anchor);
        }
    }
}
