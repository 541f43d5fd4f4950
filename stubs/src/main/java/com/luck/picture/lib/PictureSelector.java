// Stand-in for PictureSelector (com.github.LuckSiege:PictureSelector), which no registry serves:
// picks through the system picker and turns its answer into LocalMedia with the files' paths.
package com.luck.picture.lib;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** The cap of the last picker opened; the system picker itself has none. */
    static int maxSelectNum = Integer.MAX_VALUE;
    /** The media the last picker opened with already picked. */
    static List<LocalMedia> selected = new ArrayList<>();

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /**
     * The media picked before, then the files picked now (data's ClipData, else its Uri) that
     * are not among them, at most the cap in all.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> media = new ArrayList<>(selected);
        for (Uri uri : uris) {
            String path = uri == null ? null : path(uri);
            // Picks past the cap are dropped without notice. PictureSelector itself stops the user
            // from selecting more than maxSelectNum.
            if (path != null && media.size() < maxSelectNum && !picked(media, path)) {
                media.add(new LocalMedia(path));
            }
        }
        return media;
    }

    private static boolean picked(List<LocalMedia> media, String path) {
        for (LocalMedia one : media) {
            if (path.equals(one.getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A file Uri is its path; a content Uri is the file the provider names, or else a copy of its
     * bytes in the cache folder under its display name. Null when it cannot be read.
     */
    private static String path(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Context context = ActivityThread.currentApplication();
        ContentResolver resolver = context.getContentResolver();
        String name = uri.getLastPathSegment();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    String file = data < 0 ? null : cursor.getString(data);
                    if (file != null && new File(file).canRead()) {
                        return file;
                    }
                    int displayName = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (displayName >= 0 && cursor.getString(displayName) != null) {
                        name = cursor.getString(displayName);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        File copy = new File(new File(context.getCacheDir(), "picked"), name);
        copy.getParentFile().mkdirs();
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return copy.getPath();
    }
}
