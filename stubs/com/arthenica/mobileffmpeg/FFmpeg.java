/* Stand-in for mobile-ffmpeg (native, not available here): hands on to the ffmpeg and ffprobe programs of this machine. */
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs ffmpeg with the given arguments at Config's log level. Every line it prints, split on \n
 * and \r and in order, goes to the log callback; the time= of each progress line goes to the
 * statistics callback. Returns ffmpeg's exit code.
 */
public class FFmpeg {
    public static final int RETURN_CODE_CANCEL = 255;
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d{2}):(\\d{2})\\.(\\d{2})");
    private static volatile Process running;

    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", Config.logLevel.ffmpegName));
        command.addAll(Arrays.asList(arguments));
        Process process = null;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            running = process;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = reader.read()) != -1) {
                    if (c == '\n' || c == '\r') {
                        deliver(line.toString());
                        line.setLength(0);
                    } else {
                        line.append((char) c);
                    }
                }
                deliver(line.toString());
            }
            int rc = process.waitFor();
            return process == running ? rc : RETURN_CODE_CANCEL;
        } catch (IOException e) {
            return 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return RETURN_CODE_CANCEL;
        } finally {
            if (running == process) {
                running = null;
            }
        }
    }

    private static void deliver(String text) {
        if (text.isEmpty()) {
            return;
        }
        LogCallback logCallback = Config.logCallback;
        if (logCallback != null) {
            logCallback.apply(new LogMessage(text));
        }
        Matcher m = TIME.matcher(text);
        if (m.find()) {
            int ms = ((Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 60 + Integer.parseInt(m.group(3))) * 1000
                    + Integer.parseInt(m.group(4)) * 10;
            Statistics statistics = new Statistics(ms);
            Config.lastStatistics = statistics;
            StatisticsCallback statisticsCallback = Config.statisticsCallback;
            if (statisticsCallback != null) {
                statisticsCallback.apply(statistics);
            }
        }
    }

    /** Stops the run under way. */
    public static void cancel() {
        Process process = running;
        running = null;
        if (process != null) {
            process.destroy();
        }
    }
}
