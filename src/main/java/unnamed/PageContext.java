package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The page panel: its title strip shows the page address, or the tag count while a page loads;
 * below it the PageLayout shown. Opens pages over HTTP and keeps the pages visited for "back".
 */
public class PageContext extends Widget implements CommandListener {

    public static int marginX = 2;
    public PageLayout scrollView;
    public boolean barHidden = true;
    public Rect barArea = new Rect();
    public int clickState;
    private static final Font[] fonts = new Font[4];
    private boolean busy;
    private final Vector history = new Vector();
    private String nextTitle;
    private String[][] boxes;
    private int boxIndex;

    public PageContext(Screen screen) {
        super(screen);
    }

    public int getHeaderHeight() {
        return Theme.getTitleHeight() + layoutOffset;
    }

    public int getContentWidth() {
        return width - 2 * marginX - ScrollBar.getThickness() - 2;
    }

    public void repaint() {
        owner.repaint();
    }

    public boolean isBusy() {
        return busy;
    }

    /** 0 plain medium, 1 bold medium, 2 plain small, 3 bold large, other ids as 0. */
    public static Font getFont(int id) {
        if(id < 0 || id > 3) {
            id = 0;
        }
        if(fonts[id] == null) {
            fonts[id] = Font.getFont(Font.FACE_SYSTEM, id & 1, new int[] {Font.SIZE_MEDIUM, Font.SIZE_MEDIUM, Font.SIZE_SMALL, Font.SIZE_LARGE}[id]);
        }
        return fonts[id];
    }

    /**
     * Opens a link: action "back" returns to the previous page; otherwise href (or, when href is
     * null, action) relative to the page's base, "#name" scrolls to that anchor, "#name#" is
     * filled from the page's variables and inputs, and param is added to the query.
     */
    public void open(String href, String action, String param) {
        if("back".equals(action)) {
            if(history.size() > 1) {
                history.removeElementAt(history.size() - 1);
                load((String) history.lastElement());
            }
            return;
        }
        String url = href != null ? href : action;
        PageLayout page = scrollView;
        if(page != null) {
            if(url.startsWith("#") && url.indexOf('#', 1) < 0) {
                page.scrollToAnchor(url.substring(1));
                return;
            }
            // The title is the text of the link that opens the page: every focused piece of it.
            Vector items = new Vector();
            for(int i = 0; i < page.getChildCount(); i++) {
                page.getChild(i).collectAll(items);
            }
            StringBuffer title = new StringBuffer();
            for(int i = 0; i < items.size(); i++) {
                Object item = items.elementAt(i);
                if(item instanceof Cell && ((Cell) item).focused && ((Cell) item).getText() != null) {
                    // a piece that opens a row lost the space before it (trimLeading)
                    String text = ((Cell) item).getText();
                    title.append(title.length() > 0 && text.length() > 0 && text.charAt(0) > ' ' ? " " : "").append(text);
                }
            }
            nextTitle = title.length() > 0 ? title.toString().trim() : null;
            url = page.expandVariables(url);
            int start;
            int end;
            while((start = url.indexOf('#')) >= 0 && (end = url.indexOf('#', start + 1)) > 0) {
                String name = url.substring(start + 1, end);
                Divider input = page.findInput(name);
                Hidden hidden = page.findHidden(name);
                String value = input != null ? input.getText() : hidden != null ? hidden.getValue() : null;
                url = url.substring(0, start) + galaxy.utils.replace(value != null ? value : "", " ", "%20") + url.substring(end + 1);
            }
            url = resolve(page.getBaseUrl(), url);
        }
        if(param != null) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + param;
        }
        if(history.isEmpty() || !url.equals(history.lastElement())) {
            history.addElement(url);
        }
        load(url);
    }

    private void load(final String url) {
        busy = true;
        galaxy.loader.count = 0;
        new Thread() {
            public void run() {
                String markup;
                try {
                    markup = new String(download(url), "UTF-8");
                } catch(IOException e) {
                    markup = "<page><p>Cannot load " + url + "</p><br/>" + PageLayout.wrapAnchor("Back", null, "back") + "</page>";
                }
                showMarkup(markup, url);
            }
        }.start();
    }

    /** Shows a MIDP screen (TextBox, List, Alert) in place of the page. */
    public void show(Displayable d) {
        owner.display.setCurrent(d);
    }

    /** Shows the page again after show(). */
    public void showPage() {
        owner.display.setCurrent(owner);
    }

    /** Shows a message in an Alert, then the page again. */
    public void alert(String title, String text) {
        boxes = new String[][] {{title, text}};
        boxIndex = 0;
        nextBox();
    }

    private void nextBox() {
        if(boxes != null && boxIndex < boxes.length) {
            Alert alert = new Alert(boxes[boxIndex][0], boxes[boxIndex][1], null, null);
            boxIndex++;
            alert.setTimeout(Alert.FOREVER);
            alert.setCommandListener(this);
            show(alert);
        } else {
            showPage();
        }
    }

    /** An Alert was dismissed: the next message, or the page. */
    public void commandAction(Command c, Displayable d) {
        nextBox();
    }

    /**
     * Builds the page from markup fetched from url and shows it in place of the current one.
     */
    public void showMarkup(String markup, String url) {
        busy = true;
        if(scrollView != null) {
            scrollView.stopRefresh();
            scrollView.stopAnimations();
        }
        PageLayout page = new PageLayout(this);
        scrollView = page;
        page.loadPage(markup, url);
        String title = nextTitle != null ? nextTitle : url.substring(url.lastIndexOf('/') + 1);
        nextTitle = null;
        // The Screen's timer changes the texts too, on the event thread.
        synchronized(this) {
            page.setTitle(title);
            owner.titleBar.setText(title);
            setText(url);
            busy = false;
        }
        page.startRefresh();
        page.startAnimations();
        page.refreshLinks();
        boxes = page.getMsgBoxes();
        boxIndex = 0;
        if(boxes != null) {
            nextBox();
        }
        repaint();
    }

    /** The panel and its strip, the page clipped to its area, then the scroll bars. */
    public int paint(Graphics g) {
        int result = super.paint(g);
        if(scrollView != null && !busy) {
            scrollView.paintPage(g);
            // A page colour fills the whole panel: the strip is drawn again over it.
            g.setClip(left, top, width, getHeaderHeight() + 1);
            super.paint(g);
            g.setClip(0, 0, owner.getWidth(), owner.getHeight());
            scrollView.paintScrollbars(g);
        }
        return result;
    }

    /** Reads what an absolute http URL holds. */
    public static byte[] download(String url) throws IOException {
        HttpConnection c = (HttpConnection) Connector.open(url);
        try {
            if(c.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException(url);
            }
            InputStream in = c.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            c.close();
        }
    }

    /** href taken relative to base: absolute as is, "/x" from the host, else from base's folder. */
    public static String resolve(String base, String href) {
        if(href.indexOf("://") > 0) {
            return href;
        }
        if(href.startsWith("/")) {
            return base.substring(0, base.indexOf('/', base.indexOf("://") + 3)) + href;
        }
        return base.substring(0, base.lastIndexOf('/') + 1) + href;
    }
}
