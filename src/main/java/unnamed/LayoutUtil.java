package unnamed;

/** SKELETON: space, hr and line break. */
public class LayoutUtil extends Container {

    public LayoutUtil(PageContext ctx, int w, int h, boolean percent) {
        super(ctx);
    }

    public LayoutUtil(PageContext ctx, int w, int h, int color) {
        super(ctx);
    }

    public static LayoutUtil createLineBreak(PageContext ctx) {
        return new LayoutUtil(ctx, 0, 0, false);
    }

    public static boolean isLineBreak(Container c) {
        return false;
    }

    public static void applyAlign(int align) {
    }
}
