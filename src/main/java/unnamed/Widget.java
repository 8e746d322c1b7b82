/*
 * Base for a framed on-screen panel with optional title text, a corner indicator sprite used as a
 * touch target, and a window of rows over a scrollable list. wrapText shows text that fits as a
 * whole and cuts longer text to a window starting firstChar characters in. updateScroll advances
 * that window on a timer and pauses at both ends. attach loads the static indicator sprite, which
 * wrapText, layoutIndicator and paintContent use whenever showIndicator is set. The sprite and
 * layoutOffset are shared by all widgets.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public abstract class Widget {

    protected int left;
    protected int top;
    protected int width;
    protected int height;
    private boolean visible;
    private boolean enabled = true;
    protected String text;
    private String wrappedText;
    /**
     * Index into text where the visible window of scrolling text starts.
     */
    private int firstChar;
    /**
     * Pixel width available for text, set by wrapText.
     */
    private int maxTextWidth;
    private int textWidth;
    protected static int layoutOffset;
    protected int fontId;
    protected int fontStyle;
    private int alpha;
    /**
     * A value of 2 or 4 means selected, and 3 or 4 means highlighted.
     */
    protected int state;
    protected int contentHeight;
    /**
     * The visible rows run from scrollOffset to scrollEnd out of scrollMax, with pageSize rows
     * fitting at once.
     */
    public int scrollOffset;
    public int scrollEnd;
    public int pageSize;
    public int scrollMax;
    private Widget parent;
    protected Screen owner;
    protected boolean focused;
    private long lastScrollTime;
    /**
     * Milliseconds between scroll steps of the text.
     */
    private long scrollDelay = 250L;
    private boolean scrolling;
    protected boolean singleLine;
    /**
     * When false, the title strip has zero height and paintContent stops after the frame.
     */
    private boolean contentVisible = true;
    public static Indicator indicator;
    private boolean showIndicator = true;
    /**
     * Box around the indicator, 10 pixels larger in each dimension, where a touch counts as an
     * indicator touch.
     */
    private Rect touchArea = new Rect();
    private String hint;
    protected boolean pressed;
    protected int pendingHeight;
    private boolean interactive = true;
    private int textX;
    protected int textEnd;
    public int baselineY;

    static {
        MultiME.classLoaded("fr");
    }

    public Widget() { }

    public Widget(Screen screen) {
        attach(screen);
    }

    /**
     * showIndicator follows galaxy.Game.touchSupported. The sprite is loaded only while the static
     * field is null, so all widgets share one copy.
     */
    public final void attach(Screen screen) {
        owner = screen;
        layoutOffset = 3;
        showIndicator = galaxy.Game.touchSupported;
        if(showIndicator) {
            if(indicator == null) {
                galaxy.Game.ensureLoaded();
                indicator = Assets.loadSprite(Assets.indicatorId, false, false);
            }
        }
        if(indicator != null) {
            touchArea.setSize(indicator.getWidth() + 10, indicator.getHeight() + 10);
        }
    }

    public final void hideIndicator(boolean arg) {
        showIndicator = false;
    }

    /**
     * Steps the text at most once per scrollDelay. While scrolling is on, it moves one character
     * further. Once the end is reached, it waits and then jumps back to the first character. At
     * the start, it re-measures and waits again. Setting lastScrollTime 2000 ms ahead makes the
     * next step come 2250 ms later with the default delay. Returns 0 when visible and enabled, -1
     * otherwise.
     */
    public int updateScroll() {
        if(visible && enabled) {
            if(System.currentTimeMillis() - lastScrollTime >= scrollDelay) {
                lastScrollTime = System.currentTimeMillis();
                if(scrolling) {
                    firstChar++;
                    wrapText(false);
                } else if(firstChar > 0) {
                    lastScrollTime = System.currentTimeMillis() + 2000L;
                    firstChar = 0;
                } else {
                    wrapText(false);
                    lastScrollTime = System.currentTimeMillis() + 2000L;
                }
            }
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Runs only when forced, or when there is text and it is not yet single-line. Once text fits,
     * later unforced calls do nothing until setText clears singleLine. The limit is width minus 6,
     * minus the indicator width, or minus the TitleBar's icon, arrow and gap room for a TitleBar;
     * for example, width 100 with a 16-pixel indicator allows 78. Longer text keeps characters
     * from firstChar up to the first one that would overflow.
     */
    public final void wrapText(boolean force) {
        if(force || hasText() && !singleLine) {
            maxTextWidth = width - 6;
            if(this instanceof TitleBar) {
                maxTextWidth = width - 2 - (TitleBar.iconMargin + TitleBar.iconWidth + TitleBar.getArrowWidth());
                maxTextWidth -= TitleBar.getTextGap();
            } else if(showIndicator) {
                maxTextWidth -= indicator.getWidth();
            }
            textWidth = Metrics.stringWidth(text, fontId);
            if(textWidth <= maxTextWidth) {
                wrappedText = text;
                singleLine = true;
                textX = TitleBar.getTextStart() + TitleBar.getTextGap();
                textEnd = textX + textWidth + 5;
            } else {
                singleLine = false;
                int lineWidth = 0;
                // The visible window starts firstChar characters into the text.
                wrappedText = text.substring(firstChar);
                int length = wrappedText.length();
                int cut = -1;
                scrolling = true;
                // cut the text where it no longer fits; reaching the end stops scrolling
                for(int index = 0; index < length; index++) {
                    lineWidth += Metrics.charWidth(wrappedText.charAt(index), fontId);
                    if(lineWidth > maxTextWidth) {
                        cut = index;
                        break;
                    }
                    if(index == length - 1) {
                        cut = length;
                        scrolling = false;
                    }
                }
                if(cut != -1) {
                    wrappedText = wrappedText.substring(0, cut);
                    textWidth = Metrics.stringWidth(wrappedText, fontId);
                    textX = TitleBar.getTextStart() + TitleBar.getTextGap();
                    textEnd = width - TitleBar.getTextEndInset();
                }
            }
        }
    }

    private boolean hasText() {
        if(text == null || text.length() == 0) {
            return false;

        }
        return true;
    }

    public final int getTitleStripHeight() {
        return contentVisible ? Theme.getTitleHeight() : 0;
    }

    public final int getRightInset() {
        return contentVisible ? Theme.getTitleHeight() : 0;
    }

    public final boolean isSelected() {
        return state == 2 || state == 4;
    }

    public final boolean isHighlighted() {
        return state == 3 || state == 4;
    }

    public final void setAlpha(int a) {
        alpha = a;
    }

    public final int getAlpha() {
        return alpha;
    }

    public final boolean isFocused() {
        return focused;
    }

    public final void setParent(Widget w) {
        if(w != this) {
            parent = w;
        }
    }

    public final Widget getParent() {
        return parent;
    }

    public int onPress() {
        if(visible && enabled) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Returns 2 for a touch on the indicator area, 6 for one inside the title strip when there is
     * text, 0 for elsewhere in the panel, and -1 when hidden, disabled or outside. The title strip
     * starts layoutOffset pixels below top.
     */
    public int onTouch(int x, int y) {
        if(visible && enabled && contains(x, y)) {
            if(showIndicator && touchArea.contains(x, y)) {
                return 2;
            } else if(hasText() && Rect.isInside(left, top + layoutOffset, width, getTitleStripHeight(), x, y)) {
                return 6;
            } else {
                return 0;
            }
        } else {
            return -1;
        }
    }

    /**
     * Clamps the window start so that a full page ends by scrollMax and the start never goes below
     * 0, then ends the window a page later, capped at scrollMax. For example, scrollMax 10,
     * pageSize 4 and pos 8 give offset 6 and end 10; with scrollMax 3, the offset becomes 0 and
     * the end 3.
     */
    public final void setScrollPos(int pos, boolean arg) {
        scrollOffset = pos;
        if(scrollOffset + pageSize > scrollMax) {
            scrollOffset = scrollMax - pageSize;
        }
        if(scrollOffset < 0) {
            scrollOffset = 0;
        }
        scrollEnd = scrollOffset + pageSize;
        if(scrollEnd > scrollMax) {
            scrollEnd = scrollMax;
        }
    }

    /**
     * Fills values with a chained sequence, truncated to int: the first element is (2 * seed +
     * galaxy.Game.seedBase) * seed, and each later one is (seed + i + previous) * seed. values
     * needs at least one element. The return value is a separate number from
     * galaxy.Utils.randomInt(10000, 1000000) and does not depend on the array.
     */
    public static int fillSequence(int[] values, long seed) {
        values[0] = (int) ((seed + seed + galaxy.Game.seedBase) * seed);
        for(int i = 1; i < values.length; i++) {
            values[i] = (int) ((seed + i + values[i - 1]) * seed);
        }
        return galaxy.Utils.randomInt(10000, 1000000);
    }

    public int paint(Graphics g) {
        return paintContent(g, false);
    }

    /**
     * Returns -1 when hidden, 0 after drawing only the frame when content is hidden, and 1
     * otherwise. Widgets other than TitleBar get a rounded panel and a frame of contentHeight.
     * Single-line text uses anchor 1 at left + 5 + maxTextWidth / 2, while a TitleBar draws from
     * textX. The indicator is drawn at the right end of the title strip, half a strip height in
     * from the right edge and down from the top.
     */
    public final int paintContent(Graphics g, boolean syncOffset) {
        if(!visible) {
            return -1;
        }
        if(!(this instanceof TitleBar)) {
            Rect.fillRoundRect(g, left, top, width, contentHeight, 15, 15, Theme.panelColor);
            Theme.drawFrame(g, left, top, width, contentHeight, 0, contentVisible);
        }
        if(!contentVisible) {
            return 0;
        }
        if(text != null) {
            baselineY = top - 2;
            if(singleLine) {
                int anchor = 1;
                int x = left + 5;
                if(this instanceof TitleBar) {
                    anchor = 0;
                    x = textX;
                } else {
                    x += maxTextWidth / 2;
                }
                Metrics.drawString(g, wrappedText, x, baselineY, anchor, fontId);
            } else {
                int x = left + 5;
                if(this instanceof TitleBar) {
                    x = textX;
                }
                Metrics.drawString(g, wrappedText, x, baselineY, 0, fontId);
            }
        }
        if(showIndicator) {
            indicator.paint(g, left + width - getTitleStripHeight() / 2, top + getTitleStripHeight() / 2, 3);
        }

        return 1;
    }

    public static int getCancelCode() {
        return -2;
    }

    public static int getOkCode() {
        return 0;
    }

    public void setFont(int f, int s) {
        fontId = f;
        fontStyle = s;
        Metrics.stringWidth("23:00", fontId);
    }

    public final boolean isVisible() {
        return visible;
    }

    /**
     * Restarts the text window at the first character and holds it there 2 seconds before
     * updateScroll may move it.
     */
    public final void show() {
        visible = true;
        firstChar = 0;
        wrapText(false);
        lastScrollTime = System.currentTimeMillis() + 2000L;
    }

    /**
     * A selected state of 2 falls back to 0; the highlight states stay.
     */
    public final void hide() {
        visible = false;
        if(state == 2) {
            state = 0;
        }
    }

    /**
     * The stored text is the TextFormatter result. Clearing singleLine makes wrapText measure the
     * new text again.
     */
    public final void setText(String value) {
        text = TextFormatter.format(value);
        wrappedText = text;
        firstChar = 0;
        singleLine = false;
        wrapText(false);
    }

    public final void setPosition(int x, int y) {
        left = x;
        top = y;
    }

    public final void setSize(int w, int h) {
        width = w;
        height = h;
        contentHeight = height;
    }

    public final int getBottom() {
        return top + contentHeight;
    }

    public final boolean contains(int x, int y) {
        return Rect.isInside(left, top, width, contentHeight, x, y);
    }

    public final int distanceFromTop(int y) {
        return top - y;
    }

    public final int getBottomOffset(int y) {
        return top + height - y;
    }

    /**
     * Places the panel relative to an anchor point: 1 centers it on the point, 2 puts the point at
     * its top right, 3 at its bottom left, 4 at its bottom right, and any other mode at its top
     * left. Vertical placement uses contentHeight.
     */
    public final void alignTo(int x, int y, int mode) {
        switch(mode) {
            case 1:
                left = x - width / 2;
                top = y - contentHeight / 2;
                break;
            case 2:
                left = x - width;
                top = y;
                break;
            case 3:
                left = x;
                top = y - contentHeight;
                break;
            case 4:
                left = x - width;
                top = y - contentHeight;
                break;
            default:
                left = x;
                top = y;
        }

    }

    /**
     * Centers the panel on the middle of the screen width, with its vertical center at the y that
     * galaxy.Game.getWidgetY returns for it.
     */
    public final void centerHorizontally() {
        int y = galaxy.Game.getWidgetY(this);
        alignTo(galaxy.Game.screenWidth / 2, y, 1);
    }

    /**
     * Fits as many rows as the height allows after the paddings and the title strip, then shrinks
     * contentHeight to the rows actually needed. For example, height 200, pads of 10 and 10, a
     * 20-pixel title and rowHeight 16 give pageSize (200 - 40) / 16 = 10; with scrollMax 4,
     * contentHeight becomes 4 * 16 + 40 = 104. A rowHeight of 0 counts as 16.
     */
    public final void layoutRows(int rowHeight, int topPad, int bottomPad) {
        int reserved = topPad + bottomPad + getTitleStripHeight();
        if(rowHeight == 0) {
            rowHeight = 16;
        }
        pageSize = (height - reserved) / rowHeight;
        contentHeight = Math.min(pageSize, scrollMax) * rowHeight + reserved;
        centerHorizontally();
        layoutIndicator();
        wrapText(true);
    }

    /**
     * Puts the touch area at the top right, layoutOffset in from the edges and shifted right and
     * up by buffer, which is half the padding around the sprite.
     */
    protected final void layoutIndicator() {
        if(showIndicator) {
            int buffer = (touchArea.getWidth() - indicator.getWidth()) / 2;
            galaxy.Game.ensureLoaded();
            touchArea.setPosition(left + width - touchArea.getWidth() - layoutOffset + buffer, top + layoutOffset - buffer);
        }
    }

    public int getValue() {
        return 0;
    }

    public final void hideContent(boolean arg) {
        contentVisible = false;
    }

    public final void setHint(String h) {
        hint = h;
    }

    public final boolean matchesHint(String h) {
        return galaxy.Utils.stringEquals(h, hint);
    }

    public final void disableInteraction(boolean arg) {
        interactive = false;
    }

    public final boolean isInteractive() {
        return interactive;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("fr");
    }

    /**
     * Releases the shared sprite, so the next attach loads it again.
     */
    public static void staticSuperCleaningRoutine() {
        layoutOffset = 0;
        indicator = null;
    }

}
