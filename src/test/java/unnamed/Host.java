package unnamed;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;

/**
 * Starts MicroEmulator's device once in this process, as its Headless runner does, so that Font,
 * Image and Canvas work in tests, and shows pages in a Screen as the program does.
 */
final class Host {

    static final String BASE = "http://localhost:8000/";
    private static Screen screen;

    static synchronized Screen screen() {
        if(screen == null) {
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[0]);
            Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
            screen = new Screen(display);
            display.setCurrent(screen);
        }
        return screen;
    }

    /** Shows markup as a page fetched from BASE and gives its layout. */
    static PageLayout load(String markup) {
        PageContext context = screen().page;
        context.showMarkup(markup, BASE);
        return context.scrollView;
    }
}
