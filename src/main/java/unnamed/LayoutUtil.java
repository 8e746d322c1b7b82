package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A space, a horizontal rule or a line break. Their heights are kept by Container.fillHeight.
 */
public class LayoutUtil extends Container {

    /** The font of the text before the next line break; 2 before any text. */
    private static int lineFont = 2;
    private final int width;
    private final int height;
    private boolean percent;
    private int color;
    /** 0 space, 1 hr, 2 line break. */
    private int kind;

    /**
     * A space; with percent, w is a share of the width given and h of the page area's height.
     */
    public LayoutUtil(PageContext ctx, int w, int h, boolean percent) {
        super(ctx);
        width = w;
        height = h;
        this.percent = percent;
    }

    /**
     * A rule w by h px; color -1 is the theme's frame colour.
     */
    public LayoutUtil(PageContext ctx, int w, int h, int color) {
        super(ctx);
        width = w;
        height = h;
        this.color = color == -1 ? Theme.frameColor : color;
        kind = 1;
    }

    public static LayoutUtil createLineBreak(PageContext ctx) {
        LayoutUtil lineBreak = new LayoutUtil(ctx, 0, 0, false);
        lineBreak.kind = 2;
        return lineBreak;
    }

    public static boolean isLineBreak(Container c) {
        return (c instanceof LayoutUtil) && ((LayoutUtil) c).kind == 2;
    }

    /**
     * Takes the font id of the text before a line break; the break laid out next is as tall as
     * that font.
     */
    public static void setLineFont(int font) {
        lineFont = font;
    }

    protected void layoutChildren(int x, int y, int width) {
        if(kind == 2) {
            bounds.set(x, y, 0, PageContext.getFont(lineFont).getHeight());
        } else if(percent) {
            bounds.set(x, y, this.width * width / 100, height * Metrics.getDimension(3) / 100);
        } else {
            bounds.set(x, y, this.width, height);
        }
    }

    protected void paint(Graphics g) {
        if(visible && kind == 1) {
            bounds.fill(g, color);
        }
    }
}
