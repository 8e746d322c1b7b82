/*
 * Lays out and draws a grid whose cells are Containers made on demand by getCell and kept both as
 * children and by "col:row" key. Settings sit in one table keyed by a letter, a column and a row,
 * with -1 standing for a whole row or a whole column; get looks a value up for a cell, then its
 * row, then its column, else takes the default it is given. layoutChildren sizes the columns, then
 * the rows, sets the table's bounds and then moves each cell into place. paint uses the colX and
 * rowY edges that this layout leaves. When clickable, the table takes touches itself, selects the
 * touched row and activates that row's first usable item.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * table: its children are the cell Containers. Settings are kept by key, column and row; a cell
 * takes its own, else its row's, else its column's, else the table's.
 */
public class Scrollable extends Container implements Focusable {

    /**
     * Keys are the letter, the column, ":" and the row, e.g. "g2:-1" for column 2's background;
     * values are Integers.
     */
    private final Hashtable props = new Hashtable();
    /**
     * Cells by "col:row"; getCell adds each one once.
     */
    private final Hashtable cells = new Hashtable();
    private final int background;
    private final int align;
    private final int valign;
    private int cols;
    private int rows;
    /** Column and row edges from the table's corner, set by layoutChildren. */
    private int[] colX = new int[1];
    private int[] rowY = new int[1];
    private int padX;
    private int padY;
    private int margin;
    private boolean border;
    private int borderColor;
    private boolean clickable;
    private int minColWidth;
    private boolean noWrap;
    private int selType;
    private int selRow;
    private boolean focused;

    public Scrollable(HtmlTag tag, int background, int align, int valign, PageContext ctx) {
        super(ctx);
        this.background = background;
        this.align = align;
        this.valign = valign;
    }

    private void put(String key, int col, int row, int value) {
        props.put(key + col + ":" + row, new Integer(value));
    }

    /**
     * Looks up the exact cell, then its row ("key-1:row"), then its column ("keycol:-1"). For
     * get("g", 2, 3, -1) the keys tried are "g2:3", "g-1:3" and "g2:-1", and -1 is returned when
     * none is set.
     */
    private int get(String key, int col, int row, int value) {
        Integer v = (Integer) props.get(key + col + ":" + row);
        if(v == null) {
            v = (Integer) props.get(key + "-1:" + row);
        }
        if(v == null) {
            v = (Integer) props.get(key + col + ":-1");
        }
        return v == null ? value : v.intValue();
    }

    public void setPadding(int p) {
        padX = p;
        padY = p;
    }

    public void setPaddingX(int p) {
        padX = p;
    }

    public void setPaddingY(int p) {
        padY = p;
    }

    public void setBorder(boolean b) {
        border = b;
    }

    public void setBorderColor(int c) {
        borderColor = c;
    }

    public void setMargin(int m) {
        margin = m;
    }

    public void setColumnBackground(int col, int color) {
        put("g", col, -1, color);
    }

    public void setClickable(boolean b) {
        clickable = b;
    }

    public void setMinColumnWidth(int w) {
        minColWidth = w;
    }

    public void setNoWrap(boolean b) {
        noWrap = b;
    }

    public void setSelectionType(int t) {
        selType = t;
    }

    public void setRowBackground(int row, int color) {
        put("g", -1, row, color);
    }

    public void setRowVAlign(int row, int a) {
        put("v", -1, row, a);
    }

    public void setRowAlign(int row, int a) {
        put("a", -1, row, a);
    }

    public void setRowHeight(int row, int h) {
        put("h", -1, row, h);
    }

    public void setRowBorder(int row, boolean b) {
        put("b", -1, row, b ? 1 : 0);
    }

    public void setRowBorderColor(int row, int c) {
        put("c", -1, row, c);
    }

    /**
     * A second call for the same col and row returns the existing cell. The grid grows to the
     * largest column and row seen, so gaps stay empty and cols is 3 after getCell(2, 0).
     */
    public Container getCell(int col, int row) {
        String key = col + ":" + row;
        Container cell = (Container) cells.get(key);
        if(cell == null) {
            cell = new Container(context);
            cells.put(key, cell);
            addChild(cell);
            cols = Math.max(cols, col + 1);
            rows = Math.max(rows, row + 1);
        }
        return cell;
    }

