/* Stand-in for mobile-ffmpeg (native, not available here): hands on to the ffmpeg and ffprobe programs of this machine. */
package com.arthenica.mobileffmpeg;

public class Config {
    static volatile Level logLevel = Level.AV_LOG_INFO;
    static volatile LogCallback logCallback;
    static volatile StatisticsCallback statisticsCallback;
    static volatile Statistics lastStatistics;

    public static void setLogLevel(Level level) {
        logLevel = level;
    }

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    /** Forgets the statistics of the last run. */
    public static void resetStatistics() {
        lastStatistics = null;
    }

    public static Statistics getLastReceivedStatistics() {
        return lastStatistics;
    }
}
