package unnamed;

/** SKELETON: div */
public class CollapsibleBox extends Container {

    public CollapsibleBox(String title, boolean collapse, String imgSrc1, String imgSrc2, int imgW, int imgH, int imgDx, int imgDy, int textDx, boolean store, Container parent, PageContext ctx) {
        super(ctx);
    }

    public void setEndMarker(Hidden marker) {
    }

    public void applyState() {
    }
}