    public void setColumnWidth(int col, int w) {
        put("w", col, -1, w);
    }

    public void setCellBackground(int col, int row, int c) {
        put("g", col, row, c);
    }

    public void setCellVAlign(int col, int row, int a) {
        put("v", col, row, a);
    }

    public void setCellAlign(int col, int row, int a) {
        put("a", col, row, a);
    }

    public void setCellBorder(int col, int row, boolean b) {
        put("b", col, row, b ? 1 : 0);
    }

    public void setCellBorderColor(int col, int row, int c) {
        put("c", col, row, c);
    }

    public void setColumnMinWidth(int col, int w) {
        put("m", col, -1, w);
    }

    public void setColumnNoWrap(int col, boolean b) {
        put("n", col, -1, b ? 1 : 0);
    }

    /**
     * Fixes the cell's width and lays out its content from the origin; layoutChildren calls it
     * both to measure and to place.
     */
    private static void fit(Container cell, int width) {
        cell.setFixedWidth(width);
        cell.layoutChildren(0, 0, width);
    }

    /**
     * Columns: a nowrap column is as wide as its widest content on one line, else a set width is
     * kept and the rest of the width is shared among the others; none is below its minimum. Rows
     * are as tall as their tallest cell, or their set height when taller.
     */
    protected void layoutChildren(int x, int y, int width) {
        // A fixed width, when set, is used instead of the given width; the margin is taken off
        // both sides.
        int rest = (getFixedWidth() > 0 ? getFixedWidth() : width) - 2 * margin;
        int[] widths = new int[cols];
        int shared = 0;
        for(int c = 0; c < cols; c++) {
            int w = get("w", c, -1, 0);
            // A nowrap column replaces any set width with its widest cell measured at 10000
            // pixels, so nothing wraps, plus padding on both sides.
            if(get("n", c, -1, noWrap ? 1 : 0) == 1) {
                w = 0;
                for(int r = 0; r < rows; r++) {
                    Container cell = (Container) cells.get(c + ":" + r);
                    if(cell != null) {
                        fit(cell, 10000);
                        w = Math.max(w, cell.getContentWidth() + 2 * padX);
                    }
                }
            }
            // A column with a width keeps it, raised to the table's or the column's minimum, and
            // that width comes out of rest. Columns still at 0 are counted to share what is left.
            if(w > 0) {
                widths[c] = Math.max(w, Math.max(minColWidth, get("m", c, -1, 0)));
                rest -= widths[c];
            } else {
                shared++;
            }
        }
        colX = new int[cols + 1];
        colX[0] = margin;
        for(int c = 0; c < cols; c++) {
            if(widths[c] == 0) {
                // A width of 0 here always means the column was counted in shared, so shared is at
                // least 1 for the division. With a 200-pixel table, margin 5, three columns and
                // column 0 set to 50, rest is 140 and the other two get 70 each. A negative rest
                // leaves only the minimum.
                widths[c] = Math.max(rest / shared, Math.max(minColWidth, get("m", c, -1, 0)));
            }
            colX[c + 1] = colX[c] + widths[c];
        }
        rowY = new int[rows + 1];
        rowY[0] = margin;
        for(int r = 0; r < rows; r++) {
            // A set row height is the floor; a taller cell plus its vertical padding raises it.
            int h = get("h", -1, r, 0);
            for(int c = 0; c < cols; c++) {
                Container cell = (Container) cells.get(c + ":" + r);
                if(cell != null) {
                    // Cells are laid out to the column width less the horizontal padding, and
                    // their rows are aligned by the cascaded "a" value, which defaults to the
                    // table's align.
                    fit(cell, widths[c] - 2 * padX);
                    cell.layoutRow(widths[c] - 2 * padX, get("a", c, r, align));
                    h = Math.max(h, cell.bounds.getHeight() + 2 * padY);
                }
            }
            rowY[r + 1] = rowY[r] + h;
        }
        // The margin appears on the right and bottom here; colX[0] and rowY[0] already hold it on
        // the left and top.
        bounds.set(x, y, colX[cols] + margin, rowY[rows] + margin);
        for(int r = 0; r < rows; r++) {
            for(int c = 0; c < cols; c++) {
                Container cell = (Container) cells.get(c + ":" + r);
                if(cell != null) {
                    // extra is the row space the cell leaves unused. For a 30-pixel row, padY 2
                    // and a 16-pixel cell it is 10: v 2 puts the cell 10 lower, v 1 puts it 5
                    // lower, and any other value leaves it at the top.
                    int extra = rowY[r + 1] - rowY[r] - 2 * padY - cell.bounds.getHeight();
                    int v = get("v", c, r, valign);
                    cell.translate(x + colX[c] + padX, y + rowY[r] + padY + (v == 2 ? extra : v == 1 ? extra / 2 : 0));
                }
            }
        }
    }

