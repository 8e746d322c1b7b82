/*
 * Replaces the five entities in ENTITIES with their characters in a single left-to-right pass;
 * text that is null or has no '&' is returned unchanged.
 */
package unnamed;

/**
 * Decodes the character entities of shown text; null stays null.
 */
public final class TextFormatter {

    /**
     * Pairs of entity and replacement, read two at a time.
     */
    private static final String[] ENTITIES = {"&lt;", "<", "&gt;", ">", "&quot;", "\"", "&apos;", "'", "&amp;", "&"};

    public static String format(String text) {
        if(text == null || text.indexOf('&') < 0) {
            return text;
        }
        StringBuffer out = new StringBuffer();
        int i = 0;
        next:
        while(i < text.length()) {
            for(int e = 0; e < ENTITIES.length; e += 2) {
                // Output is never rescanned, so "&amp;lt;" becomes "&lt;" and not "<".
                if(text.startsWith(ENTITIES[e], i)) {
                    out.append(ENTITIES[e + 1]);
                    i += ENTITIES[e].length();
                    continue next;
                }
            }
            out.append(text.charAt(i++));
        }
        return out.toString();
    }
}
