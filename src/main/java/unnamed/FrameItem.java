/*
 * Draws a figure as two sprites, a head centred above a body, which init loads from the head and
 * body numbers and dispose drops. When the first constructor allows a part to change, the item is
 * in mode 0, and activate cycles that part and reloads the sprites; otherwise activate falls back
 * to Cell's own. Layout reads the sprites when w or h is 0, so init must run before it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * pers: a figure of a head above a body, drawn from the sprites 10..12 (heads) and 13..15
 * (bodies). In mode 0 a part may change: activate steps it to the next one.
 */
public class FrameItem extends Cell {

    /**
     * Heads and bodies each have this many variants; part numbers are taken modulo it.
     */
    private static final int PARTS = 3;
    int head;
    int body;
    private boolean changeHead;
    private boolean changeBody;
    private Indicator headSprite;
    private Indicator bodySprite;

    public FrameItem(String name, int head, int body, boolean changeHead, boolean changeBody, boolean showDefault, PageContext ctx) {
        super(null, null, null, ctx);
        image = true;
        this.name = name;
        this.head = head;
        this.body = body;
        this.changeHead = changeHead;
        this.changeBody = changeBody;
    }

    /** params is "head,body"; w and h the size, 0 = the sprites' size. */
    public FrameItem(String params, int w, int h, PageContext ctx) {
        super(null, null, null, ctx);
        image = true;
        int[] parts = parseInts(params);
        head = parts[0];
        // If params holds a single number, head and body both take it, because the first and last
        // entries are then the same.
        body = parts[parts.length - 1];
        this.w = w;
        this.h = h;
    }

    /** Loads the sprites of the current parts. */
    public void init() {
        // Head n uses sprite 1 + n mod 3 and body n uses 4 + n mod 3; for example, head 4 and body
        // 2 load sprites 2 and 6.
        headSprite = Assets.loadSprite(1 + head % PARTS, false, false);
        bodySprite = Assets.loadSprite(1 + PARTS + body % PARTS, false, false);
    }

    public void dispose() {
        headSprite = null;
        bodySprite = null;
    }

    /**
     * True from init until dispose; paint draws nothing while the body sprite is null.
     */
    public boolean isActive() {
        return bodySprite != null;
    }

    public boolean isSelectable() {
        return getMode() == 0 || hasTarget();
    }

    public int getMode() {
        return changeHead || changeBody ? 0 : 1;
    }

    public int getFocusType() {
        return list != null ? 14 : 12;
    }

    public void activate() {
        if(getMode() != 0) {
            super.activate();
            return;
        }
        if(changeHead) {
            // When both flags are set, only the head steps; for example, head 2 becomes 0.
            head = (head + 1) % PARTS;
        } else {
            body = (body + 1) % PARTS;
        }
        init();
    }

    protected void layoutChildren(int x, int y, int width) {
        // Default width is the body's and default height is head plus body, so this fails if init
        // has not run.
        bounds.set(x, y, w > 0 ? w : bodySprite.getWidth(), h > 0 ? h : headSprite.getHeight() + bodySprite.getHeight());
    }

    protected void paint(Graphics g) {
        if(!visible || bodySprite == null) {
            return;
        }
        int x = bounds.getX() + bounds.getWidth() / 2;
        headSprite.paint(g, x, bounds.getY(), Graphics.TOP | Graphics.HCENTER);
        bodySprite.paint(g, x, bounds.getY() + headSprite.getHeight(), Graphics.TOP | Graphics.HCENTER);
        if(focused) {
            bounds.drawOutline(g, 0x1040a0);
        }
    }
}