    /** Backgrounds (cell over row over column over table), content, borders, selected row. */
    protected void paint(Graphics g) {
        if(!visible) {
            return;
        }
        int x = bounds.getX();
        int y = bounds.getY();
        // A background of -1 means no fill; the cascade lookups below default to -1 as well, so
        // only colours that were set are drawn.
        if(background != -1) {
            bounds.fill(g, background);
        }
        for(int r = 0; r < rows; r++) {
            for(int c = 0; c < cols; c++) {
                int color = get("g", c, r, -1);
                if(color != -1) {
                    Rect.fillRect(g, x + colX[c], y + rowY[r], colX[c + 1] - colX[c], rowY[r + 1] - rowY[r], color);
                }
            }
        }
        // A filled selection is drawn before the content, so the cells draw over it. Selection
        // type 0 is an outline drawn after the borders instead.
        if(focused && selType != 0) {
            Rect.fillRect(g, x + margin, y + rowY[selRow], colX[cols] - margin, rowY[selRow + 1] - rowY[selRow], 0x80a0d0);
        }
        for(int i = 0; i < childCount; i++) {
            children[i].paint(g);
        }
        for(int r = 0; r < rows; r++) {
            for(int c = 0; c < cols; c++) {
                if(get("b", c, r, border ? 1 : 0) == 1) {
                    g.setColor(get("c", c, r, borderColor));
                    // One is taken off the width and height because drawRect covers one pixel more
                    // than its size.
                    g.drawRect(x + colX[c], y + rowY[r], colX[c + 1] - colX[c] - 1, rowY[r + 1] - rowY[r] - 1);
                }
            }
        }
        if(focused && selType == 0) {
            g.setColor(0x1040a0);
            g.drawRect(x + margin, y + rowY[selRow], colX[cols] - margin - 1, rowY[selRow + 1] - rowY[selRow] - 1);
        }
    }

    /** A clickable table takes every touch inside it, for the touched row. */
    protected Container findChildAt(Rect point) {
        // Any point inside a clickable table resolves to the table rather than to a cell;
        // setTouchPoint then picks the row.
        if(clickable && bounds.intersects(point)) {
            return this;
        }
        return super.findChildAt(point);
    }

    public boolean isSelectable() {
        return clickable;
    }

    public boolean acceptsTouch() {
        return clickable;
    }

    /**
     * Selects the row whose band holds y. A y above or below every row leaves selRow unchanged.
     */
    public void setTouchPoint(int x, int y) {
        for(int r = 0; r < rows; r++) {
            if(y >= bounds.getY() + rowY[r] && y < bounds.getY() + rowY[r + 1]) {
                selRow = r;
            }
        }
    }

    public void translateContent(int dx, int dy) {
        translate(dx, dy);
    }

    /** The cells are children, not following siblings. */
    public int getSkipCount() {
        return 0;
    }

    public void focus() {
        focused = true;
    }

    public void blur() {
        focused = false;
    }

    /** Activates the first focusable item of the selected row. */
    public void activate() {
        // Gathers the items of every cell in the selected row in column order, then activates the
        // first Focusable that is not inert; a row without one does nothing.
        Vector items = new Vector();
        for(int c = 0; c < cols; c++) {
            Container cell = (Container) cells.get(c + ":" + selRow);
            if(cell != null) {
                cell.collectAll(items);
            }
        }
        for(int i = 0; i < items.size(); i++) {
            Container item = (Container) items.elementAt(i);
            if(item instanceof Focusable && !Cell.isInert(item)) {
                ((Focusable) item).activate();
                return;
            }
        }
    }
}
