/*
 * Lets the user pick one video, checks it with FFmpeg for an audio stream, then extracts that
 * audio as MP3 or M4A into a working folder, and on Android 10+ copies the result into shared
 * storage. onCreate reads the selected AlbumFile from the AppContext application, prepares the
 * output folder and views, loads ads unless the Checkpro check passes, and starts a MediaReadTask
 * whose onScanCallback fills the list of other videos. The convert button runs extractAudio and
 * then checkDataQ, whose log callback decides whether audio exists and starts
 * StartAudioExtractionQ on a thread pool. That task builds the ffmpeg arguments, drives the
 * progress bar from statistics and, after a successful run, copies the file out and closes the
 * screen, through an interstitial ad when one is loaded. ffmpegCommand, conversion_type,
 * bitrateData, isAudioFound and isFileMetadataSavingInProgress carry state between these steps, so
 * the check run and the extraction run must not overlap.
 */
package com.fenletia.mp3videoconverter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.arthenica.mobileffmpeg.Level;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.fenletia.util.AppContext;
import com.fenletia.util.EqualSpacingItemDecoration;
import com.welnorel.mp3extract.Utils;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumFolder;
import com.yanzhenjie.album.app.album.data.MediaReadTask;
import com.yanzhenjie.album.app.album.data.MediaReader;
import com.yanzhenjie.album.util.AlbumUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SingleAudioExtracterActivity extends AppCompatActivity implements OnClickListener, OnItemSelectedListener, MediaReadTask.Callback{
    /**
     * Request code for the GalleryActivity opened from viewAll; onActivityResult compares against
     * it so that only this result reloads the selected video.
     */
    private static int EXTRACTED_SINGLE_FLAG = 7773;
    Toolbar toolbar;
    ImageView videoThumbnail;
    Spinner spin,mp3_aac;
    Button convertBtn;
    Button gallery;
    ProgressBar progress;
    TextView noAudioTV;
    /**
     * One argument list shared by the check run in checkDataQ and the extraction in
     * StartAudioExtractionQ. Each use clears it before filling it, so a second run started while
     * another is building its command would mix their arguments.
     */
    List<String> ffmpegCommand;
    /**
     * Set by the check log callback as soon as any log line mentions "Audio", and read and reset
     * when the end-of-I/O marker line arrives.
     */
    boolean isAudioFound=false;
    /**
     * Position picked in the mp3_aac spinner: 0 selects MP3 with the bitrate from spin, and any
     * other position selects M4A stream copy. onItemSelected also disables spin for position 1.
     */
    int conversion_type=0;
    /**
     * Folder that ffmpeg writes into, set by setupAudioPath in onCreate before any extraction can
     * start.
     */
    String audio_path;
    /**
     * Pair returned by retrieveBitrateValuesFromSpinner: [0] is "CBR" or "VBR" and [1] is the
     * matched ffmpeg value, or null when no label matched. It is filled only in MP3 mode, before
     * the extraction task that reads it is started.
     */
    String[] bitrateData;
    boolean isFileCreated=false;
    /**
     * Guard that lets the copy-out and finish steps run at most once per completed extraction. It
     * is set on the worker thread and cleared on the UI thread after that work is handed off.
     */
    boolean isFileMetadataSavingInProgress=false;
    private RecyclerView singleModeRecyclerView;
    private SingleModeVideoAdapter singleModeVideoAdapter;
    /**
     * Videos shown in the list, filled by onScanCallback before the adapter is attached; the
     * adapter reads this field directly.
     */
    private ArrayList<AlbumFile> albumFilesList;
    /**
     * The video to convert. It is kept in the AppContext application and read again whenever the
     * selection changes, from a list row or from GalleryActivity.
     */
    AlbumFile selectedAlbumFile;
    TextView videoBitrate,videoFormat,videoTitleTV,videoSizeTV,viewAll;
    /**
     * Native ad now on screen, kept so that it can be destroyed when a newer one arrives.
     */
    private NativeAd nativeAd;
    String nativeAdsId;
    FrameLayout frameLayout;
    /**
     * Loaded interstitial, or null when loading failed or once it has been shown;
     * showInterstitialAds finishes the screen at once while this is null.
     */
    private InterstitialAd interstitialAds;


    /**
     * The order of steps matters. The selection and output path are read first, initViews must run
     * before the ads load because the native ad callback adds its view to frameLayout, and
     * setupViews and parseSingleModeVideo fill views that initViews has found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_audio_extracter);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The initialization result is ignored; the ad requests below are made right away.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        parseSelectedAlbumFile();
        setupToolbarConstants();
        setupAudioPath();
        initViews();
        // Pro users see no ads. Otherwise the native ad and the interstitial both start loading
        // now, so the interstitial can be ready by the time an extraction ends.
        if(new Checkpro().checkifpro(this)==true){

        }else {
            loadNativeAdvAds();
            setUpInterstitialAds();
        }
        setupViews();
        parseSingleModeVideo();
    }

    /**
     * Requests one native ad. When it arrives it is inflated from ad_unified_portrait_new, filled
     * by populateUnifiedNativeAdView and added to frameLayout. Load failures and clicks are
     * ignored, so on failure the container simply stays empty.
     */
    private void loadNativeAdvAds() {
        nativeAdsId = getResources().getString(R.string.ads_native_adv_id);
        AdLoader.Builder builder = new AdLoader.Builder(this, nativeAdsId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd un_native_add) {
                // Release the previously loaded ad before keeping the new one.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = un_native_add;
                View adView = getLayoutInflater().inflate(R.layout.ad_unified_portrait_new, null);
                NativeAdView nativeAdview=(NativeAdView) adView.findViewById(R.id.unifiedNativeAdView);
                populateUnifiedNativeAdView(un_native_add, nativeAdview);

                // A view that already has a parent cannot be added to another ViewGroup, so it is
                // detached first.
                if(nativeAdview.getParent() !=null){
                    ViewGroup parent=(ViewGroup)nativeAdview.getParent();
                    parent.removeView(nativeAdview);
                }
                frameLayout.addView(nativeAdview);
            }

        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
            @Override
            public void onAdClicked() {

            }


        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Binds each asset view in the layout to the ad and fills the text assets. A missing body,
     * call to action or advertiser is made INVISIBLE, so the layout keeps its space, while price
     * and store use GONE and give their space up.
     */
    private void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.

        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        nativeAd.getIcon();

        // Price and store are always hidden.
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.GONE);
        }


        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.GONE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Register the populated view with this native ad.
        adView.setNativeAd(nativeAd);


    }

    /**
     * Starts loading an interstitial in the background. The result lands in interstitialAds, and a
     * failure leaves it null so that showInterstitialAds goes straight to finishing.
     */
    private void setUpInterstitialAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        String adsUnitId="";
        adsUnitId =getResources().getString(R.string.ads_interstitial_id);
        InterstitialAd.load(this, adsUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                interstitialAds=interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                System.out.println("Interstitial Ads Error : "+loadAdError.getMessage());
                interstitialAds=null;
            }
        });

    }

    /**
     * Every path ends the screen with RESULT_OK: after the ad is dismissed, when it fails to show,
     * or at once when no ad is loaded.
     */
    private void showInterstitialAds() {

        if(interstitialAds!=null){

            interstitialAds.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    System.out.println("The ad was dismissed.");
                    Intent data=new Intent();
                    setResult(RESULT_OK,data);
                    finish();

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    System.out.println("The ad failed to show : "+adError.getMessage());
                    Intent data=new Intent();
                    setResult(RESULT_OK,data);
                    finish();

                }

                // Clearing the reference once the ad is shown keeps the same ad object from being
                // shown a second time.
                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    interstitialAds=null;
                    System.out.println("The ad was shown.");
                }
            });
            interstitialAds.show(SingleAudioExtracterActivity.this);
        }else{
            Intent data=new Intent();
            setResult(RESULT_OK,data);
            finish();
        }

    }

    /**
     * The list rows store the single selection in the AppContext application, and this method
     * reads it back into selectedAlbumFile; when getApplication returns null the old value stays.
     */
    private void parseSelectedAlbumFile() {
        AppContext application=(AppContext)getApplication();
        if(application!=null){
            selectedAlbumFile=application.getSingleSelectedAlbumData();
        }
    }

    private void setupToolbarConstants() {
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * On Android 10 (Q) and later ffmpeg writes into an "Extract" folder in app-private files, and
     * the finished file is copied into shared storage afterwards. Earlier versions write straight
     * to the saved "changed_loc" path, or by default to "Extract" on external storage. The folder
     * is created when missing, and the result of mkdirs is not checked.
     */
    private void setupAudioPath() {
        SharedPreferences prefs = getSharedPreferences("location", MODE_PRIVATE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
            File directory = new File(getFilesDir(), "Extract");
            audio_path=directory.getAbsolutePath();
        }else{
            audio_path = prefs.getString("changed_loc", Environment.getExternalStorageDirectory() + File.separator+"Extract");

        }
        File directory = new File(audio_path);
        if(!directory.exists()){
            directory.mkdirs();
        }
        System.out.println("autioDirectoryBasePath : "+audio_path);
    }

    private void initViews() {
        videoThumbnail=(ImageView)findViewById(R.id.videoThumbnail);
        videoThumbnail.setOnClickListener(this);

        spin=(Spinner) findViewById(R.id.spin);

        mp3_aac=(Spinner) findViewById(R.id.mp3_aac);
        mp3_aac.setOnItemSelectedListener(this);

        convertBtn= findViewById(R.id.convertBtn);
        convertBtn.setOnClickListener(this);

        gallery= findViewById(R.id.gallery);
        gallery.setOnClickListener(this);

        progress=(ProgressBar)findViewById(R.id.progress);
        // Progress is shown in percent, the same scale the statistics callback computes.
        progress.setMax(100);

        noAudioTV=(TextView)findViewById(R.id.noAudioTV);

        ffmpegCommand = new ArrayList<>();

        singleModeRecyclerView=findViewById(R.id.singleModeRecyclerView);

        videoBitrate=findViewById(R.id.videoBitrate);

        videoFormat=findViewById(R.id.videoFormat);

        videoTitleTV=findViewById(R.id.videoTitleTV);

        videoSizeTV=findViewById(R.id.videoSizeTV);

        viewAll=findViewById(R.id.viewAll);
        viewAll.setOnClickListener(this);
        frameLayout=findViewById(R.id.adsContainor);

    }

    /**
     * Shows thumbnail, file name, duration and MIME type of the selected video. With no selection
     * the views keep whatever they showed before.
     */
    private void setupViews() {
        if(selectedAlbumFile!=null){
            String videoPath=selectedAlbumFile.getPath();
            String time = AlbumUtils.convertDuration(selectedAlbumFile.getDuration());
            Glide.with(this).load(videoPath).into(videoThumbnail);
            File file=new File(videoPath);
            String title=file.getName();
            videoTitleTV.setText(title);
            videoSizeTV.setText(time);
            String mimeType = selectedAlbumFile.getMimeType();
            videoFormat.setText(mimeType);
        }
    }

    /**
     * Passes the list sent under "KEY_INPUT_CHECKED_LIST" to a MediaReadTask; its result comes
     * back through onScanCallback.
     */
    private void parseSingleModeVideo() {
        Intent intent = getIntent();
        ArrayList<AlbumFile> singleSelectionVideoMode = intent.getParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST");
        MediaReader mediaReader = new MediaReader(this, null, null, null, true);
        new MediaReadTask(1, singleSelectionVideoMode, mediaReader, this).execute();
    }

    /**
     * Only the files of the first folder are listed, so albumFolders must hold at least one
     * folder. The adapter is created and attached only after albumFilesList is set, because it
     * reads that field.
     */
    @Override
    public void onScanCallback(ArrayList<AlbumFolder> albumFolders, ArrayList<AlbumFile> allVideoAlbumList) {

        albumFilesList = albumFolders.get(0).getAlbumFiles();


        singleModeVideoAdapter = new SingleModeVideoAdapter();
        singleModeRecyclerView.addItemDecoration(new EqualSpacingItemDecoration(40, 1));
        singleModeRecyclerView.setAdapter(singleModeVideoAdapter);

        LinearLayoutManager layoutManager
                =new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        singleModeRecyclerView.setLayoutManager(layoutManager);

    }

    /**
     * Handles the four clickable views registered in initViews.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.videoThumbnail:
                if(selectedAlbumFile!=null){
                    String videoPath=selectedAlbumFile.getPath();
                    File file=new File(videoPath);
                    if(file.exists()){
                        // The file is scanned first so that the system hands back a content Uri
                        // for it; the external player opens that Uri with read permission granted.
                        MediaScannerConnection.scanFile(getApplicationContext(), new String[] {videoPath}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {

                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.setDataAndType(uri, "video/*");
                                        startActivity(intent);
                                    }
                                });
                    }else{
                        Toast toast = Toast.makeText(this,getResources().getString(R.string.no_video), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                    }
                }

                break;
            case R.id.convertBtn:
                // The button is disabled so a conversion cannot be started twice. The failure
                // paths in extractAudio, the no-audio branch and a failed extraction enable it
                // again.
                convertBtn.setEnabled(false);
                extractAudio();
                break;
            case R.id.gallery:
                // Closes this screen and returns to the activity that started it.
                finish();
                break;

            case R.id.viewAll:
                // Opens GalleryActivity for a single pick. Its result is matched by
                // EXTRACTED_SINGLE_FLAG in onActivityResult.
                Intent intent=new Intent(SingleAudioExtracterActivity.this,GalleryActivity.class);
                intent.putExtra("IS_MULTIPLE_MODE",false);
                intent.putExtra("COMING_MODE",2);
                startActivityForResult(intent,EXTRACTED_SINGLE_FLAG);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // The returned Intent is not read; the new pick is taken from the application object, and
        // the header is refreshed from it.
        if(requestCode==EXTRACTED_SINGLE_FLAG && resultCode==RESULT_OK){
            parseSelectedAlbumFile();
            setupViews();
        }
    }

    /**
     * Checks the selection before probing: the path must be non-null and point to an existing
     * file, and the MIME type must be non-null and not contain "avi". Each rejection shows a toast
     * and enables the button again. With no selected file nothing runs.
     */
    private void extractAudio() {
        if(selectedAlbumFile!=null){
            String videoPath=selectedAlbumFile.getPath();
            String mimeType=selectedAlbumFile.getMimeType();
            if(videoPath!=null) {
                File videoFile = new File(videoPath);
                if (videoFile.exists()) {

                    if (mimeType != null) {
                        if (!mimeType.contains("avi")) {
                            checkDataQ(videoFile);

                        } else {
                            Toast toast = Toast.makeText(this, getResources().getString(R.string.not_compatible_video), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.show();
                            convertBtn.setEnabled(true);
                        }
                    }
                } else {
                    convertBtn.setEnabled(true);
                    Toast.makeText(this, "Video File Not Exist", Toast.LENGTH_SHORT).show();
                }
            }else{
                convertBtn.setEnabled(true);
                Toast.makeText(this, "Video File Not Exist", Toast.LENGTH_SHORT).show();
            }

        }

    }

    private void checkDataQ(final File video_file_path) {

        long videoFileSize = video_file_path.length();
        if (videoFileSize > 0) {
            if(ffmpegCommand!=null)
                ffmpegCommand.clear();

            ffmpegCommand.add("-i");
            ffmpegCommand.add(video_file_path.getAbsolutePath());

            String[] command = new String[ffmpegCommand.size()];

            final String[] finalizedCommand = ffmpegCommand.toArray(command);

            // Verbose logging is needed so that the stream lines and the "Statistics:" lines reach
            // the callback. The level stays set for the extraction that follows, whose completion
            // check depends on it.
            Config.setLogLevel(Level.AV_LOG_VERBOSE);
            // Probe the input; any log line mentioning "Audio" marks an audio stream.
            Config.enableLogCallback(new LogCallback() {
                public void apply(LogMessage message) {
                    String consoleOutput = message.getText();

                    if (consoleOutput != null && consoleOutput.length() > 0) {
                        // Stream description lines such as "Stream #0:1: Audio: aac" contain this
                        // word.
                        if (consoleOutput.contains("Audio")) {
                            isAudioFound = true;
                        }

                        // ffmpeg logs this AVIOContext statistics line when input I/O is closed,
                        // so by then every stream line has been seen and the audio decision is
                        // final.
                        if (consoleOutput.contains("Statistics:") && consoleOutput.contains("AVIOContext")) {
                            if (isAudioFound) {
                                System.out.println("Audio Found");
                                // Reset so that the next check starts without a result left over
                                // from this one.
                                isAudioFound = false;
                                // The name is the base name plus the current time in seconds, so
                                // repeated extractions of the same video do not collide. For
                                // example, "clip.mp4" at second 1000 becomes "clip_1000.mp3". A
                                // name without a dot is the base name as a whole.
                                long timeStampPart = System.currentTimeMillis() / 1000;
                                String videoFileName = video_file_path.getName();
                                int dotPosition = videoFileName.lastIndexOf(".");
                                String extractedVideoFileName = dotPosition >= 0 ? videoFileName.substring(0, dotPosition) : videoFileName;
                                int dotPositionAfter = videoFileName.lastIndexOf(".") + 1;
                                String extractedExtension_part = videoFileName.substring(dotPositionAfter, videoFileName.length());

                                final File newAudioFilePath;
                                if (conversion_type == 0) {
                                    // The MP3 bitrate is read here, before the task starts, so the
                                    // task finds it ready. M4A mode leaves bitrateData untouched
                                    // because that path never reads it.
                                    bitrateData = retrieveBitrateValuesFromSpinner(spin);
                                    String mp3_path = audio_path +File.separator+ extractedVideoFileName + "_" + timeStampPart + ".mp3";
                                    newAudioFilePath = new File(mp3_path);
                                } else {
                                    String aac_path = audio_path +File.separator+ extractedVideoFileName + "_" + timeStampPart + ".m4a";
                                    newAudioFilePath = new File(aac_path);
                                }
                                // The extraction is started on the UI thread, since an AsyncTask
                                // has to be created and executed there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showExtractAudioProgressDialogQ(newAudioFilePath, video_file_path);
                                    }
                                });

                            } else {
                                System.out.println("Audio Not Found");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        System.out.println("Audio Not Found");
                                        String message = getResources().getString(R.string.no_audio);
                                        Toast toast = Toast.makeText(SingleAudioExtracterActivity.this, message, Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.show();
                                        noAudioTV.setVisibility(View.VISIBLE);
                                        progress.setVisibility(View.GONE);
                                        convertBtn.setEnabled(true);
                                    }
                                });
                            }

                        }

                    }
                }
            });
            // FFmpeg.execute runs synchronously on the calling thread, here the UI thread from
            // onClick, and the log callback above fires while it runs. Its return code is not
            // used; the decision comes only from the log.
            FFmpeg.execute(finalizedCommand);
        }
    }

    /** A failed extraction is told with a toast, and the convert button is enabled again. */
    private void showExtractionFailed() {
        Toast toast = Toast.makeText(this, getResources().getString(R.string.extraction_failed), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
        convertBtn.setEnabled(true);
    }

    /**
     * The task runs on the shared thread pool, so it does not wait behind other AsyncTasks queued
     * on the serial executor.
     */
    private void showExtractAudioProgressDialogQ(File outputFile, File videoFile) {
        new StartAudioExtractionQ(outputFile, videoFile).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * This runs the actual conversion off the UI thread. After a successful run, copying out and
     * closing the screen are driven by the log callback; a failed run is shown in onPostExecute.
     */
    private class StartAudioExtractionQ extends AsyncTask<Void, Void, Integer> {
        /**
         * Starts as the planned output path. The WMV branch and the copy-out step replace it with
         * where the file actually is.
         */
        String outputFilePath;
        File outputFile, video_file_path;
        /**
         * Becomes true only after FFmpeg.execute returns; until then the end marker is only
         * recorded.
         */
        boolean ranToEnd = false;
        /**
         * First end-of-I/O log line seen during the run, replayed once after a successful run.
         */
        LogMessage endMarker;

        public StartAudioExtractionQ(File outputFile, File video_file_path) {
            this.outputFile = outputFile;
            this.video_file_path = video_file_path;
            this.outputFilePath = outputFile.getAbsolutePath();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            if(ffmpegCommand!=null)
                ffmpegCommand.clear();
            // MP3 mode: "-y" overwrites an existing file and "-vn" drops the video. When a bitrate
            // was matched, the audio is encoded with libmp3lame, using "-ab" for CBR labels and
            // "-aq" for the others; a CBR label whose value is v adds "-acodec libmp3lame -ab v".
            // With no match the audio is stream-copied under the .mp3 name.
            if (conversion_type == 0) {
                ffmpegCommand.add("-y");
                ffmpegCommand.add("-i");
                ffmpegCommand.add(video_file_path.getAbsolutePath());
                ffmpegCommand.add("-vn");
                ffmpegCommand.add("-acodec");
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
                // The M4A mode always stream-copies the audio. For WMV sources it writes a .wma
                // file next to the planned output instead, and that file is the one copied out.
                // That name is the lower-cased text before the first dot: "My.Clip.WMV" becomes
                // "my.wma".
                String video_file_path_name = video_file_path.getName().toLowerCase(Locale.getDefault());
                System.out.println("Notification : name - " + video_file_path_name);
                if (video_file_path_name.contains(".wmv")) {
                    System.out.println("Notification : wmv detected");
                    ffmpegCommand.add("-y");
                    ffmpegCommand.add("-i");
                    ffmpegCommand.add(video_file_path.getAbsolutePath());
                    ffmpegCommand.add("-vn");
                    ffmpegCommand.add("-acodec");
                    ffmpegCommand.add("copy");
                    // The .wma file goes into the same folder as the planned .m4a, and
                    // outputFilePath is switched so that the copy-out step finds it.
                    String video_path = outputFile.getParent();
                    String wma_file_name = video_file_path_name.split("\\.")[0] + ".wma";
                    String wma_file = video_path + File.separator + wma_file_name;
                    ffmpegCommand.add(wma_file);
                    outputFilePath = wma_file;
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

            String[] command = new String[ffmpegCommand.size()];
            String[] finalizedCommand = ffmpegCommand.toArray(command);

            // Completion is detected from the log. The "Statistics:" line from an AVIOContext
            // marks the end of I/O, and this works only because the verbose log level set in
            // checkDataQ is still in effect. This callback replaces the probe callback, because
            // only one log callback is active at a time.
            LogCallback logCallback = new LogCallback() {
                public void apply(LogMessage message) {
                    String consoleOutput = message.getText();
                    if (consoleOutput != null && consoleOutput.length() > 0) {
                        if (consoleOutput.contains("Statistics:") && consoleOutput.contains("AVIOContext")) {

                            // The marker line appears once for each I/O context while ffmpeg
                            // runs, and ffmpeg can still fail after it. The first one is kept, and
                            // doInBackground applies this callback with it once more after a
                            // successful run.
                            if (!ranToEnd) {
                                if (endMarker == null) {
                                    endMarker = message;
                                }
                                return;
                            }
                            // This flag makes the copy-out and finish steps run once. It is
                            // cleared on the UI thread only after that work is handed off.
                            if(isFileMetadataSavingInProgress==true){
                                return;
                            }
                            isFileMetadataSavingInProgress=true;
                            System.out.println("FFmpeg Finished its current Process");

                            // On Android 10+ copy the result out of app storage into shared storage.
                            boolean copyFailed = false;
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                                SharedPreferences prefs = getSharedPreferences("location", MODE_PRIVATE);
                                String userChoosedPath = prefs.getString("changed_loc", null);
                                System.out.println("userChoosedPath : "+userChoosedPath);
                                // With no saved folder, a MediaStore audio entry is inserted under
                                // Music/Extract and the file is written through the returned Uri.
                                // After the copy the private file is deleted, and outputFilePath
                                // is set to the matching public path.
                                if(userChoosedPath==null){
                                    File scopedFile=new File(outputFilePath);
                                    String mimeType=getMimeType(outputFilePath);
                                    System.out.println("mimeType : "+mimeType);
                                    ContentValues values = new ContentValues();
                                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, scopedFile.getName());
                                    values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC+ File.separator+"Extract");
                                    ContentResolver contentResolver=getContentResolver();
                                    Uri insertedUri=contentResolver.insert(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),values);
                                    System.out.println("insertedUri : "+insertedUri.toString());
                                    try (FileInputStream fileInputStream=new FileInputStream(scopedFile);
                                         FileOutputStream fileOutputStream=(FileOutputStream)contentResolver.openOutputStream(insertedUri)) {
                                        Utils.copy(fileInputStream, fileOutputStream);
                                        fileInputStream.close();
                                        fileOutputStream.close();
                                        if(scopedFile.exists()){
                                            scopedFile.delete();
                                        }
                                        outputFilePath=Environment.getExternalStorageDirectory()+ File.separator + Environment.DIRECTORY_MUSIC+ File.separator +"Extract"+File.separator+scopedFile.getName();
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                        copyFailed = true;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        copyFailed = true;
                                    }

                                }else{
                                    // With a saved folder, the first persisted tree permission is
                                    // taken as that folder, so one must exist whenever
                                    // "changed_loc" is set. A document with the same name and MIME
                                    // type is created there and the data is streamed into it, then
                                    // the private file is deleted.
                                    UriPermission uriPermission=getContentResolver().getPersistedUriPermissions().get(0);
                                    File newFile = new File(outputFilePath);
                                    String mimeType=getMimeType(outputFilePath);
                                    System.out.println("mimeType : "+mimeType);
                                    DocumentFile pickedDir = DocumentFile.fromTreeUri(SingleAudioExtracterActivity.this, uriPermission.getUri());

                                    DocumentFile newlyCreatedFile = pickedDir.createFile(mimeType, newFile.getName());
                                    Uri newlyCreatedFileUri=newlyCreatedFile.getUri();
                                    System.out.println("newlyCreatedFileUri : "+newlyCreatedFileUri.toString());
                                    ContentResolver contentResolver=getContentResolver();
                                    try (FileInputStream fileInputStream=new FileInputStream(newFile);
                                         FileOutputStream fileOutputStream=(FileOutputStream)contentResolver.openOutputStream(newlyCreatedFileUri)) {
                                        Utils.copy(fileInputStream, fileOutputStream);
                                        fileInputStream.close();
                                        fileOutputStream.close();
                                        if(newFile.exists()){
                                            newFile.delete();
                                        }
                                        // The reported path joins the saved "changed_loc" text and
                                        // the file name.
                                        outputFilePath=userChoosedPath+File.separator+newFile.getName();
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                        copyFailed = true;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        copyFailed = true;
                                    }

                                }

                            }
                            // A failed copy is shown instead of the result, and may be tried again.
                            if (copyFailed) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        isFileMetadataSavingInProgress=false;
                                        showExtractionFailed();
                                    }
                                });
                                return;
                            }
                            // Pro users finish at once with RESULT_OK. Others get a media scan and
                            // then the interstitial, and showInterstitialAds finishes the screen
                            // on every path.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(new Checkpro().checkifpro(SingleAudioExtracterActivity.this)==true){
                                        isFileMetadataSavingInProgress=false;
                                        Intent data1=new Intent();
                                        setResult(RESULT_OK,data1);
                                        finish();
                                    }else{
                                        MediaScannerConnection.scanFile(SingleAudioExtracterActivity.this, new String[]{outputFile.getAbsolutePath()}, null,
                                                new MediaScannerConnection.OnScanCompletedListener() {
                                                    public void onScanCompleted(String path, Uri uri) {
                                                    }
                                                });

                                        isFileMetadataSavingInProgress=false;
                                        showInterstitialAds();

                                    }
                                }
                            });

                        }
                    }
                }
            };
            Config.enableLogCallback(logCallback);

            // Clears the counters left from the check run, so the first progress value belongs to
            // this extraction.
            Config.resetStatistics();

            Config.enableStatisticsCallback(new StatisticsCallback() {
                public void apply(Statistics newStatistics) {
                    if (newStatistics != null) {
                        int timeInMilliseconds = newStatistics.getTime();
                        int totalVideoDurationInMilliseconds = (int) (selectedAlbumFile.getDuration());
                        System.out.println("time : "+timeInMilliseconds);
                        System.out.println("totalTime : "+totalVideoDurationInMilliseconds);
                        // This is the percentage of the source duration already processed. For
                        // example, 30000 ms processed of a 120000 ms video gives 30000*100/120000
                        // = 25. The bar's maximum is set to 100 in initViews. An unknown duration
                        // (0) gives 0.
                        final int progressPercentage = totalVideoDurationInMilliseconds > 0 ? (timeInMilliseconds * 100) / totalVideoDurationInMilliseconds : 0;
                        System.out.println("progress : "+progressPercentage);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(progress!=null){
                                    progress.setProgress(progressPercentage);
                                }
                            }
                        });
                    }
                }
            });

            // A return code of 0 means ffmpeg succeeded; any other value reaches onPostExecute and
            // is shown as a failure, and the copy-out never runs.
            int rc = FFmpeg.execute(finalizedCommand);
            ranToEnd = true;
            if (rc == 0 && endMarker != null) {
                logCallback.apply(endMarker);
            }
            return rc;

        }

        @Override
        protected void onPostExecute(Integer rc) {
            // A failed run is shown, and the convert button is enabled again.
            if (rc != 0) {
                showExtractionFailed();
            }
        }

    }

    /**
     * Derives the MIME type from the extension of the path; for example "/x/clip_1000.mp3" gives
     * "mp3" and so "audio/mpeg". The result is null when the extension is missing or unknown.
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
     * Maps the selected label to its ffmpeg value through two arrays that run in parallel,
     * mp3_bitrate_entries for labels and mp3_bitrate_entry_values for values, matched by index. A
     * label that contains "CBR" gives "CBR" in [0], any other gives "VBR". When no label matches,
     * [1] stays null, which makes the MP3 command stream-copy.
     */
    private String[] retrieveBitrateValuesFromSpinner(Spinner mp3_ranges) {
        Object spinner_item = mp3_ranges.getSelectedItem();
        String spinner_item_string = String.valueOf(spinner_item);
        String[] bitrate_values = getResources().getStringArray(R.array.mp3_bitrate_entry_values);
        String[] bitrate_range_values = getResources().getStringArray(R.array.mp3_bitrate_entries);
        String[] quality = new String[]{"CBR", null};
        String bitrate_value = null;

        if (spinner_item_string.contains("CBR")) {
            quality[0] = "CBR";
        } else {
            quality[0] = "VBR";
        }
        // The loop runs over the values array and indexes the labels array with the same i, so the
        // labels array must be at least as long.
        for (int i = 0; i < bitrate_values.length; i++) {
            if (spinner_item_string.equals(bitrate_range_values[i])) {
                bitrate_value = bitrate_values[i];
            }
        }
        quality[1] = bitrate_value;

        return quality;
    }

    /**
     * Position 1 selects M4A, which always stream-copies, so the bitrate spinner is disabled; any
     * other position enables it again.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        conversion_type=i;
        if(i==1){
            spin.setEnabled(false);
        }else{
            spin.setEnabled(true);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent data1=new Intent();
        setResult(RESULT_CANCELED,data1);
    }

    /**
     * Lists albumFilesList. Tapping a row stores that file as the application's single selection
     * and refreshes the header right away; nothing is converted until the convert button is
     * pressed.
     */
    private class SingleModeVideoAdapter extends RecyclerView.Adapter<SingleModeVideoAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View singleModeVideoAdapterView = getLayoutInflater().inflate(R.layout.single_mode_video_row, parent, false);
            return new ViewHolder(singleModeVideoAdapterView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            String videoPath = albumFilesList.get(position).getPath();

            File file = new File(videoPath);
            String title = file.getName();

            String time = AlbumUtils.convertDuration(albumFilesList.get(position).getDuration());

            String mimeType = albumFilesList.get(position).getMimeType();

            Glide.with(SingleAudioExtracterActivity.this).load(videoPath).into(holder.videoThumbnail);
            holder.videoTitleTV.setText(title);
            holder.durationTV.setText(time);
            holder.singleSelectionRowContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored in the application first so that parseSelectedAlbumFile reads it back
                    // like any other selection.
                    AppContext application=(AppContext)getApplication();
                    if(application!=null){
                        application.setSingleSelectedAlbumData(albumFilesList.get(position));
                    }
                    parseSelectedAlbumFile();
                    setupViews();
                }
            });
        }

        @Override
        public int getItemCount() {
            // albumFilesList is set in onScanCallback before the adapter is attached, so it is
            // never null when this is called.
            return albumFilesList.size();
        }


        /**
         * Holds the views of one row, looked up once when the row is inflated.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            ImageView videoThumbnail;
            TextView videoTitleTV, durationTV;
            FrameLayout singleSelectionRowContainer;

            public ViewHolder(View itemView) {
                super(itemView);
                videoThumbnail = itemView.findViewById(R.id.videoThumbnail);
                videoTitleTV = itemView.findViewById(R.id.videoTitleTV);
                durationTV = itemView.findViewById(R.id.durationTV);
                singleSelectionRowContainer = itemView.findViewById(R.id.singleSelectionRowContainer);
            }
        }

    }
}
