/* Stand-in for mobile-ffmpeg (native, not available here): hands on to the ffmpeg and ffprobe programs of this machine. */
package com.arthenica.mobileffmpeg;

public enum Level {
    AV_LOG_INFO("info"),
    AV_LOG_VERBOSE("verbose");

    final String ffmpegName;

    Level(String ffmpegName) {
        this.ffmpegName = ffmpegName;
    }
}
