/* Stand-in for the MyID3 library (not served by any registry): hands on to mp3agic. */
package org.cmc.music.myid3;

import com.mpatric.mp3agic.EncodedText;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.ID3v2Frame;
import com.mpatric.mp3agic.ID3v2FrameSet;
import com.mpatric.mp3agic.ID3v2TextFrameData;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.NotSupportedException;
import com.mpatric.mp3agic.UnsupportedTagException;

import org.cmc.music.common.ID3WriteException;
import org.cmc.music.metadata.ImageData;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class MyID3 {

    /** The file's tags, or null when the file holds no mp3 data that can be read. */
    public MusicMetadataSet read(File file) throws IOException {
        Mp3File mp3;
        try {
            mp3 = new Mp3File(file);
        } catch (InvalidDataException | UnsupportedTagException e) {
            return null;
        }
        MusicMetadata meta = new MusicMetadata("mp3");
        ID3v2 tag = mp3.getId3v2Tag();
        if (tag != null) {
            meta.setArtist(tag.getArtist());
            meta.setAlbum(tag.getAlbum());
            meta.setSongTitle(tag.getTitle());
            meta.setGenre(tag.getGenreDescription());
            meta.setYear(tag.getYear());
        }
        return new MusicMetadataSet(meta);
    }

    /**
     * Writes into the file, in place, the fields of meta that are not null (an empty one clears
     * that tag) and the first picture of its list with its picture type; other tags stay.
     */
    public void update(File file, MusicMetadataSet set, MusicMetadata meta) throws IOException, ID3WriteException {
        try {
            Mp3File mp3 = new Mp3File(file);
            ID3v2 tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : new ID3v24Tag();
            if (meta.getArtist() != null) {
                tag.clearFrameSet("TPE1");
                tag.setArtist(meta.getArtist());
            }
            if (meta.getAlbum() != null) {
                tag.clearFrameSet("TALB");
                tag.setAlbum(meta.getAlbum());
            }
            if (meta.getSongTitle() != null) {
                tag.clearFrameSet("TIT2");
                tag.setTitle(meta.getSongTitle());
            }
            if (meta.getGenre() != null) {
                tag.clearFrameSet("TCON");
                if (!meta.getGenre().isEmpty()) {
                    // The text as given, not only the names of ID3v1's list (mp3agic keeps the frame's bytes protected).
                    ID3v2FrameSet genre = new ID3v2FrameSet("TCON");
                    genre.addFrame(new ID3v2Frame("TCON", new ID3v2TextFrameData(false, new EncodedText(meta.getGenre())) {
                        byte[] bytes() { return toBytes(); }
                    }.bytes()));
                    tag.getFrameSets().put("TCON", genre);
                }
            }
            if (meta.getYear() != null) {
                tag.clearFrameSet("TYER");
                tag.clearFrameSet("TDRC");
                tag.setYear(meta.getYear());
            }
            if (meta.getPictureList() != null && !meta.getPictureList().isEmpty()) {
                ImageData image = meta.getPictureList().get(0);
                byte[] data = image.imageData;
                String mimeType = image.mimeType != null && !image.mimeType.isEmpty() ? image.mimeType
                        : (data.length > 1 && data[0] == (byte) 0x89 && data[1] == 'P' ? "image/png" : "image/jpeg");
                tag.setAlbumImage(data, mimeType, (byte) image.pictureType, image.description);
            }
            mp3.setId3v2Tag(tag);
            File written = File.createTempFile("myid3", ".mp3", file.getAbsoluteFile().getParentFile());
            try {
                mp3.save(written.getAbsolutePath());
                Files.move(written.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                written.delete();
            }
        } catch (InvalidDataException | UnsupportedTagException | NotSupportedException | IllegalArgumentException e) {
            throw new ID3WriteException("cannot write the tags of " + file, e);
        }
    }
}
