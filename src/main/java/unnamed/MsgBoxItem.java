package unnamed;

/**
 * msgbox: a message shown after the page loads; never laid out.
 */
public class MsgBoxItem extends Container {

    private final String title;
    private final String text;

    public MsgBoxItem(String title, String text, PageContext ctx) {
        super(ctx);
        this.title = TextFormatter.format(title);
        this.text = TextFormatter.format(text);
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
