package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * portal: a strip as wide as the width given, in equal parts of the listed colours ("#rrggbb" or
 * decimal, comma-separated), their order shuffled from a sequence seeded by rand.
 */
public class PortalItem extends Container {

    private final int[] colors;
    private final int height;

    public PortalItem(String colors, int height, String rand, PageContext ctx) {
        super(ctx);
        this.height = height;
        int n = 1;
        for(int i = 0; i < colors.length(); i++) {
            if(colors.charAt(i) == ',') {
                n++;
            }
        }
        this.colors = new int[n];
        int[] seq = new int[n];
        Widget.fillSequence(seq, galaxy.utils.parseInt(rand));
        int start = 0;
        for(int i = 0; i < n; i++) {
            int end = colors.indexOf(',', start);
            String c = colors.substring(start, end < 0 ? colors.length() : end).trim();
            this.colors[i] = c.charAt(0) == '#' ? Integer.parseInt(c.substring(1), 16) : Integer.parseInt(c);
            start = end + 1;
        }
        // A seed of 0 fills the sequence with zeros and keeps the listed order.
        for(int i = 0; i < n; i++) {
            int j = i + (seq[i] & 0x7fffffff) % (n - i);
            int t = this.colors[i];
            this.colors[i] = this.colors[j];
            this.colors[j] = t;
        }
    }

    protected void layoutChildren(int x, int y, int width) {
        bounds.set(x, y, width, height);
    }

    protected void paint(Graphics g) {
        if(!visible) {
            return;
        }
        int n = colors.length;
        int w = bounds.getWidth();
        for(int i = 0; i < n; i++) {
            Rect.fillRect(g, bounds.getX() + w * i / n, bounds.getY(), w * (i + 1) / n - w * i / n, height, colors[i]);
        }
    }
}
