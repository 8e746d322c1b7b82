/*
 * Builds the clickable and image items of a page: button cells, text pieces that carry a link,
 * hint, list or fold action, and still or animated images. The static isX checks sort containers
 * into kinds for layout and focus. An activation goes through an optional confirm Alert, and
 * commandAction runs the action after a Yes or a list choice. Images are registered with the
 * page's links and either loaded now or added to activeLinks. loadContent takes an image from
 * ImageStore or downloads it on a thread, and setImage sizes the bounds from it. needsRepaint
 * steps the frames of an animated image while animating is on.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * A link piece, a button or an image. Text pieces flow like text; an image is shown through an
 * Indicator, loaded from ImageStore or over HTTP, and animated while its page is shown.
 */
public class Cell extends EditableField implements Focusable, CommandListener, Runnable {

    /**
     * Set by CollapsibleBox on its header cell, so that activating this cell folds the box.
     */
    CollapsibleBox collapsible;
    boolean button;
    boolean image;
    boolean focused;
    boolean pressed;
    boolean noSelect;
    String name;
    String href;
    String action;
    String param;
    String hint;
    String title;
    String list;
    String listAction;
    String confirm;
    String yes;
    String no;
    String groupId;
    private String waitType;
    /** cmd, phone, code, sms_extra of a button: SMS billing is not rebuilt. */
    private String[] billing;
    private PageLayout page;
    private String src;
    private boolean cached;
    private boolean loading;
    private boolean animating;
    /**
     * The requested size of an image. A value of 0 means the image's own width or height is used.
     */
    int w;
    int h;
    /**
     * Offset at which the image is drawn inside the bounds; it does not change the size used for
     * layout.
     */
    private int dx;
    private int dy;
    private int transform;
    private Indicator indicator;
    /** Animated images only: the delay of each step in ms, the frame of each step. */
    private int[] delays;
    private int[] sequence;
    private boolean once;
    /**
     * step indexes both sequence and delays, and lastStep is the time in ms of the last frame
     * change.
     */
    private int step;
    private long lastStep;

    /** A button. */
    public Cell(String name, String text, String href, String action, String param, String cmd, String phone, String code, String smsExtra, PageContext ctx) {
        // Buttons pass 0 as the font that EditableField keeps; layout measures the button's height
        // with it.
        super(text, 0, ctx);
        button = true;
        this.name = name;
        this.href = href;
        this.action = action;
        this.param = param;
        billing = new String[]{cmd, phone, code, smsExtra};
    }

    /** A text piece with a hint: hintTitle is {hint, title}. */
    public Cell(String text, String[] hintTitle, PageContext ctx) {
        super(text, 0, ctx);
        // hintTitle must have at least two elements; a shorter array throws.
        setHint(hintTitle[0], hintTitle[1]);
    }

    /** A text piece that opens a list. */
    public Cell(String text, String title, String list, String listAction, PageContext ctx) {
        super(text, 0, ctx);
        setList(title, list, listAction);
    }

    /** A text piece of a link. */
    public Cell(String text, String href, String action, PageContext ctx) {
        super(text, 0, ctx);
        setLink(href, action);
    }

    /** An image. */
    public Cell(int w, int h, String src, String deltaXY, int transform, boolean cached, boolean load, PageContext ctx, PageLayout page) {
        this(w, h, src, transform, cached, ctx, page);
        if(deltaXY != null) {
            // deltaXY is "dx,dy"; parseInts turns a missing or bad number into 0, and a single
            // number leaves dy at 0 only if split yields two parts, otherwise reading delta[1]
            // throws.
            int[] delta = parseInts(deltaXY);
            dx = delta[0];
            dy = delta[1];
        }
        register(load);
    }

    /** An animated image: frames side by side, each w wide (or square when w is 0). */
    public Cell(int w, int h, String src, String framesDelay, String framesSeq, String animType, int transform, boolean cached, boolean load, PageContext ctx, PageLayout page) {
        this(w, h, src, transform, cached, ctx, page);
        // With no frames_delay, a single zero delay means the frame changes on every needsRepaint
        // call.
        delays = framesDelay == null ? new int[1] : parseInts(framesDelay);
        if(framesSeq != null) {
            sequence = parseInts(framesSeq);
        }
        // anim_type 1 plays the frames once; any other loops.
        once = "1".equals(animType);
        register(load);
    }

    private Cell(int w, int h, String src, int transform, boolean cached, PageContext ctx, PageLayout page) {
        super(null, 0, ctx);
        image = true;
        this.w = w;
        this.h = h;
        this.src = src;
        this.transform = transform;
        this.cached = cached;
        this.page = page;
    }

    /**
     * Every image is added to page.links. With load set it is fetched now; otherwise it is only
     * added to page.activeLinks and not loaded here.
     */
    private void register(boolean load) {
        page.links.addElement(this);
        if(load) {
            loadContent();
        } else {
            page.activeLinks.addElement(this);
        }
    }

