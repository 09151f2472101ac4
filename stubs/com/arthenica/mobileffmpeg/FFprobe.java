/* Stand-in for mobile-ffmpeg (native, not available here): hands on to the ffmpeg and ffprobe programs of this machine. */
package com.arthenica.mobileffmpeg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Like mobile-ffmpeg, gives null for a file that ffprobe cannot read. */
public class FFprobe {
    public static MediaInformation getMediaInformation(String path) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-hide_banner", path).redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(out);
            }
            return process.waitFor() == 0 ? new MediaInformation(out.toString("UTF-8")) : null;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
