package unnamed;

/** SKELETON */
public class MsgBoxItem extends Container {

    public MsgBoxItem(String title, String text, PageContext ctx) {
        super(ctx);
    }

    public String getTitle() {
        return null;
    }

    public String getText() {
        return null;
    }
}
