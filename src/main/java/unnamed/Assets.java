package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The program's own sprites: the images of /sprite0.png, /sprite1.png, … up to the first that is
 * missing, loaded once by galaxy.Game.ensureLoaded.
 */
public final class Assets {

    public static int indicatorId = 0;
    public static final Vector sprites = new Vector();

    public static Indicator loadSprite(int id, boolean mirrored, boolean shared) {
        galaxy.Game.ensureLoaded();
        return id < sprites.size() ? new Indicator((Image) sprites.elementAt(id), 0, 0) : null;
    }
}
