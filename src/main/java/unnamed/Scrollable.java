package unnamed;

/** SKELETON: table */
public class Scrollable extends Container implements Focusable {

    public Scrollable(HtmlTag tag, int background, int align, int valign, PageContext ctx) {
        super(ctx);
    }

    public void setPadding(int p) { }
    public void setPaddingX(int p) { }
    public void setPaddingY(int p) { }
    public void setBorder(boolean b) { }
    public void setBorderColor(int c) { }
    public void setMargin(int m) { }
    public void setColumnBackground(int col, int color) { }
    public void setClickable(boolean b) { }
    public void setMinColumnWidth(int w) { }
    public void setNoWrap(boolean b) { }
    public void setSelectionType(int t) { }
    public void setRowBackground(int row, int color) { }
    public void setRowVAlign(int row, int a) { }
    public void setRowAlign(int row, int a) { }
    public void setRowHeight(int row, int h) { }
    public void setRowBorder(int row, boolean b) { }
    public void setRowBorderColor(int row, int c) { }
    public Container getCell(int col, int row) { return null; }
    public void setColumnWidth(int col, int w) { }
    public void setCellBackground(int col, int row, int c) { }
    public void setCellVAlign(int col, int row, int a) { }
    public void setCellAlign(int col, int row, int a) { }
    public void setCellBorder(int col, int row, boolean b) { }
    public void setCellBorderColor(int col, int row, int c) { }
    public void setColumnMinWidth(int col, int w) { }
    public void setColumnNoWrap(int col, boolean b) { }
    public boolean isSelectable() { return false; }
    public boolean acceptsTouch() { return false; }
    public void setTouchPoint(int x, int y) { }
    public void translateContent(int dx, int dy) { }
    public int getSkipCount() { return 0; }
    public void focus() { }
    public void blur() { }
    public void activate() { }
}
