/*
 * A select control that draws the chosen text in a field box with a small down triangle. Activate
 * replaces the page with a MIDP implicit List of the texts; choosing there stores the index and
 * brings the page back.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

/**
 * select: shows the chosen option in a box with a down mark; activate offers the options.
 */
public class Margin extends Container implements Focusable, CommandListener {

    private final String[] texts;
    int index;
    private boolean focused;

    public Margin(String name, String[] texts, String[] values, String sel, PageContext ctx) {
        super(ctx);
        this.texts = texts;
        // index starts at the first value equal to sel; if nothing matches or sel is null, it
        // stays 0.
        for(int i = 0; i < values.length; i++) {
            if(values[i] != null && values[i].equals(sel)) {
                index = i;
                break;
            }
        }
    }

    protected void layoutChildren(int x, int y, int width) {
        // Width is the fixed width set on the item; height is the small font's height plus 4 px.
        bounds.set(x, y, getFixedWidth(), PageContext.getFont(2).getHeight() + 4);
    }

    protected void paint(Graphics g) {
        if(!visible) {
            return;
        }
        Divider.drawField(g, bounds, texts[index], focused, 16);
        // The triangle is 7 px wide and 4 px high, starts 11 px in from the right edge and sits at
        // mid-height.
        int x = bounds.getRight() - 11;
        int y = bounds.getY() + bounds.getHeight() / 2 - 2;
        g.fillTriangle(x, y, x + 7, y, x + 3, y + 4);
    }

    public void focus() {
        focused = true;
    }

    public void blur() {
        focused = false;
    }

    public void activate() {
        List list = new List(null, List.IMPLICIT, texts, null);
        list.setSelectedIndex(index, true);
        list.setCommandListener(this);
        context.show(list);
    }

    public void commandAction(Command c, Displayable d) {
        // An implicit List sends its select command when an item is chosen, so this reads the
        // picked entry.
        index = ((List) d).getSelectedIndex();
        context.showPage();
    }
}
