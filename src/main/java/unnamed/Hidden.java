package unnamed;

/**
 * A name and a value the page carries; never laid out or drawn.
 */
public class Hidden extends Container {

    private final String name;
    private final String value;

    public Hidden(String name, String value, PageContext ctx) {
        super(ctx);
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
