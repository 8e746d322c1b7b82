package unnamed;

/**
 * Starts MicroEmulator's device once in this process, as its Headless runner does, so that Font,
 * Image and Canvas work in tests.
 */
final class Host {

    private static boolean started;

    static synchronized void start() {
        if(!started) {
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[0]);
            started = true;
        }
    }
}
