/*
 * Builds one scrollable page from a markup string and handles scrolling, focus, taps and name
 * lookups on it. loadPage parses the markup, builds a Container tree under the viewport root
 * through addChildren, buildChild and the build helpers, lays the tree out, sizes the scroll
 * range, then keeps the items that can take the focus in document order. scrollBy is the single
 * place that changes scrollX and scrollY: it clamps them to 0..maxScroll and moves the whole tree
 * by the opposite amount. Focus moves and taps go through focusItem, which also scrolls the
 * focused item into view. While parsing, tags are also sorted into side lists that back the find
 * methods, radio groups, anchors and messages. Static fields are shared by all pages until
 * staticSuperCleaningRoutine resets them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class PageLayout {
    /**
     * Root of the built page. It is null until loadPage runs, so tick, clickAt, dragTo and
     * findHidden dereference it and need a loaded page.
     */
    private Container viewport;
    private PageContext context;
    /**
     * Probe rectangle for hit tests. clickAt moves it to the tap point, and dragTo shifts it by
     * each drag step.
     */
    private Rect touchArea;
    /**
     * Item last passed to focusItem. clickAt treats a tap on it as a second tap, and submitFocused
     * activates it.
     */
    private Focusable lastSelected;
    /**
     * Current scroll offsets in pixels. scrollBy keeps them between 0 and maxScrollX or
     * maxScrollY.
     */
    private int scrollX;
    private int scrollY;
    /**
     * Upper scroll limits, recomputed by updateScrollBounds from the content size. They are never
     * negative.
     */
    private int maxScrollX;
    private int maxScrollY;
    private ScrollBar verticalScroll;
    private ScrollBar horizontalScroll;
    /**
     * Items that can take the focus, in document order. It is null until loadPage assigns it, so
     * the focus and scroll-to methods need a loaded page.
     */
    private Vector focusables;
    private Container focused;
    /**
     * Position of focused in focusables, taken with indexOf. It is -1 when focused is not in the
     * list. moveFocus steps from this value.
     */
    private int focusIndex;
    /**
     * hlink tags that differ by their name attribute; addHlinkTag keeps the first tag of each
     * name. expandVariables uses them as #name# variables.
     */
    private final Vector hlinkTags;
    protected final Vector links;
    /**
     * Links waiting for their deferred load. refreshLinks fills it and tick drains it.
     */
    protected final Vector activeLinks;
    private final Vector persItems;
    private final Vector inputs;
    /**
     * Scroll boxes that tick updates on every call.
     */
    private final Vector scrollBoxes;
    /**
     * Collapsible div boxes whose state loadPage applies after layout.
     */
    private final Vector sections;
    private final Vector anchors;
    private final Vector msgBoxes;
    /**
     * All radio buttons of the page. submitFocused uses them to clear a group.
     */
    private final Vector radios;
    /**
     * Copy of visibleArea that paintPage uses as the clip rectangle.
     */
    private Rect contentArea;
    protected final Rect visibleArea;
    /**
     * Offset of the horizontal bar above the bottom of the visible area, capped at 10 px.
     */
    private static int barThickness;
    private boolean hasButtons;
    protected boolean hasFocusable;
    /**
     * Counter that gives every a or img tag its own group id string. Because it is static, it
     * keeps counting across pages until it is reset.
     */
    private static int idCounter;
    private RefreshTimer refresher;
    /**
     * Time of the last deferred-load pass in tick, in milliseconds. loadInterval is the least gap
     * between two passes.
     */
    private long lastLoadTime;
    private long loadInterval;
    private String baseUrl;
    private String title;
    /**
     * Link cell currently drawn as pressed. It is static, so a press on one page is released by
     * the next clickAt on any page.
     */
    private static Cell pressedLink;
    /**
     * Input tag marked focus="1". If several inputs carry the mark, the last one parsed wins.
     */
    private Container initialFocus;
    /**
     * Page background color. -1 means paintPage fills no background.
     */
    private int bgColor;
    /**
     * Set to true here and never changed in this class. It gates the link and animation methods.
     */
    private boolean interactive;

    /**
     * Sets up an empty page. relayout and updateScrollBounds run before any viewport exists, so at
     * this point they only place the two bars. maxScrollX is still 0, so no room is reserved for
     * the horizontal bar.
     */
    public PageLayout(PageContext context) {
        hlinkTags = new Vector();
        links = new Vector();
        activeLinks = new Vector();
        persItems = new Vector();
        inputs = new Vector();
        scrollBoxes = new Vector();
        sections = new Vector();
        anchors = new Vector();
        msgBoxes = new Vector();
        radios = new Vector();
        contentArea = new Rect();
        visibleArea = new Rect();
        loadInterval = 1000L;
        bgColor = -1;
        interactive = true;
        this.context = context;
        this.verticalScroll = new ScrollBar();
        this.horizontalScroll = new ScrollBar(1);
        // barThickness is static and therefore shared by all pages. Every new page sets it again.
        barThickness = ScrollBar.getThickness();
        if (barThickness > 10) {
            barThickness = 10;
        }

        this.relayout(true);
        this.updateScrollBounds(true);
        this.touchArea = new Rect();
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Derives visibleArea from the context. The height is always the context height minus the
     * header height. includeHeader only moves the top edge down by the header. The height loses
     * the bar track plus 2 when horizontal scrolling is possible. Example: height 320, header 20
     * and a track of 6 give 320 - 20 - 8 = 292. contentArea is reset to the same rectangle.
     */
    private void relayout(boolean includeHeader) {
        int height = this.context.height;
        int viewHeight = height - this.context.getHeaderHeight();
        int x = this.context.left + PageContext.marginX;
        int y = this.context.top;
        if (includeHeader) {
            y += this.context.getHeaderHeight();
        }

        int viewWidth = this.context.getContentWidth();
        int reserved = 0;
        if (this.maxScrollX > 0) {
            reserved = ScrollBar.getTrackHeight() + 2;
        }

        this.visibleArea.set(x, y, viewWidth, viewHeight - reserved);
        this.contentArea.set(this.visibleArea.getX(), this.visibleArea.getY(), this.visibleArea.getWidth(), this.visibleArea.getHeight());
    }

    /**
     * Replaces the page content with the parsed markup. The content is built and laid out, the
     * scroll range is set, the focusable items are picked and the first one gets the focus. The
     * method returns false on every path.
     */
    public final boolean loadPage(String markup, String baseUrl) {
        // Only the first top-level tag returned by the parser is used as the page root. Its
        // children become the page content.
        HtmlTag root = galaxy.parser.parse(markup)[0];
        System.gc();
        this.baseUrl = baseUrl;
        String color;
        if ((color = root.getAttribute("bgcolor")) != null) {
            // A bgcolor on the root is read with parseColor, which accepts "#rrggbb" hex or
            // decimal.
            this.bgColor = parseColor(color);
        }

        HtmlTag[] tags = root.getChildren();
        this.viewport = new Container(this.context);
        this.viewport.setAlignment(0);
        int width = this.context.getContentWidth();
        // The root is fixed to the content width, so percentage sizes of child tags resolve
        // against this width.
        this.viewport.setFixedWidth(width);
        this.addChildren(tags, this.viewport);
        int left = this.visibleArea.getX();
        // Lays out the tree from the top-left of the visible area, so item bounds are in screen
        // coordinates from here on.
        this.viewport.layoutChildren(left, this.visibleArea.getY(), 0);

        // Collapsible boxes apply their stored open or closed state only after the first layout,
        // when their children already have positions.
        for (int i = 0; i < this.sections.size(); ++i) {
            ((CollapsibleBox)this.sections.elementAt(i)).applyState();
        }

        // The scroll range depends on the laid-out content height and width, so it can only be
        // computed at this point.
        this.updateScrollBounds(true);
        this.scrollBy(0, 0);
        // When the content is wider than the view, the visible height shrinks by the horizontal
        // track plus 2, and the clip area follows it.
        int reserved = 0;
        if (this.maxScrollX > 0) {
            reserved = ScrollBar.getTrackHeight() + 2;
        }

        this.visibleArea.setHeight(this.visibleArea.getHeight() - reserved);
        this.contentArea.set(this.visibleArea.getX(), this.visibleArea.getY(), this.visibleArea.getWidth(), this.visibleArea.getHeight());
        Vector items = new Vector();
        this.viewport.collectAll(items);

        // keep only the items that can take the focus
        for (int i = 0; i < items.size(); ++i) {
            boolean skip = false;
            Container item;
            if (!((item = (Container)items.elementAt(i)) instanceof Focusable) || Cell.isInert(item)) {
                skip = true;
            }

            if (item instanceof Scrollable && !((Scrollable)item).isSelectable()) {
                skip = true;
            }

            if (item instanceof Expandable && !((Expandable)item).isSelectable()) {
                skip = true;
            }

            if (item instanceof FrameItem && !((FrameItem)item).isSelectable()) {
                skip = true;
            }

            if (skip) {
                items.removeElementAt(i);
                --i;
            }
        }

        this.focusables = items;
        if (!this.focusables.isEmpty()) {
            this.hasFocusable = true;
            // The first item gets the focus without scrolling, so the page opens at its top.
            this.focusItem((Container)this.focusables.firstElement(), false);
        }

        System.gc();
        // An input marked focus="1" overrides the first item, but only if it is a direct child of
        // the root. An input nested in a table or box keeps the default focus.
        if (this.initialFocus != null) {
            for (int i = 0; i < this.viewport.childCount; ++i) {
                if (this.viewport.children[i] == this.initialFocus) {
                    this.focusItem(this.initialFocus, true);
                    return false;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    public final String getBaseUrl() {
        return this.baseUrl;
    }

    public final void refreshLayout() {
        this.updateScrollBounds(true);
    }

    /**
     * Places both scroll bars along the visible area and recomputes the scroll limits. The limits
     * are only recomputed once a viewport exists.
     */
    private void updateScrollBounds(boolean unused) {
        int offset = 0;
        if (!this.context.barHidden) {
            // When the context bar is shown, the vertical bar starts two thirds of the bar height
            // lower. Example: a bar 30 px high gives an offset of 20.
            offset = (this.context.barArea.getHeight() << 1) / 3;
        }

        int right = this.visibleArea.getRight();
        int oldValue = this.verticalScroll.getValue();
        this.verticalScroll.setBounds(right, this.visibleArea.getY() + 2 + offset, this.visibleArea.getHeight() - 4 - offset);
        // The horizontal bar sits barThickness px above the bottom of the visible area.
        // barThickness is capped at 10 in the constructor.
        int barY = this.visibleArea.getBottom() - barThickness;
        this.horizontalScroll.setBounds(this.visibleArea.getX(), barY, this.visibleArea.getWidth());
        if (this.viewport != null) {
            // The content height is the end of the last child plus 2, plus the header height.
            // Example: last end 598 and header 20 give 620. With a visible height of 300 and no
            // horizontal scroll, maxScrollY is 320.
            int contentEnd = this.viewport.getLastChildEnd() + 2;
            int contentHeight = contentEnd + this.context.getHeaderHeight();
            int contentWidth = this.viewport.bounds.getWidth();
            this.maxScrollX = contentWidth - this.visibleArea.getWidth();
            if (this.maxScrollX < 0) {
                this.maxScrollX = 0;
            }

            int barSpace = 0;
            if (this.maxScrollX > 0) {
                // When horizontal scrolling is possible, 8 px are taken from the usable height,
                // which makes maxScrollY 8 larger.
                barSpace = 8;
            }

            this.maxScrollY = contentHeight - (this.visibleArea.getHeight() - barSpace);
            if (this.maxScrollY < 0) {
                this.maxScrollY = 0;
            }

            this.verticalScroll.setRange(this.visibleArea.getHeight(), contentHeight);
            this.horizontalScroll.setRange(this.visibleArea.getWidth(), contentWidth);
            this.verticalScroll.setValue(-oldValue);
        }
    }

    /**
     * Undoes the pressed look of the link tapped last, on any page, and clears the shared
     * reference.
     */
    public static void releasePressed() {
        if (pressedLink != null) {
            pressedLink.release();
            pressedLink = null;
        }

    }

    /**
     * Hit-tests a tap and records the outcome in context.clickState. 1 means a second tap on the
     * item already selected. 0 means a new item took the focus. -1 means the tap was rejected. A
     * pressable cell is shown pressed even when the tap is rejected.
     */
    protected final boolean clickAt(int x, int y) {
        releasePressed();
        this.touchArea.setPosition(x, y);
        this.context.clickState = 0;
        Container hit = this.viewport.findChildAt(this.touchArea);
        if (Cell.isPressable(hit)) {
            (pressedLink = (Cell)hit).press();
        }

        if (this.lastSelected != null && hit == this.lastSelected) {
            this.context.clickState = 1;
            return true;
        } else {
            boolean accepted = true;
            // A tap is accepted only on a Focusable, non-inert item whose bounds reach into the
            // visible area. An accepted item is focused and scrolled into view.
            if (hit == null || !hit.bounds.intersects(this.visibleArea)) {
                accepted = false;
            }

            if (!(hit instanceof Focusable) || Cell.isInert(hit)) {
                accepted = false;
            }

            if (accepted) {
                this.focusItem(hit, true);
            } else {
                this.context.clickState = -1;
            }

            return accepted;
        }
    }

    /**
     * Activates the focused item. fromClick requires that the preceding clickAt did not reject the
     * tap, which means clickState is 0 or more. Returns false when nothing is focused, when the
     * item is out of view, or when the tap was rejected.
     */
    protected final boolean submitFocused(boolean fromClick) {
        if (this.focused == null) {
            return false;
        } else {
            boolean accepted = true;
            Expandable box = null;
            // For an item inside a scroll box, the box applies its scroll before the visibility
            // check and updates after it, so the check sees the position the item has inside the
            // box.
            if (this.focused.parent instanceof Expandable) {
                box = (Expandable)this.focused.parent;
            }

            if (box != null) {
                box.applyScroll();
            }

            if (!this.focused.bounds.intersects(this.visibleArea)) {
                accepted = false;
            }

            if (box != null) {
                box.update();
            }

            if (!accepted) {
                return false;
            } else {
                if (fromClick) {
                    accepted = false;
                    if (this.context.clickState >= 0) {
                        accepted = true;
                    }
                }

                if (accepted) {
                    // selecting a radio button clears the others of its group
                    if (CheckBox.isRadio(this.focused)) {
                        String group = ((CheckBox)this.focused).getGroupName();

                        for (int i = 0; i < this.radios.size(); ++i) {
                            CheckBox radio;
                            if (group.equals((radio = (CheckBox)this.radios.elementAt(i)).getGroupName())) {
                                radio.setChecked(false);
                            }
                        }
                    }

                    this.lastSelected.activate();
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Paints the page. It fills the background when bgColor is set, then paints the tree clipped
     * to contentArea between the beginPaint and endPaint calls.
     */
    protected final void paintPage(Graphics graphics) {
        if (this.bgColor != -1) {
            Rect.fillRect(graphics, this.context.left, this.context.top, this.context.width, this.context.height, this.bgColor);
        }

        this.contentArea.applyClip(graphics);
        galaxy.utils.beginPaint(graphics);
        if (this.viewport != null) {
            this.viewport.paint(graphics);
        }

        galaxy.utils.endPaint(graphics);
    }

    /**
     * Paints the bars at the positions set by updateScrollBounds and the values set by scrollBy.
     */
    public final void paintScrollbars(Graphics graphics) {
        this.verticalScroll.paint(graphics);
        this.horizontalScroll.paint(graphics);
    }

    /**
     * Builds each tag and appends the result to parent. galaxy.loader.step runs once per tag. A
     * null from buildChild means the tag added its items itself, or produced none.
     */
    private void addChildren(HtmlTag[] tags, Container parent) {
        for (int i = 0; i < tags.length; ++i) {
            galaxy.loader.step();
            Container child;
            // an empty paragraph directly followed by a line break is skipped
            if ((!tags[i].tag.equals("p") || tags[i].getText() == null || tags[i].getText().trim().length() != 0 || i + 1 >= tags.length || !tags[i + 1].tag.equals("br")) && (child = this.buildChild(tags[i], parent)) != null) {
                parent.addChild(child);
            }
        }

        System.gc();
    }

    /**
     * Turns one tag into a Container. Tags that add their items to parent directly (div, rait, a,
     * img) or are only recorded (hlink, msgbox) return null, as do unknown tags, so the caller
     * adds nothing twice.
     */
    private Container buildChild(HtmlTag tag, Container parent) {
        Container child = null;
        if (tag.tag.equals("p")) {
            child = this.buildParagraph(tag, parent);
        } else if (tag.tag.equals("br")) {
            child = LayoutUtil.createLineBreak(this.context);
        } else if (!tag.tag.equals("a") && !tag.tag.equals("img")) {
            // space takes w and h as numbers, each optionally ending in "%". One percent flag
            // covers both. When h is present its suffix decides the flag. Example: w="50%" h="10"
            // gives percent false.
            if (tag.tag.equals("space")) {
                String value = tag.getAttribute("w");
                int width = 0;
                int height = 0;
                boolean percent = false;
                if (value != null) {
                    if (percent = value.endsWith("%")) {
                        value = value.substring(0, value.length() - 1);
                    }

                    width = galaxy.utils.parseInt(value);
                }

                String heightValue;
                if ((heightValue = tag.getAttribute("h")) != null) {
                    if (percent = heightValue.endsWith("%")) {
                        heightValue = heightValue.substring(0, heightValue.length() - 1);
                    }

                    height = galaxy.utils.parseInt(heightValue);
                }

                child = new LayoutUtil(this.context, width, height, percent);
            } else if (tag.tag.equals("hlink")) {
                this.addHlinkTag(tag);
            } else if (tag.tag.equals("input")) {
                // An input tag with smiles="0" passes true as the noSmiles flag. size sets the
                // maximum length and must be a plain integer.
                boolean noSmiles = false;
                String value;
                if ((value = tag.getAttribute("smiles")) != null && value.equals("0")) {
                    noSmiles = true;
                }

                child = new Divider(tag.getAttribute("name"), tag.getAttribute("value"), tag.getAttribute("title"), tag.getAttribute("phone"), tag.getAttribute("format"), tag.getAttribute("keyb"), tag.getAttribute("img_name"), noSmiles, this.context);
                if ((value = tag.getAttribute("size")) != null) {
                    int size = Integer.parseInt(value);
                    ((Divider)child).setMaxLength(size);
                }

                int parentWidth = parent.getFixedWidth();
                String width = tag.getAttribute("w");
                // A percentage width passes its number (50 from "50%") to setPercentWidth
                // instead of setting a fixed width. An absolute width equal to the parent width,
                // which includes a missing w, is reduced by 3. Example: a parent of 240 gives 237.
                if (width != null && width.endsWith("%")) {
                    child.setPercentWidth(Integer.parseInt(width.substring(0, width.length() - 1)));
                } else {
                    int fixedWidth;
                    if ((fixedWidth = parseSize(width, parentWidth)) == parentWidth) {
                        fixedWidth -= 3;
                    }

                    child.setFixedWidth(fixedWidth);
                }

                this.inputs.addElement(child);
                // focus="1" marks this input for the initial focus that loadPage applies after
                // building.
                if ((value = tag.getAttribute("focus")) != null && value.equals("1")) {
                    this.initialFocus = child;
                }
            } else if (tag.tag.equals("div")) {
                this.buildDiv(tag, parent);
            } else if (tag.tag.equals("anchor")) {
                // Anchors are recorded so that scrollToAnchor can find them by label.
                child = new LabelContainer(tag.getAttribute("name"), this.context);
                this.anchors.addElement(child);
            } else if (tag.tag.equals("select")) {
                child = this.buildSelect(tag);
            } else if (tag.tag.equals("chbox")) {
                boolean checked = false;
                String value;
                if ((value = tag.getAttribute("checked")) != null && value.equals("1")) {
                    checked = true;
                }

                // chbox and radio build the same CheckBox class, with kind 0 and kind 1. Only
                // radios go into the radios list.
                child = new CheckBox(tag.getAttribute("name"), tag.getAttribute("value"), checked, 0, this.context);
            } else if (tag.tag.equals("radio")) {
                boolean checked = false;
                String value;
                if ((value = tag.getAttribute("checked")) != null && value.equals("1")) {
                    checked = true;
                }

                child = new CheckBox(tag.getAttribute("name"), tag.getAttribute("value"), checked, 1, this.context);
                this.radios.addElement(child);
            } else if (tag.tag.equals("msgbox")) {
                // A msgbox adds nothing to the tree. Its title and text only become available
                // through getMsgBoxes.
                MsgBoxItem msgBox = new MsgBoxItem(tag.getAttribute("title"), tag.getAttribute("text"), this.context);
                this.msgBoxes.addElement(msgBox);
                child = null;
            } else if (tag.tag.equals("rait")) {
                Vector images;
                // rait expands the icon index in ic into a list of image markup strings. Each
                // string is parsed and added to parent as an image.
                if (!(images = IconList.getRatingMarkup(Integer.parseInt(tag.getAttribute("ic")))).isEmpty()) {
                    for (int i = 0; i < images.size(); ++i) {
                        Container image;
                        if ((image = this.buildImage(galaxy.parser.parse((String)images.elementAt(i))[0])) != null) {
                            parent.addChild(image);
                        }
                    }
                }

                child = null;
            } else if (tag.tag.equals("table")) {
                child = this.buildTable(tag, parent);
            } else if (tag.tag.equals("pers")) {
                // A pers tag with a head attribute builds the head and body variant. Without head,
                // the params variant is sized by w and h.
                if (tag.getAttribute("head") != null) {
                    int head = galaxy.utils.parseInt(tag.getAttribute("head"));
                    int body = galaxy.utils.parseInt(tag.getAttribute("body"));
                    boolean changeHead = false;
                    boolean changeBody = false;
                    boolean showDefault = false;
                    String value;
                    if ((value = tag.getAttribute("change_head")) != null && value.equals("1")) {
                        changeHead = true;
                    }

                    if ((value = tag.getAttribute("change_body")) != null && value.equals("1")) {
                        changeBody = true;
                    }

                    if ((value = tag.getAttribute("show_default")) != null && value.equals("1")) {
                        showDefault = true;
                    }

                    child = new FrameItem(tag.getAttribute("name"), head, body, changeHead, changeBody, showDefault, this.context);
                } else {
                    child = new FrameItem(tag.getAttribute("params"), galaxy.utils.parseInt(tag.getAttribute("w")), galaxy.utils.parseInt(tag.getAttribute("h")), this.context);
                }

                String href = tag.getAttribute("href");
                String hint = tag.getAttribute("hint");
                Cell cell = (Cell)child;
                // The link role is chosen in order: hint first, then href, then a title with a
                // list. confirm can be added to any of them.
                if (hint != null) {
                    cell.setHint(hint, tag.getAttribute("title"));
                } else if (href != null) {
                    cell.setLink(href, tag.getAttribute("action"));
                } else {
                    String title;
                    if ((title = tag.getAttribute("title")) != null) {
                        cell.setList(title, tag.getAttribute("lst"), tag.getAttribute("lst_action"));
                    }
                }

                String confirm;
                if ((confirm = tag.getAttribute("confirm")) != null) {
                    cell.setConfirm(confirm, tag.getAttribute("btn_yes"), tag.getAttribute("btn_no"));
                }

                ((FrameItem)child).init();
                this.persItems.addElement(child);
            } else if (tag.tag.equals("scrollbox")) {
                // A scrollbox with no children builds nothing and returns null.
                HtmlTag[] children;
                if ((children = tag.getChildren()) != null) {
                    int dy = 0;
                    String value;
                    // The width defaults to "100%" and resolves against the parent width minus 1.
                    // Example: a parent of 240 gives 239.
                    if ((value = tag.getAttribute("w")) == null) {
                        value = "100%";
                    }

                    int width = parseSize(value, parent.getFixedWidth() - 1);
                    int height;
                    boolean percent;
                    // The height defaults to 100 percent. A percentage height is taken of
                    // Metrics.getDimension(3). Example: h="50%" with a value of 300 gives 150. An
                    // absolute h is used as given.
                    if ((value = tag.getAttribute("h")) == null) {
                        height = 100;
                        percent = true;
                    } else {
                        if (percent = value.endsWith("%")) {
                            value = value.substring(0, value.length() - 1);
                        }

                        height = galaxy.utils.parseInt(value);
                    }

                    if (percent) {
                        height = height * Metrics.getDimension(3) / 100;
                    }

                    if ((value = tag.getAttribute("dy")) != null) {
                        dy = galaxy.utils.parseInt(value);
                    }

                    boolean clickable = true;
                    if ((value = tag.getAttribute("clickable")) != null && value.equals("0")) {
                        clickable = false;
                    }

                    child = new Expandable(this.context, width, height, dy, tag.getAttribute("action"), clickable);

                    for (int i = 0; i < children.length; ++i) {
                        Container item;
                        // Children are built with the scroll box as their parent, so their
                        // percentage widths resolve against the box width.
                        if ((item = this.buildChild(children[i], child)) != null) {
                            child.addChild(item);
                        }
                    }

                    this.scrollBoxes.addElement(child);
                }
            } else if (tag.tag.equals("refresh")) {
                int time = galaxy.utils.parseInt(tag.getAttribute("time"));
                // Only the last refresh tag is kept; startRefresh and stopRefresh act on it.
                child = new RefreshTimer(tag.getAttribute("url"), time, this.context);
                this.refresher = (RefreshTimer)child;
            } else if (tag.tag.equals("hr")) {
                String value;
                // hr defaults to the full parent width, a height of 1 and color "-1". parseColor
                // turns "-1" into -1.
                if ((value = tag.getAttribute("w")) == null) {
                    value = "100%";
                }

                int width = parseSize(value, parent.getFixedWidth());
                if ((value = tag.getAttribute("h")) == null) {
                    value = "1";
                }

                int height = galaxy.utils.parseInt(value);
                if ((value = tag.getAttribute("color")) == null) {
                    value = "-1";
                }

                int color = parseColor(value);
                child = new LayoutUtil(this.context, width, height, color);
            } else if (tag.tag.equals("portal")) {
                int height = galaxy.utils.parseInt(tag.getAttribute("h"));
                child = new PortalItem(tag.getAttribute("colors"), height, tag.getAttribute("rand"), this.context);
            } else if (tag.tag.equals("hidden")) {
                child = new Hidden(tag.getAttribute("name"), tag.getAttribute("value"), this.context);
            }
        } else {
            // img is handled as an a tag flagged image="1".
            if (tag.tag.equals("img")) {
                tag.setAttribute("image", "1");
            }

            String text = tag.getText();
            String href = tag.getAttribute("href");
            String hint = tag.getAttribute("hint");
            String confirm = tag.getAttribute("confirm");
            String title = tag.getAttribute("title");
            String list = tag.getAttribute("lst");
            String listAction = tag.getAttribute("lst_action");
            String action;
            if ((action = tag.getAttribute("action")) != null) {
                action = action.toLowerCase();
            }

            // A tag counts as a button with button="1" and as an image with image="1" or
            // image_anim="1".
            String value;
            boolean isButton = (value = tag.getAttribute("button")) != null && value.equals("1");
            boolean isImage = (value = tag.getAttribute("image")) != null && value.equals("1");
            value = tag.getAttribute("image_anim");
            isImage |= value != null && value.equals("1");
            // Every cell built from this tag shares one group id. moveFocus uses it to skip the
            // rest of the same link, and syncLinked uses it to highlight the parts together.
            ++idCounter;
            String groupId = String.valueOf(idCounter);
            // Text falls back to the text attribute and then to "", so the cells never get null
            // text.
            if (text == null) {
                text = tag.getAttribute("text");
            }

            if (text == null) {
                text = "";
            }

            if (isButton) {
                Container button = new Cell(tag.getAttribute("name"), text, href, action, tag.getAttribute("param"), tag.getAttribute("cmd"), tag.getAttribute("phone"), tag.getAttribute("code"), tag.getAttribute("sms_extra"), this.context);
                // A button without w gets a fixed width of 0. A given w is resolved with parseSize
                // against the parent width.
                String width = tag.getAttribute("w");
                int fixedWidth = 0;
                if (width != null) {
                    fixedWidth = parseSize(width, parent.getFixedWidth());
                }

                button.setFixedWidth(fixedWidth);
                if (confirm != null) {
                    ((Cell)button).setConfirm(confirm, tag.getAttribute("btn_yes"), tag.getAttribute("btn_no"));
                }

                parent.addChild(button);
                this.hasButtons = true;
            } else if (isImage) {
                Container image;
                if ((image = this.buildImage(tag)) != null) {
                    parent.addChild(image);
                }
            } else {
                // Plain text is split into text and inline-image parts. Each part becomes its own
                // cell, added directly to parent.
                Vector parts = new Vector();
                galaxy.parser.splitText(text, parts, true);

                for (int i = 0; i < parts.size(); ++i) {
                    HtmlTag part = (HtmlTag)parts.elementAt(i);
                    String partImage;
                    boolean partIsImage = (partImage = part.getAttribute("image")) != null && partImage.equals("1");
                    Container item;
                    if (partIsImage) {
                        // Inline images inherit the link, hint, title and list settings of the
                        // enclosing tag, so tapping the image acts like tapping the text.
                        if (href != null) {
                            part.setAttribute("href", href);
                        }

                        if (hint != null) {
                            part.setAttribute("hint", hint);
                        }

                        if (title != null) {
                            part.setAttribute("title", title);
                        }

                        if (list != null) {
                            part.setAttribute("lst", list);
                        }

                        if (listAction != null) {
                            part.setAttribute("lst_action", listAction);
                        }

                        item = this.buildImage(part);
                    } else if (hint != null) {
                        item = new Cell(part.getText(), new String[]{hint, title}, this.context);
                    } else if (title != null) {
                        item = new Cell(part.getText(), title, list, listAction, this.context);
                    } else {
                        item = new Cell(part.getText(), href, action, this.context);
                        if (confirm != null) {
                            ((Cell)item).setConfirm(confirm, tag.getAttribute("btn_yes"), tag.getAttribute("btn_no"));
                        }

                        ((Cell)item).setParam(tag.getAttribute("param"));
                    }

                    if (item != null) {
                        ((Cell)item).setGroupId(groupId);
                        parent.addChild(item);
                    }
                }
            }
        }

        return child;
    }

    /**
     * The box is added to its parent before its children are built. A line break and an empty
     * Hidden end marker follow it. The box is registered in sections so that loadPage can apply its
     * state after layout.
     */
    private void buildDiv(HtmlTag tag, Container parent) {
        // collapse defaults to true and only "0" turns it off. store defaults to false and only
        // "1" turns it on. Offsets and image sizes default to 0.
        String title = tag.getAttribute("title");
        boolean collapse = true;
        String value;
        if ((value = tag.getAttribute("collapse")) != null && value.equals("0")) {
            collapse = false;
        }

        boolean store = false;
        if ((value = tag.getAttribute("store")) != null && value.equals("1")) {
            store = true;
        }

        int textDx = 0;
        if ((value = tag.getAttribute("text_dx")) != null) {
            textDx = galaxy.utils.parseInt(value);
        }

        int imageWidth = 0;
        int imageHeight = 0;
        int imageDx = 0;
        int imageDy = 0;
        if ((value = tag.getAttribute("img_w")) != null) {
            imageWidth = galaxy.utils.parseInt(value);
        }

        if ((value = tag.getAttribute("img_h")) != null) {
            imageHeight = galaxy.utils.parseInt(value);
        }

        if ((value = tag.getAttribute("img_dx")) != null) {
            imageDx = galaxy.utils.parseInt(value);
        }

        if ((value = tag.getAttribute("img_dy")) != null) {
            imageDy = galaxy.utils.parseInt(value);
        }

        CollapsibleBox box = new CollapsibleBox(title, collapse, tag.getAttribute("img_src1"), tag.getAttribute("img_src2"), imageWidth, imageHeight, imageDx, imageDy, textDx, store, parent, this.context);
        // A missing w gives the box the full parent width.
        box.setFixedWidth(parseSize(tag.getAttribute("w"), parent.getFixedWidth()));
        parent.addChild(box);
        HtmlTag[] children = tag.getChildren();

        for (int i = 0; children != null && i < children.length; ++i) {
            Container child;
            if ((child = this.buildChild(children[i], box)) != null) {
                box.addChild(child);
            }
        }

        parent.addChild(LayoutUtil.createLineBreak(this.context));
        Hidden endMarker = new Hidden(null, null, this.context);
        box.setEndMarker(endMarker);
        parent.addChild(endMarker);
        this.sections.addElement(box);
    }

    /**
     * Splits the paragraph text into parts and adds each to parent directly. A text part becomes
     * an EditableField in the given font, 0 by default. An image part goes through buildImage. The
     * method always returns null, so addChildren adds nothing more.
     */
    private EditableField buildParagraph(HtmlTag tag, Container parent) {
        String value;
        int font = (value = tag.getAttribute("font")) != null ? Integer.parseInt(value) : 0;

        // parseColor throws NullPointerException when there is no color attribute. The catch lets
        // a paragraph without color go on.
        try {
            parseColor(tag.getAttribute("color"));
        } catch (NullPointerException e) {
        }

        Vector parts = new Vector();
        String text = tag.getText();
        galaxy.parser.splitText(text, parts, true);

        for (int i = 0; i < parts.size(); ++i) {
            HtmlTag part = (HtmlTag)parts.elementAt(i);
            boolean isImage = (value = part.getAttribute("image")) != null && value.equals("1");
            Container child;
            if (!isImage) {
                child = new EditableField(part.getText(), font, this.context);
                HtmlTag[] children;
                // The child tags of the p tag are built into every text part, so a paragraph split
                // into several text parts holds its child tags several times.
                if ((children = tag.getChildren()) != null && children.length > 0) {
                    this.addChildren(children, child);
                }
            } else {
                child = this.buildImage(part);
            }

            if (child != null) {
                parent.addChild(child);
            }
        }

        return null;
    }

    /**
     * Always returns a Cell. Integer.parseInt throws NumberFormatException on a missing or
     * non-numeric value, so a missing w leaves both sizes 0. A bad h after a good w keeps the
     * width and leaves the height 0.
     */
    private Container buildImage(HtmlTag tag) {
        int width = 0;
        int height = 0;

        try {
            width = Integer.parseInt(tag.getAttribute("w"));
            height = Integer.parseInt(tag.getAttribute("h"));
        } catch (NumberFormatException e) {
        }

        String src = tag.getAttribute("src");
        String store = tag.getAttribute("store");
        boolean cached = false;
        // When store is given, it alone decides caching ("1" means cached). When store is absent,
        // an image already in ImageStore counts as cached.
        if (store != null) {
            if (store.equals("1")) {
                cached = true;
            }
        } else if (src != null && ImageStore.isCached(src)) {
            cached = true;
        }

        String href = tag.getAttribute("href");
        String hint = tag.getAttribute("hint");
        String value;
        // Either image_anim="1" or anim="1" selects the animated constructor with frame delay,
        // sequence and type.
        boolean animated = (value = tag.getAttribute("image_anim")) != null && value.equals("1");
        value = tag.getAttribute("anim");
        animated |= value != null && value.equals("1");
        int transform = 0;
        if ((value = tag.getAttribute("trans")) != null) {
            transform = galaxy.utils.parseInt(value);
        }

        boolean load = false;
        if ((value = tag.getAttribute("load")) != null && value.equals("1")) {
            load = true;
        }

        Cell image;
        if (!animated) {
            image = new Cell(width, height, src, tag.getAttribute("delta_xy"), transform, cached, load, this.context, this);
        } else {
            image = new Cell(width, height, src, tag.getAttribute("frames_delay"), tag.getAttribute("frames_seq"), tag.getAttribute("anim_type"), transform, cached, load, this.context, this);
        }

        // Link roles follow the same order as for text cells: hint, then href, then title with a
        // list.
        if (hint != null) {
            image.setHint(hint, tag.getAttribute("title"));
        } else if (href != null) {
            image.setLink(href, tag.getAttribute("action"));
        } else {
            String title;
            if ((title = tag.getAttribute("title")) != null) {
                image.setList(title, tag.getAttribute("lst"), tag.getAttribute("lst_action"));
            }
        }

        String confirm;
        if ((confirm = tag.getAttribute("confirm")) != null) {
            image.setConfirm(confirm, tag.getAttribute("btn_yes"), tag.getAttribute("btn_no"));
        }

        if ((value = tag.getAttribute("noselect")) != null && value.equals("1")) {
            image.setNoSelect(true);
        }

        image.setWaitType(tag.getAttribute("wait_type"));
        image.setName(tag.getAttribute("name"));
        image.setParam(tag.getAttribute("param"));
        return image;
    }

    /**
     * Builds a table. Table, row and cell attributes are applied in that order, and each cell
     * holds the built content of its td. The background defaults to -1, alignment to 0 (left) and
     * vertical alignment to 2.
     */
    private Container buildTable(HtmlTag tag, Container parent) {
        String value = tag.getAttribute("bgcolor");
        int background = -1;
        if (value != null) {
            background = parseColor(value);
        }

        int align = parseHAlign(tag.getAttribute("align"));
        int valign = parseVAlign(tag.getAttribute("valign"));
        Scrollable table = new Scrollable(tag, background, align, valign, this.context);
        table.setFixedWidth(parseSize(tag.getAttribute("w"), parent.getFixedWidth()));
        if ((value = tag.getAttribute("padding")) != null) {
            table.setPadding(galaxy.utils.parseInt(value));
        }

        if ((value = tag.getAttribute("padding-x")) != null) {
            table.setPaddingX(galaxy.utils.parseInt(value));
        }

        if ((value = tag.getAttribute("padding-y")) != null) {
            table.setPaddingY(galaxy.utils.parseInt(value));
        }

        if ((value = tag.getAttribute("border")) != null && value.equals("1")) {
            table.setBorder(true);
        }

        // An explicit bordercolor wins. Otherwise a table inside a bordered parent gets border
        // color 0.
        if ((value = tag.getAttribute("bordercolor")) != null) {
            table.setBorderColor(parseColor(value));
        } else if (parent.isBordered()) {
            table.setBorderColor(0);
        }

        if ((value = tag.getAttribute("margin")) != null) {
            table.setMargin(galaxy.utils.parseInt(value));
        }

        int separator;
        // col_bgcolor has the form index:color, and the colon must come after at least one
        // character. Example: "1:#00ff00" gives column 1 the color 0x00ff00.
        if ((value = tag.getAttribute("col_bgcolor")) != null && (separator = value.indexOf(':')) > 0) {
            table.setColumnBackground(galaxy.utils.parseInt(value.substring(0, separator)), parseColor(value.substring(separator + 1, value.length())));
        }

        if ((value = tag.getAttribute("clickable")) != null && value.equals("1")) {
            table.setClickable(true);
        }

        if ((value = tag.getAttribute("min_col_width")) != null) {
            table.setMinColumnWidth(parseSize(value, parent.getFixedWidth()));
        }

        if ((value = tag.getAttribute("nowrap")) != null && value.equals("1")) {
            table.setNoWrap(true);
        }

        if ((value = tag.getAttribute("sel_type")) != null) {
            table.setSelectionType(galaxy.utils.parseInt(value));
        }

        HtmlTag[] rows;
        if ((rows = tag.getChildren()) == null) {
            return table;
        } else {
            int rowCount = rows.length;

            // row is the position among all children, not only among tr tags, so a non-tr child
            // still uses up a row index. The same holds for column among the children of a row.
            for (int row = 0; row < rowCount; ++row) {
                HtmlTag rowTag;
                HtmlTag[] cells;
                if ((rowTag = rows[row]).tag.equals("tr") && (cells = rowTag.getChildren()) != null) {
                    if ((value = rowTag.getAttribute("bgcolor")) != null) {
                        table.setRowBackground(row, parseColor(value));
                    }

                    if ((value = rowTag.getAttribute("valign")) != null) {
                        table.setRowVAlign(row, parseVAlign(value));
                    }

                    if ((value = rowTag.getAttribute("align")) != null) {
                        table.setRowAlign(row, parseHAlign(value));
                    }

                    if ((value = rowTag.getAttribute("h")) != null) {
                        table.setRowHeight(row, galaxy.utils.parseInt(value));
                    }

                    if ((value = rowTag.getAttribute("border")) != null) {
                        if (value.equals("1")) {
                            table.setRowBorder(row, true);
                        } else {
                            table.setRowBorder(row, false);
                        }
                    }

                    if ((value = rowTag.getAttribute("bordercolor")) != null) {
                        table.setRowBorderColor(row, parseColor(value));
                    }

                    int cellCount = cells.length;

                    for (int column = 0; column < cellCount; ++column) {
                        HtmlTag cellTag;
                        if ((cellTag = cells[column]).tag.equals("td")) {
                            Container cell = table.getCell(column, row);
                            // Each cell starts with the full table width as its fixed width. A td
                            // without w sets the column width to 0.
                            cell.setFixedWidth(table.getFixedWidth());
                            int width = 0;
                            if ((value = cellTag.getAttribute("w")) != null) {
                                width = parseSize(value, table.getFixedWidth());
                            }

                            table.setColumnWidth(column, width);
                            if ((value = cellTag.getAttribute("h")) != null) {
                                table.setRowHeight(row, galaxy.utils.parseInt(value));
                            }

                            if ((value = cellTag.getAttribute("bgcolor")) != null) {
                                table.setCellBackground(column, row, parseColor(value));
                            }

                            if ((value = cellTag.getAttribute("valign")) != null) {
                                table.setCellVAlign(column, row, parseVAlign(value));
                            }

                            if ((value = cellTag.getAttribute("align")) != null) {
                                table.setCellAlign(column, row, parseHAlign(value));
                            }

                            if ((value = cellTag.getAttribute("border")) != null) {
                                if (value.equals("1")) {
                                    table.setCellBorder(column, row, true);
                                } else {
                                    table.setCellBorder(column, row, false);
                                }
                            }

                            if ((value = cellTag.getAttribute("bordercolor")) != null) {
                                table.setCellBorderColor(column, row, parseColor(value));
                            }

                            if ((value = cellTag.getAttribute("min_col_width")) != null) {
                                table.setColumnMinWidth(column, parseSize(value, parent.getFixedWidth()));
                            }

                            if ((value = cellTag.getAttribute("nowrap")) != null) {
                                if (value.equals("1")) {
                                    table.setColumnNoWrap(column, true);
                                } else {
                                    table.setColumnNoWrap(column, false);
                                }
                            }

                            HtmlTag[] content;
                            // An empty td gets a zero-size space, so every cell holds at least one
                            // item.
                            if ((content = cellTag.getChildren()) == null) {
                                content = galaxy.parser.parse("<space w=\"0\" h=\"0\" />");
                            }

                            this.addChildren(content, cell);
                        }
                    }
                }
            }

            return table;
        }
    }

    /**
     * Builds a select from its option children. The text and value arrays are sized by a first
     * counting pass. The width is the widest formatted text in font 2, at least 20, plus 16.
     * Example: a widest text of 50 gives 66. sel gives the preselected value.
     */
    private Margin buildSelect(HtmlTag tag) {
        HtmlTag[] children = tag.getChildren();
        int count = 0;

        for (int i = 0; i < children.length; ++i) {
            if (children[i].tag.equals("option")) {
                ++count;
            }
        }

        String[] texts = new String[count];
        String[] values = new String[count];
        int index = 0;
        int width = 20;

        for (int i = 0; i < children.length; ++i) {
            if (children[i].tag.equals("option")) {
                texts[index] = TextFormatter.format(children[i].getAttribute("text"));
                values[index] = children[i].getAttribute("value");
                if (texts[index] != null) {
                    int textWidth;
                    if ((textWidth = PageContext.getFont(2).stringWidth(texts[index])) > width) {
                        width = textWidth;
                    }
                }

                ++index;
            }
        }

        width += 16;
        Margin select = new Margin(tag.getAttribute("name"), texts, values, tag.getAttribute("sel"), this.context);
        select.setFixedWidth(width);
        return select;
    }

    /**
     * A leading '#' means hex digits, otherwise decimal. Example: "#FF8800" gives 16746496 and
     * "-1" gives -1. A null or empty value throws.
     */
    private static int parseColor(String value) {
        if (value.charAt(0) == '#') {
            return Integer.parseInt(value.substring(1), 16);
        }

        return Integer.parseInt(value);
    }

    /**
     * Maps "center" to 1 and "top" to 0. Any other value, null included, gives 2.
     */
    private static int parseVAlign(String value) {
        if (value != null) {
            if (value.equals("center")) {
                return 1;
            }

            if (value.equals("top")) {
                return 0;
            }
        }

        return 2;
    }

    /**
     * Maps "center" to 1 and "right" to 2. Any other value, null included, gives 0.
     */
    private static int parseHAlign(String value) {
        if (value != null) {
            if (value.equals("center")) {
                return 1;
            }

            if (value.equals("right")) {
                return 2;
            }
        }

        return 0;
    }

    /**
     * null gives the whole total. A trailing '%' takes that share of total, using integer
     * division. Example: "50%" of 240 gives 120 and "33%" of 100 gives 33. Anything else is read
     * as an absolute integer.
     */
    private static int parseSize(String value, int total) {
        if (value == null) {
            return total;
        } else {
            int last;
            return value.charAt(last = value.length() - 1) == '%' ? (Integer.parseInt(value.substring(0, last)) * total) / 100 : Integer.parseInt(value);
        }
    }

    /**
     * Called periodically. It returns whether the tree needs a repaint, read before any loads
     * start this time. It then runs the timed link loads and updates every scroll box.
     */
    public final boolean tick() {
        boolean changed = this.viewport.needsRepaint();

        // Deferred link content is started at most once per loadInterval (1000 ms) and not while
        // the context is busy. Only links that are visible and intersect the view are started.
        // Each one is then dropped from activeLinks, so it loads once per refreshLinks call.
        if (System.currentTimeMillis() - this.lastLoadTime >= this.loadInterval) {
            if (!this.activeLinks.isEmpty() && !this.context.isBusy()) {
                for (int i = 0; i < this.activeLinks.size(); ++i) {
                    Cell link;
                    if ((link = (Cell)this.activeLinks.elementAt(i)).visible && this.visibleArea.intersects(link.bounds)) {
                        link.loadContent();
                        this.activeLinks.removeElementAt(i);
                        --i;
                    }
                }
            }

            this.lastLoadTime = System.currentTimeMillis();
        }

        for (int i = 0; i < this.scrollBoxes.size(); ++i) {
            ((Expandable)this.scrollBoxes.elementAt(i)).update();
        }

        return changed;
    }

    /**
     * Moves the touch probe with the drag and scrolls the page by the same delta. The probe is
     * kept at 0 or more, and is pulled 10 px back inside when it passes the viewport width or
     * height.
     */
    protected final void dragTo(int dx, int dy, boolean unused) {
        this.touchArea.offset(dx, dy);
        int x = this.touchArea.getX();
        int y = this.touchArea.getY();
        if (x < 0) {
            x = 0;
        }

        if (y < 0) {
            y = 0;
        }

        if (x > this.viewport.bounds.getWidth()) {
            x = this.viewport.bounds.getWidth() - 10;
        }

        if (y > this.viewport.bounds.getHeight()) {
            y = this.viewport.bounds.getHeight() - 10;
        }

        this.touchArea.setPosition(x, y);
        this.scrollBy(dx, dy);
    }

    /**
     * Scrolls by a clamped delta. Example: scrollY 100, maxScrollY 150 and dy 80 give a step of
     * 50, so the tree moves up 50 and scrollY becomes 150. When both deltas are 0, or the clamped
     * step is 0, nothing changes and no repaint is asked for.
     */
    public final void scrollBy(int dx, int dy) {
        if (dx != 0 || dy != 0) {
            // A horizontal move while a FrameItem in mode 0 has the focus activates that item and
            // does not scroll.
            if (dx != 0 && this.focused instanceof FrameItem) {
                FrameItem frame;
                if ((frame = (FrameItem)this.focused).getMode() == 0) {
                    frame.activate();
                    return;
                }
            }

            int stepX = dx;
            int stepY = dy;
            if (this.scrollX + dx < 0) {
                stepX = -this.scrollX;
            }

            if (this.scrollY + dy < 0) {
                stepY = -this.scrollY;
            }

            if (this.scrollX + stepX > this.maxScrollX) {
                stepX = this.maxScrollX - this.scrollX;
            }

            if (this.scrollY + stepY > this.maxScrollY) {
                stepY = this.maxScrollY - this.scrollY;
            }

            if (stepX != 0 || stepY != 0) {
                this.scrollX += stepX;
                this.scrollY += stepY;
                this.viewport.translate(-stepX, -stepY);
                this.verticalScroll.setValue(this.scrollY);
                this.horizontalScroll.setValue(this.scrollX);
                this.context.repaint();
            }
        }
    }

    /**
     * The direction and the scroll delta are both negated, so moving back scrolls up.
     */
    protected final Container prevFocus(int scrollDelta) {
        return this.moveFocus(-1, -scrollDelta);
    }

    public final Container nextFocus(int scrollDelta) {
        return this.moveFocus(1, scrollDelta);
    }

    /**
     * Returns the item as a Cell unless it is not a Cell or is inert. Inert cells take no part in
     * link-group handling.
     */
    private static Cell asCell(Container item) {
        return item instanceof Cell && !Cell.isInert(item) ? (Cell)item : null;
    }

    /**
     * Returns null for any index outside focusables, so the loops in moveFocus end at either end
     * of the list.
     */
    private Container itemAt(int index) {
        if (this.focusables.isEmpty()) {
            return null;
        } else {
            return index >= 0 && index < this.focusables.size() ? (Container)this.focusables.elementAt(index) : null;
        }
    }

    /**
     * Moves the focus by step. It skips hidden items first, then items outside the view and
     * further parts of the current link group. If no item is found, or the item is not fully
     * visible, the page scrolls by scrollDelta. The item is focused only if it then intersects the
     * view. Any exception makes the method return null.
     */
    private Container moveFocus(int step, int scrollDelta) {
        Container result = null;
        int index = this.focusIndex + step;
        Cell current = asCell(this.focused);
        String group = null;
        if (current != null) {
            group = current.getGroupId();
        }

        String otherGroup = null;

        try {
            Container item;
            if ((item = this.itemAt(index)) != null && !item.visible) {
                index += step;
                for (; (item = this.itemAt(index)) != null && !item.visible; index += step) {
                }
            }

            // skip items of the same link group as the current one
            if (item != null) {
                while ((item = this.itemAt(index)) != null) {
                    if (!this.visibleArea.intersects(item.bounds)) {
                        index += step;
                        continue;
                    }

                    Cell cell;
                    // Skipping stops at an item of another group or without a group, or at once
                    // when the current focus has no group.
                    if (group == null || (cell = asCell(item)) == null) {
                        break;
                    }

                    otherGroup = cell.getGroupId();

                    if (otherGroup == null || !otherGroup.equals(group)) {
                        break;
                    }

                    index += step;
                }
            }

            if (item == null || !Rect.contains(this.visibleArea, item.bounds)) {
                this.scrollBy(0, scrollDelta);
            }

            if (item != null && this.visibleArea.intersects(item.bounds)) {
                this.focusItem(item, true);
                result = item;
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Makes item the focused and last selected item. The previous item blurs and the new one
     * focuses. When scroll is set, the page scrolls toward the item. Finally the link groups of
     * the old and new items are updated and a repaint is requested.
     */
    private void focusItem(Container item, boolean scroll) {
        this.lastSelected = (Focusable)item;
        Container previous = this.focused;
        this.focused = item;
        this.focusIndex = this.focusables.indexOf(this.focused);
        if (previous != null) {
            ((Focusable)previous).blur();
        }

        if (this.focused != null) {
            ((Focusable)this.focused).focus();
        }

        if (scroll) {
            // Example: view top 20, bottom 300, height 280, item y 290 and height 30. above is
            // 270, below is 5 + 320 - 300 = 25, so the page scrolls down 25. An item taller than
            // the view uses above instead, which brings its top edge into view.
            int above = this.focused.bounds.getY() - this.visibleArea.getY();
            int below = 5 + (this.focused.bounds.getY() + this.focused.bounds.getHeight() - this.visibleArea.getBottom());
            int delta = 0;
            if (above < 0) {
                delta = above;
            } else if (below > 0) {
                delta = below;
                if (this.focused.bounds.getY() - below < this.visibleArea.getY()) {
                    delta = above;
                }
            }

            // scroll at most a third of the visible height at once
            if (Math.abs(delta) > this.visibleArea.getHeight() / 3) {
                delta = this.visibleArea.getHeight() / 3 * (delta < 0 ? -1 : 1);
            }

            this.scrollBy(0, delta);
        }

        if (this.focused != previous && previous != null) {
            this.syncLinked((Focusable)previous, false);
        }

        this.syncLinked((Focusable)this.focused, true);
        this.context.repaint();
    }

    /**
     * Focuses or blurs every focusable cell that shares the item's group id, so all parts of one
     * link look the same. An item without a group id changes nothing.
     */
    private void syncLinked(Focusable item, boolean focus) {
        String group = null;
        if (item instanceof Cell) {
            group = ((Cell)item).getGroupId();
        }

        if (group != null) {
            for (int i = this.focusables.size() - 1; i >= 0; --i) {
                Focusable other;
                if ((other = (Focusable)this.focusables.elementAt(i)) instanceof Cell) {
                    Cell cell = (Cell)other;
                    if (group.equals(cell.getGroupId())) {
                        if (focus) {
                            cell.focus();
                        } else {
                            cell.blur();
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns a numeric kind for the focused item: 13 for an input, the FrameItem's own value, 14
     * for a select or list-opening item, 15 for collapsible items and boxes, 12 for other cells.
     * It returns -1 when nothing is focused, when the item is out of view, or for any other item
     * type.
     */
    public final int getFocusType() {
        int type = -1;
        if (this.focused == null) {
            return -1;
        } else if (!this.visibleArea.intersects(this.focused.bounds)) {
            return -1;
        } else {
            if (this.focused instanceof Divider) {
                type = 13;
            } else if (this.focused instanceof FrameItem) {
                type = ((FrameItem)this.focused).getFocusType();
            } else if (this.focused instanceof Margin || Cell.opensList(this.focused)) {
                type = 14;
            } else if (this.focused instanceof Cell) {
                Cell cell;
                if ((cell = (Cell)this.focused).isCollapsible()) {
                    type = 15;
                } else if (cell.hasOptions() || Cell.opensList(this.focused)) {
                    type = 14;
                } else {
                    type = 12;
                }
            } else if (this.focused instanceof CollapsibleBox) {
                type = 15;
            }

            return type;
        }
    }

    /**
     * Only an input (Divider) with the focus takes the text. For any other focus the call does
     * nothing.
     */
    protected final void setInputText(String text) {
        if (this.focused != null) {
            if (this.focused instanceof Divider) {
                ((Divider)this.focused).setText(text);
            }

        }
    }

    /**
     * Scrolls up by the visible height minus 10, but no further than the bar offset, then focuses
     * the first item at the top. Example: height 280 and offset 100 give 100.
     */
    protected final void pageUp() {
        int distance;
        if ((distance = this.visibleArea.getHeight() - 10) > this.verticalScroll.getOffset()) {
            distance = this.verticalScroll.getOffset();
        }

        this.scrollTo(-distance, true);
    }

    /**
     * Scrolls down by the visible height minus 10, capped at the remaining distance, then focuses
     * the last item that fits on screen.
     */
    protected final void pageDown() {
        int distance;
        if ((distance = this.visibleArea.getHeight() - 10) > this.verticalScroll.getRemaining()) {
            distance = this.verticalScroll.getRemaining();
        }

        this.scrollTo(distance, false);
    }

    /**
     * Returns both axes to the offsets the bars report as zero, then focuses the first item at the
     * top.
     */
    public final void scrollToTop() {
        this.scrollBy(-this.horizontalScroll.getOffset(), -this.verticalScroll.getOffset());
        this.focusAtY(this.visibleArea.getY());
    }

    protected final void scrollToEnd() {
        this.scrollTo(this.verticalScroll.getRemaining(), false);
    }

    /**
     * Scrolls by delta, then picks the focus. With focusTop it is the first item at the top edge.
     * Otherwise it is the last item in document order whose bottom is at or above the visible
     * bottom, and the scan stops at the first item below that line.
     */
    private void scrollTo(int delta, boolean focusTop) {
        if (delta != 0) {
            this.scrollBy(0, delta);
        }

        if (focusTop) {
            this.focusAtY(this.visibleArea.getY());
        } else {
            int bottom = this.visibleArea.getBottom();
            if (!this.focusables.isEmpty()) {
                Container last = null;
                Container item;

                for (int i = 0; i < this.focusables.size() && (item = (Container)this.focusables.elementAt(i)).bounds.getBottom() <= bottom; ++i) {
                    last = item;
                }

                if (last != null && this.visibleArea.intersects(last.bounds)) {
                    this.focusItem(last, true);
                }
            }

        }
    }

    /**
     * Scans from the end backwards and stops at the first item above y. The result is the earliest
     * item of the trailing run at or below y. When items are in y order, that is the first item at
     * or below y. It is focused only if it is not already focused and intersects the view.
     */
    private Container focusAtY(int y) {
        if (this.focusables.isEmpty()) {
            return null;
        } else {
            Container first = null;

            for (int i = this.focusables.size() - 1; i >= 0; --i) {
                Container item;
                if ((item = (Container)this.focusables.elementAt(i)).bounds.getY() < y) {
                    break;
                }

                first = item;
            }

            if (first != null && first != this.focused && this.visibleArea.intersects(first.bounds)) {
                this.focusItem(first, true);
            }

            return first;
        }
    }

    /**
     * Counts and returns only direct children of the root. Both return 0 or null before loadPage
     * or for an index out of range.
     */
    public final int getChildCount() {
        return this.viewport == null ? 0 : this.viewport.childCount;
    }

    public final Container getChild(int index) {
        if (this.viewport == null) {
            return null;
        } else {
            return index >= 0 && index < this.viewport.childCount ? this.viewport.children[index] : null;
        }
    }

    /**
     * Ignores a tag whose name matches one already kept, so the first value of each variable
     * stays.
     */
    private void addHlinkTag(HtmlTag tag) {
        for (int i = 0; i < this.hlinkTags.size(); ++i) {
            HtmlTag known;
            if ((known = (HtmlTag)this.hlinkTags.elementAt(i)).getAttribute("name").equals(tag.getAttribute("name"))) {
                return;
            }
        }

        this.hlinkTags.addElement(tag);
    }

    /**
     * Replaces each #name# with the value of the hlink tag of that name, in the order the tags
     * were kept. Example: a tag named n with value 42 turns "id=#n#" into "id=42". Text without
     * '#' is returned as it is.
     */
    public final String expandVariables(String text) {
        if (text.indexOf('#') < 0) {
            return text;
        } else {
            for (int i = 0; i < this.hlinkTags.size(); ++i) {
                HtmlTag variable = (HtmlTag)this.hlinkTags.elementAt(i);
                text = galaxy.utils.replace(text, "#" + variable.getAttribute("name") + "#", variable.getAttribute("value"));
            }

            return text;
        }
    }

    public final int getContentHeight() {
        return this.viewport != null ? this.viewport.bounds.getHeight() : 0;
    }

    /**
     * Shifts the tree by the change in top edge, then rebuilds visibleArea from the context and
     * recomputes the bars and limits.
     */
    public final void resizeTo(int y, int height) {
        int shift = y - this.visibleArea.getY();
        if (this.viewport != null) {
            this.viewport.translate(0, shift);
        }

        this.visibleArea.setHeight(height);
        this.relayout(true);
        this.updateScrollBounds(true);
    }

    /**
     * Builds a button anchor for the a branch of buildChild. Example: ("OK", x, "back") gives <a
     * button="1" action="back">OK</a>. text is inserted as given.
     */
    public static String wrapAnchor(String text, String unused, String action) {
        String markup = "<a button=\"1\"";
        if (action != null) {
            markup += " action=\"" + action + "\"";
        }

        markup += ">" + text + "</a>";
        return markup;
    }

    public final boolean hasButtons() {
        return this.hasButtons;
    }

    public final boolean hasFocusableItems() {
        return this.hasFocusable;
    }

    public final void startRefresh() {
        if (this.refresher != null) {
            this.refresher.start();
        }

    }

    public final void stopRefresh() {
        if (this.refresher != null) {
            this.refresher.stop();
        }

    }

    public final boolean isRoot(Container item) {
        return item != null && item == this.viewport;
    }

    /**
     * Turns animation on or off for each link cell listed in links, only when interactive is set.
     */
    public final void startAnimations() {
        if (this.interactive) {
            for (int i = 0; i < this.links.size(); ++i) {
                ((Cell)this.links.elementAt(i)).setAnimating(true);
            }

        }
    }

    public final void stopAnimations() {
        if (this.interactive) {
            for (int i = 0; i < this.links.size(); ++i) {
                ((Cell)this.links.elementAt(i)).setAnimating(false);
            }

            // stopAnimations also empties links and disposes and drops every pers item. After it,
            // findLink, findLinkData and findPers return null until the lists are filled again.
            this.links.removeAllElements();

            for (int i = 0; i < this.persItems.size(); ++i) {
                ((FrameItem)this.persItems.elementAt(i)).dispose();
            }

            this.persItems.removeAllElements();
        }
    }

    /**
     * Looks for the first link whose name equals name and returns its indicator. The lookups below
     * also return the first match or null, and each needs a non-null name.
     */
    public final Indicator findLinkData(String name) {
        for (int i = 0; i < this.links.size(); ++i) {
            Cell link;
            if (name.equals((link = (Cell)this.links.elementAt(i)).getName())) {
                return link.getIndicator();
            }
        }

        return null;
    }

    public final Cell findLink(String name) {
        for (int i = 0; i < this.links.size(); ++i) {
            Cell link;
            if (name.equals((link = (Cell)this.links.elementAt(i)).getName())) {
                return link;
            }
        }

        return null;
    }

    public final Divider findInput(String name) {
        for (int i = 0; i < this.inputs.size(); ++i) {
            Divider input;
            if (name.equals((input = (Divider)this.inputs.elementAt(i)).getName())) {
                return input;
            }
        }

        return null;
    }

    public final FrameItem findPers(String name) {
        for (int i = 0; i < this.persItems.size(); ++i) {
            FrameItem pers;
            if (name.equals((pers = (FrameItem)this.persItems.elementAt(i)).getName())) {
                return pers;
            }
        }

        return null;
    }

    /**
     * Only direct children of the root are searched. A hidden field inside a table or box is not
     * found.
     */
    public final Hidden findHidden(String name) {
        for (int i = 0; i < this.viewport.childCount; ++i) {
            if (this.viewport.children[i] instanceof Hidden) {
                Hidden hidden;
                if (name.equals((hidden = (Hidden)this.viewport.children[i]).getName())) {
                    return hidden;
                }
            }
        }

        return null;
    }

    /**
     * Scrolls so the matching anchor sits at the top of the view, within the scroll limits, and
     * then focuses the first item there. Example: anchor y 500 and view top 20 give a scroll of
     * 480. An unknown name does nothing.
     */
    public final void scrollToAnchor(String name) {
        LabelContainer anchor = null;
        boolean found = false;

        for (int i = 0; i < this.anchors.size(); ++i) {
            if ((anchor = (LabelContainer)this.anchors.elementAt(i)).label.equals(name)) {
                found = true;
                break;
            }
        }

        if (found) {
            this.scrollTo(-(this.visibleArea.getY() - anchor.bounds.getY()), true);
        }

    }

    /**
     * Returns null when the page has no message boxes. Otherwise it returns one {title, text} pair
     * per box, in document order.
     */
    public final String[][] getMsgBoxes() {
        if (this.msgBoxes.isEmpty()) {
            return null;
        } else {
            int count = this.msgBoxes.size();
            String[][] result = new String[count][2];

            for (int i = 0; i < count; ++i) {
                MsgBoxItem msgBox = (MsgBoxItem)this.msgBoxes.elementAt(i);
                result[i][0] = msgBox.getTitle();
                result[i][1] = msgBox.getText();
            }

            return result;
        }
    }

    /**
     * Queues every link for a deferred load and calls prepareLoad on each. tick then starts each
     * one once it is visible in the view. With no links, the pending queue is left as it is.
     */
    public final void refreshLinks() {
        if (this.interactive) {
            if (this.links.isEmpty()) {
                return;
            }

            this.activeLinks.removeAllElements();
            int count = this.links.size();

            for (int i = 0; i < count; ++i) {
                Cell link = (Cell)this.links.elementAt(i);
                this.activeLinks.addElement(link);
                link.prepareLoad();
            }

        }
    }

    /**
     * Reports this class to MultiME under the same key as the static initializer.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("gj");
    }

    /**
     * Resets the static state shared by all pages: bar thickness, the link group counter and the
     * pressed link.
     */
    public static void staticSuperCleaningRoutine() {
        // After the reset, barThickness stays 0 until the next PageLayout constructor sets it
        // again, and group ids start again from 1.
        barThickness = 0;
        idCounter = 0;
        pressedLink = null;
    }

    static {
        // Reports the loading of this class to MultiME.
        MultiME.classLoaded("gj");
    }
}
