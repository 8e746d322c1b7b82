package unnamed;

/** SKELETON */
public class EditableField extends Container {

    public EditableField(String text, int font, PageContext ctx) {
        super(ctx);
    }

    public String getText() {
        return null;
    }

    public int getAlign() {
        return 0;
    }

    public int getPreferredWidth() {
        return 0;
    }

    public void trimLeading() {
    }

    public boolean needsRelayout() {
        return false;
    }
}
