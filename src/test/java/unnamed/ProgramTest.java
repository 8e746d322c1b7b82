/*
 * Drives the browser screen end to end with JUnit. site() lazily launches a local python
 * http.server on stubs/pages, and stopServer kills it after the class. Pages are opened through
 * Host.screen().page and awaited with settle(), or markup is fed straight in with Host.load. Key,
 * pointer and resize events then go to the Screen, and the assertions read back the address text,
 * title, focus flags, child bounds and scroll offsets. Private Widget fields are read by
 * reflection to check the title bar's character scrolling.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.Test;

public class ProgramTest {

    /**
     * Server process, null until site() first runs; stopServer destroys it after all tests.
     */
    private static Process server;
    /**
     * Base URL with a trailing slash; tests read it directly once site() has run, e.g. site +
     * "text.html".
     */
    private static String site;

    /** The stand-in server on a free port, started on first use. */
    private static String site() throws Exception {
        if(server == null) {
            // Binding port 0 lets the OS pick a free port; the socket is closed right away so the
            // python server can bind the same number.
            ServerSocket s = new ServerSocket(0);
            int port = s.getLocalPort();
            s.close();
            server = new ProcessBuilder("python3", "-m", "http.server", "" + port, "-b", "127.0.0.1", "-d", "stubs/pages").start();
            site = "http://127.0.0.1:" + port + "/";
            // Polls up to 100 times, 100 ms apart (about 10 s), until a connection succeeds; if
            // none does, site is still returned and the first page load is what fails.
            for(int i = 0; i < 100; i++) {
                try {
                    new Socket("127.0.0.1", port).close();
                    break;
                } catch(Exception e) {
                    Thread.sleep(100);
                }
            }
        }
        return site;
    }

    @AfterClass
    public static void stopServer() {
        if(server != null) {
            server.destroy();
        }
    }

    /**
     * Builds n paragraph rows, each followed by a break, e.g. rows(2) gives "<p>row
     * 0</p><br/><p>row 1</p><br/>"; used to push content below the visible area.
     */
    private static String rows(int n) {
        String s = "";
        for(int i = 0; i < n; i++) {
            s += "<p>row " + i + "</p><br/>";
        }
        return s;
    }

    /**
     * Maps a game action such as Canvas.FIRE to the device key code and sends that as a key press,
     * so tests take the keypad path.
     */
    private static void key(int action) {
        Screen s = Host.screen();
        s.keyPressed(s.getKeyCode(action));
    }

    /**
     * Waits up to 200 × 50 ms (10 s) for the page context to stop loading, then returns its
     * current layout; on timeout it returns whatever layout is there without failing.
     */
    private static PageLayout settle() throws InterruptedException {
        PageContext c = Host.screen().page;
        for(int i = 0; i < 200 && c.isBusy(); i++) {
            Thread.sleep(50);
        }
        return c.scrollView;
    }

    /**
     * Opens href with no extra arguments and waits; a relative name such as "missing.html"
     * resolves against the page shown before.
     */
    private static PageLayout open(String href) throws InterruptedException {
        Host.screen().page.open(href, null, null);
        return settle();
    }

    /**
     * Returns the skip-th child of the given type (0 is the first) or null; skip is decremented
     * only when the type matches because && short-circuits, so find(p, Cell.class, 3) passes over
     * three cells.
     */
    private static Container find(PageLayout p, Class type, int skip) {
        for(int i = 0; i < p.getChildCount(); i++) {
            if(type.isInstance(p.getChild(i)) && skip-- == 0) {
                return p.getChild(i);
            }
        }
        return null;
    }

    /**
     * Opens a private field declared on Widget for reflection; the title bar test reads
     * wrappedText, lastScrollTime and firstChar through it.
     */
    private static Field field(String name) throws Exception {
        Field f = Widget.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void startPageShownWithAddressTitleAndFocus() throws Exception {
        Screen s = Host.screen();
        // A bound socket that never answers keeps the request pending, so after one run() the
        // address line still reads "Loading… 0".
        ServerSocket silent = new ServerSocket(0);
        s.page.open("http://127.0.0.1:" + silent.getLocalPort() + "/", null, null);
        s.run();
        assertEquals("Loading\u2026 0", s.page.text);
        // Closing the socket ends the pending load so settle can return before the real site is
        // opened.
        silent.close();
        settle();
        Host.load("<page><p>blank</p></page>");
        PageLayout p = open(site() + "index.html");
        assertEquals(site + "index.html", s.page.text);
        assertEquals("index.html", s.titleBar.text);
        assertTrue(((Cell) find(p, Cell.class, 0)).focused);
        assertFalse(((Cell) find(p, Cell.class, 3)).focused);
    }

    /**
     * FIRE on the start page's focused link leads to text.html; a missing page still offers
     * buttons, and FIRE there returns to the previous address.
     */
    @Test
    public void fireOpensLinkAndFailedLoadGoesBack() throws Exception {
        open(site() + "index.html");
        key(Canvas.FIRE);
        settle();
        Screen s = Host.screen();
        assertEquals(site + "text.html", s.page.text);
        assertEquals("Text and links", s.titleBar.text);
        assertTrue(open("missing.html").hasButtons());
        assertEquals(site + "missing.html", s.page.text);
        key(Canvas.FIRE);
        settle();
        assertEquals(site + "text.html", s.page.text);
    }

    @Test
    public void variablesFillTheLink() throws Exception {
        // Each #name# is replaced by the value of the hlink, hidden or input of that name; of two
        // hlinks named u the first wins (42, not 9), unknown names stay as written, an empty input
        // gives an empty value, a space becomes %20, and the third open argument is appended with
        // &.
        PageLayout p = Host.load("<page><hlink name=\"u\" value=\"42\"/><hlink name=\"u\" value=\"9\"/><hidden name=\"k\" value=\"7\"/>"
                + "<input name=\"n\" value=\"x y\"/><input name=\"e\"/></page>");
        assertEquals("id=42&v=#v#", p.expandVariables("id=#u#&v=#v#"));
        assertEquals("plain", p.expandVariables("plain"));
        Host.screen().page.open("#u#.html?k=#k#&n=#n#&e=#e#", null, "p=1");
        settle();
        assertEquals(Host.BASE + "42.html?k=7&n=x%20y&e=&p=1", Host.screen().page.text);
    }

    @Test
    public void linkScrollsToAnchor() throws Exception {
        // FIRE on the only link jumps to the anchor, lining the first LabelContainer child up with
        // the top of the visible area.
        PageLayout p = Host.load("<page><a href=\"#end\">go</a><br/>" + rows(30) + "<anchor name=\"end\"/><p>end</p><br/>" + rows(30) + "</page>");
        key(Canvas.FIRE);
        assertEquals(p.visibleArea.getY(), find(p, LabelContainer.class, 0).bounds.getY());
    }

    @Test
    public void scrollKeysDragAndClampedRanges() throws Exception {
        // The 400 px rule makes the content wider than the view, so horizontal scrolling has a
        // range.
        PageLayout p = Host.load("<page><hr w=\"400\"/><br/>" + rows(40) + "</page>");
        Screen s = Host.screen();
        Rect first = p.getChild(0).bounds;
        int x0 = first.getX();
        int y0 = first.getY();
        int view = p.visibleArea.getHeight();
        // RIGHT scrolls 20 px; 9 pages down by the view height less 10 px of overlap; 3 pages back
        // up; a 40 px upward drag moves content up 40; 1 returns to the top left.
        key(Canvas.RIGHT);
        assertEquals(x0 - 20, first.getX());
        s.keyPressed(Canvas.KEY_NUM9);
        assertEquals(y0 - view + 10, first.getY());
        s.keyPressed(Canvas.KEY_NUM3);
        assertEquals(y0, first.getY());
        s.pointerPressed(60, 100);
        s.pointerDragged(60, 60);
        s.pointerReleased(60, 60);
        assertEquals(y0 - 40, first.getY());
        s.keyPressed(Canvas.KEY_NUM1);
        assertEquals(x0, first.getX());
        assertEquals(y0, first.getY());
        // the ranges: content end + 2 + header less the view, content width less the view
        Container last = p.getChild(p.getChildCount() - 2);
        p.scrollBy(100000, 100000);
        // Both sides are measured relative to the first child, so they hold at any scroll
        // position; e.g. content ending 900 px below it, a 20 px header and a 300 px view give a
        // range of 622.
        assertEquals(last.bounds.getBottom() - first.getY() + 2 + s.page.getHeaderHeight() - p.visibleArea.getHeight(), y0 - first.getY());
        assertEquals(400 - p.visibleArea.getWidth(), x0 - first.getX());
        p.scrollBy(-100000, -100000);
        assertEquals(y0, first.getY());
        assertEquals(x0, first.getX());
        // 7 jumps to the end, leaving the last row inside the view.
        s.keyPressed(Canvas.KEY_NUM7);
        assertTrue(last.bounds.getBottom() <= p.visibleArea.getBottom());
        int height = s.getHeight();
        int top = p.visibleArea.getY();
        int y = first.getY();
        // Two equal resizes must shrink the view by 40 only once and keep its top and the scroll
        // position; the height is restored afterwards so later tests see the full screen.
        s.sizeChanged(s.getWidth(), height - 40);
        s.sizeChanged(s.getWidth(), height - 40);
        assertEquals(view - 40, p.visibleArea.getHeight());
        assertEquals(top, p.visibleArea.getY());
        assertEquals(y, first.getY());
        s.sizeChanged(s.getWidth(), height);
    }

    @Test
    public void focusSkipsPiecesOfALinkAndItemsOffScreen() throws Exception {
        // The first link wraps into three cells, and focus starts on its last piece; DOWN moves to
        // the next link rather than another piece of the same link, and with "far" below the view
        // the next DOWN keeps focus and scrolls by a third of the view height.
        PageLayout p = Host.load("<page><a href=\"x\">one two three</a><br/><a href=\"y\">four</a><br/>" + rows(30) + "<a href=\"z\">far</a></page>");
        Cell one = (Cell) find(p, Cell.class, 0);
        Cell three = (Cell) find(p, Cell.class, 2);
        Cell four = (Cell) find(p, Cell.class, 3);
        assertTrue(three.focused);
        key(Canvas.DOWN);
        assertTrue(four.focused);
        assertFalse(one.focused || three.focused);
        int y = four.bounds.getY();
        key(Canvas.DOWN);
        assertTrue(four.focused);
        assertFalse(((Cell) find(p, Cell.class, 4)).focused);
        assertEquals(y - p.visibleArea.getHeight() / 3, four.bounds.getY());
    }

    @Test
    public void touchFocusesPressesAndActivates() throws Exception {
        // A press on a link records clickState 1, and one past the right edge records -1 without
        // moving focus; a press on the button link records 0, focuses and presses it, and the
        // release activates it, scrolling the second LabelContainer to the top.
        PageLayout p = Host.load("<page><anchor name=\"top\"/><a href=\"#top\">one</a><br/><a button=\"1\" href=\"#end\">two</a><br/>"
                + rows(30) + "<anchor name=\"end\"/><p>end</p><br/>" + rows(30) + "</page>");
        Screen s = Host.screen();
        Cell one = (Cell) find(p, Cell.class, 0);
        Cell two = (Cell) find(p, Cell.class, 1);
        s.pointerPressed(one.bounds.getX() + 2, one.bounds.getY() + 2);
        assertEquals(1, s.page.clickState);
        s.pointerReleased(0, 0);
        s.pointerPressed(p.visibleArea.getRight() - 5, one.bounds.getY() + 2);
        assertEquals(-1, s.page.clickState);
        s.pointerReleased(0, 0);
        assertTrue(one.focused);
        s.pointerPressed(two.bounds.getX() + 2, two.bounds.getY() + 2);
        assertEquals(0, s.page.clickState);
        assertTrue(two.focused && two.pressed);
        s.pointerReleased(0, 0);
        assertFalse(two.pressed);
        assertEquals(p.visibleArea.getY(), find(p, LabelContainer.class, 1).bounds.getY());
    }

    @Test
    public void lookUps() throws Exception {
        PageLayout p = Host.load("<page><hidden name=\"h\" value=\"v\"/><input name=\"i\" value=\"t\"/><a button=\"1\" href=\"x\">b</a>"
                + "<img name=\"m\" src=\"pic.png\" w=\"10\" h=\"10\"/><pers name=\"f\" head=\"1\" body=\"1\"/></page>");
        assertEquals("v", p.findHidden("h").getValue());
        assertEquals("t", p.findInput("i").getText());
        // findInput matches only input fields, so the hidden name h gives null.
        assertNull(p.findInput("h"));
        assertSame(p.findLink("m").getIndicator(), p.findLinkData("m"));
        assertEquals("f", p.findPers("f").getName());
        assertTrue(p.getChild(0) instanceof Hidden);
        // An index equal to the child count yields null rather than throwing.
        assertNull(p.getChild(p.getChildCount()));
        assertEquals(13, p.getFocusType());
        assertTrue(p.hasButtons() && p.hasFocusableItems());
        assertTrue(p.getContentHeight() > 0);
        assertEquals(Host.BASE, p.getBaseUrl());
        assertEquals(Host.screen().titleBar.text, p.getTitle());
    }

    @Test
    public void textWindowScrollsACharacterAtATimeAndRewinds() throws Exception {
        // Twenty-six letters in a 60 px window are cut to fit; each updateScroll drops one leading
        // character until "z" shows, then one more step rewinds firstChar to 0 and sets the next
        // scroll time over a second ahead.
        TitleBar w = new TitleBar(Host.screen());
        w.setSize(60, 20);
        w.setText("abcdefghijklmnopqrstuvwxyz");
        w.show();
        Field wrapped = field("wrappedText");
        Field time = field("lastScrollTime");
        String start = (String) wrapped.get(w);
        assertTrue(start.startsWith("abc") && start.length() < 26);
        int steps = 0;
        do {
            // Zeroing the last scroll time makes the delay look elapsed, so each call advances at
            // once.
            time.set(w, 0L);
            w.updateScroll();
            steps++;
            // After k steps the text starts with letters k and k+1, e.g. "bc" after one step.
            assertTrue(((String) wrapped.get(w)).startsWith("abcdefghijklmnopqrstuvwxyz".substring(steps, steps + 2)));
        } while(!((String) wrapped.get(w)).endsWith("z"));
        time.set(w, 0L);
        w.updateScroll();
        assertEquals(0, field("firstChar").get(w));
        assertTrue((Long) time.get(w) > System.currentTimeMillis() + 1000);
    }

    @Test
    public void widgetTouchZonesAndRows() throws Exception {
        PageContext c = Host.screen().page;
        int top = c.top;
        // onTouch gives -1 above the page area, 6 in the header, 0 in the body below it and, only
        // where touch is supported, 2 near the top right corner.
        assertEquals(-1, c.onTouch(5, top - 1));
        assertEquals(6, c.onTouch(5, top + 5));
        assertEquals(0, c.onTouch(5, top + c.getHeaderHeight() + 5));
        if(galaxy.Game.touchSupported) {
            assertEquals(2, c.onTouch(c.width - 8, top + 8));
        }
        TitleBar w = new TitleBar(Host.screen());
        w.setSize(100, 120);
        w.scrollMax = 3;
        // pageSize is how many 16 px rows fit after 8 px plus the title strip, e.g. with a 12 px
        // strip (120 - 20) / 16 = 6, and contentHeight covers scrollMax rows plus that reserve.
        w.layoutRows(16, 4, 4);
        int reserved = 8 + w.getTitleStripHeight();
        assertEquals((120 - reserved) / 16, w.pageSize);
        assertEquals(3 * 16 + reserved, w.contentHeight);
        w.scrollMax = 10;
        w.pageSize = 4;
        // The expected offset 6 equals scrollMax - pageSize, and when the page holds 12 rows, more
        // than scrollMax, it is 0; scrollEnd stays 10 in both cases.
        w.setScrollPos(8, false);
        assertEquals(6, w.scrollOffset);
        assertEquals(10, w.scrollEnd);
        w.pageSize = 12;
        w.setScrollPos(8, false);
        assertEquals(0, w.scrollOffset);
        assertEquals(10, w.scrollEnd);
        w.setAlpha(200);
        assertEquals(200, w.getAlpha());
    }
}
