// Stand-in for PictureSelector (com.github.LuckSiege:PictureSelector), which no registry serves:
// a picked file.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The stand-in makes no compressed copies. */
    public boolean isCompressed() {
        return false;
    }

    public String getCompressPath() {
        return null;
    }
}
