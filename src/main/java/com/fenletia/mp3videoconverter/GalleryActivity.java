/*
 * Reads the device's videos with a MediaReadTask and shows each as a row with thumbnail, file name
 * and duration. Selected videos go to the next screen through the AppContext application object;
 * single mode also puts the one video in the extras of SingleAudioExtracterActivity's intent. The
 * checked state is kept on each AlbumFile, so extractCheckedVideos only gathers the flagged files
 * from albumFilesList. Both extractors are started for a result, and a RESULT_OK from either is
 * passed back to this activity's caller before it finishes.
 */
package com.fenletia.mp3videoconverter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenletia.util.AppContext;
import com.fenletia.util.EqualSpacingItemDecoration;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumFolder;
import com.yanzhenjie.album.app.album.data.MediaReadTask;
import com.yanzhenjie.album.app.album.data.MediaReader;
import com.yanzhenjie.album.util.AlbumUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the device's videos. Opened with IS_MULTIPLE_MODE and COMING_MODE: in single mode a tap
 * selects a video (COMING_MODE 2 returns it, otherwise it opens SingleAudioExtracterActivity); in
 * multiple mode taps check videos and the button opens AudioExtracterActivity with them.
 */
public class GalleryActivity extends AppCompatActivity implements MediaReadTask.Callback {

    /**
     * Used for both extractor activities; onActivityResult does not tell them apart.
     */
    private static final int EXTRACT_REQUEST_CODE = 7774;
    private boolean isMultipleMode;
    private int comingMode;
    /**
     * Starts empty, so the list has no rows until onScanCallback replaces it with the first
     * folder's files.
     */
    private ArrayList<AlbumFile> albumFilesList = new ArrayList<>();
    private RecyclerView galleryRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        isMultipleMode = getIntent().getBooleanExtra("IS_MULTIPLE_MODE", false);
        // The default of 1 means a caller that leaves out COMING_MODE gets the extractor path in
        // selectVideo.
        comingMode = getIntent().getIntExtra("COMING_MODE", 1);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Button extractBtn = findViewById(R.id.extractBtn);
        // The button is shown only when rows can be checked.
        extractBtn.setVisibility(isMultipleMode ? View.VISIBLE : View.GONE);
        extractBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                extractCheckedVideos();
            }
        });

        galleryRecyclerView = findViewById(R.id.galleryRecyclerView);
        galleryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        galleryRecyclerView.addItemDecoration(new EqualSpacingItemDecoration(20, EqualSpacingItemDecoration.VERTICAL));

        MediaReader mediaReader = new MediaReader(this, null, null, null, true);
        // The adapter is set only in onScanCallback, so the screen stays empty until the task
        // calls back.
        new MediaReadTask(1, null, mediaReader, this).execute();
    }

    @Override
    public void onScanCallback(ArrayList<AlbumFolder> albumFolders, ArrayList<AlbumFile> checkedFiles) {
        // The first folder holds every video.
        if (!albumFolders.isEmpty()) {
            albumFilesList = albumFolders.get(0).getAlbumFiles();
        }
        // An adapter is set even when no folder came back, which gives an empty list.
        galleryRecyclerView.setAdapter(new GalleryAdapter());
    }

    private void selectVideo(AlbumFile albumFile) {
        AppContext application = (AppContext) getApplication();
        // Stored before either branch, so the video is on the application for whichever screen
        // comes next.
        application.setSingleSelectedAlbumData(albumFile);
        if (comingMode == 2) {
            // COMING_MODE 2 returns no intent data; the video goes back only through AppContext.
            setResult(RESULT_OK);
            finish();
        } else {
            ArrayList<AlbumFile> checkedList = new ArrayList<>();
            checkedList.add(albumFile);
            Intent intent = new Intent(this, SingleAudioExtracterActivity.class);
            intent.putParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST", checkedList);
            startActivityForResult(intent, EXTRACT_REQUEST_CODE);
        }
    }

    private void extractCheckedVideos() {
        ArrayList<AlbumFile> checkedList = new ArrayList<>();
        // Example: with three videos of which the first and third are checked, the list holds
        // those two in gallery order.
        for (AlbumFile albumFile : albumFilesList) {
            if (albumFile.isChecked()) {
                checkedList.add(albumFile);
            }
        }
        if (checkedList.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.no_video_checked), Toast.LENGTH_SHORT).show();
            return;
        }
        ((AppContext) getApplication()).setSelectedAlbumData(checkedList);
        // Unlike single mode, this intent carries no extras; the videos go only through
        // AppContext.
        startActivityForResult(new Intent(this, AudioExtracterActivity.class), EXTRACT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An extraction that ended returns to the tab that opened the gallery.
        if (requestCode == EXTRACT_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.gallery_video_row, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Rows read albumFilesList when they are bound, which is why onScanCallback sets a new
            // adapter after it replaces the list.
            final AlbumFile albumFile = albumFilesList.get(position);
            Glide.with(GalleryActivity.this).load(albumFile.getPath()).placeholder(R.drawable.placeholder).into(holder.videoThumbnail);
            // The title is the last part of the path, so /sdcard/Movies/a.mp4 shows as a.mp4.
            holder.videoTitleTV.setText(new File(albumFile.getPath()).getName());
            holder.durationTV.setText(AlbumUtils.convertDuration(albumFile.getDuration()));
            holder.checkBox.setVisibility(isMultipleMode ? View.VISIBLE : View.GONE);
            // The state is set from the AlbumFile on every bind, because a recycled row still has
            // the previous row's check state.
            holder.checkBox.setChecked(albumFile.isChecked());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isMultipleMode) {
                        // Toggles the model flag and rebinds the row, so the checkbox follows the
                        // flag; the checkbox has no listener of its own.
                        albumFile.setChecked(!albumFile.isChecked());
                        // The position is read at click time, because a position captured at bind
                        // time can be out of date.
                        notifyItemChanged(holder.getAdapterPosition());
                    } else {
                        selectVideo(albumFile);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return albumFilesList.size();
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            ImageView videoThumbnail;
            TextView videoTitleTV, durationTV;
            CheckBox checkBox;

            ViewHolder(View itemView) {
                super(itemView);
                videoThumbnail = itemView.findViewById(R.id.videoThumbnail);
                videoTitleTV = itemView.findViewById(R.id.videoTitleTV);
                durationTV = itemView.findViewById(R.id.durationTV);
                checkBox = itemView.findViewById(R.id.checkBox);
            }
        }
    }
}
