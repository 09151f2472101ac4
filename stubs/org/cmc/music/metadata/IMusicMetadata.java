/* Stand-in for the MyID3 library (not served by any registry): hands on to mp3agic. */
package org.cmc.music.metadata;

public interface IMusicMetadata {
    String getArtist();

    String getAlbum();

    String getSongTitle();

    String getGenre();

    String getYear();
}
