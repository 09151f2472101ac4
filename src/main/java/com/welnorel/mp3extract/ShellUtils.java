/*
 * Declares callbacks for a shell process's output lines, start check and exit value.
 */
package com.welnorel.mp3extract;

public class ShellUtils {
    public interface ShellCallback {
        void shellOut(String shellLine);

        void processComplete(int exitValue);

        void processNotStartedCheck(boolean started);
    }
}
