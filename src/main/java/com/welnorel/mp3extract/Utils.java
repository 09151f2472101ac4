package com.welnorel.mp3extract;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * Asks the media scanner to index these paths.
     */
    public static void scanMedia(Context context, String[] paths, String[] mimeTypes) {
        MediaScannerConnection.scanFile(context, paths, mimeTypes, null);
    }

    /**
     * Copies the rest of the input into the output in blocks, so the whole stream is never held in
     * memory.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
