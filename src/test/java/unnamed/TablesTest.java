/*
 * Checks layout parts built from markup by Host.load: tables whose rows act as links, sharing of
 * column widths, foldable sections whose open state returns on reload, and scroll boxes that shift
 * their contents and start over. Each test reads child bounds before and after a click, submit,
 * tick or update and compares offsets.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class TablesTest {

    /**
     * Hit-tests a zero-size rectangle at (x, y) against c's children.
     */
    static Container hit(Container c, int x, int y) {
        return c.findChildAt(new Rect(x, y, 0, 0));
    }

    @Test
    public void clickableRowActivatesItsLink() {
        PageLayout page = Host.load("<page><anchor name=\"a\"/><table clickable=\"1\" border=\"1\" sel_type=\"1\">"
                + "<tr h=\"20\"><td><a href=\"#a\">one</a></td><td/></tr><tr h=\"20\"><td><a href=\"#end\">two</a></td></tr></table><br/>"
                + "<space h=\"600\"/><br/><anchor name=\"end\"/></page>");
        // Child 0 is the anchor, so the table is child 1; two 20 px rows give 40, and a click 25
        // px down lands in the second row, whose link to #end scrolls the table upward when
        // submitted.
        Container table = page.getChild(1);
        int y = table.bounds.getY();
        assertEquals(40, table.bounds.getHeight());
        assertTrue(page.clickAt(table.bounds.getX() + 5, y + 25));
        assertTrue(page.submitFocused(true));
        assertTrue(table.bounds.getY() < y);
    }

    @Test
    public void columnWidthsAndEmptyCell() {
        // In a 200 px table the 25% cell takes 50 and the nowrap cell its whole string width; the
        // empty cell is checked as half of what those two leave, and the next one as its minimum
        // of 80.
        PageLayout page = Host.load("<page><table w=\"200\" min_col_width=\"10\"><tr><td w=\"25%\"><p>a</p></td><td></td>"
                + "<td min_col_width=\"80\"><p>b</p></td><td nowrap=\"1\"><p>xx yy zz</p></td></tr></table></page>");
        Container table = page.getChild(0);
        Container[] cells = table.children;
        int nowrap = cells[3].getContentWidth();
        assertEquals(Metrics.stringWidth("xx yy zz", 0), nowrap);
        assertEquals(50, cells[1].bounds.getX() - cells[0].bounds.getX());
        assertEquals((200 - 50 - nowrap) / 2, cells[2].bounds.getX() - cells[1].bounds.getX());
        assertEquals(80, cells[3].bounds.getX() - cells[2].bounds.getX());
    }

    @Test
    public void sectionFoldsMovesWhatFollowsAndKeepsItsState() {
        // The header is indented by text_dx 10 and the body starts hidden; submitting opens it and
        // pushes "after" down, a reload with store=1 comes back open, and submitting again
        // restores the folded position.
        String markup = "<page><div title=\"Sec\" store=\"1\" img_w=\"8\" img_h=\"8\" text_dx=\"10\">"
                + "<p>in</p><br/><p>side</p></div><p>after</p></page>";
        PageLayout page = Host.load(markup);
        Container box = page.getChild(0);
        Container after = page.getChild(3);
        Container header = box.children[0];
        assertEquals(box.bounds.getX() + 10, header.bounds.getX());
        assertFalse(box.children[3].visible);
        int folded = after.bounds.getY();
        assertEquals(15, page.getFocusType());
        assertTrue(page.submitFocused(false));
        assertTrue(box.children[3].visible);
        int open = after.bounds.getY();
        assertTrue(open > folded);
        page = Host.load(markup);
        after = page.getChild(3);
        assertEquals(open, after.bounds.getY());
        page.submitFocused(false);
        assertEquals(folded, after.bounds.getY());
        // A section with no content still leaves "after" at child 3.
        page = Host.load("<page><div title=\"Empty\"/><p>after</p></page>");
        assertEquals("after", ((EditableField) page.getChild(3)).getText());
    }

    @Test
    public void scrollBoxMovesAndOpensItsAction() {
        // the Screen's timer moves the boxes too: hold it off
        synchronized(Host.screen().page) {
            PageLayout page = Host.load("<page><scrollbox w=\"100\" h=\"50%\" dy=\"3\" action=\"#end\"><p>a</p></scrollbox><br/>"
                    + "<space h=\"600\"/><br/><anchor name=\"end\"/></page>");
            Expandable box = (Expandable) page.getChild(0);
            assertEquals(Metrics.getDimension(3) / 2, box.bounds.getHeight());
            Container text = box.children[0];
            int y = text.bounds.getY();
            // tick reports a change; applyScroll moves the text up by dy = 3, and update puts it
            // back at its start.
            assertTrue(page.tick());
            box.applyScroll();
            assertEquals(y - 3, text.bounds.getY());
            box.update();
            assertEquals(y, text.bounds.getY());
            // Clicking the box and submitting follows its action to #end, scrolling the box up.
            assertTrue(page.clickAt(box.bounds.getX() + 1, box.bounds.getY() + 1));
            assertTrue(page.submitFocused(true));
            assertTrue(box.bounds.getY() < y);
            // An empty scroll box adds no child, so the paragraph after it is child 0, even after
            // a tick.
            page = Host.load("<page><scrollbox h=\"10\" dy=\"1\"/><p>after</p></page>");
            page.tick();
            assertEquals("after", ((EditableField) page.getChild(0)).getText());
        }
    }

    @Test
    public void scrollBoxStartsOverAndHitsShownPlace() {
        // the Screen's timer moves the boxes too: hold it off
        synchronized(Host.screen().page) {
            PageLayout page = Host.load("<page><scrollbox h=\"30\" dy=\"1\" clickable=\"0\">"
                    + "<a href=\"#x\">one</a><br/><a href=\"#y\">two</a></scrollbox></page>");
            Expandable box = (Expandable) page.getChild(0);
            Container one = box.children[0];
            Container two = box.children[2];
            int top = one.bounds.getY();
            // update runs once per pixel between the two links' tops; a hit at the first link's
            // place then finds the second, while its stored bounds keep the old top until
            // applyScroll.
            for(int i = top; i < two.bounds.getY(); i++) {
                box.update();
            }
            assertSame(two, hit(page.getChild(0), one.bounds.getX() + 1, top + 1));
            assertEquals(top, one.bounds.getY());
            // Stepping on until the first link leaves its top shows the content starting over from
            // the box's bottom edge.
            do {
                box.update();
                box.applyScroll();
            } while(one.bounds.getY() <= top);
            assertEquals(box.bounds.getBottom(), one.bounds.getY());
            box.endHitTest();
        }
    }
}
