// Stands in for PictureSelector's LocalMedia: one picked file, handed back in the picker's result.
package com.luck.picture.lib;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
