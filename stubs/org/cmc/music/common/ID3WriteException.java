/* Stand-in for the MyID3 library (not served by any registry): hands on to mp3agic. */
package org.cmc.music.common;

public class ID3WriteException extends Exception {
    public ID3WriteException(String message, Throwable cause) {
        super(message, cause);
    }
}
