package unnamed;

/** SKELETON: select */
public class Margin extends Container implements Focusable {

    public Margin(String name, String[] texts, String[] values, String sel, PageContext ctx) {
        super(ctx);
    }

    public void focus() {
    }

    public void blur() {
    }

    public void activate() {
    }
}
