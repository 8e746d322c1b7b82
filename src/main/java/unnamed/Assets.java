package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The program's own sprites, one PNG resource an id: /sprite&lt;id&gt;.png.
 */
public final class Assets {

    public static int indicatorId = 0;

    public static Indicator loadSprite(int id, boolean mirrored, boolean shared) {
        try {
            return new Indicator(Image.createImage("/sprite" + id + ".png"), 0, 0);
        } catch(IOException e) {
            return null;
        }
    }
}
