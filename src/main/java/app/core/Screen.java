/*
 * Base for scenes held in MainCanvas.scenes. The final draw, keyPressed and keyReleased only
 * forward to paint and to hooks that do nothing unless overridden. Both activate and repaint set
 * BitmapFont.dirty, and repaint also asks the canvas to repaint.
 */
package app.core;

public abstract class Screen {

    public abstract void paint();

    public void onShow() {
    }

    public void onClose() {
    }

    public void onKeyDown(int key) {
    }

    public void onKeyUp(int key) {
    }

    public void pointerPressed(int x, int y) {
    }

    public void pointerReleased(int x, int y) {
    }

    public final void draw() {
        paint();
    }

    public final void keyPressed(int key) {
        onKeyDown(key);
    }

    public final void keyReleased(int key) {
        onKeyUp(key);
    }

    // the scene shown until now closes before this one shows
    public final void activate() {
        Screen current = MainCanvas.scenes[MainCanvas.sceneIndex];
        // Activating the scene already shown skips its onClose.
        if (current != null && current != this) {
            current.onClose();
        }
        onShow();
        BitmapFont.dirty = true;
    }

    public final void repaint() {
        BitmapFont.dirty = true;
        MainCanvas.instance.repaint();
    }
}
