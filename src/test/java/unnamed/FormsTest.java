/*
 * Tests form items on pages shown through Host: input widths and text, select by value, radio
 * groups and check boxes, a portal strip's colours, message boxes and the refresh timer. Pages go
 * through the shared Screen, so each test reads the state its own load left.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class FormsTest {

    private static int width() {
        return Host.screen().page.getContentWidth();
    }

    @Test
    public void formInputsTakeWidthFocusTextAndSelectByValue() {
        PageLayout page = Host.load("<page><input name=\"tel\" w=\"50%\"/><br/><input name=\"nick\" w=\"80\" focus=\"1\" value=\"x\"/><br/>"
                + "<select name=\"s\" sel=\"b\"><option value=\"a\" text=\"A\"/><option value=\"b\" text=\"B\"/></select></page>");
        // A w of "50%" is half the page's content width.
        assertEquals(width() / 2, page.findInput("tel").bounds.getWidth());
        Divider nick = page.findInput("nick");
        assertEquals(80, nick.bounds.getWidth());
        page.setInputText("bob");
        assertEquals("bob", nick.getText());
        // sel="b" picks the option whose value is "b", which is index 1.
        assertEquals(1, ((Margin) page.getChild(4)).index);
    }

    @Test
    public void radioGroupKeepsOneCheckedAndBoxToggles() {
        PageLayout page = Host.load("<page><radio name=\"r\" checked=\"1\"/><radio name=\"r\"/><radio name=\"q\" checked=\"1\"/><chbox name=\"c\"/></page>");
        CheckBox first = (CheckBox) page.getChild(0);
        CheckBox second = (CheckBox) page.getChild(1);
        CheckBox box = (CheckBox) page.getChild(3);
        // Clicking the second radio twice checks that a click on a radio already checked keeps it
        // checked and leaves the first one cleared.
        for(int i = 0; i < 2; i++) {
            click(page, second);
            assertFalse(first.checked);
            assertTrue(second.checked);
        }
        // The radio named "q" is in another group and stays checked.
        assertTrue(((CheckBox) page.getChild(2)).checked);
        click(page, box);
        assertTrue(box.checked);
        click(page, box);
        assertFalse(box.checked);
    }

    /**
     * Presses one pixel inside the item's top-left corner, then submits as a tap; the submit must
     * report success.
     */
    private static void click(PageLayout page, Container item) {
        page.clickAt(item.bounds.getX() + 1, item.bounds.getY() + 1);
        assertTrue(page.submitFocused(true));
    }

    @Test
    public void portalFillsTheWidthWithItsColours() {
        // The line break makes the row taller than the strip, which keeps its own height.
        PageLayout page = Host.load("<page><portal colors=\"#ff0000,255\" h=\"4\"/><br/></page>");
        Container portal = page.getChild(0);
        Rect r = portal.bounds;
        assertEquals(width(), r.getWidth());
        Image image = Image.createImage(r.getRight(), r.getBottom());
        Graphics g = image.getGraphics();
        portal.paint(g);
        int[] px = new int[3];
        // The first colour is read at the strip's top-left, the second at its right end on row 3,
        // and row 4 just below the 4-pixel strip must be white.
        image.getRGB(px, 0, 1, r.getX(), r.getY(), 1, 1);
        image.getRGB(px, 1, 1, r.getRight() - 1, r.getY() + 3, 1, 1);
        image.getRGB(px, 2, 1, r.getX(), r.getY() + 4, 1, 1);
        assertEquals(0xff0000, px[0] & 0xffffff);
        assertEquals(0x0000ff, px[1] & 0xffffff);
        assertEquals(0xffffff, px[2] & 0xffffff);
    }

    @Test
    public void messagesAreKeptInOrderAndDecoded() {
        PageLayout page = Host.load("<page><msgbox title=\"A\" text=\"x &amp;amp; y\"/><msgbox title=\"B\" text=\"z\"/></page>");
        String[][] boxes = page.getMsgBoxes();
        assertEquals(2, boxes.length);
        assertEquals("A", boxes[0][0]);
        // The entity is decoded only once, leaving "&amp;" in the text.
        assertEquals("x &amp; y", boxes[0][1]);
        assertEquals("B", boxes[1][0]);
        // Message boxes are collected apart and add no children to the layout.
        assertEquals(0, page.getChildCount());
    }

    @Test
    public void refreshOpensTheUrlWhenDueButNotAfterStop() throws Exception {
        PageLayout page = Host.load("<page><refresh url=\"refreshed.html\" time=\"1\"/></page>");
        // Stopped straight after loading, the one-second refresh must not fire within 1.5 s.
        page.stopRefresh();
        Thread.sleep(1500);
        assertSame(page, Host.screen().page.scrollView);
        page.startRefresh();
        // Restarted, the page is polled for up to 5 s (50 times 100 ms) until another layout
        // replaces it.
        for(int i = 0; i < 50 && Host.screen().page.scrollView == page; i++) {
            Thread.sleep(100);
        }
        assertNotSame(page, Host.screen().page.scrollView);
    }
}
