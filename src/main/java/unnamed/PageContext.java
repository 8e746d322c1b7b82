package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;

/** SKELETON: the page panel. */
public class PageContext extends Widget {

    public static int marginX = 2;
    public PageLayout scrollView;
    public boolean barHidden = true;
    public Rect barArea = new Rect();
    public int clickState;

    public PageContext(Screen screen) {
        super(screen);
    }

    public int getHeaderHeight() {
        return 0;
    }

    public int getContentWidth() {
        return width;
    }

    public void repaint() {
    }

    public boolean isBusy() {
        return false;
    }

    public static Font getFont(int id) {
        return Font.getDefaultFont();
    }

    /**
     * Opens a link: action "back" returns to the previous page; otherwise href (or, when href is
     * null, action) relative to the page's base, "#name" scrolls to that anchor, "#name#" is
     * filled from the page's variables and inputs, and param is added to the query.
     */
    public void open(String href, String action, String param) {
    }

    /** Shows a MIDP screen (TextBox, List, Alert) in place of the page. */
    public void show(Displayable d) {
    }

    /** Shows the page again after show(). */
    public void showPage() {
    }

    /** Shows a message in an Alert, then the page again. */
    public void alert(String title, String text) {
    }

    /**
     * Builds the page from markup fetched from url and shows it in place of the current one.
     */
    public void showMarkup(String markup, String url) {
        PageLayout page = new PageLayout(this);
        scrollView = page;
        page.loadPage(markup, url);
    }

    /** Reads what an absolute http URL holds. */
    public static byte[] download(String url) throws IOException {
        return null;
    }

    /** href taken relative to base. */
    public static String resolve(String base, String href) {
        return href;
    }
}
