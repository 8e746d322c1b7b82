package unnamed;

/** SKELETON */
public class PortalItem extends Container {

    public PortalItem(String colors, int height, String rand, PageContext ctx) {
        super(ctx);
    }
}
