package unnamed;

/** SKELETON */
public class TitleBar extends Widget {

    public static int iconMargin = 2;
    public static int iconWidth = 0;

    public TitleBar(Screen screen) {
        super(screen);
    }

    public static int getArrowWidth() {
        return 0;
    }

    public static int getTextGap() {
        return 2;
    }

    public static int getTextStart() {
        return 0;
    }

    public static int getTextEndInset() {
        return 0;
    }
}