    /** A text cell: flows like text. */
    public static boolean isEditable(Container c) {
        // Buttons and images are laid out as boxes; only the other cells flow as text and may be
        // split by createRest.
        return (c instanceof Cell) && !((Cell) c).button && !((Cell) c).image;
    }

    public static boolean isField(Container c) {
        return (c instanceof Cell) && ((Cell) c).button;
    }

    /** A cell with nothing to do, or marked noselect; false for any other container. */
    public static boolean isInert(Container c) {
        if(c instanceof FrameItem) {
            return !((FrameItem) c).isSelectable();
        }
        if(!(c instanceof Cell)) {
            return false;
        }
        Cell cell = (Cell) c;
        return cell.noSelect || (!cell.button && !cell.hasTarget());
    }

    public static boolean isPressable(Container c) {
        // Buttons can always be pressed, and images only when they have something to do.
        return (c instanceof Cell) && (((Cell) c).button || (((Cell) c).image && !isInert(c)));
    }

    public static boolean opensList(Container c) {
        return (c instanceof Cell) && ((Cell) c).list != null;
    }

    boolean hasTarget() {
        return href != null || action != null || hint != null || list != null || collapsible != null;
    }

    public void focus() {
        focused = true;
    }

    public void blur() {
        focused = false;
    }

    /**
     * A confirm text asks first; then the box folds, the link opens, the list or the hint shows.
     */
    public void activate() {
        if(confirm == null) {
            perform();
            return;
        }
        // FOREVER keeps the question up until a command is chosen; both commands come back to
        // commandAction.
        Alert ask = new Alert(null, confirm, null, AlertType.CONFIRMATION);
        ask.setTimeout(Alert.FOREVER);
        ask.addCommand(new Command(yes != null ? yes : "Yes", Command.OK, 1));
        ask.addCommand(new Command(no != null ? no : "No", Command.CANCEL, 1));
        ask.setCommandListener(this);
        context.show(ask);
    }

    /**
     * The first match wins: a fold, then a list, then a hint, then a link. A cell that has both a
     * hint and an href shows only the hint.
     */
    private void perform() {
        if(collapsible != null) {
            collapsible.toggle();
        } else if(list != null) {
            // The list text is split on '|', so "red|blue" gives two items; an empty segment
            // becomes an empty item.
            List choice = new List(title, List.IMPLICIT, split(list, '|'), null);
            choice.addCommand(new Command("Back", Command.BACK, 1));
            choice.setCommandListener(this);
            context.show(choice);
        } else if(hint != null) {
            context.alert(title, hint);
        } else if(href != null || action != null) {
            context.open(href, action, param);
        }
    }

    /**
     * Yes of a confirm goes on; a chosen list item opens lst_action with the item appended.
     */
    public void commandAction(Command c, Displayable d) {
        // The page is shown again first, whatever the command, so Back, No and Cancel just return
        // to it.
        context.showPage();
        if(c == List.SELECT_COMMAND) {
            List choice = (List) d;
            // The chosen item is appended to lst_action with spaces made %20: with lst_action
            // "?q=" and the item "red car", it opens "?q=red%20car".
            context.open(listAction + galaxy.utils.replace(choice.getString(choice.getSelectedIndex()), " ", "%20"), null, param);
        } else if(c.getCommandType() == Command.OK) {
            perform();
        }
    }

    public void press() {
        pressed = true;
    }

    public void release() {
        pressed = false;
    }

    public void setHint(String hint, String title) {
        this.hint = hint;
        this.title = title;
    }

    public void setLink(String href, String action) {
        this.href = href;
        this.action = action;
    }

    public void setList(String title, String list, String listAction) {
        this.title = title;
        this.list = list;
        this.listAction = listAction;
    }

