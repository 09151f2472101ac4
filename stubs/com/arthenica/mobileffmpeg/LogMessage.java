/* Stand-in for mobile-ffmpeg (native, not available here): hands on to the ffmpeg and ffprobe programs of this machine. */
package com.arthenica.mobileffmpeg;

public class LogMessage {
    private final String text;

    LogMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
