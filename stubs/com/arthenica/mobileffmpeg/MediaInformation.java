/* Stand-in for mobile-ffmpeg (native, not available here): hands on to the ffmpeg and ffprobe programs of this machine. */
package com.arthenica.mobileffmpeg;

public class MediaInformation {
    private final String rawInformation;

    MediaInformation(String rawInformation) {
        this.rawInformation = rawInformation;
    }

    /** What ffprobe printed for the file (its stream listing). */
    public String getRawInformation() {
        return rawInformation;
    }
}
