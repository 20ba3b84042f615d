/*
 * Widget whose press runs the command in its action field, or does nothing when none is set; the
 * static sizes are shared by every button.
 */
package app.core;

public abstract class Button extends Widget {

    public static int columns;
    public static int defaultWidth;
    public static int defaultHeight;
    public int mode;
    public boolean locked;

    public final void press() {
        if (action != null) {
            action.execute();
        }
    }
}
