// Stand-in for blankj utilcode's FileUtils (com.blankj:utilcode 1.x), which no registry serves
// in this API.
package com.blankj.utilcode.util;

import java.io.File;

public final class FileUtils {
    /** The name after the last separator: "" for a blank path, the path itself when it has none. */
    public static String getFileName(String filePath) {
        if (filePath == null || filePath.trim().isEmpty()) {
            return "";
        }
        return filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);
    }
}
