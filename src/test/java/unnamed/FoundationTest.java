/*
 * Tests the basic helpers: the tag parser and word splitter, lenient number parsing and replace,
 * entity decoding, Rect overlap and union, and ScrollBar offsets.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class FoundationTest {

    @Test
    public void parsesNestedAndSelfClosingTags() {
        HtmlTag[] tags = galaxy.parser.parse("<page bgcolor=\"#fff\"><p font='1'>Hi <br/>there</p><hr w=\"50%\"/></page><x/>");
        // The trailing <x/> makes a second top-level tag.
        assertEquals(2, tags.length);
        assertEquals("#fff", tags[0].getAttribute("bgcolor"));
        HtmlTag[] children = tags[0].getChildren();
        assertEquals("p", children[0].tag);
        assertEquals("1", children[0].getAttribute("font"));
        // The text joins what lies on both sides of the <br/>, which is kept as a child.
        assertEquals("Hi there", children[0].getText());
        assertEquals("br", children[0].getChildren()[0].tag);
        // A self-closing tag has neither children nor text.
        assertNull(children[1].getChildren());
        assertNull(children[1].getText());
        assertEquals("50%", children[1].getAttribute("w"));
    }

    @Test
    public void splitsWordsKeepingWhitespaceAndSmileys() {
        Vector parts = new Vector();
        galaxy.parser.splitText("Hello  big:) world", parts, true);
        assertEquals("Hello", ((HtmlTag) parts.elementAt(0)).getText());
        // Whitespace stays at the front of the word that follows it.
        assertEquals("  big", ((HtmlTag) parts.elementAt(1)).getText());
        // With true, ":)" becomes its own tag carrying an image attribute and a file name.
        HtmlTag smile = (HtmlTag) parts.elementAt(2);
        assertEquals("1", smile.getAttribute("image"));
        assertEquals("smile0.png", smile.getAttribute("src"));
        assertEquals(" world", ((HtmlTag) parts.elementAt(3)).getText());
        parts.removeAllElements();
        galaxy.parser.splitText("a:)", parts, false);
        // With false, "a:)" is not split and stays one part.
        assertEquals(1, parts.size());
    }

    @Test
    public void lenientNumbersAndReplace() {
        // Null and text that does not start with a number both give 0.
        assertEquals(0, galaxy.utils.parseInt(null));
        assertEquals(0, galaxy.utils.parseInt("x1"));
        assertEquals(-12, galaxy.utils.parseInt("-12"));
        assertEquals("a=1&b=1", galaxy.utils.replace("a=#v#&b=#v#", "#v#", "1"));
        assertEquals("&<\"", TextFormatter.format("&amp;&lt;&quot;"));
    }

    @Test
    public void rectIntersectionAndInclusion() {
        Rect a = new Rect(0, 0, 10, 10);
        assertTrue(a.intersects(new Rect(9, 9, 5, 5)));
        // Rectangles that only share an edge do not intersect, while a zero-size point inside one
        // does.
        assertFalse(a.intersects(new Rect(10, 0, 5, 5)));
        assertTrue(a.intersects(new Rect(5, 5, 0, 0)));
        // include grows a to the union: y goes to -5 and the right edge to 25, while the bottom
        // stays at 10.
        a.include(new Rect(20, -5, 5, 5));
        assertEquals(-5, a.getY());
        assertEquals(25, a.getRight());
        assertEquals(10, a.getBottom());
        assertTrue(Rect.contains(a, new Rect(0, -5, 25, 15)));
        assertFalse(Rect.contains(a, new Rect(0, -5, 26, 15)));
    }

    @Test
    public void scrollBarOffsetValueAndRemaining() {
        ScrollBar bar = new ScrollBar();
        bar.setRange(100, 250);
        bar.setValue(120);
        assertEquals(120, bar.getOffset());
        assertEquals(-120, bar.getValue());
        // 250 total less 100 visible less 120 offset leaves 30; with an offset of 200 the result
        // would be -50, which is raised to 0.
        assertEquals(30, bar.getRemaining());
        bar.setValue(200);
        assertEquals(0, bar.getRemaining());
    }
}
