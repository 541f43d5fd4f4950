// Stand-in for the Tencent COS Android SDK (com.tencent.cos.xml): its string helper.
package com.tencent.cos.xml.utils;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
