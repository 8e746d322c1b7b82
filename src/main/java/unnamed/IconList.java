package unnamed;

import java.util.Vector;

/** SKELETON */
public final class IconList {

    public static Vector getRatingMarkup(int level) {
        return new Vector();
    }
}
