/*
 * Converts a batch of videos chosen elsewhere in the app into audio files, one file at a time, and
 * shows each file's progress in a list. The chosen files come from the application object and
 * become row models. A button click starts a chain: executeBatchExtraction checks a file,
 * checkDataQ probes it for an audio stream, and an AsyncTask runs ffmpeg on it. The task's
 * statistics callback updates progress. After a successful run it moves the result to its final
 * place and calls executeBatchExtraction with the next index; after a failed run, onPostExecute
 * calls it instead. These steps share the row list, one ffmpegCommand list, the conversion type
 * and two in-progress flags, and the activity finishes with RESULT_OK after the last index.
 */
package com.fenletia.mp3videoconverter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.bumptech.glide.Glide;
import com.fenletia.dataprovider.SelectedVideoDataProvider;
import com.fenletia.util.AppContext;
import com.welnorel.mp3extract.Utils;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.util.AlbumUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for both buttons and as the selection listener for the format
 * spinner, so initViews wires those views back to this instance.
 */
public class AudioExtracterActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Bitrate choice for mp3 output. Its selected text is turned into an ffmpeg codec option each
     * time a file is prepared, and it is disabled when the format spinner is at position 1.
     */
    private Spinner spin;
    RecyclerView recycler_view_selected;

    /**
     * One row model per chosen video, in the same order as selectedAlbumFileList. The list index
     * serves as the batch index, the task's position and the row's file key.
     */
    List<SelectedVideoDataProvider> selectedVideoDataProviderList;

    SelectedAlbumAdapter selectedAlbumAdapter;

    /**
     * Position chosen in the mp3_aac spinner. 0 builds an .mp3 through the encoder or copy path.
     * Any other value copies the stream to an .m4a name, or to .wma for wmv input.
     */
    int conversion_type = 0;

    /**
     * Two-element result of retrieveBitrateValuesFromSpinner: the rate mode (CBR or VBR), then the
     * ffmpeg value, which is null when the spinner text matches no entry. checkDataQ refreshes it
     * for each mp3 file before the task reads it.
     */
    String[] bitrateData;

    /**
     * Directory where ffmpeg writes its output. It is chosen and created in setupAudioPath.
     */
    String audio_path;

    List<AlbumFile> selectedAlbumFileList;

    /**
     * A single argument list reused by every extraction task. doInBackground clears and refills
     * it, and the chain starts each task only after the previous file has been handed on.
     */
    List<String> ffmpegCommand;

    private Spinner mp3_aac;

    /**
     * Set when the batch starts and cleared on the UI thread just before the activity finishes.
     * While it is set, back and the add-more action show a toast instead of leaving.
     */
    boolean isAudioExtractionInProgress = false;
    /**
     * Set by the callback that copies a finished file and cleared on the UI thread just before the
     * next index starts.
     */
    boolean isFileMetadataSavingInProgress = false;

    TextView addMoreFiles;
    Button multiConvertBtn;

    private Toolbar mToolbar;

    /**
     * Call order matters here. Row models must exist before setupRecyclerView attaches the
     * adapter, whose getItemCount reads selectedVideoDataProviderList, and the output folder is
     * created before any conversion can start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this activity is in front, including during a long
        // batch.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_audio_extractor);

        parseSelectedAlbumData();
        setupToolbarConstants();
        setupAudioPath();
        initViews();
        setupRecyclerView();
    }

    /**
     * Turns each chosen AlbumFile into a row model with zero progress and cleared completed and
     * no-audio flags. The list is created even when nothing was chosen, so later size checks see
     * an empty list rather than null.
     */
    private void parseSelectedAlbumData() {

        AppContext application = (AppContext) getApplication();

        if (application != null) {

            selectedAlbumFileList = application.getSelectedAlbumData();
        }

        selectedVideoDataProviderList = new ArrayList<>();

        if (selectedAlbumFileList != null && selectedAlbumFileList.size() > 0) {

            for (int i = 0; i < selectedAlbumFileList.size(); i++) {

                String videoPath = selectedAlbumFileList.get(i).getPath();

                File file = new File(videoPath);

                String videoTitle = file.getName();

                String videoThumbnailPath = selectedAlbumFileList.get(i).getThumbPath();

                String videoMimeType = selectedAlbumFileList.get(i).getMimeType();

                long videoDuration = selectedAlbumFileList.get(i).getDuration();

                System.out.println("duration : " + videoDuration);


                SelectedVideoDataProvider selectedVideoDataProvider = new SelectedVideoDataProvider();
                selectedVideoDataProvider.setVideoPath(videoPath);
                selectedVideoDataProvider.setVideoTitle(videoTitle);
                selectedVideoDataProvider.setThumbPath(videoThumbnailPath);
                selectedVideoDataProvider.setProgress(0);
                selectedVideoDataProvider.setMaxProgress(0);
                selectedVideoDataProvider.setDuration(videoDuration);

                System.out.println("currentTimeMillis : " + i);

                // The key is the list index as text, e.g. the third file gets "2".
                selectedVideoDataProvider.setFileKey(String.valueOf(i));
                selectedVideoDataProvider.setCompleted(false);

                selectedVideoDataProvider.setMimeType(videoMimeType);

                selectedVideoDataProvider.setNoAudio(false);

                selectedVideoDataProviderList.add(selectedVideoDataProvider);
            }
        }
    }

    private void setupToolbarConstants() {

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
    }

    /**
     * From Android Q on, output goes to an app-private Extract folder and is copied out after
     * conversion. Before Q it goes straight to the saved "changed_loc" folder, or to Extract under
     * external storage, so no copy step follows.
     */
    private void setupAudioPath() {

        SharedPreferences preferences = getSharedPreferences("location", Context.MODE_PRIVATE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            audio_path = new File(getFilesDir(), "Extract").getAbsolutePath();
        } else {
            audio_path = preferences.getString("changed_loc", Environment.getExternalStorageDirectory() + File.separator + "Extract");
        }

        File audioDirectory = new File(audio_path);

        // mkdirs also creates missing parent folders; its return value is not checked.
        if (!audioDirectory.exists()) {

            audioDirectory.mkdirs();
        }

        System.out.println("autioDirectoryBasePath : " + audio_path);
    }

    private void initViews() {

        addMoreFiles = findViewById(R.id.addMoreFiles);
        addMoreFiles.setOnClickListener(this);

        multiConvertBtn = findViewById(R.id.multiConvertBtn);
        multiConvertBtn.setOnClickListener(this);

        ffmpegCommand = new ArrayList<>();

        spin = (Spinner) findViewById(R.id.spin);

        mp3_aac = (Spinner) findViewById(R.id.mp3_aac);
        // Only the format spinner reports selections here. The bitrate spinner is read directly
        // when a file is prepared.
        mp3_aac.setOnItemSelectedListener(this);
    }

    private void setupRecyclerView() {

        recycler_view_selected = findViewById(R.id.recycler_view_selected);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view_selected.setLayoutManager(layoutManager);

        selectedAlbumAdapter = new SelectedAlbumAdapter();
        recycler_view_selected.setAdapter(selectedAlbumAdapter);
    }

    /**
     * Dispatches on view id between the add-more action and the start of the batch.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.addMoreFiles:

                // Leaving mid-batch is refused. Otherwise the activity finishes without setting a
                // result here.
                if (isAudioExtractionInProgress) {

                    Toast toast = Toast.makeText(AudioExtracterActivity.this, getResources().getString(R.string.audio_extraction_in_process), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                } else {

                    finish();
                }

                break;

                case R.id.multiConvertBtn:

                    // Disabling the button keeps a second click from starting another chain over
                    // the same shared list, flags and command.
                    isAudioExtractionInProgress = true;

                    multiConvertBtn.setEnabled(false);

                    executeBatchExtraction(0);

                    break;
        }
    }

    /**
     * Handles one index and hands on to the next, so the batch runs one file after another without
     * a loop. Skipped files advance at once: a null path, a missing file, a null mime type, or a
     * mime type containing "avi". Other files go on to checkDataQ, and the extraction task
     * advances the index later. A null or empty list does nothing.
     */
    private void executeBatchExtraction(int index) {

        if (selectedVideoDataProviderList != null && selectedVideoDataProviderList.size() > 0) {

            if (index >= selectedVideoDataProviderList.size()) {

                // Past the last index, a short-lived thread waits 500 ms and then posts the finish
                // to the UI thread, so the screen closes about half a second after the last file.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                isAudioExtractionInProgress = false;

                                System.out.println("All Batch Operation Finished ....");

                                // RESULT_OK marks a batch that ran through. onBackPressed sets
                                // RESULT_CANCELED instead.
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });
                    }
                }).start();
            } else {

                String videoPath = selectedVideoDataProviderList.get(index).getVideoPath();
                String videoFileMimeType = selectedVideoDataProviderList.get(index).getMimeType();

                if (videoPath != null) {

                    File video_file_path = new File(videoPath);

                    if (video_file_path.exists()) {

                        if (videoFileMimeType != null) {

                            // Any mime type containing "avi", e.g. video/avi, is reported with a
                            // toast and passed over.
                            if (videoFileMimeType.contains("avi")) {

                                Toast toast = Toast.makeText(AudioExtracterActivity.this, getResources().getString(R.string.not_compatible_video), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.show();

                                executeBatchExtraction(index + 1);
                            } else {

                                checkDataQ(video_file_path, index);
                            }
                        } else {

                            executeBatchExtraction(index + 1);
                        }
                    } else {

                        Toast.makeText(this, "Video File Not Exist", Toast.LENGTH_SHORT).show();
                        executeBatchExtraction(index + 1);
                    }
                } else {

                    Toast.makeText(this, "Video File Not Exist", Toast.LENGTH_SHORT).show();
                    executeBatchExtraction(index + 1);
                }
            }
        }
    }

    /**
     * Probes the file with FFprobe on the calling thread, which in this chain is the UI thread,
     * and decides whether to extract it. Files of length 0, which includes files that cannot be
     * read, are skipped without touching their row. Files without the expected audio markers are
     * marked no-audio and skipped. Any other file gets an output name, and its task is started.
     */
    private void checkDataQ(File video_path, int index) {

        if (video_path.length() > 0) {

            MediaInformation mediaInformation = FFprobe.getMediaInformation(video_path.getAbsolutePath());

            String mediaInformationString = mediaInformation != null ? mediaInformation.getRawInformation() : null;

            if (mediaInformationString != null && mediaInformationString.length() > 0) {

                // The file counts as having audio only when the raw probe text contains both
                // "Stream #0:1" and "Audio:".
                boolean hasAudio = mediaInformationString.contains("Stream #0:1") && mediaInformationString.contains("Audio:");

                if (hasAudio) {

                    // Seconds since the epoch are appended to the base name, e.g. clip.mp4 at
                    // 1234567 gives clip_1234567.mp3 inside audio_path.
                    long timeStampCurrent = System.currentTimeMillis() / 1000;

                    File outputFile = null;

                    String video_name = video_path.getName();

                    // The base name is everything before the last dot, e.g. my.clip.mp4 gives
                    // my.clip. A name without a dot is the base name as a whole.
                    int pos = video_name.lastIndexOf(".");
                    String name = pos >= 0 ? video_name.substring(0, pos) : video_name;

                    pos = video_name.lastIndexOf(".");
                    String format = video_name.substring(pos + 1, video_name.length());

                    if (conversion_type == 0) {
                        // The bitrate choice is read here, on the UI thread, and kept in a field
                        // for doInBackground to use.
                        bitrateData = retrieveBitrateValuesFromSpinner(spin);

                        outputFile = new File(audio_path + File.separator + name + "_" + timeStampCurrent + ".mp3");
                    } else {

                        String m4aFileName = audio_path + File.separator + name + "_" + timeStampCurrent + ".m4a";

                        outputFile = new File(m4aFileName);
                    }

                    File finalOutputFile = outputFile;

                    // The task is started from the UI thread, where AsyncTask expects
                    // executeOnExecutor to be called.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showExtractAudioProgressDialogQ(finalOutputFile, video_path, index);
                        }
                    });
                } else {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            System.out.println("Audio Not Found");

                            // The no-audio flag makes the row show its noAudio label instead of a
                            // progress bar.
                            selectedVideoDataProviderList.get(index).setNoAudio(true);

                            selectedAlbumAdapter.notifyDataSetChanged();

                            executeBatchExtraction(index + 1);
                        }
                    });
                }
            } else {

                // An empty or missing probe text is treated the same way as a file without audio.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        System.out.println("Audio Not Found");

                        selectedVideoDataProviderList.get(index).setNoAudio(true);

                        selectedAlbumAdapter.notifyDataSetChanged();

                        executeBatchExtraction(index + 1);
                    }
                });
            }

            System.out.println("rawInformation : " + mediaInformationString);
        } else {

            executeBatchExtraction(index + 1);
        }
    }

    /**
     * Each file gets its own task on the shared thread pool executor.
     */
    private void showExtractAudioProgressDialogQ(File audioFilePath, File videoPath, int position) {

        StartAudioExtractionQ startAudioExtractionQ = new StartAudioExtractionQ(audioFilePath, videoPath, position);
        startAudioExtractionQ.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs ffmpeg for one file off the UI thread and turns its statistics into row progress.
     * outputFilePath starts as the planned output. It becomes the .wma path for wmv input, and
     * after the copy on Android Q and later it becomes the final public path. ranToEnd is set
     * after ffmpeg returns and decides whether the callback or onPostExecute moves the chain on.
     */
    private class StartAudioExtractionQ extends AsyncTask<Void, Void, Integer> {

        File outputFile;
        int position;
        File video_file_path;

        String outputFilePath = null;
        boolean ranToEnd = false;

        public StartAudioExtractionQ(File getOutputFile, File videoPath, int getPosition) {

            outputFile = getOutputFile;
            video_file_path = videoPath;
            position = getPosition;

            outputFilePath = outputFile.getAbsolutePath();
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            // The shared list is emptied first so arguments from the previous file do not carry
            // over.
            if (ffmpegCommand != null) {

                ffmpegCommand.clear();
            }

            // For mp3 output, -vn drops the video. The audio is encoded by libmp3lame at a
            // constant bitrate (-ab) or a variable quality (-aq) taken from bitrateData, or copied
            // unchanged when no value matched. -y lets ffmpeg overwrite an existing output.
            if (conversion_type == 0) {

                ffmpegCommand.add("-y");
                ffmpegCommand.add("-i");
                ffmpegCommand.add(video_file_path.getAbsolutePath());
                ffmpegCommand.add("-vn");
                ffmpegCommand.add("-acodec");

                // A null value means the spinner text matched no entry, so the audio stream is
                // copied unchanged into the .mp3 name.
                if (bitrateData[1] != null) {

                    ffmpegCommand.add("libmp3lame");

                    if (bitrateData[0].equals("CBR")) {

                        ffmpegCommand.add("-ab");
                    } else {

                        ffmpegCommand.add("-aq");
                    }

                    ffmpegCommand.add(bitrateData[1]);
                } else {

                    ffmpegCommand.add("copy");
                }

                ffmpegCommand.add(outputFile.getAbsolutePath());
            } else {

                // Output that is not mp3 copies the audio stream without re-encoding.
                String video_file_path_lc = video_file_path.getName().toLowerCase(Locale.getDefault());

                System.out.println("Notification : name - " + video_file_path_lc);

                // For names containing ".wmv", the copied stream is written as .wma next to the
                // planned output, and that file is the one copied out. The name is the lowercase
                // file name up to its first dot, e.g. My.Clip.WMV gives my.wma.
                if (video_file_path_lc.contains(".wmv")) {

                    System.out.println("Notification : wmv detected");

                    ffmpegCommand.add("-y");
                    ffmpegCommand.add("-i");
                    ffmpegCommand.add(video_file_path.getAbsolutePath());
                    ffmpegCommand.add("-vn");
                    ffmpegCommand.add("-acodec");
                    ffmpegCommand.add("copy");

                    // This local shadows the field; the field itself is set through
                    // this.outputFilePath below.
                    String outputFilePath = outputFile.getParent();

                    String split[] = video_file_path_lc.split("\\.");
                    String fileName = split[0] + ".wma";

                    String finalOutputPath = outputFilePath + File.separator + fileName;
                    ffmpegCommand.add(finalOutputPath);
                    this.outputFilePath = finalOutputPath;
                } else {

                    System.out.println("Notification : wmv not detected");
                    ffmpegCommand.add("-i");
                    ffmpegCommand.add(video_file_path.getAbsolutePath());
                    ffmpegCommand.add("-vn");
                    ffmpegCommand.add("-acodec");
                    ffmpegCommand.add("copy");

                    ffmpegCommand.add(outputFile.getAbsolutePath());
                }
            }

            // toArray fills the presized array, giving the String[] that FFmpeg.execute takes.
            String[] commandArray = new String[ffmpegCommand.size()];
            String[] command = ffmpegCommand.toArray(commandArray);

            // Statistics are reset so that the time from the previous file does not leak into this
            // file's progress. The log callback left by an earlier run is cleared, so that it does
            // not act on this file's output.
            Config.resetStatistics();
            Config.enableLogCallback(null);

            // The library calls this with running statistics while ffmpeg works. doInBackground
            // calls it once more after a successful run, on the task's background thread.
            StatisticsCallback statisticsCallback = new StatisticsCallback() {
                @Override
                public void apply(Statistics statistics) {

                    if (statistics != null) {

                        int time = statistics.getTime();
                        // The duration comes from the AlbumFile and is cast to int, which holds
                        // durations up to about 24 days in milliseconds.
                        int totalTime = (int) selectedVideoDataProviderList.get(position).getDuration();

                        System.out.println("time : " + time);
                        System.out.println("totalTime : " + totalTime);

                        // Time and duration are both in milliseconds, e.g. 45000 of 90000 gives
                        // 50. Integer division rounds down. An unknown duration (0) gives 0.
                        int progress_percentage = totalTime > 0 ? (time * 100) / totalTime : 0;

                        System.out.println("progress : " + progress_percentage);

                        // maxProgress is set to 100 on each update, because rows start with a max
                        // of 0, which leaves the bar empty.
                        selectedVideoDataProviderList.get(position).setMaxProgress(100);
                        selectedVideoDataProviderList.get(position).setProgress(progress_percentage);

                        // The row models change on this background thread, but the adapter is told
                        // on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (selectedAlbumAdapter != null) {

                                    selectedAlbumAdapter.notifyDataSetChanged();
                                }
                            }
                        });

                        // The statistics callback fires many times per file while ffmpeg runs, and
                        // the file is finished only once ffmpeg has returned. After a successful
                        // run, doInBackground applies this callback once more with ranToEnd set.
                        // From Android Q on, the row is completed once the file is copied out.
                        if (ranToEnd) {

                            selectedVideoDataProviderList.get(position).setCompleted(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q);

                            // Only one call copies the file and moves to the next index. The flag
                            // is cleared on the UI thread just before the next file starts.
                            if (isFileMetadataSavingInProgress) {

                                return;
                            }

                            isFileMetadataSavingInProgress = true;

                            // Before Q the file already sits in its final folder, so only the list
                            // refresh, scan and next index below run.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                                // Without a saved "changed_loc", the file goes into the shared
                                // Music/Extract audio collection. With one, it goes into the
                                // folder behind the first persisted tree permission.
                                SharedPreferences preferences = getSharedPreferences("location", Context.MODE_PRIVATE);
                                String userChoosedPath = preferences.getString("changed_loc", null);

                                System.out.println("userChoosedPath : " + userChoosedPath);

                                if (userChoosedPath == null) {

                                    File createdFile = new File(outputFilePath);

                                    String mimeType = getMimeType(outputFilePath);

                                    System.out.println("mimeType : " + mimeType);

                                    // DISPLAY_NAME, MIME_TYPE and RELATIVE_PATH let MediaStore
                                    // create the entry under Music/Extract with the same file
                                    // name.
                                    ContentValues baseValues = new ContentValues();
                                    baseValues.put(MediaStore.MediaColumns.DISPLAY_NAME, createdFile.getName());
                                    baseValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                                    baseValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC + File.separator + "Extract");

                                    ContentResolver resolver = getContentResolver();

                                    // The entry is inserted into the audio collection on the
                                    // primary external volume. The returned Uri is where the bytes
                                    // are written.
                                    Uri insertedUri = resolver.insert(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), baseValues);

                                    System.out.println("insertedUri : " + insertedUri.toString());

                                    // Copies the private file into the new entry, deletes the
                                    // private file and points outputFilePath at the public
                                    // location. After an exception the row stays not completed,
                                    // but the code below still refreshes the list and moves on.
                                    try (FileInputStream inputStream = new FileInputStream(createdFile)) {
                                        try (FileOutputStream outputStream = (FileOutputStream) resolver.openOutputStream(insertedUri)) {

                                            Utils.copy(inputStream, outputStream);

                                            inputStream.close();
                                            outputStream.close();

                                            if (createdFile.exists()){

                                                createdFile.delete();
                                            }

                                            outputFilePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MUSIC + File.separator +  "Extract" + File.separator + createdFile.getName();
                                            selectedVideoDataProviderList.get(position).setCompleted(true);
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {

                                    // The first persisted tree permission is taken as the
                                    // destination folder.
                                    UriPermission uriPermissionObject = getContentResolver().getPersistedUriPermissions().get(0);

                                    File createdFile = new File(outputFilePath);

                                    String mimeType = getMimeType(outputFilePath);

                                    System.out.println("mimeType : " + mimeType);

                                    DocumentFile documentFile = DocumentFile.fromTreeUri(AudioExtracterActivity.this, uriPermissionObject.getUri());
                                    // createFile makes a new document with the same name and mime
                                    // type inside that tree. The copy and cleanup then follow as
                                    // in the MediaStore branch.
                                    Uri newlyCreatedFileUri = documentFile.createFile(mimeType, createdFile.getName()).getUri();

                                    System.out.println("newlyCreatedFileUri : " + newlyCreatedFileUri.toString());

                                    ContentResolver resolver = getContentResolver();

                                    try (FileInputStream inputStream = new FileInputStream(createdFile)) {
                                        try (FileOutputStream outputStream = (FileOutputStream) resolver.openOutputStream(newlyCreatedFileUri)) {

                                            Utils.copy(inputStream, outputStream);

                                            inputStream.close();
                                            outputStream.close();

                                            if (createdFile.exists()){

                                                createdFile.delete();
                                            }

                                            // userChoosedPath is the stored text and is used here
                                            // only to build outputFilePath.
                                            outputFilePath = userChoosedPath + File.separator + createdFile.getName();
                                            selectedVideoDataProviderList.get(position).setCompleted(true);
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Back on the UI thread: refresh the rows, ask the media scanner to
                            // index outputFile's path, then start the next index.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (selectedAlbumAdapter != null) {

                                        selectedAlbumAdapter.notifyDataSetChanged();
                                    }
                                    // The scan is requested for the planned output path in
                                    // audio_path, and the completion listener does nothing.
                                    MediaScannerConnection.scanFile(AudioExtracterActivity.this, new String[]{outputFile.getAbsolutePath()}, null,
                                            new MediaScannerConnection.OnScanCompletedListener() {
                                                @Override
                                                public void onScanCompleted(String path, Uri uri) {

                                                }
                                            });

                                    // The chain continues with the next index.
                                    isFileMetadataSavingInProgress = false;

                                    executeBatchExtraction(position + 1);
                                }
                            });
                        }
                    }
                }
            };
            Config.enableStatisticsCallback(statisticsCallback);

            // This blocks the background thread until ffmpeg stops. After a successful run the
            // callback above copies the file out and starts the next file. After a failed one the
            // row is not completed, and onPostExecute starts the next file.
            int rc = FFmpeg.execute(command);

            System.out.println("rc output : " + rc);

            // Success needs a zero return code and at least one statistics report. Without both,
            // ranToEnd stays false, the callback never copies, and onPostExecute continues the
            // chain.
            ranToEnd = rc == 0 && Config.getLastReceivedStatistics() != null;
            if (ranToEnd) {
                statisticsCallback.apply(Config.getLastReceivedStatistics());
            }
            return rc;
        }

        /**
         * Runs on the UI thread after doInBackground. It moves the chain on only when the callback
         * did not, so a finished file does not advance the index a second time.
         */
        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (!ranToEnd) {
                executeBatchExtraction(position + 1);
            }
        }
    }

    /**
     * Shows one row per model and reads the model's fields again on every bind, so
     * notifyDataSetChanged is how progress and state changes reach the screen.
     */
    private class SelectedAlbumAdapter extends RecyclerView.Adapter<SelectedAlbumAdapter.ViewHolder> {

        private class ViewHolder extends RecyclerView.ViewHolder {

            ImageView VideoThumbnail;
            TextView textItemTitle, textItemSub;
            ProgressBar progress_bar;
            TextView completedTV;
            TextView noAudioTV;

            public ViewHolder(View itemView) {
                super(itemView);
                VideoThumbnail = itemView.findViewById(R.id.videoThumbnail);
                textItemTitle = itemView.findViewById(R.id.textItemTitle);
                textItemSub = itemView.findViewById(R.id.textItemSub);
                progress_bar = itemView.findViewById(R.id.progress_bar);
                completedTV = itemView.findViewById(R.id.completedTV);
                noAudioTV = itemView.findViewById(R.id.noAudioTV);
            }
        }

        @NonNull
        @Override
        public SelectedAlbumAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.selected_album_row, parent, false);
            return new SelectedAlbumAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SelectedAlbumAdapter.ViewHolder holder, int position) {

            if (holder == null) {
                return;
            }

            // Skips binding when the position is past the end of the list.
            if (position >= selectedVideoDataProviderList.size()) {
                return;
            }

            String videoPath = selectedVideoDataProviderList.get(position).getVideoPath();
            String videoTitle = selectedVideoDataProviderList.get(position).getVideoTitle();
            int progress = selectedVideoDataProviderList.get(position).getProgress();
            int maxProgress = selectedVideoDataProviderList.get(position).getMaxProgress();
            boolean isCompleted = selectedVideoDataProviderList.get(position).isCompleted();
            boolean noAudio = selectedVideoDataProviderList.get(position).isNoAudio();
            long videoDuration = selectedVideoDataProviderList.get(position).getDuration();

            holder.textItemTitle.setText(videoTitle);

            // The duration, in milliseconds, is formatted by AlbumUtils for the subtitle line.
            String duration = AlbumUtils.convertDuration(videoDuration);

            holder.textItemSub.setText(duration);

            holder.progress_bar.setMax(maxProgress);
            holder.progress_bar.setProgress(progress);

            // Completed takes precedence over no-audio, and no-audio over in-progress. Each branch
            // sets all three views, because recycled rows keep the visibility from their last
            // bind.
            if (isCompleted) {

                holder.completedTV.setVisibility(View.VISIBLE);
                holder.progress_bar.setVisibility(View.GONE);
                holder.noAudioTV.setVisibility(View.GONE);
            } else if (noAudio) {

                holder.completedTV.setVisibility(View.GONE);
                holder.progress_bar.setVisibility(View.GONE);
                holder.noAudioTV.setVisibility(View.VISIBLE);
            } else {

                holder.completedTV.setVisibility(View.GONE);
                holder.progress_bar.setVisibility(View.VISIBLE);
                holder.noAudioTV.setVisibility(View.GONE);
            }

            // Glide is given the video path itself, with the placeholder shown while loading and
            // on error.
            Glide.with(AudioExtracterActivity.this).load(videoPath)
                    .error(R.drawable.placeholder) //show this image in case of error
                    .placeholder(R.drawable.placeholder)
                    .into(holder.VideoThumbnail);
        }

        @Override
        public int getItemCount() {
            return selectedVideoDataProviderList.size();
        }
    }

    /**
     * Maps a path's extension to a mime type through MimeTypeMap, e.g. a path ending in .mp3 gives
     * audio/mpeg. An unknown or missing extension gives null.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Turns the bitrate spinner's visible text into a mode and an ffmpeg value. The two resource
     * arrays must line up index by index. A match at index 3 in mp3_bitrate_entries returns
     * element 3 of mp3_bitrate_entry_values, and no match leaves the value null.
     */
    private String[] retrieveBitrateValuesFromSpinner(Spinner spinner) {
        //Get the currently selected item
        String selectedItem = String.valueOf(spinner.getSelectedItem());

        String chosenBitrateTye = "VBR";
        String chosenBitrateValue = null;

        String[] bitrate_values = getResources().getStringArray(R.array.mp3_bitrate_entry_values);
        String[] bitrate_entries = getResources().getStringArray(R.array.mp3_bitrate_entries);

        // The mode is CBR whenever the text contains "CBR"; any other text, including "null" for
        // no selection, gives VBR.
        if (selectedItem.contains("CBR")) {
            chosenBitrateTye = "CBR";
        }

        // Scans every entry without stopping, so if the text appears twice, the value for the
        // later match wins.
        for (int i = 0; i < bitrate_values.length; i++) {
            if (selectedItem.equals(bitrate_entries[i])) {
                chosenBitrateValue = bitrate_values[i];
            }
        }

        return new String[]{chosenBitrateTye, chosenBitrateValue};
    }

    /**
     * Stores the format position. Position 1 disables the bitrate spinner, whose value only the
     * mp3 path (position 0) uses.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        conversion_type = i;

        if (conversion_type == 1) {
            spin.setEnabled(false);
        } else {
            spin.setEnabled(true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Back is blocked with a toast while a batch runs. Otherwise the activity closes and
     * RESULT_CANCELED is set.
     */
    @Override
    public void onBackPressed() {

        if (isAudioExtractionInProgress) {

            Toast toast = Toast.makeText(AudioExtracterActivity.this, getResources().getString(R.string.audio_extraction_in_process), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        } else {

            super.onBackPressed();
            setResult(Activity.RESULT_CANCELED);
        }
    }
}
