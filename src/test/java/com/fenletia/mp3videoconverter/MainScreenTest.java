/*
 * Checks MainActivity's start-up and menus under Robolectric: the storage permission request and
 * the two dialogs shown on refusal, document-tree access for a storage volume, the toolbar and the
 * two tabs that move the ViewPager, the settings and pro-purchase menu entries, and a purchase
 * found at start. One test follows a folder and a language chosen in SetPreferenceActivity into
 * the list and the locale that MainActivity then uses, and another checks Meta's three tabs. Most
 * tests grant storage before starting the activity, because without the grant getViewPager returns
 * null. tearDown clears test purchases, so a purchase given in one test is not reported in
 * another.
 */
package com.fenletia.mp3videoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

import standin.DocumentsStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @After
    public void tearDown() {
        BillingClient.clearTestPurchases();
    }

    /**
     * Builds the activity up to the resumed state, then runs the main looper's queue so posted
     * start-up work has happened before any view is inspected.
     */
    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The tab layout's first child is the strip that holds one view per tab, in pager order;
     * clicking one of those children selects its tab.
     */
    private static ViewGroup tabStrip(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
    }

    @Test
    public void startShowsToolbarAndTabsThatMoveThePager() {
        AppHost.grantStorage();
        MainActivity main = start();
        main.findViewById(R.id.skipBtn).performClick();
        assertEquals(main.getString(R.string.app_name), ((Toolbar) main.findViewById(R.id.tool_bar1)).getTitle());
        ViewGroup strip = tabStrip(main);
        assertEquals("Extract Audio", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("Extracted Audio", ((TextView) strip.getChildAt(1)).getText().toString());
        ViewPager pager = main.getViewPager();
        // Selection is kept in step both ways: a tab click moves the pager to that page, and
        // moving the pager marks the matching tab selected and clears the other.
        strip.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected());
        pager.setCurrentItem(0);
        assertTrue(strip.getChildAt(0).isSelected() && !strip.getChildAt(1).isSelected());
    }

    @Test
    public void deniedPermissionOffersToAskAgainOrTheSettings() {
        MainActivity main = start();
        main.findViewById(R.id.skipBtn).performClick();
        // Without a grant, passing the skip screen requests WRITE_EXTERNAL_STORAGE and no pager is
        // created yet.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(null, main.getViewPager());
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // When a rationale should be shown, a denial opens the rationale dialog, whose positive
        // button asks for the same permission again.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], true);
        main.onRequestPermissionsResult(777, permissions, denied);
        MaterialDialog rationale = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.permission_rationale_msg), rationale.getContentView().getText().toString());
        // Earlier started activities are cleared so the queue is empty when the rationale is
        // answered.
        shadowOf(main).clearNextStartedActivities();
        rationale.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(permissions[0], shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // A second denial shows the rationale again, and this time its negative button finishes
        // the activity.
        main.onRequestPermissionsResult(777, permissions, denied);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(main.isFinishing());

        MainActivity again = start();
        // With no rationale to show the denial is treated as final: the dialog's positive button
        // opens this app's details page in system settings, addressed by a package: URI built from
        // the package name.
        shadowOf(again.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], false);
        again.onRequestPermissionsResult(777, permissions, denied);
        MaterialDialog forGood = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(again.getString(R.string.permission_denied_msg), forGood.getContentView().getText().toString());
        forGood.getActionButton(DialogAction.POSITIVE).performClick();
        Intent settings = shadowOf(again).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + again.getPackageName(), settings.getData().toString());

        // Storage is granted for real before the granted result is delivered, and the result then
        // builds the pager with its two pages.
        AppHost.grantStorage();
        again.onRequestPermissionsResult(777, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, again.getViewPager().getAdapter().getCount());
    }

    @Test
    public void storageVolumeAccessIsAskedUntilGranted() {
        AppHost.grantStorage();
        // With a primary volume present, a container listing the volumes that still lack
        // document-tree access is shown before the pager.
        AppHost.addPrimaryVolume();
        MainActivity main = start();
        assertEquals(View.VISIBLE, main.findViewById(R.id.anroidQPermissionContatiner).getVisibility());
        RecyclerView volumes = main.findViewById(R.id.volumeRecyclerView);
        // The RecyclerView is measured and laid out by hand so its rows are bound and can be read
        // as children.
        volumes.measure(0, 0);
        volumes.layout(0, 0, 480, 800);
        assertEquals(1, volumes.getChildCount());
        assertEquals(main.getString(R.string.permission_grant_label_no),
                ((TextView) volumes.getChildAt(0).findViewById(R.id.permissionLabel)).getText().toString());
        // The row's grant button asks for a document tree with ACTION_OPEN_DOCUMENT_TREE, started
        // for a result.
        volumes.getChildAt(0).findViewById(R.id.grantBtn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());

        // Returning the tree URI of the primary root with read and write grant flags makes the
        // activity persist that permission, hide the container and build the two-page pager.
        Uri tree = DocumentsContract.buildTreeDocumentUri(DocumentsStandIn.AUTHORITY, "primary:");
        Intent granted = new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, granted);
        assertEquals(tree, main.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertEquals(View.GONE, main.findViewById(R.id.anroidQPermissionContatiner).getVisibility());
        assertEquals(2, main.getViewPager().getAdapter().getCount());
    }

    @Test
    public void optionsMenuOpensSettingsAndTheProPurchase() throws Exception {
        AppHost.grantStorage();
        MainActivity main = start();
        // The preference entry starts SetPreferenceActivity.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.prefrence));
        assertEquals(SetPreferenceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Online and not pro: the billing flow runs on the stand-in and ends unpaid.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.pro));
        // The sleep and looper idle let the billing callbacks arrive before the pro state is read;
        // an unpaid flow leaves checkifpro false and the activity open.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new Checkpro().checkifpro(main));
        assertFalse(main.isFinishing());

        // With no active network the pro entry only shows a toast asking to check the connection.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.pro));
        assertEquals(main.getString(R.string.check_internet_connection), ShadowToast.getTextOfLatestToast());

        // Once in_app is true the entry reports the purchase as already made instead of starting
        // billing.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("in_app", true).commit();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.pro));
        assertEquals(main.getString(R.string.toast_already_purchased), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPurchaseReportedAtStartIsAcknowledgedAndRestartsTheApp() {
        // A purchase present when the activity starts makes checkifpro true, and the activity
        // restarts itself in a cleared task with FLAG_ACTIVITY_CLEAR_TASK and finishes.
        BillingClient.giveTestPurchase("token-1");
        MainActivity main = start();
        assertTrue(new Checkpro().checkifpro(main));
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsFolderAndLanguageAreTheOnesTheAppUses() throws Exception {
        AppHost.grantStorage();
        SetPreferenceActivity settings = Robolectric.buildActivity(SetPreferenceActivity.class).setup().get();
        // The first preference is the folder choice; its click listener opens a document-tree
        // picker for a result.
        settings.getPreferenceScreen().getPreference(0).getOnPreferenceClickListener().onPreferenceClick(settings.getPreferenceScreen().getPreference(0));
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());
        // The tree document id primary:Mine becomes the path Mine under external storage, stored
        // as changed_loc in the location preferences, and the tree permission is persisted as
        // well.
        Uri tree = DocumentsContract.buildTreeDocumentUri(DocumentsStandIn.AUTHORITY, "primary:Mine");
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(tree));
        File mine = new File(Environment.getExternalStorageDirectory(), "Mine");
        assertEquals(mine.getPath(), settings.getSharedPreferences("location", 0).getString("changed_loc", null));
        assertEquals(tree, settings.getContentResolver().getPersistedUriPermissions().get(0).getUri());

        // A change on the language list writes the new value to language in the pref preferences.
        ListPreference language = (ListPreference) settings.getPreferenceScreen().getPreference(1);
        language.getOnPreferenceChangeListener().onPreferenceChange(language, "es");
        assertEquals("es", settings.getSharedPreferences("pref", 0).getString("language", null));

        // A song placed in the chosen folder shows up at position 1, just under the first header,
        // in MainActivity's list, so the list reads from the stored folder.
        mine.mkdirs();
        AppHost.ffmpeg("-f", "lavfi", "-i", "sine=duration=1", new File(mine, "tune.mp3").getPath());
        // The default locale is set to English first, so the Spanish locale seen afterwards, both
        // as the JVM default and in the resources' configuration, comes from the stored language
        // applied at start.
        Locale.setDefault(Locale.ENGLISH);
        MainActivity main = start();
        main.findViewById(R.id.skipBtn).performClick();
        PinnedHeaderListView list = main.findViewById(R.id.songslist);
        assertEquals("tune.mp3", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText().toString());
        assertEquals("es", Locale.getDefault().getLanguage());
        assertEquals("es", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void metaShowsItsToolbarAndThreeTabs() {
        AppHost.grantStorage();
        // Meta has its own visible toolbar and three tabs, the second being the folder tab;
        // clicking the third tab moves the pager to page 2, whose fragment is a Songs_list.
        Meta meta = Robolectric.buildActivity(Meta.class).setup().get();
        assertTrue(((Toolbar) meta.findViewById(R.id.tool_bar1)).isShown());
        ViewGroup strip = tabStrip(meta);
        assertEquals(3, strip.getChildCount());
        assertEquals(meta.getString(R.string.folder), ((TextView) strip.getChildAt(1)).getText().toString());
        ViewPager pager = meta.findViewById(R.id.pager);
        strip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof Songs_list);
    }
}
