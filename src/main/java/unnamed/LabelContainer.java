/*
 * Holds a label string in a container whose layout places it at the given point with zero size and
 * never lays out any children.
 */
package unnamed;

import multime.MultiME;

public final class LabelContainer extends Container {

    String label;

    static {
        MultiME.classLoaded("ft");
    }

    public LabelContainer(String name, PageContext context) {
        super(context);
        label = name;
    }

    protected final void layoutChildren(int x, int y, int width) {
        bounds.setBounds(x, y, 0, 0);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ft");
    }

    public static void staticSuperCleaningRoutine() {}

}
