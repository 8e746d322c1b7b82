package unnamed;

/** SKELETON */
public final class ImageStore {

    public static boolean isCached(String src) {
        return false;
    }
}
