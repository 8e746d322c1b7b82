package unnamed;

import java.util.Vector;

/**
 * The rating icons.
 */
public final class IconList {

    /**
     * One star image a level.
     */
    public static Vector getRatingMarkup(int level) {
        Vector markup = new Vector();
        for(int i = 0; i < level; i++) {
            markup.addElement("<img src=\"star.png\" w=\"12\" h=\"12\" store=\"1\"/>");
        }
        return markup;
    }
}
