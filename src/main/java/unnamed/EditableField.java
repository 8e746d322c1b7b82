package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A piece of text in one font. A piece wider than the width it is given splits itself where a
 * word ends and puts the rest after itself in its parent.
 */
public class EditableField extends Container {

    protected String text;
    protected int font;
    private boolean relayout;

    public EditableField(String text, int font, PageContext ctx) {
        super(ctx);
        this.text = TextFormatter.format(text);
        this.font = font;
    }

    public String getText() {
        return text;
    }

    /**
     * The font id; the line break after this text is as tall as that font.
     */
    public int getFont() {
        return font;
    }

    public int getPreferredWidth() {
        return Metrics.stringWidth(text, font);
    }

    public void trimLeading() {
        int i = 0;
        while(i < text.length() && text.charAt(i) <= ' ') {
            i++;
        }
        text = text.substring(i);
    }

    /**
     * True once after a split, so the parent lays the head out again.
     */
    public boolean needsRelayout() {
        boolean again = relayout;
        relayout = false;
        return again;
    }

    /**
     * A piece of the same kind holding rest.
     */
    EditableField createRest(String rest) {
        EditableField field = new EditableField(null, font, context);
        field.text = rest;
        return field;
    }

    /**
     * Splits at the last word end that fits width; a piece alone on its row with no such end
     * splits at the last character that fits.
     */
    protected void layoutChildren(int x, int y, int width) {
        int textWidth = getPreferredWidth();
        if(textWidth > width) {
            int fit = 0;
            int cut = 0;
            for(int i = 1; i < text.length() && Metrics.stringWidth(text.substring(0, i), font) <= width; i++) {
                fit = i;
                if(text.charAt(i) <= ' ' && text.charAt(i - 1) > ' ') {
                    cut = i;
                }
            }
            if(cut == 0 && x == parent.bounds.getX()) {
                cut = fit;
            }
            if(cut > 0) {
                EditableField rest = createRest(text.substring(cut));
                text = text.substring(0, cut);
                rest.setParent(parent);
                parent.insertChildren(this, new Container[]{this, rest});
                relayout = true;
                textWidth = getPreferredWidth();
            }
        }
        bounds.set(x, y, textWidth, PageContext.getFont(font).getHeight());
    }

    protected void paint(Graphics g) {
        if(visible) {
            g.setColor(0);
            Metrics.drawString(g, text, bounds.getX(), bounds.getY(), 0, font);
        }
    }
}
