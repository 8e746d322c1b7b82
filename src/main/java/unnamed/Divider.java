package unnamed;

/** SKELETON: input */
public class Divider extends Container implements Focusable {

    public Divider(String name, String value, String title, String phone, String format, String keyb, String imgName, boolean noSmiles, PageContext ctx) {
        super(ctx);
    }

    public void setMaxLength(int max) {
    }

    public void setText(String text) {
    }

    public String getName() {
        return null;
    }

    public void focus() {
    }

    public void blur() {
    }

    public void activate() {
    }
}
