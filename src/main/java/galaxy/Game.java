package galaxy;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.Assets;
import unnamed.Screen;
import unnamed.Widget;

/**
 * The MIDlet the host starts. It creates the Screen, makes it current and opens the page named by
 * the application property Start-URL.
 */
public class Game extends MIDlet {

    public static int screenWidth;
    public static boolean touchSupported;
    public static long seedBase = System.currentTimeMillis();

    private Screen screen;

    protected void startApp() {
        if(screen == null) {
            screen = new Screen(Display.getDisplay(this));
            screen.display.setCurrent(screen);
            screen.page.open(getAppProperty("Start-URL"), null, null);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Called once per child during layout, so painting goes on during a long layout.
     */
    public static void tick() {
        Thread.yield();
    }

    /**
     * Loads once what Assets draws from.
     */
    public static void ensureLoaded() {
        if(Assets.sprites.isEmpty()) {
            try {
                for(int id = 0; ; id++) {
                    Assets.sprites.addElement(Image.createImage("/sprite" + id + ".png"));
                }
            } catch(IOException e) {
                // the first missing id ends the sprites
            }
        }
    }

    /**
     * The widget's current vertical centre.
     */
    public static int getWidgetY(Widget w) {
        int top = w.distanceFromTop(0);
        return (top + w.getBottom()) / 2;
    }
}
