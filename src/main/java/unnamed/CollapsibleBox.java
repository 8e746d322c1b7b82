/*
 * Lays out a foldable box whose children are a header cell, a spacer that keeps the icon's height,
 * a line break and then the content. layoutChildren records the open height, and the folded height
 * as the lowest bottom among the children up to the line break. applyState folds a box that starts
 * folded and fetches its two icons on a thread. toggle, called by the header cell, flips the state
 * and relayouts the scroll view. setFolded hides the content, sets the box height and moves
 * everything after the end marker by the height difference.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * div: a header row (the title cell, room for the icon, a line break) over content that folds
 * away. Folding hides the content, shrinks the box to the header row and moves what follows the
 * end marker up by the difference.
 */
public class CollapsibleBox extends Container {

    /** Folded state by title of the boxes with store="1", kept for the run. */
    private static final Hashtable states = new Hashtable();
    private final String title;
    private final String[] sources;
    private final Image[] icons = new Image[2];
    private final int imgW;
    private final int imgH;
    private final int imgDx;
    private final int imgDy;
    private final int textDx;
    private final boolean store;
    private final Container headerEnd;
    private boolean folded;
    private Hidden endMarker;
    private int openHeight;
    private int foldedHeight;

    public CollapsibleBox(String title, boolean collapse, String imgSrc1, String imgSrc2, int imgW, int imgH, int imgDx, int imgDy, int textDx, boolean store, Container parent, PageContext ctx) {
        super(ctx);
        this.title = title;
        sources = new String[] {imgSrc1, imgSrc2};
        this.imgW = imgW;
        this.imgH = imgH;
        this.imgDx = imgDx;
        this.imgDy = imgDy;
        this.textDx = textDx;
        this.store = store;
        // With store set, a state kept from an earlier box of the same title wins over collapse.
        Boolean kept = store ? (Boolean) states.get(title) : null;
        folded = kept != null ? kept.booleanValue() : collapse;
        // The header cell has no target of its own; setting collapsible makes activating it call
        // toggle.
        Cell header = new Cell(title, null, null, ctx);
        header.collapsible = this;
        addChild(header);
        // keeps the icon's height in the header row
        addChild(new LayoutUtil(ctx, 0, imgH + imgDy, false));
        headerEnd = LayoutUtil.createLineBreak(ctx);
        addChild(headerEnd);
    }

    public void setEndMarker(Hidden marker) {
        endMarker = marker;
    }

    protected void layoutChildren(int x, int y, int width) {
        // Heights are measured open, so layout must run before applyState or toggle uses them.
        super.layoutChildren(x, y, width);
        openHeight = bounds.getHeight();
        foldedHeight = 0;
        for(int i = 0; i < childCount; i++) {
            if(children[i] instanceof Cell && ((Cell) children[i]).collapsible == this) {
                // The title cell is moved right by textDx after flow, so the shift does not change
                // where the other children were placed.
                children[i].translate(textDx, 0);
            }
            foldedHeight = Math.max(foldedHeight, children[i].bounds.getBottom() - y);
            // Only children up to and including the line break count toward the folded height.
            if(children[i] == headerEnd) {
                break;
            }
        }
    }

    /**
     * After layout: folds the box if it starts folded, and loads the icons relative to the page.
     */
    public void applyState() {
        if(folded) {
            setFolded(true);
        }
        // The base URL is read before the thread starts, so the download uses the page as it was
        // at this point.
        final String base = context.scrollView.getBaseUrl();
        new Thread() {
            public void run() {
                for(int i = 0; i < 2; i++) {
                    if(sources[i] != null) {
                        try {
                            byte[] data = PageContext.download(PageContext.resolve(base, sources[i]));
                            icons[i] = scale(Image.createImage(data, 0, data.length));
                        } catch(Exception e) {
                        }
                    }
                }
                context.repaint();
            }
        }.start();
    }

    /** The header cell's activate(). */
    void toggle() {
        // The parent shift in setFolded moves what follows the box, and refreshLayout and repaint
        // then show it.
        setFolded(!folded);
        context.scrollView.refreshLayout();
        context.repaint();
    }

    private void setFolded(boolean fold) {
        folded = fold;
        boolean content = false;
        // content turns true only after headerEnd is passed, so the header row stays visible.
        for(int i = 0; i < childCount; i++) {
            if(content) {
                children[i].visible = !fold;
            }
            content |= children[i] == headerEnd;
        }
        bounds.setHeight(fold ? foldedHeight : openHeight);
        // With an open height of 120 and a folded height of 20, folding moves what follows the end
        // marker up by 100 and opening moves it down by 100.
        int delta = openHeight - foldedHeight;
        parent.shiftAfter(endMarker, fold ? -delta : delta);
        if(store) {
            states.put(title, new Boolean(fold));
        }
    }

    /**
     * Scales by nearest neighbour. Going from 32x32 to 16x16, target index 17 (row 1, column 1)
     * reads source row 1*32/16=2 and column 1*32/16=2, which is pixel 66.
     */
    private Image scale(Image image) {
        if(imgW <= 0 || imgH <= 0) {
            return image;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getRGB(pixels, 0, w, 0, 0, w, h);
        int[] scaled = new int[imgW * imgH];
        for(int i = 0; i < scaled.length; i++) {
            scaled[i] = pixels[i / imgW * h / imgH * w + i % imgW * w / imgW];
        }
        return Image.createRGBImage(scaled, imgW, imgH, true);
    }

    protected void paint(Graphics g) {
        super.paint(g);
        // Icon 0 (img_src1) is shown when folded and icon 1 when open; one that has not loaded is
        // not drawn.
        Image icon = icons[folded ? 0 : 1];
        if(visible && icon != null) {
            g.drawImage(icon, bounds.getX() + imgDx, bounds.getY() + imgDy, 0);
        }
    }
}
