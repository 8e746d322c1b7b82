/*
 * Tests how page items are built, laid out and activated. Some pages are shown on the shared
 * Screen through Host; others are laid out against Rec, a page context that records the opens,
 * displays and alerts the items ask for instead of carrying them out. Checks cover widths, pieces
 * of split text, confirm dialogs, lists, animation ticks, which items are inert, pressable or open
 * a list, focus groups and row heights.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.*;

import org.junit.Test;

public class ItemsTest {

    /** Records what the items ask of their page. */
    static class Rec extends PageContext {
        /**
         * Holds "href|action|param" from open, or "title:text" from alert.
         */
        String opened;
        Displayable shown;

        Rec() {
            super(Host.screen());
            // A fixed 176 by 156 area, so widths in these tests do not depend on the screen.
            setPosition(0, 20);
            setSize(176, 156);
        }

        public void open(String href, String action, String param) {
            opened = href + "|" + action + "|" + param;
        }

        public void show(Displayable d) {
            shown = d;
        }

        public void alert(String title, String text) {
            opened = title + ":" + text;
        }

        /**
         * Does nothing, so loading never reaches the real screen.
         */
        public void showPage() {
        }
    }

    /**
     * Builds the layout directly on the recorder and makes it the recorder's scroll view, so the
     * items' requests come back to rec.
     */
    static PageLayout load(Rec rec, String markup) {
        PageLayout page = new PageLayout(rec);
        rec.scrollView = page;
        page.loadPage("<page>" + markup + "</page>", Host.BASE);
        return page;
    }

    static Container child(PageLayout page, int i) {
        return page.getChild(i);
    }

    static int width() {
        return Host.screen().page.getContentWidth();
    }

    @Test
    public void textSpaceRuleAndImage() {
        PageLayout page = Host.load("<page bgcolor=\"#fff\"><p font=\"1\">Hi :) there</p><br/><space w=\"50%\"/><hr h=\"2\"/>"
                + "<img src=\"a.png\" w=\"20\" h=\"10\" delta_xy=\"2,3\" noselect=\"1\"/></page>");
        // The paragraph is split into pieces: "Hi" first, the smiley as an image cell at index 2,
        // and " there" at index 3.
        assertEquals("Hi", ((EditableField) child(page, 0)).getText());
        assertEquals(PageContext.getFont(1).getHeight(), child(page, 0).bounds.getHeight());
        Container smile = child(page, 2);
        assertTrue(smile instanceof Cell && !Cell.isEditable(smile));
        assertEquals(12, smile.bounds.getWidth());
        assertEquals(" there", ((EditableField) child(page, 3)).getText());
        // After the break, the 50% space is at index 5 and the full-width rule, 2 pixels high, is
        // at index 6.
        assertEquals(width() / 2, child(page, 5).bounds.getWidth());
        assertEquals(width(), child(page, 6).bounds.getWidth());
        assertEquals(2, child(page, 6).bounds.getHeight());
        Container image = child(page, 7);
        assertEquals(20, image.bounds.getWidth());
        assertEquals(10, image.bounds.getHeight());
        // noselect makes the image inert.
        assertTrue(Cell.isInert(image));
    }

    @Test
    public void buttonsConfirmParamAndBack() {
        Rec rec = new Rec();
        PageLayout page = load(rec, "<a button=\"1\" w=\"50%\" href=\"b.html\" param=\"x=1\" confirm=\"Sure?\" btn_yes=\"Go\">Buy</a>"
                + "<a button=\"1\" action=\"Back\">Back</a>");
        Cell buy = (Cell) child(page, 0);
        assertEquals(rec.getContentWidth() / 2, buy.bounds.getWidth());
        assertTrue(page.hasButtons());
        // Because of confirm, activation shows an Alert instead of opening the link.
        buy.activate();
        assertNull(rec.opened);
        Alert ask = (Alert) rec.shown;
        assertEquals("Sure?", ask.getString());
        // A cancel command opens nothing; the OK command then opens the href with its param and a
        // null action.
        buy.commandAction(new Command("No", Command.CANCEL, 1), ask);
        assertNull(rec.opened);
        buy.commandAction(new Command("Go", Command.OK, 1), ask);
        assertEquals("b.html|null|x=1", rec.opened);
        ((Cell) child(page, 1)).activate();
        assertEquals("null|back|null", rec.opened);
    }

    @Test
    public void figuresChangeAndLinks() {
        PageLayout page = Host.load("<page><pers name=\"me\" head=\"0\" body=\"2\" change_head=\"1\"/></page>");
        FrameItem me = page.findPers("me");
        assertTrue(me.isActive());
        // With no size given, the figure is 32 pixels high.
        assertEquals(32, me.bounds.getHeight());
        // A horizontal scroll there and back must leave head and body both at 2.
        page.scrollBy(5, 0);
        page.scrollBy(-5, 0);
        assertEquals(2, me.head);
        assertEquals(2, me.body);
        Rec rec = new Rec();
        page = load(rec, "<pers params=\"1,2\" w=\"20\" h=\"40\" title=\"T\" lst=\"a|b c\" lst_action=\"x?v=\"/>"
                + "<pers params=\"0,0\" hint=\"H\" title=\"T\"/><pers params=\"0,0\"/>");
        FrameItem list = (FrameItem) child(page, 0);
        assertEquals(40, list.bounds.getHeight());
        // The layout reports focus type 14 for this page.
        assertEquals(14, page.getFocusType());
        list.activate();
        List choice = (List) rec.shown;
        choice.setSelectedIndex(1, true);
        // Choosing the second entry, "b c", appends it with its space encoded as %20 to
        // lst_action.
        list.commandAction(List.SELECT_COMMAND, choice);
        assertEquals("x?v=b%20c|null|null", rec.opened);
        ((FrameItem) child(page, 1)).activate();
        // An item with a hint alerts its title and hint.
        assertEquals("T:H", rec.opened);
        // An item with neither a list nor a hint cannot be selected.
        assertFalse(((FrameItem) child(page, 2)).isSelectable());
    }

    @Test
    public void ratingIcons() {
        PageLayout page = Host.load("<page><rait ic=\"3\"/></page>");
        // ic="3" makes three icon children, and the last one is 12 pixels wide.
        assertEquals(3, page.getChildCount());
        assertEquals(12, child(page, 2).bounds.getWidth());
    }

    @Test
    public void imagesFromStoreAnimateOnlyWhileAnimating() {
        // the Screen's timer ticks the page too: hold it off
        synchronized(Host.screen().page) {
            Host.screen();
            ImageStore.put("st.png", Image.createImage(10, 6));
            ImageStore.put("an.png", Image.createImage(12, 4));
            PageLayout page = Host.load("<page><img src=\"st.png\" w=\"x\"/>"
                    + "<img image_anim=\"1\" src=\"an.png\" w=\"4\" h=\"4\" frames_delay=\"0\" frames_seq=\"0,2\" load=\"1\"/></page>");
            Cell stored = (Cell) child(page, 0);
            page.tick();
            // Without a usable width, the stored image gives the item its own 10 by 6 size.
            assertEquals(10, stored.getIndicator().getWidth());
            assertEquals(6, stored.bounds.getHeight());
            Cell anim = (Cell) child(page, 1);
            anim.setAnimating(false);
            int frame = anim.getIndicator().frame;
            // While animation is off, a tick reports no change and the frame stays put.
            assertFalse(page.tick());
            assertEquals(frame, anim.getIndicator().frame);
            page.startAnimations();
            assertTrue(page.tick());
            // With frames_seq "0,2", one tick moves frame 0 to 2 or frame 2 to 0, which is 2 -
            // frame.
            assertEquals(2 - frame, anim.getIndicator().frame);
        }
    }

    @Test
    public void textSplitsAndTrimsAcrossRows() {
        // A single 65-character word, wider than the page, has to be broken.
        String word = "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx";
        PageLayout page = Host.load("<page><p>one two three four five six seven eight nine ten eleven twelve</p><p>"
                + word + "</p></page>");
        int left = child(page, 0).bounds.getX();
        int rows = 0;
        StringBuffer tail = new StringBuffer();
        for(int i = 0; i < page.getChildCount(); i++) {
            EditableField piece = (EditableField) child(page, i);
            assertTrue(piece.bounds.getWidth() <= width());
            // A piece back at the left edge starts a new row and must not begin with a space.
            if(i > 0 && piece.bounds.getX() == left) {
                rows++;
                assertFalse(piece.getText().startsWith(" "));
            }
            // The first paragraph's twelve words are pieces 0 to 11, so the pieces from 12 on
            // rebuild the long word.
            if(i >= 12) {
                tail.append(piece.getText());
            }
        }
        assertTrue(rows >= 3);
        assertEquals(word, tail.toString());
    }

    @Test
    public void inertPressableAndListPerKind() {
        PageLayout page = Host.load("<page><a>plain</a><a href=\"x\">link</a><a button=\"1\">b</a><img src=\"i.png\" w=\"1\" h=\"1\"/>"
                + "<img src=\"i.png\" w=\"1\" h=\"1\" href=\"x\"/><img src=\"i.png\" w=\"1\" h=\"1\" href=\"x\" noselect=\"1\"/>"
                + "<a title=\"t\" lst=\"a\">s</a><br/></page>");
        String inert = "";
        String pressable = "";
        String lists = "";
        for(int i = 0; i < page.getChildCount(); i++) {
            inert += Cell.isInert(child(page, i)) ? 1 : 0;
            pressable += Cell.isPressable(child(page, i)) ? 1 : 0;
            lists += Cell.opensList(child(page, i)) ? 1 : 0;
        }
        // One digit per child in order; the plain anchor, the image without a link and the
        // noselect image are inert.
        assertEquals("10010100", inert);
        // The button and the linked image are pressable; only the anchor with a title and list
        // opens a list.
        assertEquals("00101000", pressable);
        assertEquals("00000010", lists);
    }

    @Test
    public void linkPiecesFocusAsOneGroup() {
        PageLayout page = Host.load("<page><a href=\"a\">one two three</a><br/><a href=\"b\">next</a></page>");
        // The link's text is split into three pieces that are focused as a group; moving on to
        // "next" clears the focus from the others as well.
        assertTrue(((Cell) child(page, 2)).focused);
        assertSame(child(page, 4), page.nextFocus(0));
        assertFalse(((Cell) child(page, 1)).focused);
        assertTrue(((Cell) child(page, 4)).focused);
    }

    @Test
    public void rowsWithFieldsGetTwoPixelsAndBreaksTakeTheFontBefore() {
        PageLayout page = Host.load("<page><p>a</p><br/><a href=\"x\">b</a><br/><p font=\"3\">c</p><br/><br/><p>d</p></page>");
        int a = child(page, 0).bounds.getY();
        int b = child(page, 2).bounds.getY();
        int c = child(page, 4).bounds.getY();
        // The row holding a link is 2 pixels taller than the plain text row above it.
        assertEquals(b - a + 2, c - b);
        // An empty line between two breaks is as tall as the font of the paragraph before it.
        assertEquals(PageContext.getFont(3).getHeight(), child(page, 7).bounds.getY() - child(page, 6).bounds.getY());
    }

    @Test
    public void hiddenChildrenKeepTheRowAlignedAndCloseIt() {
        PageContext ctx = Host.screen().page;
        Container row = new Container(ctx);
        EditableField a = new EditableField("a", 0, ctx);
        EditableField b = new EditableField("b", 0, ctx);
        row.addChild(a);
        row.addChild(new Hidden("h", "1", ctx));
        row.addChild(b);
        row.addChild(new Hidden("end", null, ctx));
        row.setAlignment(2);
        // With alignment 2 in a 100-pixel row, b ends at 100 and a sits right against it, so the
        // hidden items take no width.
        row.layoutChildren(0, 0, 100);
        assertEquals(100, b.bounds.getRight());
        assertEquals(b.bounds.getX(), a.bounds.getRight());
    }
}
