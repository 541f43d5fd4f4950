package com.melvarel.isay.xiaoshipin;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * Copies the asset of that name into the folder under the same name. A missing asset throws.
     */
    public static void copyFromAssetToSdcard(Context context, String assetName, String destFolder) throws IOException {
        InputStream in = context.getAssets().open(assetName);
        try {
            // An existing file of that name is overwritten. destFolder has to exist already,
            // because FileOutputStream does not create folders.
            OutputStream out = new FileOutputStream(new File(destFolder, assetName));
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // The nested finally blocks close out and then in, even when the copy throws.
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
