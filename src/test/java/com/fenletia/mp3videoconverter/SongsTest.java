/*
 * Exercises the extracted-audio list in MainActivity and the Mp3Editor tag editor on real mp3
 * files that AppHost.ffmpeg writes into Music/Extract under external storage. song() builds each
 * file with chosen ID3v2.3 tags and a back-dated modification time, and the list uses that time to
 * group rows under Today, Yesterday and Older headers. Tests open a row's menu through rowMenu,
 * whose entries by index are play, rename, delete, edit tags and cover search, and they check tag
 * changes by reading the file back with FFprobe. editor() seeds the metadata retriever's shadow
 * with the tags the editor reads and keeps the launching request in toEditor, so its result can be
 * fed back to the list later.
 */
package com.fenletia.mp3videoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.arthenica.mobileffmpeg.FFprobe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * Native graphics mode makes Robolectric decode real bitmaps, so the cover images picked or found
 * hold real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SongsTest {
    /**
     * One day in milliseconds, 24 * 3600 * 1000 = 86,400,000; it is a long because daysAgo * DAY
     * for 30 days is 2,592,000,000, which is beyond the int range.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * The list's source folder; it is set in each setUp, and song() creates it on first use.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        AppHost.grantStorage();
        folder = new File(Environment.getExternalStorageDirectory(), "Music/Extract");
    }

    /** An mp3 made with ffmpeg, with these tags, modified daysAgo days ago. */
    private File song(String name, int daysAgo, String... tags) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        // Generates a one-second sine tone with ID3v2.3 tags; tags are read as name, value pairs,
        // so ("artist", "Harbor Lights") becomes -metadata artist=Harbor Lights and the count must
        // be even.
        java.util.List<String> args = new java.util.ArrayList<>(java.util.List.of("-f", "lavfi", "-i", "sine=duration=1", "-id3v2_version", "3"));
        for (int i = 0; i < tags.length; i += 2) {
            args.add("-metadata");
            args.add(tags[i] + "=" + tags[i + 1]);
        }
        args.add(file.getPath());
        AppHost.ffmpeg(args.toArray(new String[0]));
        // Back-dating by daysAgo decides the file's section: 0 lands under Today, 1 under
        // Yesterday and 30 under Older, as the list test shows.
        file.setLastModified(System.currentTimeMillis() - daysAgo * DAY);
        return file;
    }

    private static MainActivity listScreen() {
        // Passes the skip screen and drains the main looper so the list has loaded before it is
        // read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.skipBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static PinnedHeaderListView list(MainActivity main) {
        // Measuring and laying out at 480 by 400 pixels creates the rows and the pinned header;
        // calling this again after a scroll lays the list out anew and updates the pinned header.
        PinnedHeaderListView list = main.findViewById(R.id.songslist);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(400, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
        return list;
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the row menu of the list position and picks the entry. */
    private static void rowMenu(PinnedHeaderListView list, int position, int entry) {
        // getView builds a fresh row for the position, and its maic view opens the menu as an
        // alert dialog; the entry is clicked by index, and the looper is drained so work posted by
        // the chosen action has run.
        list.getAdapter().getView(position, null, list).findViewById(R.id.maic).performClick();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        menu.clickOnItem(entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theListHasTodayYesterdayAndOlderWithAPinnedHeader() throws Exception {
        // With no mp3 in the folder the list screen shows the not_extracted toast.
        MainActivity empty = listScreen();
        assertEquals(empty.getString(R.string.not_extracted), ShadowToast.getTextOfLatestToast());

        song("today.mp3", 0);
        song("yesterday.mp3", 1);
        for (int i = 0; i < 12; i++) {
            song("old" + i + ".mp3", 30);
        }
        // The text file is left out of the list: the count below holds only headers and songs.
        new File(folder, "notes.txt").createNewFile();
        MainActivity main = listScreen();
        PinnedHeaderListView list = list(main);
        // Three section headers plus 14 songs: 1 from today, 1 from yesterday and 12 older ones.
        assertEquals(3 + 14, list.getAdapter().getCount());
        assertEquals("Today", text(list.getAdapter().getView(0, null, list), R.id.textItem));
        assertEquals("today.mp3", text(list.getAdapter().getView(1, null, list), R.id.name));
        assertEquals("Yesterday", text(list.getAdapter().getView(2, null, list), R.id.textItem));
        assertEquals("yesterday.mp3", text(list.getAdapter().getView(3, null, list), R.id.name));
        assertEquals("Older", text(list.getAdapter().getView(4, null, list), R.id.textItem));
        // Row 5 is the first older song; its size line gives a whole number of KB and the mp3
        // type.
        assertTrue(text(list.getAdapter().getView(5, null, list), R.id.size).matches("Size \\| Type \\d+KB \\| mp3"));

        // The pinned header starts as Today; selecting position 8, inside the Older section that
        // begins at 4, and laying out again makes pinnedSection 2, the third section, whose header
        // reads Older.
        assertEquals("Today", text(list.pinnedHeader, R.id.textItem));
        list.setSelection(8);
        list(main);
        assertEquals(2, list.pinnedSection);
        assertEquals("Older", text(list.pinnedHeader, R.id.textItem));
    }

    @Test
    public void rowMenuPlaysRenamesAndDeletes() throws Exception {
        song("first.mp3", 0);
        song("second.mp3", 0);
        MainActivity main = listScreen();
        PinnedHeaderListView list = list(main);

        rowMenu(list, 1, 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent play = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertEquals("content", play.getData().getScheme());
        assertEquals(main.getPackageName() + ".provider", play.getData().getAuthority());

        // The rename field is filled with the name minus .mp3; confirming an empty name leaves the
        // file where it was.
        String name = text(list.getAdapter().getView(1, null, list), R.id.name);
        rowMenu(list, 1, 1);
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText field = rename.findViewById(R.id.editText_Folder_name1);
        assertEquals(name.replace(".mp3", ""), field.getText().toString());
        field.setText("");
        rename.findViewById(R.id.button_ok1).performClick();
        assertTrue(new File(folder, name).exists());
        // A new name gets .mp3 appended and replaces the old file.
        rowMenu(list, 1, 1);
        rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.editText_Folder_name1)).setText("renamed");
        rename.findViewById(R.id.button_ok1).performClick();
        assertFalse(new File(folder, name).exists());
        assertTrue(new File(folder, "renamed.mp3").exists());
        // Both songs are under Today, so the renamed one may sit at position 1 or 2 and is looked
        // for in both.
        list = list(main);
        java.util.Set<String> names = new java.util.HashSet<>();
        for (int i = 1; i <= 2; i++) {
            names.add(text(list.getAdapter().getView(i, null, list), R.id.name));
        }
        assertTrue(names.toString(), names.contains("renamed.mp3"));

        // Delete asks for confirmation; confirming removes the file, and the list then holds its
        // three headers, which stay even when empty, plus the one remaining song.
        String deleted = text(list.getAdapter().getView(1, null, list), R.id.name);
        rowMenu(list, 1, 2);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.delete_message), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(folder, deleted).exists());
        assertEquals(3 + 1, list(main).getAdapter().getCount());
    }

    /** Opens Mp3Editor from the row menu, as the app does, with the file's tags seeded where the retriever reads them. */
    private ShadowActivity.IntentForResult toEditor;

    /**
     * Seeds the retriever's shadow for this file, mapping tags[i] to keys[i] in the order artist,
     * album, title, genre, year, so at most five tags may be given. Then picks entry 3 of row 1's
     * menu, checks that the request carries the file path as tag_path, and builds Mp3Editor from
     * that same intent.
     */
    private Mp3Editor editor(MainActivity main, File song, String... tags) {
        int[] keys = {MediaMetadataRetriever.METADATA_KEY_ARTIST, MediaMetadataRetriever.METADATA_KEY_ALBUM,
                MediaMetadataRetriever.METADATA_KEY_TITLE, MediaMetadataRetriever.METADATA_KEY_GENRE, MediaMetadataRetriever.METADATA_KEY_YEAR};
        for (int i = 0; i < tags.length; i++) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(main, Uri.fromFile(song)), keys[i], tags[i]);
        }
        rowMenu(list(main), 1, 3);
        toEditor = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(song.getPath(), toEditor.intent.getStringExtra("tag_path"));
        return Robolectric.buildActivity(Mp3Editor.class, toEditor.intent).setup().get();
    }

    /**
     * Returns FFprobe's raw output for the file, which the tests search for tag lines and
     * attached-picture streams.
     */
    private static String probe(File file) {
        return FFprobe.getMediaInformation(file.getPath()).getRawInformation();
    }

    @Test
    public void editTagsWritesTheFieldsIntoTheFile() throws Exception {
        File song = song("tagged.mp3", 0, "artist", "Harbor Lights", "album", "Blue Horizon", "title", "Morning", "genre", "Ambient", "date", "2001");
        MainActivity main = listScreen();
        // The fields are filled from the seeded tags, and the genre's clear button empties its
        // field.
        Mp3Editor editor = editor(main, song, "Harbor Lights", "Blue Horizon", "Morning", "Ambient", "2001");
        assertEquals("Harbor Lights", ((EditText) editor.findViewById(R.id.et_artist)).getText().toString());
        assertEquals("2001", ((EditText) editor.findViewById(R.id.et_year)).getText().toString());
        editor.findViewById(R.id.btn_Clear_genre).performClick();
        assertEquals("", ((EditText) editor.findViewById(R.id.et_genre)).getText().toString());
        ((EditText) editor.findViewById(R.id.et_title)).setText("Evening");
        // Done saves the tags and finishes with result code 15, the value that is later fed back
        // to MainActivity.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.done));
        assertTrue(editor.isFinishing());
        assertEquals(15, shadowOf(editor).getResultCode());

        // Reading the file back shows the edited title and the untouched artist and album, and the
        // cleared genre leaves no trace.
        String tags = probe(song);
        assertTrue(tags, tags.matches("(?s).*title\\s*: Evening.*") && tags.matches("(?s).*artist\\s*: Harbor Lights.*"));
        assertTrue(tags, tags.matches("(?s).*album\\s*: Blue Horizon.*") && !tags.contains("Ambient"));
        // A genre outside ID3v1's list is written as given.
        editor = editor(main, song, "Harbor Lights", "Blue Horizon", "Evening", "", "2001");
        ((EditText) editor.findViewById(R.id.et_title)).setText("Go Go");
        ((EditText) editor.findViewById(R.id.et_genre)).setText("K-Pop");
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.done));
        tags = probe(song);
        assertTrue(tags, tags.matches("(?s).*title\\s*: Go Go.*") && tags.matches("(?s).*genre\\s*: K-Pop.*"));
        // Back on the list, it reloads: the file edited long ago is now under Older.
        song.setLastModified(System.currentTimeMillis() - 3 * DAY);
        // Result code 15 makes the list reload; since all three headers stay, the only song, now
        // under Older, sits at position 3.
        shadowOf(main).receiveResult(toEditor.intent, 15, null);
        PinnedHeaderListView list = list(main);
        assertEquals("tagged.mp3", text(list.getAdapter().getView(3, null, list), R.id.name));
        // A file gone before Done is not reported as saved: the editor stays open and says so.
        Mp3Editor gone = Robolectric.buildActivity(Mp3Editor.class, toEditor.intent).setup().get();
        song.delete();
        gone.onOptionsItemSelected(new RoboMenuItem(R.id.done));
        assertFalse(gone.isFinishing());
        assertEquals(gone.getString(R.string.tags_not_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coverFromTheGalleryAndFromTheLastFmSearch() throws Exception {
        File song = song("cover.mp3", 0, "artist", "Harbor Lights", "album", "Blue Horizon", "genre", "K-Pop");
        MainActivity main = listScreen();
        Mp3Editor editor = editor(main, song, "Harbor Lights", "Blue Horizon");

        editor.findViewById(R.id.iv_cover).performClick();
        ShadowAlertDialog options = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, options.getAdapter().getCount());
        options.clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // A PNG from the project's test files is returned as the pick, and the editor writes it
        // into the file right away.
        File image = new File("stubs/web/covers/red_desert.png").getAbsoluteFile();
        shadowOf(editor).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        String tags = probe(song);
        // Written with the picture type the app gives (1, the file icon), the genre kept.
        assertTrue(tags, tags.contains("Video: png") && tags.contains("(attached pic)") && tags.contains("32x32 pixels 'file icon'"));
        assertTrue(tags, tags.matches("(?s).*genre\\s*: K-Pop.*"));

        // The search runs in the background, and its dialog gains the album-art view only once a
        // cover has been found, so the test waits for that view.
        editor.findViewById(R.id.search_cover).performClick();
        AppHost.waitFor("the found cover", 10000, () -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ivAlbumart) != null);
        AlertDialog found = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((ImageView) found.findViewById(R.id.ivAlbumart)).getDrawable() != null);
        // Accepting the found cover replaces the PNG with a JPEG picture stream and keeps the
        // other tags.
        found.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tags = probe(song);
        assertTrue(tags, tags.contains("Video: mjpeg") && tags.contains("(attached pic)") && !tags.contains("Video: png"));
        assertTrue(tags, tags.matches("(?s).*artist\\s*: Harbor Lights.*"));

        // For an album the search finds nothing for, the not_found toast appears once the search
        // has returned.
        EditText album = editor.findViewById(R.id.et_album);
        album.setText("Green Valley");
        editor.findViewById(R.id.search_cover).performClick();
        AppHost.waitFor("no cover", 10000, () -> editor.getString(R.string.not_found).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) editor.findViewById(R.id.et_artist)).setText("");
        editor.findViewById(R.id.search_cover).performClick();
        assertEquals(editor.getString(R.string.incom_info), ShadowToast.getTextOfLatestToast());

        // The web button opens a chooser around a browser search; the artist is now empty, so the
        // query is a space, Green Valley and album, encoded as +Green+Valley+album.
        editor.findViewById(R.id.web_cover).performClick();
        Intent web = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getData().toString(), web.getData().toString().contains("q=+Green+Valley+album"));
        // Without an album the web search only shows a toast.
        album.setText("");
        editor.findViewById(R.id.web_cover).performClick();
        assertEquals("Please add album and artist first.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theListsCoverSearchWritesItsOwnSongOnly() throws Exception {
        File opened = song("opened.mp3", 0);
        File chosen = song("chosen.mp3", 1, "artist", "Harbor Lights", "album", "Blue Horizon");
        MainActivity main = listScreen();
        // The editor is opened on opened.mp3, which is given no tags, while the list's cover
        // search runs for chosen.mp3.
        editor(main, opened);
        // The chosen file's artist and album are seeded here, because editor() seeded nothing for
        // it.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(main, Uri.fromFile(chosen)), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Harbor Lights");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(main, Uri.fromFile(chosen)), MediaMetadataRetriever.METADATA_KEY_ALBUM, "Blue Horizon");
        // Row 3 is chosen.mp3: Today's header is 0, opened.mp3 is 1, and Yesterday's header is 2;
        // entry 4 is the cover search.
        rowMenu(list(main), 3, 4);
        AppHost.waitFor("the found cover", 10000, () -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ivAlbumart) != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picture must land only in the chosen file, and not in the file that the open editor
        // holds.
        assertTrue(probe(chosen).contains("(attached pic)"));
        assertFalse(probe(opened).contains("(attached pic)"));
    }
}
