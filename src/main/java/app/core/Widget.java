package app.core;

import app.command.Command;

public abstract class Widget {

    public int width;
    public int height;
    public int anchor;
    public int index;
    public boolean focusable;
    public boolean visible = true;
    public boolean enabled = true;
    public boolean highlighted;
    public boolean selected;
    public boolean checked;
    public Command action;
    public ButtonGroup target;

    public abstract void draw();

    // widgets drawn from their top left corner are placed by their centre
    protected final void beginDraw() {
        BitmapFont.graphics.translate(-(width >> 1), -(height >> 1));
    }
}
