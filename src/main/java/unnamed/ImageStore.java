/*
 * Holds images in one static table keyed by src, shared across pages for the run; putting the same
 * src again replaces the image.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Images kept by src for the run.
 */
public final class ImageStore {

    private static final Hashtable images = new Hashtable();

    public static boolean isCached(String src) {
        return images.containsKey(src);
    }

    static Image get(String src) {
        return (Image) images.get(src);
    }

    static void put(String src, Image image) {
        images.put(src, image);
    }
}
