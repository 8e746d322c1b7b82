/*
 * Draws and toggles a check box (type 0) or a radio button (type 1) as a square or round mark,
 * filled when checked. The side is the height of font 0, with a 2-pixel margin. activate changes
 * the state and asks for a repaint, and focus and blur only change colours. The group name is the
 * name given, for the code that groups radios.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * chbox (type 0) and radio (type 1): a box or circle with a mark when checked.
 */
public class CheckBox extends Container implements Focusable {

    private final String name;
    private final int type;
    boolean checked;
    private boolean focused;

    public CheckBox(String name, String value, boolean checked, int type, PageContext ctx) {
        super(ctx);
        this.name = name;
        this.checked = checked;
        this.type = type;
    }

    public static boolean isRadio(Container c) {
        return (c instanceof CheckBox) && ((CheckBox) c).type == 1;
    }

    public String getGroupName() {
        return name;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    protected void layoutChildren(int x, int y, int width) {
        // The box is square and as tall as font 0, whatever width is offered.
        int side = PageContext.getFont(0).getHeight();
        bounds.set(x, y, side, side);
    }

    protected void paint(Graphics g) {
        if(!visible) {
            return;
        }
        int x = bounds.getX() + 2;
        int y = bounds.getY() + 2;
        // s is the mark's side inside the 2-pixel margin; the checked dot is inset by 3 and 5
        // pixels smaller.
        int s = bounds.getHeight() - 4;
        g.setColor(focused ? 0x1040a0 : 0xffffff);
        if(type == 1) {
            g.fillArc(x, y, s, s, 0, 360);
            g.setColor(0);
            g.drawArc(x, y, s, s, 0, 360);
        } else {
            g.fillRect(x, y, s, s);
            g.setColor(0);
            g.drawRect(x, y, s, s);
        }
        if(checked) {
            g.setColor(focused ? 0xffffff : 0);
            if(type == 1) {
                g.fillArc(x + 3, y + 3, s - 5, s - 5, 0, 360);
            } else {
                g.fillRect(x + 3, y + 3, s - 5, s - 5);
            }
        }
    }

    public void focus() {
        focused = true;
    }

    public void blur() {
        focused = false;
    }

    public void activate() {
        // A radio always ends up checked, while a check box flips; this method never unchecks a
        // radio.
        checked = type == 1 || !checked;
        context.repaint();
    }
}
