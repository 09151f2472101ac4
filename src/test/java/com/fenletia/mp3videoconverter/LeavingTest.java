/*
 * Drives MainActivity's back-button path under Robolectric once a feed of two promoted apps has
 * loaded. The first back presses show one promotion dialog per app, then a rate dialog, then an
 * exit ad, and a later press or a popup's exit button finishes the activity. Shared preferences
 * carry the state between presses and between activities: "promopackage" lists packages already
 * shown, "keyexit" marks that rating was chosen, and "in_app" marks a pro user, who gets no exit
 * ad.
 */
package com.fenletia.mp3videoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LeavingTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        AppHost.grantStorage();
    }

    @After
    public void tearDown() {
        // Ads are switched on only inside the tests that need the test ad; switching them off here
        // keeps it from reaching the next test.
        MobileAds.setDeliverAdsForTest(false);
    }

    /**
     * Passes the skip screen, then waits with a limit of 10000 until appinfo holds both promoted
     * apps, so back presses made afterwards meet the promotion dialogs rather than the empty-feed
     * path.
     */
    private static MainActivity startWithFeed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.skipBtn).performClick();
        AppHost.waitFor("the promotion feed", 10000, () -> main.appinfo.size() == 2);
        return main;
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void theFeedNamesThePromotedAppsOfThisApp() throws Exception {
        MainActivity main = startWithFeed();
        assertEquals("com.example.notes", main.appinfo.get(0).getPermotion_id());
        assertEquals("Pocket Radio", main.appinfo.get(1).getPromotion_title());
        assertEquals("Write notes fast", main.appinfo.get(0).getPromotion_points().get(0));

        // With no active network the next activity gets no feed; the short sleep and the
        // main-looper idle let any pending load end before appinfo is checked.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(offline.appinfo.isEmpty());
        // With an empty feed the first back press skips the promotions and goes straight to the
        // rate dialog, recognised by its rate button.
        offline.onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rateBtn));
    }

    @Test
    public void backShowsEachPromotionOnceThenRateThenTheExitAd() throws Exception {
        MobileAds.setDeliverAdsForTest(true);
        MainActivity main = startWithFeed();

        // Which app is promoted first is not fixed, so both titles are compared as a set below;
        // the icon loads asynchronously and is waited for before install is clicked.
        main.onBackPressed();
        String first = dialogText(R.id.promotionTitle);
        Dialog promotion = ShadowDialog.getLatestDialog();
        ImageView icon = promotion.findViewById(R.id.promotionIcon);
        AppHost.waitFor("the promoted app's icon", 10000, () -> icon.getDrawable() != null);
        promotion.findViewById(R.id.installBtn).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getData().toString().startsWith("market://details?id=com.example."));
        main.onBackPressed();
        String second = dialogText(R.id.promotionTitle);
        assertEquals(java.util.Set.of("Quick Notes", "Pocket Radio"), java.util.Set.of(first, second));
        // Both packages are now recorded as shown, so neither promotion is offered again.
        assertEquals(2, main.getArrayList("promopackage").size());

        // Later only dismisses the rate dialog; the activity keeps running and the next press
        // shows it again.
        main.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.laterBtn).performClick();
        assertFalse(rate.isShowing());
        main.onBackPressed();
        // Rating stores keyexit as true and opens the market page of this app's own package.
        ShadowDialog.getLatestDialog().findViewById(R.id.rateBtn).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("keyexit", false));
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getData().toString());

        // After rating, back shows the exit ad inline, and a tap on the transparent view hides it
        // without finishing.
        main.onBackPressed();
        View exitLayout = main.findViewById(R.id.exitLayoutContainer);
        assertEquals(View.VISIBLE, exitLayout.getVisibility());
        assertEquals("Test ad", ((TextView) main.findViewById(R.id.ad_headline)).getText().toString());
        main.findViewById(R.id.transparentView).performClick();
        assertEquals(View.GONE, exitLayout.getVisibility());
        assertFalse(main.isFinishing());
        // The activity is finishing only after two further presses.
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void afterRatingBackClosesWithoutAnAdOrForAProUser() throws Exception {
        // Seeding keyexit and both packages puts a new activity past promotions and rating, so its
        // first back press goes straight to the exit; with no ads delivered it finishes at once.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("keyexit", true).putString("promopackage", "[\"com.example.notes\",\"com.example.radio\"]").commit();
        MainActivity noAd = startWithFeed();
        noAd.onBackPressed();
        assertTrue(noAd.isFinishing());

        MobileAds.setDeliverAdsForTest(true);
        MainActivity withAd = startWithFeed();
        withAd.onBackPressed();
        withAd.findViewById(R.id.exitBtn).performClick();
        assertTrue(withAd.isFinishing());

        // A pro user finishes on the first press even though ads are still delivered, and the exit
        // layout stays hidden.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("in_app", true).commit();
        MainActivity pro = startWithFeed();
        pro.onBackPressed();
        assertTrue(pro.isFinishing());
        assertEquals(View.GONE, pro.findViewById(R.id.exitLayoutContainer).getVisibility());
    }

    @Test
    public void thePopupsExitButtonsCloseTheApp() throws Exception {
        MainActivity main = startWithFeed();
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exitBtn).performClick();
        assertTrue(main.isFinishing());

        MainActivity again = startWithFeed();
        // Marking both packages as shown after the feed has loaded sends the first press past the
        // promotions, to a popup whose exit button also finishes.
        PreferenceManager.getDefaultSharedPreferences(again).edit().putString("promopackage", "[\"com.example.notes\",\"com.example.radio\"]").commit();
        again.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exitBtn).performClick();
        assertTrue(again.isFinishing());
    }
}
