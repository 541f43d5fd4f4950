package com.melvarel.isay;

public class Md5Util {

    /**
     * Shortens a count for display: from 10000 on it is shown in 万 with one decimal, e.g. 12345 →
     * "1.2w" and 30000 → "3w".
     */
    public static String numToW(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        // Truncates, never rounds: 12999 gives 12, shown as "1.2w". Negative numbers stay below
        // 10000 and are returned unchanged.
        int tenths = num / 1000;
        if (tenths % 10 == 0) {
            return tenths / 10 + "w";
        }
        return tenths / 10 + "." + tenths % 10 + "w";
    }
}
