/*
 * Parses integers leniently, replaces substrings, and saves and restores a Graphics clip and
 * translation. beginPaint stores them in static fields that endPaint reads back. The two calls
 * must come in pairs around the page's painting, and a nested beginPaint would overwrite what the
 * outer call saved.
 */
package galaxy;

import javax.microedition.lcdui.Graphics;

public final class utils {

    private static int clipX, clipY, clipW, clipH, translateX, translateY;

    /**
     * Lenient: null, empty or not a number gives 0.
     */
    public static int parseInt(String value) {
        if(value == null) {
            return 0;
        }
        try {
            // Surrounding whitespace is trimmed first, so " 12 " gives 12; "12px" gives 0.
            return Integer.parseInt(value.trim());
        } catch(NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Replaces every occurrence of from in text.
     */
    public static String replace(String text, String from, String to) {
        if(text == null || from == null || from.length() == 0) {
            return text;
        }
        if(to == null) {
            to = "";
        }
        StringBuffer out = new StringBuffer();
        int start = 0;
        int found;
        // Matches do not overlap and are found from left to right, so replace("aaa", "aa", "x")
        // gives "xa". replace("red car", " ", "%20") gives "red%20car".
        while((found = text.indexOf(from, start)) >= 0) {
            out.append(text.substring(start, found)).append(to);
            start = found + from.length();
        }
        return out.append(text.substring(start)).toString();
    }

    /**
     * Saves the clip and translation around the page's painting.
     */
    public static void beginPaint(Graphics g) {
        clipX = g.getClipX();
        clipY = g.getClipY();
        clipW = g.getClipWidth();
        clipH = g.getClipHeight();
        translateX = g.getTranslateX();
        translateY = g.getTranslateY();
    }

    public static void endPaint(Graphics g) {
        // translate moves by an offset from the current origin, so the difference brings back the
        // saved origin, however far painting moved it.
        g.translate(translateX - g.getTranslateX(), translateY - g.getTranslateY());
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
