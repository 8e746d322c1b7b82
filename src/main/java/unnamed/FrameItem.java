package unnamed;

/** SKELETON */
public class FrameItem extends Cell {

    public FrameItem(String name, int head, int body, boolean changeHead, boolean changeBody, boolean showDefault, PageContext ctx) {
        super(null, null, null, ctx);
    }

    public FrameItem(String params, int w, int h, PageContext ctx) {
        super(null, null, null, ctx);
    }

    public void init() {
    }

    public void dispose() {
    }

    public boolean isActive() {
        return true;
    }

    public boolean isSelectable() {
        return true;
    }

    public int getMode() {
        return 0;
    }

    public int getFocusType() {
        return 12;
    }
}
