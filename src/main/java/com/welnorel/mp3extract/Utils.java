package com.welnorel.mp3extract;

import android.content.Context;
import android.media.MediaScannerConnection;

public class Utils {

    /**
     * Asks the media scanner to index these paths.
     */
    public static void scanMedia(Context context, String[] paths, String[] mimeTypes) {
        MediaScannerConnection.scanFile(context, paths, mimeTypes, null);
    }
}
