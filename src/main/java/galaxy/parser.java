/*
 * Turns markup text into a tree of HtmlTag objects and cuts text into word pieces for flowing
 * layout. parse walks the markup once, keeping a stack of open tags whose bottom is a nameless
 * root. Text goes to the top of the stack, and each new tag is added to the top as a child.
 * findTagEnd and readTag handle a single tag, and splitText makes one text HtmlTag per word, plus
 * an img HtmlTag for each smiley code.
 */
package galaxy;

import java.util.Vector;

import unnamed.HtmlTag;

/**
 * Reads the tag language: {@code <name a="v">text and tags</name>} and {@code <name a="v"/>}.
 */
public final class parser {

    /**
     * The index of a code here is the number in its image name, so ":(" becomes smile1.png; no
     * code is a prefix of another, so smileAt's search order does not change the match.
     */
    private static final String[] SMILES = {":)", ":(", ";)", ":D"};

    /**
     * Gives the top-level tags; a closing tag closes the nearest open tag of its name.
     */
    public static HtmlTag[] parse(String markup) {
        // The root is never popped, since the close loop stops above index 0; its children are the
        // result.
        HtmlTag root = new HtmlTag(null, null);
        Vector open = new Vector();
        open.addElement(root);
        int pos = 0;
        int length = markup.length();
        while(pos < length) {
            // The stack's top is the tag that text and new tags go into.
            HtmlTag current = (HtmlTag) open.lastElement();
            int lt = markup.indexOf('<', pos);
            if(lt < 0) {
                lt = length;
            }
            // Text before the next '<', or to the end when there is none, goes to the current tag.
            if(lt > pos) {
                current.appendText(markup.substring(pos, lt));
            }
            if(lt >= length) {
                break;
            }
            // Without a closing '>', gt is the markup length, so inner takes the rest and pos
            // moves past the end, ending the loop.
            int gt = findTagEnd(markup, lt);
            String inner = markup.substring(lt + 1, gt);
            pos = gt + 1;
            // Comments, doctype and processing instructions such as <!..> and <?..?> are dropped.
            if(inner.startsWith("!") || inner.startsWith("?")) {
                continue;
            }
            // Searches down from the top for the nearest open tag with this name and cuts the
            // stack there. For example, in <a><b>x</a>, closing a pops b as well. A closing tag
            // that matches nothing open is ignored.
            if(inner.startsWith("/")) {
                String name = inner.substring(1).trim();
                for(int i = open.size() - 1; i > 0; i--) {
                    if(name.equals(((HtmlTag) open.elementAt(i)).tag)) {
                        open.setSize(i);
                        break;
                    }
                }
                continue;
            }
            // A trailing slash marks an empty tag, which is added but never pushed, so nothing
            // nests inside it.
            boolean closed = inner.endsWith("/");
            if(closed) {
                inner = inner.substring(0, inner.length() - 1);
            }
            HtmlTag tag = readTag(inner);
            current.addChild(tag);
            if(!closed) {
                open.addElement(tag);
            }
        }
        HtmlTag[] tags = root.getChildren();
        // The result is an empty array, never null, when there are no top-level tags.
        return tags == null ? new HtmlTag[0] : tags;
    }

    /** The '>' that ends the tag at lt, skipping quoted values. */
    private static int findTagEnd(String markup, int lt) {
        // While quote holds the opening quote character, a '>' inside the quoted value does not
        // end the tag.
        char quote = 0;
        for(int i = lt + 1; i < markup.length(); i++) {
            char c = markup.charAt(i);
            if(quote != 0) {
                if(c == quote) {
                    quote = 0;
                }
            } else if(c == '"' || c == '\'') {
                quote = c;
            } else if(c == '>') {
                return i;
            }
        }
        return markup.length();
    }

    /**
     * Reads the tag name up to the first whitespace, then the name=value pairs. A bare name gets
     * the value "", an unquoted value runs to the next whitespace, and a quoted value with no
     * closing quote runs to the end.
     */
    private static HtmlTag readTag(String inner) {
        int i = 0;
        int length = inner.length();
        while(i < length && !isSpace(inner.charAt(i))) {
            i++;
        }
        HtmlTag tag = new HtmlTag(inner.substring(0, i), null);
        while(i < length) {
            while(i < length && isSpace(inner.charAt(i))) {
                i++;
            }
            int nameStart = i;
            // An attribute name stops at '=' or whitespace, so both a="v" and a = "v" are read.
            while(i < length && inner.charAt(i) != '=' && !isSpace(inner.charAt(i))) {
                i++;
            }
            String name = inner.substring(nameStart, i);
            while(i < length && isSpace(inner.charAt(i))) {
                i++;
            }
            String value = "";
            if(i < length && inner.charAt(i) == '=') {
                i++;
                while(i < length && isSpace(inner.charAt(i))) {
                    i++;
                }
                if(i < length && (inner.charAt(i) == '"' || inner.charAt(i) == '\'')) {
                    // The closing quote must be the same character as the opening one, so "it's"
                    // keeps its apostrophe.
                    int end = inner.indexOf(inner.charAt(i), i + 1);
                    if(end < 0) {
                        end = length;
                    }
                    value = inner.substring(i + 1, end);
                    i = end + 1;
                } else {
                    int start = i;
                    while(i < length && !isSpace(inner.charAt(i))) {
                        i++;
                    }
                    value = inner.substring(start, i);
                }
            }
            // A stray '=' with no name before it gives an empty name, and nothing is stored for
            // it.
            if(name.length() > 0) {
                tag.setAttribute(name, value);
            }
        }
        return tag;
    }

    private static boolean isSpace(char c) {
        return c == ' ' || c == '\n' || c == '\r' || c == '\t';
    }

    /**
     * Appends one piece a word, each keeping the whitespace before it. With smiles, each smiley
     * code becomes an image piece whose src is relative to the page.
     */
    public static void splitText(String text, Vector parts, boolean smiles) {
        if(text == null) {
            return;
        }
        // piece gathers the whitespace and then the word after it; hasWord says the word has
        // begun, so the next whitespace starts a new piece.
        StringBuffer piece = new StringBuffer();
        boolean hasWord = false;
        int i = 0;
        while(i < text.length()) {
            // Smiley codes are checked before whitespace and letters, so in "a:)" the piece "a" is
            // flushed, then the image is added.
            int smile = smiles ? smileAt(text, i) : -1;
            if(smile >= 0) {
                flush(piece, parts);
                hasWord = false;
                HtmlTag image = new HtmlTag("img", null);
                image.setAttribute("image", "1");
                image.setAttribute("src", "smile" + smile + ".png");
                image.setAttribute("w", "12");
                image.setAttribute("h", "12");
                parts.addElement(image);
                i += SMILES[smile].length();
                continue;
            }
            char c = text.charAt(i);
            // Whitespace ends a piece only after a word. For "ab  cd" the pieces are "ab" and "
            // cd", and trailing spaces in "x  " become their own piece "  ".
            if(isSpace(c)) {
                if(hasWord) {
                    flush(piece, parts);
                    hasWord = false;
                }
            } else {
                hasWord = true;
            }
            piece.append(c);
            i++;
        }
        flush(piece, parts);
    }

    private static int smileAt(String text, int pos) {
        for(int i = 0; i < SMILES.length; i++) {
            if(text.startsWith(SMILES[i], pos)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An empty buffer adds nothing, so a smiley at the start or two in a row make no empty text
     * pieces.
     */
    private static void flush(StringBuffer piece, Vector parts) {
        if(piece.length() > 0) {
            parts.addElement(new HtmlTag("text", piece.toString()));
            piece.setLength(0);
        }
    }
}
