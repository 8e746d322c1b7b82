package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A vertical or, with orientation 1, horizontal scroll bar: a track with a thumb that shows the
 * visible part of the total.
 */
public final class ScrollBar {

    private final int orientation;
    private int x;
    private int y;
    private int length;
    private int visible;
    private int total;
    private int offset;

    public ScrollBar() {
        this(0);
    }

    public ScrollBar(int orientation) {
        this.orientation = orientation;
    }

    public static int getThickness() {
        return 4;
    }

    public static int getTrackHeight() {
        return 6;
    }

    public void setBounds(int x, int y, int length) {
        this.x = x;
        this.y = y;
        this.length = length;
    }

    public void setRange(int visible, int total) {
        this.visible = visible;
        this.total = total;
    }

    public void setValue(int offset) {
        this.offset = offset;
    }

    /**
     * Minus the offset.
     */
    public int getValue() {
        return -offset;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * What is left below the view: total less visible less the offset, not below 0.
     */
    public int getRemaining() {
        return Math.max(0, total - visible - offset);
    }

    /**
     * Drawn only when the total exceeds what is visible.
     */
    public void paint(Graphics g) {
        if(total <= visible || total <= 0 || length <= 0) {
            return;
        }
        int thumb = Math.max(getThickness(), length * visible / total);
        int start = (length - thumb) * Math.min(offset, total - visible) / (total - visible);
        g.setColor(0xc0c8d8);
        if(orientation == 1) {
            g.fillRect(x, y, length, getThickness());
            g.setColor(Theme.frameColor);
            g.fillRect(x + start, y, thumb, getThickness());
        } else {
            g.fillRect(x, y, getThickness(), length);
            g.setColor(Theme.frameColor);
            g.fillRect(x, y + start, getThickness(), thumb);
        }
    }
}
