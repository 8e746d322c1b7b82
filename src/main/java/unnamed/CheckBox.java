package unnamed;

/** SKELETON */
public class CheckBox extends Container implements Focusable {

    public CheckBox(String name, String value, boolean checked, int type, PageContext ctx) {
        super(ctx);
    }

    public static boolean isRadio(Container c) {
        return false;
    }

    public String getGroupName() {
        return null;
    }

    public void setChecked(boolean checked) {
    }

    public void focus() {
    }

    public void blur() {
    }

    public void activate() {
    }
}
