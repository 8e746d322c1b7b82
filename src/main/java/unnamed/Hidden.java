package unnamed;

/** SKELETON */
public class Hidden extends Container {

    public Hidden(String name, String value, PageContext ctx) {
        super(ctx);
    }

    public String getName() {
        return null;
    }

    public String getValue() {
        return null;
    }
}
