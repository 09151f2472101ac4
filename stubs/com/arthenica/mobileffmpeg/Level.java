/* Stand-in for mobile-ffmpeg (native, not available here): hands on to the ffmpeg and ffprobe programs of this machine. */
package com.arthenica.mobileffmpeg;

public enum Level {
    AV_LOG_QUIET("quiet"),
    AV_LOG_ERROR("error"),
    AV_LOG_WARNING("warning"),
    AV_LOG_INFO("info"),
    AV_LOG_VERBOSE("verbose"),
    AV_LOG_DEBUG("debug");

    final String ffmpegName;

    Level(String ffmpegName) {
        this.ffmpegName = ffmpegName;
    }
}
