package unnamed;

/** SKELETON */
public class Cell extends EditableField implements Focusable {

    /** A button. */
    public Cell(String name, String text, String href, String action, String param, String cmd, String phone, String code, String smsExtra, PageContext ctx) {
        super(text, 0, ctx);
    }

    /** A text piece with a hint: hintTitle is {hint, title}. */
    public Cell(String text, String[] hintTitle, PageContext ctx) {
        super(text, 0, ctx);
    }

    /** A text piece that opens a list. */
    public Cell(String text, String title, String list, String listAction, PageContext ctx) {
        super(text, 0, ctx);
    }

    /** A text piece of a link. */
    public Cell(String text, String href, String action, PageContext ctx) {
        super(text, 0, ctx);
    }

    /** An image. */
    public Cell(int w, int h, String src, String deltaXY, int transform, boolean cached, boolean load, PageContext ctx, PageLayout page) {
        super(null, 0, ctx);
    }

    /** An animated image. */
    public Cell(int w, int h, String src, String framesDelay, String framesSeq, String animType, int transform, boolean cached, boolean load, PageContext ctx, PageLayout page) {
        super(null, 0, ctx);
    }

    public static boolean isEditable(Container c) {
        return false;
    }

    public static boolean isField(Container c) {
        return false;
    }

    public static boolean isInert(Container c) {
        return false;
    }

    public static boolean isPressable(Container c) {
        return false;
    }

    public static boolean opensList(Container c) {
        return false;
    }

    public void focus() {
    }

    public void blur() {
    }

    public void activate() {
    }

    public void press() {
    }

    public void release() {
    }

    public void setHint(String hint, String title) {
    }

    public void setLink(String href, String action) {
    }

    public void setList(String title, String list, String listAction) {
    }

    public void setConfirm(String text, String yes, String no) {
    }

    public void setParam(String param) {
    }

    public void setGroupId(String id) {
    }

    public String getGroupId() {
        return null;
    }

    public boolean isCollapsible() {
        return false;
    }

    public boolean hasOptions() {
        return false;
    }

    public void loadContent() {
    }

    public void prepareLoad() {
    }

    public void setAnimating(boolean on) {
    }

    public String getName() {
        return null;
    }

    public void setName(String name) {
    }

    public Indicator getIndicator() {
        return null;
    }

    public void setNoSelect(boolean on) {
    }

    public void setWaitType(String type) {
    }
}
