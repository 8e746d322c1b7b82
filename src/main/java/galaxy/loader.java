package galaxy;

/**
 * Counts the tags built while a page loads; the page header shows the count while loading.
 */
public final class loader {

    public static int count;

    public static void step() {
        count++;
    }
}
