/* Stand-in for the MyID3 library (not served by any registry): hands on to mp3agic. */
package org.cmc.music.metadata;

import java.util.Vector;

/** The fields to write; a field left null is not written. */
public class MusicMetadata implements IMusicMetadata {
    private final String name;
    private String artist, album, songTitle, genre, year;
    private Vector<ImageData> pictureList;

    public MusicMetadata(String name) {
        this.name = name;
    }

    public String getArtist() { return artist; }
    public void setArtist(String value) { artist = value; }
    public String getAlbum() { return album; }
    public void setAlbum(String value) { album = value; }
    public String getSongTitle() { return songTitle; }
    public void setSongTitle(String value) { songTitle = value; }
    public String getGenre() { return genre; }
    public void setGenre(String value) { genre = value; }
    public String getYear() { return year; }
    public void setYear(String value) { year = value; }
    public Vector<ImageData> getPictureList() { return pictureList; }
    public void setPictureList(Vector<ImageData> value) { pictureList = value; }
}
