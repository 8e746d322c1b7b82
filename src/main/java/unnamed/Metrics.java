package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Measures and draws text in the fonts of PageContext.getFont.
 */
public final class Metrics {

    /** Sizes of the screen's parts; entry 3 is the page area's height, set by the Screen. */
    static final int[] dimensions = new int[4];

    public static int stringWidth(String s, int font) {
        return s == null ? 0 : PageContext.getFont(font).stringWidth(s);
    }

    public static int charWidth(char c, int font) {
        return PageContext.getFont(font).charWidth(c);
    }

    /**
     * Anchor 0 draws from the left, 1 centred, both at the top.
     */
    public static void drawString(Graphics g, String s, int x, int y, int anchor, int font) {
        if(s == null) {
            return;
        }
        g.setFont(PageContext.getFont(font));
        g.drawString(s, x, y, Graphics.TOP | (anchor == 1 ? Graphics.HCENTER : Graphics.LEFT));
    }

    public static int getDimension(int which) {
        return dimensions[which];
    }
}
