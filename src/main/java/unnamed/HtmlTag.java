package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One tag of a page: its name, attributes, the text directly inside it and its child tags.
 */
public final class HtmlTag {

    public String tag;
    private final Hashtable attributes = new Hashtable();
    private String text;
    private Vector children;

    public HtmlTag(String tag, String text) {
        this.tag = tag;
        this.text = text;
    }

    public String getAttribute(String name) {
        return (String) attributes.get(name);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    /**
     * The text directly inside the tag, null when none.
     */
    public String getText() {
        return text;
    }

    public void appendText(String more) {
        text = text == null ? more : text + more;
    }

    /**
     * Child tags, null when none.
     */
    public HtmlTag[] getChildren() {
        if(children == null) {
            return null;
        }
        HtmlTag[] tags = new HtmlTag[children.size()];
        children.copyInto(tags);
        return tags;
    }

    public void addChild(HtmlTag child) {
        if(children == null) {
            children = new Vector();
        }
        children.addElement(child);
    }
}
