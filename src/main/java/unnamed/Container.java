/*
 * Builds a tree of rectangular page boxes that flow their children into rows, then align, pad and
 * paint them. layoutChildren places each child left to right from this box's position and starts a
 * new row at a line break, an overflowing child or a narrow field that does not fit. When a row
 * closes, its members are shifted for alignment and stretched to the row height through
 * fillHeight. Children sit in a growable array whose used length is childCount, and translate
 * moves a whole subtree. Painting, hit testing and the content measures all read the bounds that
 * layout leaves behind, and a static visibleArea is shared by every instance.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public class Container {

    protected final PageContext context;
    protected final Rect bounds;
    protected Container parent;
    /**
     * Child slots, of which only the first childCount are in use; the array stays null until the
     * first addChild.
     */
    protected Container[] children;
    protected int childCount;
    /**
     * Horizontal alignment read by layoutChildren and layoutRow: 1 centers a row, 2 right-aligns
     * it, and other values leave it at the left.
     */
    protected int alignment;
    /**
     * Used by fillHeight when a row is taller than this box: 1 moves the box down by half the
     * extra height, 2 by all of it, and other values keep it at the top.
     */
    private int verticalAlign;
    /**
     * When positive, replaces the width passed to layoutChildren.
     */
    private int fixedWidth;
    private int gap;
    /**
     * Filled behind the children only when outlined is true.
     */
    protected int backgroundColor;
    protected boolean bordered;
    protected boolean outlined;
    private int percentWidth;
    /**
     * Copied from the scroll view while the root container paints, and shared by all containers.
     */
    private static Rect visibleArea;
    protected boolean visible = true;

    static {
        MultiME.classLoaded("fs");
    }

    /**
     * Starts with no children, a white fill that is not drawn, no outline, and alignment 0 on both
     * axes.
     */
    protected Container(PageContext context) {
        bounds = new Rect();
        this.context = context;
        childCount = 0;
        gap = 0;
        backgroundColor = 0xffffff;
        outlined = false;
        bordered = false;
        alignment = 0;
        verticalAlign = 0;
    }

    protected final void setPercentWidth(int percent) {
        percentWidth = percent;
    }

    protected final int getPercentWidth() {
        return percentWidth;
    }

    protected final boolean isBordered() {
        return bordered;
    }

    protected final void setFixedWidth(int width) {
        fixedWidth = width;
    }

    public final int getFixedWidth() {
        return fixedWidth;
    }

    /**
     * Pushes the value down the whole subtree before storing it here, so every descendant ends up
     * with the same alignment.
     */
    protected final void setAlignment(int align) {
        for(int i = 0; i < childCount; i++) {
            children[i].setAlignment(align);
        }
        alignment = align;
    }

    /**
     * Re-aligns children that are already laid out within width. A child whose x is not left of
     * the current row's end joins that row and adds its content width to right; a child further
     * left closes the row. A closed row, and the final row after the last child, shifts right by
     * (width - right) / 2 for type 1 or by width - right for type 2. For example, a row totalling
     * 60 inside a width of 100 moves 20 pixels when type is 1 and 40 when type is 2.
     */
    protected final void layoutRow(int width, int type) {
        int shift = 0;
        int right = 0;
        int rowStart = 0;
        int rowEnd = 0;
        for(int i = 0; i < childCount; i++) {
            children[i].setAlignment(type);
            if(children[i].bounds.getX() >= rowEnd) {
                right += children[i].getContentWidth();
                // A line-break child adds to right but leaves rowEnd unchanged.
                if(!LayoutUtil.isLineBreak(children[i])) {
                    rowEnd = right;
                }
                if(i == childCount - 1) {
                    int prevStart = rowStart;
                    rowStart = i + 1;
                    if(children[i].alignment == 1) {
                        shift = (width - right) / 2;
                    } else if(children[i].alignment == 2) {
                        shift = width - right;
                    }
                    for(int j = prevStart; j < rowStart; j++) {
                        children[j].translate(shift, 0);
                    }
                }
            } else {
                // Resets the row end, so that when this child is processed again it starts the new
                // row.
                rowEnd = 0;
                int prevStart = rowStart;
                rowStart = i;
                if(children[i].alignment == 1) {
                    shift = (width - right) / 2;
                } else if(children[i].alignment == 2) {
                    shift = width - right;
                }
                for(int j = prevStart; j < rowStart; j++) {
                    children[j].translate(shift, 0);
                }
                right = 0;
                // lay out this child again as the first of a new row
                i--;
            }
        }
    }

    protected final void setVerticalAlign(int align) {
        for(int i = 0; i < childCount; i++) {
            children[i].setVerticalAlign(align);
        }
        verticalAlign = align;
    }

    protected final void setParent(Container parent) {
        this.parent = parent;
    }

    /**
     * Grows the array by 10 slots when it is full or before the first child, and makes this
     * container the child's parent.
     */
    protected final void addChild(Container child) {
        if(childCount == 0 || childCount == children.length) {
            children = growArray(children, 10);
        }
        children[childCount] = child;
        childCount++;
        child.setParent(this);
    }

    /**
     * Puts the inserted items in place of before, which is dropped (offset 0 of insertChildrenAt).
     */
    protected final void insertChildren(Container before, Container[] inserted) {
        insertChildrenAt(before, inserted, 0);
    }

    /**
     * Places the inserted items at before's index plus offset. With offset 0 they take before's
     * slot and before is overwritten; with offset 1 they follow it. For example, [A,B,C] with
     * before B and inserted [X,Y] becomes [A,X,Y,C] at offset 0 and [A,B,X,Y,C] at offset 1.
     * Nothing happens when inserted is null or before is not a child.
     */
    protected final void insertChildrenAt(Container before, Container[] inserted, int offset) {
        if(inserted == null) {
            return;
        }
        int index = -1;
        for(int i = 0; i < childCount; i++) {
            if(children[i] == before) {
                index = i;
                break;
            }
        }
        if(index < 0) {
            return;
        }
        int span = index + offset;
        int shift = inserted.length - 1 + offset;
        int growth = (childCount + shift) - children.length;
        if(growth > 0) {
            children = growArray(children, growth);
        }
        int last = childCount - 1 + shift;
        // Moves the tail up by shift slots, copying from the end so that no entry is overwritten
        // before it is read.
        for(int i = last; i >= span + shift; i--) {
            children[i] = children[i - shift];
        }
        for(int i = 0; i <= shift - offset; i++) {
            children[span + i] = inserted[i];
        }
        childCount += shift;
    }

    /**
     * Returns a copy with extra more null slots, or a new array of extra slots when array is null.
     */
    private static Container[] growArray(Container[] array, int extra) {
        if(array == null) {
            return new Container[extra];
        }
        Container[] bigger = new Container[array.length + extra];
        System.arraycopy(array, 0, bigger, 0, array.length);
        return bigger;
    }

    /**
     * Hit-tests a point rectangle down the tree and returns the first visible child hit, taken in
     * array order and searched recursively. When no child qualifies it returns this container. It
     * returns null when the point misses the bounds or when this is an inactive FrameItem. An
     * Expandable that captures touch claims the hit itself; otherwise beginHitTest and endHitTest
     * bracket the child search.
     */
    protected Container findChildAt(Rect point) {
        if(!bounds.intersects(point)) {
            return null;
        }
        if(this instanceof FrameItem && !((FrameItem) this).isActive()) {
            return null;
        }
        Expandable expandable = null;
        if(this instanceof Expandable) {
            expandable = (Expandable) this;
            if(expandable.capturesTouch()) {
                return this;
            }
            expandable.beginHitTest();
        }
        Container found = this;
        for(int i = 0; i < childCount; i++) {
            Container hit = children[i].findChildAt(point);
            // A Scrollable that refuses touch is passed over and the search continues. An
            // accepting one receives the point's coordinates before its visibility is checked.
            if(hit instanceof Scrollable) {
                if(!((Scrollable) hit).acceptsTouch()) {
                    continue;
                }
                ((Scrollable) hit).setTouchPoint(point.getX(), point.getY());
            }
            if(hit != null && hit.visible) {
                found = hit;
                break;
            }
        }
        if(expandable != null) {
            expandable.endHitTest();
        }
        return found;
    }

    /**
     * Appends this container and then its descendants, depth first, with each parent before its
     * children.
     */
    protected final void collectAll(Vector cells) {
        cells.addElement(this);
        for(int i = 0; i < childCount; i++) {
            children[i].collectAll(cells);
        }
    }

    /**
     * Positions this box at (x, y) and flows its children into rows across the available width,
     * using fixedWidth when it is set. The bounds grow to cover every placed child. Each child is
     * laid out recursively at the current row offset with the width still left in the row. A row
     * closes at a wrap, a line break, an overflow or the last child. Rows holding a field, an
     * editable, a Divider or a Margin get 2 extra pixels below them. A childless box only takes
     * the new position and keeps its old size.
     */
    protected void layoutChildren(int x, int y, int width) {
        bounds.setPosition(x, y);
        if(childCount == 0) {
            return;
        }
        int available = width;
        if(fixedWidth > 0) {
            available = fixedWidth;
        }
        bounds.setSize(available, 0);
        boolean relayout = false;
        boolean sawField = false;
        int rowWidth = 0;
        int rowY = 0;
        int rowHeight = 0;
        int lineWidth = 0;
        int i = 0;
        // Font handed to LayoutUtil for line breaks; it stays 2 until an editable piece supplies
        // its own.
        int lineFont = 2;
        int rowItems = 0;
        int currentWidth = 0;
        while(i < childCount) {
            galaxy.Game.tick();
            boolean overflow = false;
            boolean placed = false;
            boolean wrapped = false;
            Container child = children[i];
            // A Hidden child takes no room but keeps its place among the row's children, and when
            // it is the last child it still closes the row.
            if(child instanceof Hidden) {
                i++;
                rowItems++;
                if(i < childCount) {
                    continue;
                }
                wrapped = true;
            }
            boolean lineBreak = LayoutUtil.isLineBreak(child);
            EditableField piece = null;
            if(child instanceof Cell) {
                if(Cell.isEditable(child)) {
                    piece = (EditableField) child;
                }
            } else if(child instanceof EditableField) {
                piece = (EditableField) child;
            }
            if(Cell.isField(child) || Cell.isEditable(child) || child instanceof Divider || child instanceof Margin) {
                sawField = true;
            }
            // After a relayout pass the remaining row width is kept; otherwise it is recomputed
            // from what the row has used so far.
            if(!relayout) {
                lineWidth = available - rowWidth;
            }
            relayout = false;
            if(piece != null) {
                lineFont = piece.getFont();
                currentWidth = piece.getPreferredWidth();
                // a narrow field that does not fit the rest of the row starts a new row
                if(currentWidth < bounds.getWidth() / 2 && currentWidth > lineWidth) {
                    // On an empty row, the available width narrows to the field's width, and later
                    // rows are measured and aligned against that narrower width.
                    if(rowWidth == 0) {
                        available = currentWidth;
                    }
                    wrapped = true;
                }
                // A field that continues a row after a sibling that is not a line break is trimmed
                // with trimLeading. If its text becomes empty, it is skipped without joining the
                // row.
                if(!wrapped && rowWidth == 0 && i > 0 && !LayoutUtil.isLineBreak(children[i - 1])) {
                    piece.trimLeading();
                    String text = piece.getText();
                    if(text != null && text.length() == 0) {
                        i++;
                        continue;
                    }
                }
            }
            if(!wrapped) {
                if(lineBreak) {
                    LayoutUtil.setLineFont(lineFont);
                }
                child.layoutChildren(x + rowWidth, y + rowY, lineWidth);
                if(piece != null && piece.needsRelayout()) {
                    // lay out the same child again with the current line width
                    relayout = true;
                    continue;
                }
                currentWidth = child.bounds.getWidth();
                // An over-wide child is still placed on an empty row, so it gets a row to itself.
                // On a non-empty row, i is not advanced: the row closes and the same child starts
                // the next row. For example, with 40 pixels left, a child 60 wide is placed if
                // rowWidth is 0 and moved on if rowWidth is 30.
                if(currentWidth > lineWidth) {
                    overflow = true;
                }
                if(rowWidth == 0 && overflow) {
                    placed = true;
                } else if(!overflow) {
                    placed = true;
                }
                if(placed) {
                    this.bounds.include(child.bounds);
                    rowHeight = Math.max(rowHeight, child.bounds.getHeight());
                    if(child instanceof FrameItem) {
                        // A FrameItem needs 8 extra pixels of height in its row.
                        rowHeight = Math.max(rowHeight, child.bounds.getHeight() + 8);
                    }
                    rowWidth += child.bounds.getWidth();
                    rowItems++;
                    i++;
                }
            }

            // Closes the row. The shift binds more loosely than the minus, so with alignment 1, an
            // available width of 120 and a rowWidth of 80 give (120 - 80) >> 1 = 20.
            if(wrapped || lineBreak || overflow || i == childCount) {
                int offsetX = 0;
                if(alignment == 2) {
                    offsetX = available - rowWidth;
                } else if(alignment == 1) {
                    offsetX = available - rowWidth >> 1;
                }

                // The row's members are the rowItems children just before i. Hidden ones are
                // counted but not moved, and Scrollables shift their content rather than their
                // bounds.
                for(; rowItems > 0; rowItems--) {
                    if(children[i - rowItems] instanceof Hidden) {
                        continue;
                    }
                    if(children[i - rowItems] instanceof Scrollable) {
                        ((Scrollable) children[i - rowItems]).translateContent(offsetX, 0);
                    } else {
                        children[i - rowItems].translate(offsetX, 0);
                    }
                    children[i - rowItems].fillHeight(rowHeight);
                }
                rowItems = 0;
                rowY += rowHeight;
                if(sawField) {
                    rowY += 2;
                }
                sawField = false;
                rowWidth = 0;
                rowHeight = 0;
                // A line break that directly follows a row closed for another reason is skipped
                // without being laid out, because the row has already ended.
                if(!lineBreak && i < childCount && LayoutUtil.isLineBreak(children[i])) {
                    i++;
                }
            }
            // Skips the number of following children that the Scrollable reports through
            // getSkipCount, and resets the row count.
            if(child instanceof Scrollable) {
                i += ((Scrollable) child).getSkipCount();
                rowItems = 0;
            }
        }
    }

    /**
     * Moves this box and its whole subtree by the same offset.
     */
    protected final void translate(int x, int y) {
        bounds.translate(x, y);
        for(int i = 0; i < childCount; i++) {
            children[i].translate(x, y);
        }
    }

    /**
     * Stretches a box shorter than the row and moves it according to verticalAlign. For example, a
     * box of height 10 in a row of 20 with verticalAlign 1 moves down 5, along with its children.
     * FrameItem and Scrollable are left untouched. LayoutUtil, Divider, EditableField, Margin and
     * CheckBox may be moved but keep their own height.
     */
    protected final void fillHeight(int desired) {
        if(!(this instanceof FrameItem) && !(this instanceof Scrollable)) {
            int extra = desired - bounds.getHeight();
            if(extra > 0) {
                if(!(this instanceof LayoutUtil) && !(this instanceof Divider) && !(this instanceof EditableField) && !(this instanceof Margin) && !(this instanceof CheckBox)) {
                    bounds.setHeight(desired);
                }
                int shift = 0;
                if(verticalAlign == 1) {
                    shift = extra / 2;
                } else if(verticalAlign == 2) {
                    shift = extra;
                }

                if(shift != 0) {
                    bounds.translate(0, shift);
                    for(int i = 0; i < childCount; i++) {
                        children[i].translate(0, shift);
                    }
                }
            }
        }
    }

    /**
     * Fills the bounds when outlined is set, then paints the children, then draws the outline when
     * bordered is set.
     */
    protected void paint(Graphics g) {
        if(!visible) {
            return;
        }
        if(outlined) {
            bounds.fill(g, backgroundColor);
        }
        // When this container is the page's root, only children crossing the visible area
        // vertically are drawn.
        if(context.scrollView != null && context.scrollView.isRoot(this)) {
            visibleArea = context.scrollView.visibleArea;
            int top = visibleArea.getY();
            int bottom = visibleArea.getBottom();
            int prevLeft = 0;
            if(childCount > 0) {
                prevLeft = children[0].bounds.getX();
            }
            for(int i = 0; i < childCount; i++) {
                // a new row starting well below the visible area ends the drawing
                if(children[i].bounds.getX() < prevLeft && children[i].bounds.getY() > bottom + visibleArea.getHeight() / 2 && !LayoutUtil.isLineBreak(children[i])) {
                    break;
                }
                if(children[i].bounds.getBottom() > top && children[i].bounds.getY() < bottom) {
                    children[i].paint(g);
                }
                // Scrollables do not update prevLeft, so they never count as a row's right edge.
                if(!(children[i] instanceof Scrollable)) {
                    prevLeft = children[i].bounds.getRight();
                }
            }
        } else {
            for(int i = 0; i < childCount; i++) {
                children[i].paint(g);
            }
        }

        if(bordered) {
            bounds.drawOutline(g, 0);
        }
    }

    /**
     * True when any child reports that it needs a repaint; every child is asked, because |= does
     * not short-circuit.
     */
    public boolean needsRepaint() {
        boolean repaint = false;
        for(int i = 0; i < childCount; i++) {
            repaint |= children[i].needsRepaint();
        }

        return repaint;
    }

    /**
     * Measures the farthest right end among the children relative to the leftmost child's x,
     * recursing into each child's own content width; a box without children returns its bounds
     * width. For example, a child at x 10 with width 30 and one at x 25 with width 40 give max(30,
     * 15 + 40) = 55.
     */
    public int getContentWidth() {
        if(childCount == 0) {
            return bounds.getWidth();
        }
        int baseX = children[0].bounds.getX();
        int farX = 0;
        for(int i = 1; i < childCount; i++) {
            baseX = Math.min(baseX, children[i].bounds.getX());
        }

        for(int i = 0; i < childCount; i++) {
            int relX = children[i].bounds.getX() - baseX;
            int endX = relX + children[i].getContentWidth();
            if(endX > farX) {
                farX = endX;
            }
        }
        return farX;
    }

    /**
     * The same measure vertically: the lowest child end relative to the topmost child's y.
     */
    public int getContentHeight() {
        if(childCount == 0) {
            return bounds.getHeight();
        }
        int baseY = children[0].bounds.getY();
        int farY = 0;
        for(int i = 1; i < childCount; i++) {
            baseY = Math.min(baseY, children[i].bounds.getY());
        }
        for(int i = 0; i < childCount; i++) {
            int relY = children[i].bounds.getY() - baseY;
            int endY = relY + children[i].getContentHeight();
            if(endY > farY) {
                farY = endY;
            }

        }
        return farY;
    }

    /**
     * Distance from the first child's top to the bottom of the last child that is neither a line
     * break nor Hidden. It falls back to this box's own height when there are no children or none
     * qualify.
     */
    public int getLastChildEnd() {
        if(childCount == 0) {
            return bounds.getHeight();
        }
        Container tail = null;
        for(int i = childCount - 1; i >= 0; i--) {
            if(!LayoutUtil.isLineBreak(children[i]) && !(children[i] instanceof Hidden)) {
                tail = children[i];
                break;
            }
        }
        if(tail == null) {
            return bounds.getHeight();
        }
        return tail.bounds.getBottom() - children[0].bounds.getY();
    }

    /**
     * Moves every child after anchor vertically by deltaY. The anchor itself stays where it is,
     * and nothing moves when anchor is not a child.
     */
    public final void shiftAfter(Container anchor, int deltaY) {
        boolean after = false;
        for(int i = 0; i < childCount; i++) {
            if(after) {
                children[i].translate(0, deltaY);
            } else if(children[i] == anchor) {
                after = true;
            }
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("fs");
    }

    /**
     * Drops the shared visibleArea reference.
     */
    public static void staticSuperCleaningRoutine() {
        visibleArea = null;
    }

}
