// Stand-in for blankj utilcode's StringUtils (com.blankj:utilcode 1.x), which no registry serves
// in this API.
package com.blankj.utilcode.util;

public final class StringUtils {
    /** Null or no characters; spaces count as text. */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
