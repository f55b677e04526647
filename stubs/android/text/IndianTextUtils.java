/*
 * Stand-in for the vendor framework's TextUtils.getPrefixCharForIndian, which android-all lacks.
 * It gives the characters of the text that a typed prefix matches, so that a highlight can cover
 * them; here the match is a plain case-insensitive search (Indian scripts' combining marks are
 * not folded). No match gives null.
 */
package android.text;

import java.util.Locale;

public final class IndianTextUtils {
    private IndianTextUtils() {
    }

    public static char[] getPrefixCharForIndian(TextPaint paint, CharSequence text, char[] prefix) {
        String source = text.toString();
        String key = new String(prefix);
        int start = source.toLowerCase(Locale.ROOT).indexOf(key.toLowerCase(Locale.ROOT));
        if (key.isEmpty() || start < 0) {
            return null;
        }
        return source.substring(start, start + key.length()).toCharArray();
    }
}
