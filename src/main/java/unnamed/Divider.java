/*
 * Shows a text input as a one-line framed box and edits it in a full-screen TextBox. The value and
 * title go through TextFormatter. The constraint is PHONENUMBER when phone is "1", NUMERIC when
 * the format has an 'N', and ANY otherwise. After OK the new text goes to scrollView.setInputText
 * and the page is shown again.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * input: a one-line field box; activate edits its text in a TextBox.
 */
public class Divider extends Container implements Focusable, CommandListener {

    private final String name;
    private String text;
    private final String title;
    private int maxLength = 100;
    private final int constraints;
    private boolean focused;
    private Command ok;

    public Divider(String name, String value, String title, String phone, String format, String keyb, String imgName, boolean noSmiles, PageContext ctx) {
        super(ctx);
        this.name = name;
        text = TextFormatter.format(value);
        this.title = TextFormatter.format(title);
        // The phone flag is checked before format, so phone "1" gets a phone keypad whatever the
        // format says.
        if("1".equals(phone)) {
            constraints = TextField.PHONENUMBER;
        } else if(format != null && format.indexOf('N') >= 0) {
            // a WML-like format such as "*N" or "NNN" asks for digits
            constraints = TextField.NUMERIC;
        } else {
            constraints = TextField.ANY;
        }
    }

    public void setMaxLength(int max) {
        maxLength = max;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }

    /**
     * The fixed width, or with a percentage (getPercentWidth) that share of the width given.
     */
    protected void layoutChildren(int x, int y, int width) {
        int w = getFixedWidth();
        // A percentage replaces the fixed width: 50 percent of 200 gives 100.
        if(getPercentWidth() > 0) {
            w = width * getPercentWidth() / 100;
        }
        // The height is that of font 2, which drawField also uses, plus 4 for the frame.
        bounds.set(x, y, w, PageContext.getFont(2).getHeight() + 4);
    }

    protected void paint(Graphics g) {
        if(visible) {
            drawField(g, bounds, text, focused, 4);
        }
    }

    /**
     * A framed box with one line of text, clipped short of the right edge by inset.
     */
    static void drawField(Graphics g, Rect r, String s, boolean focused, int inset) {
        r.fill(g, focused ? 0x1040a0 : 0xffffff);
        r.drawOutline(g, 0);
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(r.getX() + 2, r.getY(), r.getWidth() - inset, r.getHeight());
        g.setColor(focused ? 0xffffff : 0);
        Metrics.drawString(g, s, r.getX() + 2, r.getY() + 2, 0, 2);
        g.setClip(cx, cy, cw, ch);
    }

    public void focus() {
        focused = true;
    }

    public void blur() {
        focused = false;
    }

    public void activate() {
        // The TextBox opens with the current text and the maximum length, 100 unless setMaxLength
        // changed it.
        TextBox box = new TextBox(title, text, maxLength, constraints);
        ok = new Command("OK", Command.OK, 1);
        box.addCommand(ok);
        box.addCommand(new Command("Cancel", Command.CANCEL, 2));
        box.setCommandListener(this);
        context.show(box);
    }

    public void commandAction(Command c, Displayable d) {
        if(c == ok) {
            // Only OK passes the text on, through scrollView.setInputText; this field's text is
            // not set here.
            context.scrollView.setInputText(((TextBox) d).getString());
        }
        context.showPage();
    }
}
