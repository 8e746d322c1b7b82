package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The colours and frame of the panels.
 */
public final class Theme {

    public static int panelColor = 0xe8eef8;
    public static int frameColor = 0x3060a0;

    public static int getTitleHeight() {
        return PageContext.getFont(1).getHeight() + 4;
    }

    /**
     * Draws the panel's outline, and the title strip's line below it when the content is shown.
     */
    public static void drawFrame(Graphics g, int x, int y, int width, int height, int style, boolean contentVisible) {
        g.setColor(frameColor);
        g.drawRoundRect(x, y, width - 1, height - 1, 15, 15);
        if(contentVisible) {
            int line = y + Widget.layoutOffset + getTitleHeight();
            g.drawLine(x, line, x + width - 1, line);
        }
    }
}
