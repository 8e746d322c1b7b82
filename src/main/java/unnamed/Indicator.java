/*
 * Treats an image as a strip of equal frames side by side and draws the frame named by the public
 * frame field, passing the transform field to drawRegion.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite: an image of one or more frames side by side, drawn one frame at a time.
 */
public final class Indicator {

    private final Image image;
    private final int frameWidth;
    private final int frameHeight;
    public int frame;
    public int transform;

    public Indicator(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        // A size of 0 or less takes the whole image, which makes it a single frame.
        this.frameWidth = frameWidth > 0 ? frameWidth : image.getWidth();
        this.frameHeight = frameHeight > 0 ? frameHeight : image.getHeight();
    }

    public int getWidth() {
        return frameWidth;
    }

    public int getHeight() {
        return frameHeight;
    }

    public int getFrameCount() {
        // At least 1; for example, a 48 px image with 16 px frames has 3.
        return Math.max(1, image.getWidth() / frameWidth);
    }

    public void paint(Graphics g, int x, int y, int anchor) {
        int frames = getFrameCount();
        // Frame wraps modulo the count: frame 4 of 3 draws frame 1, at source x 16.
        int sx = (frame % frames) * frameWidth;
        // Height is capped at the image's height; anchor 0 means top-left.
        g.drawRegion(image, sx, 0, frameWidth, Math.min(frameHeight, image.getHeight()), transform, x, y,
                anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }
}
