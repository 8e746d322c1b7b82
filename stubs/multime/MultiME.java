/*
 * Stand-in for the outside multime library, which no registry serves. It keeps only the call the
 * program makes: each class reports its id when it is initialised, and the ids are recorded.
 */
package multime;

import java.util.Vector;

public final class MultiME {

    private static final Vector loaded = new Vector();

    public static void classLoaded(String id) {
        if(!loaded.contains(id)) {
            loaded.addElement(id);
        }
    }
}
