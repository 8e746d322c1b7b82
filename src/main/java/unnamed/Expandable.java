package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * scrollbox: a w x h window over its children, laid out in a column of width w. The children keep
 * the place they were laid out at and are shown offset px higher; each update() raises them by
 * dy, and once the last has passed the top of the window they come in again from its bottom.
 */
public class Expandable extends Container implements Focusable {

    private final int height;
    private final int dy;
    private final String action;
    private final boolean clickable;
    private int offset;
    /** True while the children stand at their shown place (applyScroll, beginHitTest). */
    private boolean applied;
    private boolean focused;

    public Expandable(PageContext ctx, int w, int h, int dy, String action, boolean clickable) {
        super(ctx);
        setFixedWidth(w);
        height = h;
        this.dy = dy;
        this.action = action;
        this.clickable = clickable;
    }

    protected void layoutChildren(int x, int y, int width) {
        endHitTest();
        super.layoutChildren(x, y, width);
        bounds.set(x, y, getFixedWidth(), height);
    }

    public boolean capturesTouch() {
        return clickable;
    }

    public void beginHitTest() {
        applyScroll();
    }

    public void endHitTest() {
        if(applied) {
            applied = false;
            for(int i = 0; i < childCount; i++) {
                children[i].translate(0, offset);
            }
        }
    }

    /** Moves the children to their shown place until the next endHitTest or update. */
    public void applyScroll() {
        if(!applied) {
            applied = true;
            for(int i = 0; i < childCount; i++) {
                children[i].translate(0, -offset);
            }
        }
    }

    /** Puts the children back at their laid-out place and scrolls one step. */
    public void update() {
        endHitTest();
        offset += dy;
        if(offset > getLastChildEnd()) {
            offset = -height;
        }
    }

    public boolean needsRepaint() {
        return dy != 0 | super.needsRepaint();
    }

    protected void paint(Graphics g) {
        if(!visible) {
            return;
        }
        int x = g.getClipX();
        int y = g.getClipY();
        int w = g.getClipWidth();
        int h = g.getClipHeight();
        g.clipRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        g.translate(0, -offset);
        super.paint(g);
        g.translate(0, offset);
        g.setClip(x, y, w, h);
        if(focused) {
            bounds.drawOutline(g, 0x1040a0);
        }
    }

    public boolean isSelectable() {
        return clickable && action != null;
    }

    public void focus() {
        focused = true;
    }

    public void blur() {
        focused = false;
    }

    public void activate() {
        if(action != null) {
            context.open(null, action, null);
        }
    }
}
