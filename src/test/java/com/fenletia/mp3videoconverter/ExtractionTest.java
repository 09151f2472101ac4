/*
 * End-to-end tests of audio extraction that run the real activities under Robolectric against
 * videos ffmpeg writes to disk. Selections reach the extractors through the gallery and results,
 * or directly through the application object. Background work is awaited by spinning the main
 * looper. Each test then checks the files under Music/Extract or a chosen folder, reading codec,
 * bitrate and duration back with FFprobe, along with the rows and lists the screens show
 * afterwards.
 */
package com.fenletia.mp3videoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

import android.preference.Preference;

import android.provider.DocumentsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.arthenica.mobileffmpeg.FFprobe;
import com.fenletia.util.AppContext;
import com.yanzhenjie.album.AlbumFile;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.DocumentsStandIn;

@RunWith(RobolectricTestRunner.class)
public class ExtractionTest {

    /**
     * Each test needs the started services and the storage grant before any activity is built.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.start();
        AppHost.grantStorage();
    }

    /**
     * Builds the main screen and clicks past its first prompt, so the tabs and their buttons are
     * reachable.
     */
    private static MainActivity mainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.skipBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Lays the list out once so it can start loading, waits until its adapter has rows, then lays
     * it out again so those rows exist as child views for clicks and reads.
     */
    private static RecyclerView listed(Activity activity, int id) throws Exception {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        AppHost.waitFor("the video list", 10000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /**
     * Only laid-out children are searched, so the row must be on screen inside the test layout
     * size.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.videoTitleTV)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * A missing folder counts as no files, so tests can assert 0 before anything is written.
     */
    private static File[] extracted() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "Music/Extract").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void oneVideoToMp3FromTheExtractTab() throws Exception {
        AppHost.video("clip.mp4", true, "video/mp4");
        MainActivity main = mainScreen();
        main.findViewById(R.id.singleVideoBtn).performClick();
        // The gallery is not really started; its intent is captured here and used to build the
        // gallery by hand, and the same is done for the extractor below.
        ShadowActivity.IntentForResult toGallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), toGallery.intent.getComponent().getClassName());

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, toGallery.intent).setup().get();
        RecyclerView videos = listed(gallery, R.id.galleryRecyclerView);
        videos.getChildAt(0).performClick();
        ShadowActivity.IntentForResult toExtractor = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(SingleAudioExtracterActivity.class.getName(), toExtractor.intent.getComponent().getClassName());

        SingleAudioExtracterActivity extractor = Robolectric.buildActivity(SingleAudioExtracterActivity.class, toExtractor.intent).setup().get();
        listed(extractor, R.id.singleModeRecyclerView);
        ((Spinner) extractor.findViewById(R.id.spin)).setSelection(3);
        extractor.findViewById(R.id.convertBtn).performClick();
        AppHost.waitFor("the extraction", 20000, extractor::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(extractor).getResultCode());
        // The bar must have reached at least 98 by the time the extractor finishes.
        assertTrue(((ProgressBar) extractor.findViewById(R.id.progress)).getProgress() >= 98);
        File[] files = extracted();
        assertEquals(1, files.length);
        String probe = FFprobe.getMediaInformation(files[0].getPath()).getRawInformation();
        System.out.println(probe);
        assertTrue(probe.contains("Audio: mp3"));
        assertTrue(probe.contains("128 kb/s"));
        assertTrue(probe.contains("Duration: 00:00:03"));

        // Results are fed back by hand in reverse: extractor to gallery, which passes OK on and
        // finishes, then gallery to main, which switches to the list page, index 1.
        shadowOf(gallery).receiveResult(toExtractor.intent, Activity.RESULT_OK, new Intent());
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        shadowOf(main).receiveResult(toGallery.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.getViewPager().getCurrentItem());
        PinnedHeaderListView list = main.findViewById(R.id.songslist);
        // With one extracted file the list adapter reports four entries, and entry 1 carries that
        // file's name.
        assertEquals(4, list.getAdapter().getCount());
        android.widget.TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.name);
        assertEquals(files[0].getName(), name.getText().toString());
    }

    /**
     * The duration matches the 3-second videos AppHost makes; tests that need another use lasting.
     */
    private static AlbumFile selected(File video, String mimeType) {
        AlbumFile albumFile = new AlbumFile();
        albumFile.setPath(video.getAbsolutePath());
        albumFile.setMimeType(mimeType);
        albumFile.setDuration(3000);
        return albumFile;
    }

    /**
     * The selection is put in the application before the activity is built, so it is there when
     * the extractor is created.
     */
    private static SingleAudioExtracterActivity singleExtractor(AlbumFile albumFile) {
        ((AppContext) RuntimeEnvironment.getApplication()).setSingleSelectedAlbumData(albumFile);
        return Robolectric.buildActivity(SingleAudioExtracterActivity.class).setup().get();
    }

    /**
     * The format is picked on its spinner and also handed to onItemSelected directly, so the
     * activity has taken the format before the bitrate is set and the run starts.
     */
    private static void convert(SingleAudioExtracterActivity extractor, int format, int bitrate) throws Exception {
        ((Spinner) extractor.findViewById(R.id.mp3_aac)).setSelection(format);
        extractor.onItemSelected(null, null, format, 0);
        ((Spinner) extractor.findViewById(R.id.spin)).setSelection(bitrate);
        extractor.findViewById(R.id.convertBtn).performClick();
        AppHost.waitFor("the extraction", 20000, extractor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(extractor).getResultCode());
    }

    @Test
    public void vbrMp3AndM4aAndTheChosenFolder() throws Exception {
        // Format 0 with bitrate 4 gives an mp3 whose probe shows no 128 kb/s; format 1 with
        // bitrate 0 gives an aac .m4a without video.
        convert(singleExtractor(selected(AppHost.video("vbr.mp4", true, "video/mp4"), "video/mp4")), 0, 4);
        convert(singleExtractor(selected(AppHost.video("m4a.mp4", true, "video/mp4"), "video/mp4")), 1, 0);
        File[] files = extracted();
        // Sorted by name, m4a_ comes before vbr_, which fixes which probe belongs to which file.
        java.util.Arrays.sort(files);
        assertEquals(2, files.length);
        String m4a = FFprobe.getMediaInformation(files[0].getPath()).getRawInformation();
        assertTrue(files[0].getName(), files[0].getName().startsWith("m4a_") && files[0].getName().endsWith(".m4a"));
        assertTrue(m4a, m4a.contains("Audio: aac") && !m4a.contains("Video:") && m4a.contains("Duration: 00:00:03"));
        String vbr = FFprobe.getMediaInformation(files[1].getPath()).getRawInformation();
        assertTrue(vbr, vbr.contains("Audio: mp3") && !vbr.contains("128 kb/s") && vbr.contains("Duration: 00:00:03"));

        // The storage volume granted, then a folder chosen in the settings, then the volume granted again at the next
        // start: several videos and one go into that folder through its tree, and the list shows them.
        AppHost.addPrimaryVolume();
        // The volume is granted first, because the settings folder chooser is used only after
        // that.
        grantVolume(Robolectric.buildActivity(MainActivity.class).setup().get());
        SetPreferenceActivity settings = Robolectric.buildActivity(SetPreferenceActivity.class).setup().get();
        // The first preference opens a folder picker; answering it with a tree for
        // primary:Podcasts makes that folder the output.
        Preference folder = settings.getPreferenceScreen().getPreference(0);
        folder.getOnPreferenceClickListener().onPreferenceClick(folder);
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri(DocumentsStandIn.AUTHORITY, "primary:Podcasts")));
        // Starting again resets the ffmpeg callbacks, as a new process would, before the second
        // grant.
        AppHost.start(); // the next start is a new process: mobile-ffmpeg holds no callbacks of the extractions above
        grantVolume(Robolectric.buildActivity(MainActivity.class).setup().get());
        ((AppContext) RuntimeEnvironment.getApplication()).setSelectedAlbumData(List.of(
                selected(AppHost.video("x.mp4", true, "video/mp4"), "video/mp4"), selected(AppHost.video("y.mp4", true, "video/mp4"), "video/mp4")));
        AudioExtracterActivity several = Robolectric.buildActivity(AudioExtracterActivity.class).setup().get();
        several.findViewById(R.id.multiConvertBtn).performClick();
        AppHost.waitFor("the batch", 40000, several::isFinishing);
        // Bitrate choice 0 on mp3 is the one later probed as 320 kb/s.
        convert(singleExtractor(selected(AppHost.video("mine.mp4", true, "video/mp4"), "video/mp4")), 0, 0);
        File podcasts = new File(Environment.getExternalStorageDirectory(), "Podcasts");
        String[] names = podcasts.list();
        java.util.Arrays.sort(names);
        assertEquals(3, names.length);
        // Names start with the video's base name and an underscore, so sorting gives mine_, x_,
        // y_.
        assertTrue(names[0].startsWith("mine_") && names[1].startsWith("x_") && names[2].startsWith("y_"));
        String mp3 = FFprobe.getMediaInformation(new File(podcasts, names[0]).getPath()).getRawInformation();
        assertTrue(mp3, mp3.contains("Audio: mp3") && mp3.contains("320 kb/s"));
        // Music/Extract still holds only the two files from before, so the three new ones went
        // only to Podcasts.
        assertEquals(2, extracted().length);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.anroidQPermissionContatiner).getVisibility());
        PinnedHeaderListView list = main.findViewById(R.id.songslist);
        // Six entries for the three folder files; entries 1 to 3 are compared as a set because
        // they follow the folder's own order, not the sorted names.
        assertEquals(6, list.getAdapter().getCount());
        java.util.Set<String> listed = new java.util.HashSet<>();
        for (int i = 1; i <= 3; i++) { // in the folder's own order
            listed.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString());
        }
        assertEquals(java.util.Set.of(names), listed);
    }

    /** The main screen asks for the storage volume; its Grant button and the picked root give it. */
    private static void grantVolume(MainActivity main) {
        // The main screen shows its volume prompt only after posted work runs, so the looper is
        // idled first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.anroidQPermissionContatiner).getVisibility());
        RecyclerView volumes = main.findViewById(R.id.volumeRecyclerView);
        volumes.measure(0, 0);
        volumes.layout(0, 0, 480, 800);
        volumes.getChildAt(0).findViewById(R.id.grantBtn).performClick();
        // The picked tree is the volume root with read and write grants; once it arrives the
        // prompt must hide.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri(DocumentsStandIn.AUTHORITY, "primary:"))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertEquals(View.GONE, main.findViewById(R.id.anroidQPermissionContatiner).getVisibility());
    }

    @Test
    public void silentVideoAndAviAreRefused() throws Exception {
        // A video with no audio is found only by probing in the background, so the test waits for
        // the no-audio label, then expects a toast and the convert button enabled again.
        SingleAudioExtracterActivity extractor = singleExtractor(selected(AppHost.video("silent.mp4", false, "video/mp4"), "video/mp4"));
        extractor.findViewById(R.id.convertBtn).performClick();
        AppHost.waitFor("the probe", 10000, () -> extractor.findViewById(R.id.noAudioTV).getVisibility() == View.VISIBLE);
        assertEquals(extractor.getString(R.string.no_audio), ShadowToast.getTextOfLatestToast());
        assertTrue(extractor.findViewById(R.id.convertBtn).isEnabled());

        SingleAudioExtracterActivity avi = singleExtractor(selected(AppHost.video("old.avi", true, "video/avi"), "video/avi"));
        // An avi is refused at the click itself, so the toast is checked without waiting, and no
        // file may appear.
        avi.findViewById(R.id.convertBtn).performClick();
        assertEquals(avi.getString(R.string.not_compatible_video), ShadowToast.getTextOfLatestToast());
        assertTrue(avi.findViewById(R.id.convertBtn).isEnabled());
        assertEquals(0, extracted().length);
    }

    @Test
    public void theVideoListAndViewAllSwitchTheSelection() throws Exception {
        File first = AppHost.video("first.mp4", true, "video/mp4");
        AppHost.video("second.mp4", true, "video/mp4");
        SingleAudioExtracterActivity extractor = singleExtractor(selected(first, "video/mp4"));
        TextView title = extractor.findViewById(R.id.videoTitleTV);
        // The extractor opens on the selected video; clicking another row in its list switches the
        // title to that one.
        assertEquals("first.mp4", title.getText().toString());
        row(listed(extractor, R.id.singleModeRecyclerView), "second.mp4").performClick();
        assertEquals("second.mp4", title.getText().toString());

        extractor.findViewById(R.id.viewAll).performClick();
        ShadowActivity.IntentForResult toGallery = shadowOf(extractor).getNextStartedActivityForResult();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, toGallery.intent).setup().get();
        // Picking a row in this gallery finishes it at once, and its result code is passed back to
        // switch the extractor's title again.
        row(listed(gallery, R.id.galleryRecyclerView), "first.mp4").performClick();
        assertTrue(gallery.isFinishing());
        shadowOf(extractor).receiveResult(toGallery.intent, shadowOf(gallery).getResultCode(), null);
        assertEquals("first.mp4", title.getText().toString());
        // Its "gallery" button goes back to the gallery without a result.
        extractor.findViewById(R.id.gallery).performClick();
        assertTrue(extractor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(extractor).getResultCode());
    }

    @Test
    public void severalVideosFromTheExtractTab() throws Exception {
        // One earlier file is written first, so the final count and list include a file not from
        // this batch.
        convert(singleExtractor(selected(AppHost.video("first.mp4", true, "video/mp4"), "video/mp4")), 0, 3);
        AppHost.video("a.mp4", true, "video/mp4");
        AppHost.video("b.mp4", false, "video/mp4");
        AppHost.video("c.mp4", true, "video/mp4");
        MainActivity main = mainScreen();
        main.findViewById(R.id.multipleVideoBtn).performClick();
        ShadowActivity.IntentForResult toGallery = shadowOf(main).getNextStartedActivityForResult();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, toGallery.intent).setup().get();
        // With nothing checked, extract only shows a toast and starts nothing.
        gallery.findViewById(R.id.extractBtn).performClick();
        assertEquals(gallery.getString(R.string.no_video_checked), ShadowToast.getTextOfLatestToast());
        RecyclerView videos = listed(gallery, R.id.galleryRecyclerView);
        for (String title : new String[] {"a.mp4", "b.mp4", "c.mp4"}) {
            row(videos, title).performClick();
        }
        // Laying out again rebinds the rows, so the check box read below shows the bound state.
        videos.measure(0, 0);
        videos.layout(0, 0, 480, 1600);
        assertTrue(((CheckBox) row(videos, "c.mp4").findViewById(R.id.checkBox)).isChecked());
        gallery.findViewById(R.id.extractBtn).performClick();
        ShadowActivity.IntentForResult toExtractor = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(AudioExtracterActivity.class.getName(), toExtractor.intent.getComponent().getClassName());

        AudioExtracterActivity extractor = Robolectric.buildActivity(AudioExtracterActivity.class, toExtractor.intent).setup().get();
        RecyclerView rows = extractor.findViewById(R.id.recycler_view_selected);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        assertEquals(3, rows.getChildCount());
        // A back press during the run is refused with a toast, and adding more files does not
        // finish the screen.
        extractor.findViewById(R.id.multiConvertBtn).performClick();
        extractor.onBackPressed();
        assertEquals(extractor.getString(R.string.audio_extraction_in_process), ShadowToast.getTextOfLatestToast());
        extractor.findViewById(R.id.addMoreFiles).performClick();
        assertTrue(!extractor.isFinishing());
        AppHost.waitFor("the batch", 40000, extractor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(extractor).getResultCode());
        shadowOf(Looper.getMainLooper()).idle();
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        for (int i = 0; i < 3; i++) {
            View row = rows.getChildAt(i);
            // The silent b.mp4 must be marked as having no audio instead of completed, and produce
            // no file.
            boolean silent = ((TextView) row.findViewById(R.id.textItemTitle)).getText().toString().equals("b.mp4");
            assertEquals(silent ? View.GONE : View.VISIBLE, row.findViewById(R.id.completedTV).getVisibility());
            assertEquals(silent ? View.VISIBLE : View.GONE, row.findViewById(R.id.noAudioTV).getVisibility());
        }
        File[] files = extracted();
        java.util.Arrays.sort(files);
        assertEquals(3, files.length);
        // Sorted names a_, c_, first_: b gave nothing, and the earlier single extraction is still
        // there.
        assertTrue(files[0].getName().startsWith("a_") && files[1].getName().startsWith("c_") && files[2].getName().startsWith("first_"));

        shadowOf(gallery).receiveResult(toExtractor.intent, Activity.RESULT_OK, null);
        shadowOf(main).receiveResult(toGallery.intent, shadowOf(gallery).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.getViewPager().getCurrentItem());
        // Three files give six list entries, as in the folder case above.
        assertEquals(6, ((PinnedHeaderListView) main.findViewById(R.id.songslist)).getAdapter().getCount());
    }

    /** A 3-second video made by ffmpeg with the given options, outside the media store. */
    private static File made(String name, String... codecs) throws Exception {
        // The two generated inputs come first, then the given options, then the output path, as
        // ffmpeg reads its arguments in that order; nothing is added to the media store.
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        file.getParentFile().mkdirs();
        List<String> args = new java.util.ArrayList<>(List.of("-f", "lavfi", "-i", "testsrc=duration=3:size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=3"));
        args.addAll(List.of(codecs));
        args.add(file.getPath());
        AppHost.ffmpeg(args.toArray(new String[0]));
        return file;
    }

    private static AlbumFile lasting(AlbumFile albumFile, long duration) {
        albumFile.setDuration(duration);
        return albumFile;
    }

    @Test
    public void unusualVideosAndAFailedRunInTheSingleExtractor() throws Exception {
        // A wmv in m4a mode gives the .wma that ffmpeg wrote; a name with no dot, and no known duration, convert too.
        convert(singleExtractor(selected(made("Talk.wmv", "-shortest", "-c:v", "wmv2", "-c:a", "wmav2"), "video/x-ms-wmv")), 1, 0);
        // A name without a dot still gets the nodot_ prefix and .mp3; a zero duration still
        // converts.
        convert(singleExtractor(selected(made("nodot", "-shortest", "-c:v", "mpeg4", "-c:a", "aac", "-f", "mp4"), "video/mp4")), 0, 3);
        convert(singleExtractor(lasting(selected(made("zero.mp4", "-shortest", "-c:v", "mpeg4", "-c:a", "aac"), "video/mp4"), 0)), 0, 3);
        File[] files = extracted();
        java.util.Arrays.sort(files);
        assertEquals(3, files.length);
        assertTrue(files[0].getName().startsWith("nodot_") && files[0].getName().endsWith(".mp3"));
        // Sorted, nodot_ comes before talk.wma, which comes before zero_.
        assertEquals("talk.wma", files[1].getName());
        assertTrue(FFprobe.getMediaInformation(files[1].getPath()).getRawInformation().contains("Audio: wmav2"));
        assertTrue(files[2].getName().startsWith("zero_") && files[2].getName().endsWith(".mp3"));

        // Opus audio does not fit an m4a file: ffmpeg fails, and that is shown instead of a result.
        SingleAudioExtracterActivity opus = singleExtractor(selected(made("song.mkv", "-shortest", "-c:v", "mpeg4", "-c:a", "libopus"), "video/x-matroska"));
        ((Spinner) opus.findViewById(R.id.mp3_aac)).setSelection(1);
        opus.onItemSelected(null, null, 1, 0);
        opus.findViewById(R.id.convertBtn).performClick();
        // A failed run re-enables convert and shows the failure toast; the screen stays open and
        // no file is added.
        AppHost.waitFor("the failure", 20000, () -> opus.findViewById(R.id.convertBtn).isEnabled());
        assertEquals(opus.getString(R.string.extraction_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(!opus.isFinishing());
        assertEquals(3, extracted().length);
    }

    @Test
    public void severalVideosGoOnPastOnesThatFail() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        File broken = new File(movies, "broken.mp4");
        movies.mkdirs();
        // Text written under a video name, so probing or converting it must fail.
        java.nio.file.Files.writeString(broken.toPath(), "not a video");
        ((AppContext) RuntimeEnvironment.getApplication()).setSelectedAlbumData(List.of(
                selected(new File(movies, "gone.mp4"), "video/mp4"),
                selected(made("short.mp4", "-c:v", "mpeg4", "-c:a", "aac", "-t", "3", "-af", "atrim=end=1"), "video/mp4"),
                selected(broken, "video/mp4"),
                selected(made("song.mkv", "-shortest", "-c:v", "mpeg4", "-c:a", "libopus"), "video/x-matroska"),
                selected(made("untyped.mp4", "-shortest", "-c:v", "mpeg4", "-c:a", "aac"), null),
                selected(made("nodot", "-shortest", "-c:v", "mpeg4", "-c:a", "aac", "-f", "mp4"), "video/mp4"),
                lasting(selected(made("zero.mp4", "-shortest", "-c:v", "mpeg4", "-c:a", "aac"), "video/mp4"), 0),
                selected(made("Talk.wmv", "-shortest", "-c:v", "wmv2", "-c:a", "wmav2"), "video/x-ms-wmv")));
        AudioExtracterActivity several = Robolectric.buildActivity(AudioExtracterActivity.class).setup().get();
        ((Spinner) several.findViewById(R.id.mp3_aac)).setSelection(1);
        several.onItemSelected(null, null, 1, 0);
        several.findViewById(R.id.multiConvertBtn).performClick();
        // The batch must finish with OK even though several of its items fail.
        AppHost.waitFor("the batch", 60000, several::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(several).getResultCode());

        File[] files = extracted();
        java.util.Arrays.sort(files);
        assertEquals(4, files.length);
        assertTrue(files[0].getName().startsWith("nodot_") && files[0].getName().endsWith(".m4a"));
        assertTrue(files[1].getName().startsWith("short_") && files[1].getName().endsWith(".m4a"));
        assertEquals("talk.wma", files[2].getName());
        assertTrue(files[3].getName().startsWith("zero_") && files[3].getName().endsWith(".m4a"));
        assertTrue(FFprobe.getMediaInformation(files[2].getPath()).getRawInformation().contains("Audio: wmav2"));
        RecyclerView rows = several.findViewById(R.id.recycler_view_selected);
        rows.measure(0, 0);
        // The height is large enough for all eight rows to be laid out and read.
        rows.layout(0, 0, 480, 8000);
        String completed = "";
        for (int i = 0; i < rows.getChildCount(); i++) {
            completed += rows.getChildAt(i).findViewById(R.id.completedTV).getVisibility() == View.VISIBLE ? "+" : "-";
        }
        // One mark per input in order: gone, broken, the opus mkv in m4a mode and the untyped one
        // fail, while short, nodot, zero and Talk complete, matching the four files above.
        assertEquals("-+---+++", completed);
    }
}
