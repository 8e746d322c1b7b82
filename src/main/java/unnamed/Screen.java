package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/** SKELETON: the Widget owner. */
public class Screen extends Canvas {

    public final Display display;

    public Screen(Display display) {
        this.display = display;
    }

    protected void paint(Graphics g) {
    }
}