    public void setConfirm(String text, String yes, String no) {
        confirm = text;
        this.yes = yes;
        this.no = no;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setGroupId(String id) {
        groupId = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isCollapsible() {
        return collapsible != null;
    }

    public boolean hasOptions() {
        return list != null;
    }

    /**
     * Never blocks: the image comes from ImageStore, or is downloaded on a new thread.
     */
    public void loadContent() {
        // A cached copy is used first, so a second thread is started only when there is no image
        // yet and no download running.
        prepareLoad();
        if(indicator == null && !loading) {
            loading = true;
            new Thread(this).start();
        }
    }

    public void run() {
        try {
            // src is resolved against the page's base URL, so a relative name loads next to the
            // page.
            byte[] data = PageContext.download(PageContext.resolve(page.getBaseUrl(), src));
            Image picture = Image.createImage(data, 0, data.length);
            if(cached) {
                ImageStore.put(src, picture);
            }
            setImage(picture);
            context.repaint();
        } catch(Exception e) {
        }
        // loading is cleared even after a failed download, so a later loadContent tries again.
        loading = false;
    }

    /**
     * Takes the image from ImageStore when it holds src and none is shown yet.
     */
    public void prepareLoad() {
        if(indicator == null && ImageStore.isCached(src)) {
            setImage(ImageStore.get(src));
        }
    }

    private void setImage(Image picture) {
        // A still image gets frame size 0. An animated one gets frames w wide, or as wide as the
        // image is tall when w is 0, so a 48x16 strip with w 0 has frames 16 wide.
        Indicator shown = new Indicator(picture, delays == null ? 0 : w > 0 ? w : picture.getHeight(), delays == null ? 0 : h);
        shown.transform = transform;
        if(sequence != null) {
            shown.frame = sequence[0];
        }
        indicator = shown;
        // Nonzero w and h win; otherwise the bounds take the Indicator's size.
        bounds.setSize(w > 0 ? w : shown.getWidth(), h > 0 ? h : shown.getHeight());
    }

    public void setAnimating(boolean on) {
        animating = on;
    }

    /**
     * An animated image advances a frame when its delay has passed, while animating.
     */
    public boolean needsRepaint() {
        // Only animated images with a loaded indicator move, and only while setAnimating(true) is
        // in effect.
        if(!animating || indicator == null || delays == null) {
            return false;
        }
        int count = sequence != null ? sequence.length : indicator.getFrameCount();
        long now = System.currentTimeMillis();
        // The delay list repeats by step modulo its length, so with delays "100,200" the steps
        // wait 100, 200, 100 ms. lastStep starts at 0, so the first call advances at once. A
        // once-only animation stops at its last step.
        if(now - lastStep < delays[step % delays.length] || (once && step == count - 1)) {
            return false;
        }
        lastStep = now;
        step = (step + 1) % count;
        // With a sequence the step picks a frame from it: sequence "0,2,1" shows frames 0, 2, 1
        // and then 0 again.
        indicator.frame = sequence != null ? sequence[step] : step;
        return true;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public void setNoSelect(boolean on) {
        noSelect = on;
    }

    /** What is drawn while the image is not loaded: "0" or none nothing, else a box. */
    public void setWaitType(String type) {
        waitType = type;
    }

    EditableField createRest(String rest) {
        // The new piece copies the target, hint, list, confirm, param, group, noselect and box, so
        // each line of a wrapped link does the same thing; name, button and image are not copied.
        Cell piece = new Cell(null, href, action, context);
        piece.text = rest;
        piece.setHint(hint, title);
        piece.list = list;
        piece.listAction = listAction;
        piece.setConfirm(confirm, yes, no);
        piece.param = param;
        piece.groupId = groupId;
        piece.noSelect = noSelect;
        piece.collapsible = collapsible;
        return piece;
    }

    protected void layoutChildren(int x, int y, int width) {
        if(button) {
            // A button without a fixed width is its preferred width plus 8; its height is the font
            // height plus 4.
            int buttonWidth = getFixedWidth();
            if(buttonWidth == 0) {
                buttonWidth = getPreferredWidth() + 8;
            }
            bounds.set(x, y, buttonWidth, PageContext.getFont(font).getHeight() + 4);
        } else if(image) {
            // Before an image loads, a zero w or h gives a zero size, and setImage resizes the
            // bounds once the image arrives.
            bounds.set(x, y, w > 0 || indicator == null ? w : indicator.getWidth(), h > 0 || indicator == null ? h : indicator.getHeight());
        } else {
            super.layoutChildren(x, y, width);
        }
    }

    protected void paint(Graphics g) {
        if(!visible) {
            return;
        }
        int x = bounds.getX();
        int y = bounds.getY();
        if(image) {
            if(indicator != null) {
                // A focus outline is drawn over the image or its wait box; a wait type of "0" or
                // none leaves an unloaded image blank.
                indicator.paint(g, x + dx, y + dy, 0);
            } else if(waitType != null && !waitType.equals("0")) {
                bounds.drawOutline(g, 0xc0c0c0);
            }
            if(focused) {
                bounds.drawOutline(g, 0x1040a0);
            }
        } else if(button) {
            // The pressed colour wins over focus, and the label is drawn centred, white only when
            // focused and not pressed.
            bounds.fill(g, pressed ? 0x80a0d0 : focused ? 0x1040a0 : Theme.panelColor);
            bounds.drawOutline(g, Theme.frameColor);
            g.setColor(focused && !pressed ? 0xffffff : 0);
            Metrics.drawString(g, text, x + bounds.getWidth() / 2, y + 2, 1, font);
        } else {
            if(focused) {
                bounds.fill(g, 0x1040a0);
            }
            // Focused text is white on a blue fill; otherwise inert text is black and actionable
            // text is blue.
            g.setColor(focused ? 0xffffff : isInert(this) ? 0 : 0x1040a0);
            Metrics.drawString(g, text, x, y, 0, font);
        }
    }

    /**
     * There is always at least one element: "" gives {""}, and "a||b" gives "a", "", "b".
     */
    static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        int end;
        while((end = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, end));
            start = end + 1;
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Each part goes through utils.parseInt, so "10, x" gives {10, 0}.
     */
    static int[] parseInts(String text) {
        String[] parts = split(text, ',');
        int[] values = new int[parts.length];
        for(int i = 0; i < parts.length; i++) {
            values[i] = galaxy.utils.parseInt(parts[i]);
        }
        return values;
    }
}
