/* Stand-in for the MyID3 library (not served by any registry): hands on to mp3agic. */
package org.cmc.music.metadata;

/** The tags read from a file. */
public class MusicMetadataSet {
    private final MusicMetadata simplified;

    public MusicMetadataSet(MusicMetadata simplified) {
        this.simplified = simplified;
    }

    public IMusicMetadata getSimplified() {
        return simplified;
    }
}
