/*
 * Turns a name into search keys: each Hangul syllable or jamo becomes an initial-consonant code
 * point, ASCII letters are kept and other characters are dropped. AppProvider stores the result in
 * the consonant column and matches query text against it unchanged.
 */
package com.samsung.android.app.galaxyfinder.applicationprovider;

import java.util.HashMap;

public class HangulConverter {
    private static final String className = HangulConverter.class.getSimpleName();

    /**
     * Indexed by code point minus 0x3131; its 30 entries cover exactly 0x3131 to 0x314E.
     */
    private static final int[] jamoCodes = { 0x3131, 0x3132, 0, 0x3134, 0,
        0, 0x3137, 0x3138, 0x3139, 0, 0, 0, 0, 0, 0, 0,
        0x3141, 0x3142, 0x3143, 0, 0x3145, 0x3146, 0x3147, 0x3148, 0x3149,
        0x314A, 0x314B, 0x314C, 0x314D, 0x314E };

    /**
     * Keyed by the decimal string of the code point being converted; the value is parsed back into
     * the code point to append.
     */
    public static HashMap choseongMap = new JamoMap();

    /**
     * str must be non-empty, because the loop reads index 0 before comparing with the length. Each
     * continue jumps to the ++i test, so every branch advances one index.
     */
    public static String toConsonantKeys(String str) {
        int strLen = str.length();
        StringBuilder result = new StringBuilder();
        result.setLength(0);

        int i = 0;
        do {
            int char_ = str.codePointAt(i);
            if (char_ != ' ' && char_ != ',' && char_ != '.') { // skip
                if ((char_ > 96 && char_ < 123) || (char_ > 64 && char_ < 91)) {       // A-Z, a-z 확인
                    result.appendCodePoint(char_);
                    continue;
                }
                // Only 0x1100-0x1112, 0x3131-0x314E and 0xAC00-0xD7A3 pass this filter.
                if ((char_ < 0x1100) || ((char_ > 0x1112) && (char_ < 0x3131))
                        || ((char_ > 0x314E) && (char_ < 0xac00)) || (char_ > 0xd7a3)) { // 초성 변환 대상이 아니면 건너뜀
                    continue;
                }
                if (char_ >= 0xac00) {   // 한글 유니코드인경우
                    // Every 588 consecutive syllables share one result. For example, 0xAC4C
                    // (0xAC00 + 588) becomes 0x1101, which is looked up as key 4353 and appended
                    // as 12594.
                    char_ = 0x1100 + ((char_ - 0xac00) / 588);
                }
                else if (char_ >= 0x3131) {
                    // Both the bound check and a zero entry stop the whole conversion and return
                    // what was built so far. Other entries are appended directly, without the map.
                    if (char_ - 0x3131 >= jamoCodes.length)
                        break;

                    char_ = jamoCodes[char_ - 0x3131];
                    if (char_ == 0)
                        break;
                    result.appendCodePoint(char_);
                    continue;
                }
                // Reached for syllables and for 0x1100-0x1112 input. For example, 0x1100 is looked
                // up under the key 4352.
                result.appendCodePoint(Integer.parseInt((String) choseongMap.get(String.valueOf(char_))));
            }
        } while (++i < strLen);

        return result.toString();

    }
}
