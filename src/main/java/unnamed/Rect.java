/*
 * A mutable box that layout moves and resizes in place, with helpers for hit tests, overlap, and
 * filling or outlining in a colour. Right and bottom are exclusive, so a point at x + width lies
 * outside.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A rectangle with its top-left corner, width and height.
 */
public final class Rect {

    private int x;
    private int y;
    private int width;
    private int height;

    public Rect() {
    }

    public Rect(int x, int y, int width, int height) {
        set(x, y, width, height);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBottom() {
        return y + height;
    }

    public int getRight() {
        return x + width;
    }

    public void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setBounds(int x, int y, int width, int height) {
        set(x, y, width, height);
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void translate(int dx, int dy) {
        x += dx;
        y += dy;
    }

    public void offset(int dx, int dy) {
        translate(dx, dy);
    }

    /**
     * Grows to cover other as well.
     */
    public void include(Rect other) {
        // The far edges are read before x and y change, since getRight and getBottom depend on
        // them; for example, (0,0,10,10) with (5,5,10,10) becomes (0,0,15,15).
        int right = Math.max(getRight(), other.getRight());
        int bottom = Math.max(getBottom(), other.getBottom());
        x = Math.min(x, other.x);
        y = Math.min(y, other.y);
        width = right - x;
        height = bottom - y;
    }

    /**
     * True when the two share a point; edges that only touch do not count, but a zero-size
     * rectangle inside the other does.
     */
    public boolean intersects(Rect other) {
        // Sizes under 1 count as 1, so a zero-size box at (3,3) overlaps (0,0,10,10), but
        // (0,0,10,10) and (10,0,5,5) do not.
        return other.x < x + Math.max(width, 1) && x < other.x + Math.max(other.width, 1)
                && other.y < y + Math.max(height, 1) && y < other.y + Math.max(other.height, 1);
    }

    public boolean contains(int px, int py) {
        return isInside(x, y, width, height, px, py);
    }

    public void fill(Graphics g, int color) {
        fillRect(g, x, y, width, height, color);
    }

    public void drawOutline(Graphics g, int color) {
        g.setColor(color);
        // Subtracting 1 keeps the outline inside the box, because drawRect covers width + 1
        // pixels.
        g.drawRect(x, y, width - 1, height - 1);
    }

    public void applyClip(Graphics g) {
        // Replaces the current clip rather than intersecting with it.
        g.setClip(x, y, width, height);
    }

    public static void fillRect(Graphics g, int x, int y, int width, int height, int color) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    public static void fillRoundRect(Graphics g, int x, int y, int width, int height, int arcW, int arcH, int color) {
        g.setColor(color);
        g.fillRoundRect(x, y, width, height, arcW, arcH);
    }

    /**
     * True when inner lies wholly within outer.
     */
    public static boolean contains(Rect outer, Rect inner) {
        // Edges may coincide, so a box equal to outer counts as contained.
        return inner.x >= outer.x && inner.y >= outer.y && inner.getRight() <= outer.getRight()
                && inner.getBottom() <= outer.getBottom();
    }

    public static boolean isInside(int x, int y, int width, int height, int px, int py) {
        // Left and top edges count as inside, right and bottom do not; a zero or negative size
        // contains no point.
        return px >= x && py >= y && px < x + width && py < y + height;
    }
}
