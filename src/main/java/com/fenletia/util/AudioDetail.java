/*
 * Holds one extracted audio file for a list row: its name, a ready-made size label, its path and a
 * cover bitmap.
 */
package com.fenletia.util;

import android.graphics.Bitmap;

/**
 * One extracted audio file of the list: its name, size label, path and cover.
 */
public class AudioDetail {

    private String file_name;
    private String size;
    private String path;
    private Bitmap thumb;

    public AudioDetail(String file_name, String size, String path, Bitmap thumb) {
        this.file_name = file_name;
        this.size = size;
        this.path = path;
        this.thumb = thumb;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getSize() {
        return size;
    }

    public String getpath() {
        return path;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    /**
     * The cover is the only field that can change after construction, so a row can be built first
     * and given its bitmap later.
     */
    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }
}
