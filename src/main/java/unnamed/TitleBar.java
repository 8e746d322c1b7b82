package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The bar across the top of the screen: an icon at the left and the page title, with no panel.
 */
public class TitleBar extends Widget {

    public static int iconMargin = 2;
    public static int iconWidth;
    private final Indicator icon;

    public TitleBar(Screen screen) {
        super(screen);
        hideIndicator(true);
        setFont(1, 0);
        icon = Assets.loadSprite(Assets.indicatorId, false, false);
        iconWidth = icon.getWidth();
    }

    public static int getArrowWidth() {
        return 0;
    }

    public static int getTextGap() {
        return 4;
    }

    public static int getTextStart() {
        return iconMargin + iconWidth;
    }

    public static int getTextEndInset() {
        return iconMargin;
    }

    public int paint(Graphics g) {
        icon.paint(g, left + iconMargin, top - 2 + (height - icon.getHeight()) / 2, 0);
        g.setColor(0);
        return paintContent(g, false);
    }
}
