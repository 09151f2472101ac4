/*
 * Application-wide holder for the videos picked in the gallery, either a list or a single one, so
 * that activities started afterwards can read the choice from the application object.
 */
package com.fenletia.util;

import android.app.Application;

import com.yanzhenjie.album.AlbumFile;

import java.util.List;

/**
 * The application: keeps the videos picked in the gallery for the extractor screens.
 */
public class AppContext extends Application {

    /**
     * Both start null and hold whatever was last set; the list is kept by reference, as given.
     */
    private List<AlbumFile> selectedAlbumData;
    private AlbumFile singleSelectedAlbumData;

    public List<AlbumFile> getSelectedAlbumData() {
        return selectedAlbumData;
    }

    public void setSelectedAlbumData(List<AlbumFile> selectedAlbumData) {
        this.selectedAlbumData = selectedAlbumData;
    }

    public AlbumFile getSingleSelectedAlbumData() {
        return singleSelectedAlbumData;
    }

    public void setSingleSelectedAlbumData(AlbumFile singleSelectedAlbumData) {
        this.singleSelectedAlbumData = singleSelectedAlbumData;
    }
}
