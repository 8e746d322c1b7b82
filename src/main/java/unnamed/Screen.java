package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/** SKELETON: the Widget owner. */
public class Screen extends Canvas {

    public final Display display;
    public final TitleBar titleBar;
    public final PageContext page;

    public Screen(Display display) {
        this.display = display;
        titleBar = new TitleBar(this);
        page = new PageContext(this);
        page.setPosition(0, 20);
        page.setSize(getWidth(), getHeight() - 20);
    }

    protected void paint(Graphics g) {
    }
}
