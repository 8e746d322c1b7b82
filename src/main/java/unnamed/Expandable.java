package unnamed;

/** SKELETON: scrollbox */
public class Expandable extends Container implements Focusable {

    public Expandable(PageContext ctx, int w, int h, int dy, String action, boolean clickable) {
        super(ctx);
    }

    public boolean capturesTouch() {
        return false;
    }

    public void beginHitTest() {
    }

    public void endHitTest() {
    }

    public void applyScroll() {
    }

    public void update() {
    }

    public boolean isSelectable() {
        return false;
    }

    public void focus() {
    }

    public void blur() {
    }

    public void activate() {
    }
}
