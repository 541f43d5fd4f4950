// Stand-in for PictureSelector (com.github.LuckSiege:PictureSelector), which no registry serves:
// the kinds of media the picker can be asked for.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private static final int IMAGE = 1;

    public static int ofImage() {
        return IMAGE;
    }
}
