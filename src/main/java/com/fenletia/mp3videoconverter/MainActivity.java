/*
 * Runs the app's main screen. On creation it sets up ads, connects to Play Billing to check for
 * the ad-removal purchase, starts fetching a remote promotion feed, and decides how to get storage
 * access before the two-tab pager is built. On Android Q and later it first reads the persisted
 * document-tree grants. Until the volumes it needs are granted, it shows a volume list whose
 * buttons open the system folder picker, and onActivityResult persists each grant and runs the
 * check again. Below Q, or once tree access is settled or skipped, it asks for the write-storage
 * runtime permission, and only a granted result reaches showdata, which builds the pager. Back
 * presses show a promotion, a rate popup or an exit overlay holding a preloaded native ad, and a
 * second press while that overlay is up finishes the activity.
 */
package com.fenletia.mp3videoconverter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.fenletia.util.APPermotionObject;
import com.fenletia.util.ConnectionDetector;
import com.fenletia.util.CustoOtherApp;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

	private Toolbar toolbar;
	ViewPagerAdapter adapter;
	SlidingTabLayout tabs;
	/**
	 * Filled by parsePagerTitle and handed to ViewPagerAdapter in showdata, so it must be filled
	 * before showdata runs; its length matches Numboftabs.
	 */
	CharSequence Titles[] = new CharSequence[2];
	/**
	 * Tab count passed to ViewPagerAdapter together with Titles; the two must agree or the adapter
	 * would index past the titles array.
	 */
	int Numboftabs = 2;
	ViewPager pager;
	ProgressBar progress;
	AdView adView;
    FrameLayout adsContainor;
	/**
	 * Request code for the runtime storage permission; onRequestPermissionsResult acts only on
	 * results carrying this code.
	 */
	private static final int PERMISSION_REQUEST_CODE = 777;
    /**
     * Request code for the folder-picker intent; onActivityResult persists a tree grant only when
     * the result carries this code.
     */
    private static final int STORAGE_PERMISSION_REQ_CODE = 7777;
	/**
	 * The only runtime permission checked by checkAndRequestPermission; every path to showdata
	 * other than the permission callback needs it granted first.
	 */
	private String[] appPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
	AsyncHttpClient client;
	/**
	 * Reassigned for each "promotion_for" entry during parsing, so every APPermotionObject keeps
	 * its own image list rather than sharing one.
	 */
	ArrayList<String> promotion_image;
	ArrayList<String> promotion_points;
	/**
	 * Filled asynchronously by the network callback in getAdvertisementData, so onBackPressed may
	 * read it while it is still empty or only partly filled.
	 */
	ArrayList<APPermotionObject> appinfo;
	/**
	 * Ids this app may promote, collected from the "promotion_on" entries that match this package;
	 * it filters "promotion_for" entries and is passed on to the promotion popup.
	 */
	ArrayList<String> app_id_forpermotion;
    /**
     * True only while the exit overlay is visible; onBackPressed then finishes instead of building
     * another popup, and hideExitPopup clears it.
     */
    boolean isDialogShown = false;
    /**
     * Set from outside through setMediaPlayer and only passed on to CustomDialog, so it may still
     * be null when a rate popup is shown.
     */
    MediaPlayer mediaPlayer;
    Button exitBtn;
    View transparentView;
    FrameLayout exitLayoutContainer;
    String nativeAdsId;
    /**
     * Looked up only on the Q-and-later path of checkAndroidVersion; initAndroidQPermissionView
     * depends on it being set there first.
     */
    RecyclerView volumeRecyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // The layout must be set before any findViewById below; each setup method that follows
        // looks up views in it.
        setContentView( R.layout.activity_main );

        //Initialize Google Mobile Ads SDK
        MobileAds.initialize( this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {

			}
		} );

        // Must be read before checkInappStatus and before any purchase attempt, since
        // checkProductListing queries exactly this id.
        IN_APP_PRODUCT_ID = getResources().getString( R.string.in_app_product_id );
        // Returns at once; the billing result arrives later and can store the ad flag and restart
        // the whole task after onCreate has finished.
        checkInappStatus();

        // The native ad is preloaded only for non-pro users, so showExitPopup has an ad ready;
        // when it is still null there, the app just finishes.
        if (!(new Checkpro().checkifpro( MainActivity.this ))) {
            loadNativeAdvAds();
        }

        setupToolbarConstant();
        // Must run before checkAndroidVersion, because showdata can be reached synchronously from
        // there and passes Titles to the adapter.
        parsePagerTitle();
        // Starts the promotion request early so the feed is more likely parsed by the time the
        // user presses back.
        getAdvertisementData();

        // Decides the storage-access path; on a device that already has access this builds the
        // pager right away through showdata.
        checkAndroidVersion();


    }


    /**
     * Shared by the purchase query, acknowledgement, the readiness wait and the product query; it
     * is created only in checkInappStatus, so those later steps rely on onCreate having run.
     */
    private BillingClient billingClient;


    /**
     * Builds the client with purchasesUpdatedListener, so results of launchBillingFlow arrive
     * there. It then connects and, once setup reports OK, asks for owned in-app purchases to
     * settle the ad state.
     */
    private void checkInappStatus() {
        // Play Billing requires pending purchases to be enabled on the builder before build; the
        // listener set here receives every purchase update for this client.
        billingClient = BillingClient.newBuilder( MainActivity.this ).setListener( purchasesUpdatedListener ).enablePendingPurchases().build();

        billingClient.startConnection( new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On any non-OK setup result no query is made and the stored ad state stays as it
                // is.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.

                    billingClient.queryPurchasesAsync( BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult inAppResult, List<Purchase> pchsList) {
                            System.out.println( "inAppResponseCode : " + inAppResult.getResponseCode() );

                            /*Set UI according to in app purchase*/
                            if (pchsList != null && pchsList.size() > 0) {

                                // Only the first returned purchase is examined; other owned
                                // purchases are not looked at.
                                Purchase p = pchsList.get( 0 );
                                // An unacknowledged purchase goes through handlePurchase, whose
                                // acknowledgement callback stores the flag and restarts; an
                                // acknowledged one skips straight to the flag check below.
                                if (!(p.isAcknowledged())) {
                                    handlePurchase( p );

                                } else {
                                    /*This module will run if inapp purchase consume successfully and ads has not been remove*/
                                    boolean flag = new Checkpro().checkifpro( MainActivity.this );
                                    // The restart happens only when checkifpro reports false, so a
                                    // launch where it already reports true carries on without
                                    // restarting.
                                    if (!flag) {
                                        prefRemoveAd( true );
                                        restartApp();
                                    }
                                }
                            } else {
                                // Reached for both a null and an empty purchase list; ads stay
                                // enabled.
                                System.out.println( "Not purchased yet" );
                            }
                        }
                    } );
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        } );
    }

    /**
     * NEW_TASK together with CLEAR_TASK clears the task's existing activities and starts a fresh
     * MainActivity, so onCreate runs again and the ad and pro checks are redone; finish closes
     * this instance.
     */
    private void restartApp() {
        Intent mStartActivity = new Intent( this, MainActivity.class );
        mStartActivity.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
        startActivity( mStartActivity );
        finish();
    }

    /**
     * Stores the flag under "in_app" in the default preferences. commit writes synchronously, so
     * the value is saved before restartApp starts the new instance.
     */
    private void prefRemoveAd(boolean flag) {
        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences( this );
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean( "in_app", flag );
        editor.commit();
    }

    /**
     * Receives the outcome of launchBillingFlow. Cancelled, failed or empty results are ignored,
     * and only the first purchase of a successful result goes to handlePurchase.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() > 0) {
                Purchase purchase = null;
                if (purchases != null && purchases.size() > 0) {
                    purchase = purchases.get( 0 );
                    handlePurchase( purchase );
                }
            }
        }
    };


    /**
     * Called after acknowledgePurchase. Only an OK code stores the flag and restarts; any other
     * code leaves the purchase unacknowledged, so the next launch's checkInappStatus sends it
     * through handlePurchase again.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult result) {
            int acknowledgeResponseCode = result.getResponseCode();
            System.out.println( "acknowledgeResponseCode : " + acknowledgeResponseCode );
            if (acknowledgeResponseCode == BillingClient.BillingResponseCode.OK) {
                prefRemoveAd( true );
                restartApp();
            }
        }
    };


    /**
     * Acts only on purchases in the PURCHASED state. Pending or other states return without
     * acknowledging, and the next launch's purchase query sees them again.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (purchase.isAcknowledged()) {
                // Nothing to acknowledge; checkInappStatus handles the already-acknowledged case
                // itself by checking the stored flag.
                return;
            } else {
                // The acknowledgement is keyed by the purchase token, and its result is handled by
                // acknowledgePurchaseResponseListener.
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken( purchase.getPurchaseToken() ).build();
                billingClient.acknowledgePurchase( acknowledgePurchaseParams, acknowledgePurchaseResponseListener );
            }
        }
    }


    /**
     * Holds the most recently loaded native ad. It stays null for pro users or when loading fails,
     * and showExitPopup and onDestroy both check it before use.
     */
    private NativeAd nativeAd;

    /**
     * Requests one native ad in the background. The loaded callback swaps it into nativeAd,
     * destroying any ad it replaces, and failures or clicks cause no action here.
     */
    private void loadNativeAdvAds() {
        nativeAdsId = getResources().getString( R.string.ads_native_adv_id );
        AdLoader.Builder builder = new AdLoader.Builder( MainActivity.this, nativeAdsId );

        builder.forNativeAd( new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                // You must call destroy on old ads when you are done with them,
                // otherwise you will have a memory leak.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }

                // From here on showExitPopup can show the exit overlay instead of finishing at
                // once.
                nativeAd = ad;
            }
        } ).withAdListener( new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
            }

            @Override
            public void onAdClicked() {
            }

        } ).build().loadAd( new AdRequest.Builder().build() );
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate( R.menu.main, menu );
        // Returning true makes the inflated menu appear in the toolbar set up by
        // setupToolbarConstant.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.prefrence:
                startActivity( new Intent( MainActivity.this, SetPreferenceActivity.class ) );
                break;
            case R.id.pro:
                // Pro users only get a toast; everyone else needs an active network before the
                // purchase flow starts, otherwise a longer toast asks them to check the
                // connection.
                boolean isPro = new Checkpro().checkifpro( MainActivity.this );
                System.out.println( "isPro : " + isPro );
                if (isPro) {
                    Toast toast = Toast.makeText( MainActivity.this, getResources().getString( R.string.toast_already_purchased ), Toast.LENGTH_SHORT );
                    toast.setGravity( Gravity.CENTER_VERTICAL, 0, 0 );
                    toast.show();
                } else {
                    if (isNetworkAvailable()) {
                        // Runs asynchronously: the billing screen appears only after the client is
                        // ready and the product details come back.
                        buyinAppProduct();
                    } else {
                        Toast toast = Toast.makeText( MainActivity.this, getResources().getString( R.string.check_internet_connection ), Toast.LENGTH_LONG );
                        toast.setGravity( Gravity.CENTER_VERTICAL, 0, 0 );
                        toast.show();

                    }
                }
                break;
            default:
                break;
        }
        // Handled items still pass through to super; nothing here consumes the event by returning
        // true.
        return super.onOptionsItemSelected( item );
    }
    //======================= ASYNC CLASS FOR BUYING PRODUCT ===============================

    private String IN_APP_PRODUCT_ID;

    /**
     * Waits on a pool thread until billingClient reports ready, then onPostExecute runs on the
     * main thread and queries the product, so the billing flow always launches from the UI thread.
     */
    private class BuyProductAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Wait until the billing client is connected
            while (true) {
                // The loop polls without pausing and breaks only once isReady is true;
                // checkProductListing is not called until then.
                if (billingClient.isReady()) {
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute( result );
            checkProductListing();
        }
    }

    /**
     * THREAD_POOL_EXECUTOR keeps the waiting loop off the serial executor that other AsyncTasks in
     * the process use by default.
     */
    private void buyinAppProduct() {
        BuyProductAsync buyProductAsync = new BuyProductAsync();
        buyProductAsync.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
    }


    /**
     * Queries details for IN_APP_PRODUCT_ID alone and launches the billing flow only for an OK
     * result with at least one detail. An empty or failed result shows nothing, and the purchase
     * outcome arrives in purchasesUpdatedListener.
     */
    private void checkProductListing() {
        List<String> skuList = new ArrayList<String>();
        skuList.add( IN_APP_PRODUCT_ID );
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList( skuList ).setType( BillingClient.SkuType.INAPP );
        billingClient.querySkuDetailsAsync( params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        int responseCode = billingResult.getResponseCode();
                        System.out.println( "Response Code : " + responseCode );
                        if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
                            SkuDetails skuDetails = skuDetailsList.get( 0 );
                            System.out.println( "skuDetails : " + skuDetails.toString() );
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails( skuDetails ).build();
                            billingClient.launchBillingFlow( MainActivity.this, flowParams );
                        }
                    }
                }
        );
    }

    /**
     * True only when an active network exists and reports connected; with no active network it
     * returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Creates a banner AdView inside adsContainor and sets its unit id before loadBanner, because
     * the ad size and unit id must both be set before loadAd.
     */
    private void showAdaptiveAds() {
        adsContainor = findViewById(R.id.adsContainor);
        // Create an ad view.
        adView = new AdView(this);
        adView.setAdUnitId( getString(R.string.ads_banner_id));
        adsContainor.addView(adView);

        // Initiate a generic request to load it with an ad.
        loadBanner();
    }


    /**
     * Load adaptive banner ads
     */
    private void loadBanner() {
        // Create an ad request. Check your logcat output for the hashed device ID to
        // get test ads on a physical device, e.g.,
        // "Use AdRequest.Builder.addTestDevice("ABCDE0123") to get test ads on this device."
        AdRequest adRequest = new AdRequest.Builder().build();

        // The size depends on the current screen width and orientation, so it is computed at load
        // time rather than fixed.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Converts the display width from pixels to dp and asks for an anchored adaptive banner of
     * that width; for example, 1080 px at density 2.75 gives 392.7, which the cast truncates to
     * 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The int cast truncates rather than rounds, so the requested width never exceeds the
        // screen.
        int adWidth = (int) (widthPixels / density);

        // Here, an anchored adaptive ad is created occupying the full screen width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    private void setupToolbarConstant() {
        /**
         * Set up toolbar
         * * */
        toolbar = (Toolbar) findViewById( R.id.tool_bar1 );
        // Makes the toolbar the action bar, so onCreateOptionsMenu places its items there.
        setSupportActionBar( toolbar );
    }


    /**
     * To parse Pager title
     */
    private void parsePagerTitle() {
        /**
         * Assigning the Titles to our Tabs
         */
        Titles[0] = getResources().getString( R.string.extract_audio );
        // Index 1 matches the tab that switchFragment selects with setCurrentItem(1).
        Titles[1] = getResources().getString( R.string.extracted_audio );
    }


    /**
     * Chooses the storage-access path for the running Android version. onActivityResult calls it
     * again after every persisted grant, so the whole decision is re-evaluated each time.
     */
    private void checkAndroidVersion() {
        //Save Storage Permission for Android Q
        FrameLayout anroidQPermissionContatiner = findViewById( R.id.anroidQPermissionContatiner );
        // From Q on, access is handled through persisted document-tree grants; below Q the grant
        // panel is hidden and only the runtime permission is asked for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Assigned here only, before checkAndRequestAndroidQPermission can call
            // initAndroidQPermissionView, which uses it.
            volumeRecyclerView = findViewById( R.id.volumeRecyclerView );
            checkAndRequestAndroidQPermission( anroidQPermissionContatiner );
        } else {
            anroidQPermissionContatiner.setVisibility( View.GONE );
            /**
             * Check Storage Permission
             * */

            if(checkAndRequestPermission()){
                //Permission all ready granted
                showdata();
            }
        }
    }

    /**
     * Sorts the persisted grants into primary and other storage, then compares them with the
     * mounted volumes. When enough is granted it moves on to the runtime permission; otherwise it
     * shows the grant list.
     */
    private void checkAndRequestAndroidQPermission(FrameLayout anroidQPermissionContatiner) {
        List<UriPermission> permissionList = getContentResolver().getPersistedUriPermissions();
        System.out.println( "permissions size : " + permissionList.size() );
        // With no grants at all the list is shown with both labels as not granted, and the forced
        // dialog is not shown.
        if (permissionList.isEmpty()) {
            //Need to get permission for external and primary storage
            initAndroidQPermissionView( anroidQPermissionContatiner, false, false );
        } else {

            boolean primaryGrantStatus = false;
            boolean sdcardGrantStatus = false;

            for (UriPermission uriPermission : permissionList) {
                //content://com.android.externalstorage.documents/tree/B6F6-12F6%3A
                //content://com.android.externalstorage.documents/tree/primary%3A
                String permissionUrl = uriPermission.getUri().toString();
                // Only grants on a volume root count, since those URIs end in the percent-encoded
                // colon. For example, ".../tree/primary%3A" marks primary, while
                // ".../tree/primary%3AMusic" ends with a folder name and counts for nothing.
                if (permissionUrl.endsWith( "%3A" )) {
                    // Any root grant not containing "primary" marks the SD card, so with several
                    // removable volumes a single such grant sets sdcardGrantStatus.
                    if (permissionUrl.contains( "primary" )) {
                        primaryGrantStatus = true;
                    } else {
                        sdcardGrantStatus = true;
                    }
                }
            }
            // The volume count decides whether the SD-card grant is needed as well.
            StorageManager storageManager = getSystemService( StorageManager.class );
            //Get All available  storage
            List<StorageVolume> storageVolumeList = storageManager.getStorageVolumes();
            //Check Single sotrage device
            if (storageVolumeList.size() == 1) {
                // With only one volume, the primary grant alone is enough to continue.
                if (primaryGrantStatus) {
                    anroidQPermissionContatiner.setVisibility( View.GONE );
                    if(checkAndRequestPermission()){
                        showdata();
                    }
                } else {
                    // Arguments go in the method's own order, SD card first and primary second,
                    // and the method reorders them for the adapter.
                    initAndroidQPermissionView( anroidQPermissionContatiner, sdcardGrantStatus, primaryGrantStatus );
                    // The dialog only informs the user; its button just cancels it, and the grant
                    // list underneath stays usable.
                    showForceAlerDialog();
                }
            } else {
                // With two or more volumes, both the primary and the SD-card grants are needed to
                // continue.
                if (primaryGrantStatus && sdcardGrantStatus) {
                    anroidQPermissionContatiner.setVisibility( View.GONE );

                    if(checkAndRequestPermission()){
                        showdata();
                    }
                } else {
                    initAndroidQPermissionView( anroidQPermissionContatiner, sdcardGrantStatus, primaryGrantStatus );
                    showForceAlerDialog();
                }
            }
        }
    }

    /**
     * Builds a dialog with a single negative button that cancels it. Nothing else happens on
     * dismissal, and the grant panel stays on screen.
     */
    private void showForceAlerDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder( MainActivity.this );
        alertDialog.setTitle( R.string.force_permission_dialog_title );
        alertDialog.setMessage( R.string.force_permission_dialog_msg );

        alertDialog.setNegativeButton( getString( R.string.force_permission_dialog_negative ), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        } );

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Shows the grant panel and fills volumeRecyclerView with every current volume. The parameters
     * come in SD-card-then-primary order, and the adapter receives them as primary then SD card;
     * volumeRecyclerView must already be set.
     */
    private void initAndroidQPermissionView(FrameLayout anroidQPermissionContatiner, boolean sdcardGrantStatus, boolean primaryGrantStatus) {
        anroidQPermissionContatiner.setVisibility( View.VISIBLE );

        StorageManager storageManager = getSystemService( StorageManager.class );
        //Get All available  storage
        List<StorageVolume> storageVolumeList = storageManager.getStorageVolumes();

        // Every call builds a new adapter from a fresh volume list, so the labels reflect the
        // grants computed just before.
        VolumeListAdapter adapter = new VolumeListAdapter( storageVolumeList, primaryGrantStatus, sdcardGrantStatus );
        volumeRecyclerView.setAdapter( adapter );
        volumeRecyclerView.setLayoutManager( new LinearLayoutManager( getApplicationContext(), LinearLayoutManager.VERTICAL, false ) );

        // Skipping hides the panel and goes on to the runtime permission, so the pager can be
        // shown without any tree grant.
        Button skipBtn = findViewById( R.id.skipBtn );
        skipBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                anroidQPermissionContatiner.setVisibility( View.GONE );

                if(checkAndRequestPermission()){
                    showdata();
                }
            }
        } );
    }


    /**
     * Shows one row per storage volume. The grant label is picked by position, with row 0 showing
     * the primary flag and row 1 the SD-card flag, and rows past 1 keep the layout's default
     * label.
     */
    private class VolumeListAdapter extends RecyclerView.Adapter<VolumeListAdapter.ViewHolder> {

        List<StorageVolume> storageVolumeList;
        boolean primaryStoragePermissionGranted;
        boolean sdCardPermissionGranted;

        public VolumeListAdapter(List<StorageVolume> volumeList, boolean isPrimaryStoragePermissionGranted, boolean isSdCardPermissionGranted) {
            this.storageVolumeList = volumeList;
            this.primaryStoragePermissionGranted = isPrimaryStoragePermissionGranted;
            this.sdCardPermissionGranted = isSdCardPermissionGranted;
        }

        @NonNull
        @Override
        public VolumeListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View convertView = getLayoutInflater().inflate( R.layout.volume_list_row, parent, false );
            VolumeListAdapter.ViewHolder viewHolder = new VolumeListAdapter.ViewHolder( convertView );
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull VolumeListAdapter.ViewHolder holder, int position) {
            // The volume's toString is shown as its name.
            String volumeName = storageVolumeList.get( position ).toString();
            System.out.println( "volumeName : " + volumeName );
            holder.volumeName.setText( volumeName );

            // Position 0 is treated as primary storage, so the label is right only when the volume
            // list puts the primary volume first.
            if (position == 0) {
                if (primaryStoragePermissionGranted) {
                    String yesLabel = getResources().getString( R.string.permission_grant_label_yes );
                    holder.permissionLabel.setText( yesLabel );
                    holder.permissionLabel.setTextColor( Color.parseColor( "#00ff00" ) );
                } else {
                    String noLabel = getResources().getString( R.string.permission_grant_label_no );
                    holder.permissionLabel.setText( noLabel );
                    holder.permissionLabel.setTextColor( Color.parseColor( "#ff0000" ) );
                }
            } else if (position == 1) {
                // Green text for granted and red for not granted, the same as row 0.
                if (sdCardPermissionGranted) {
                    String yesLabel = getResources().getString( R.string.permission_grant_label_yes );
                    holder.permissionLabel.setText( yesLabel );
                    holder.permissionLabel.setTextColor( Color.parseColor( "#00ff00" ) );
                } else {
                    String noLabel = getResources().getString( R.string.permission_grant_label_no );
                    holder.permissionLabel.setText( noLabel );
                    holder.permissionLabel.setTextColor( Color.parseColor( "#ff0000" ) );
                }
            }

            // Each row's button opens the folder picker for the volume at that row's position.
            holder.grantBtn.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestAndroidQPermissions( storageVolumeList.get( position ) );
                }
            } );

        }

        @Override
        public int getItemCount() {
            // One row per volume reported by the StorageManager.
            return storageVolumeList.size();
        }

        /**
         * Holds the three row views looked up once when the row is created.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {

            TextView volumeName;
            TextView permissionLabel;
            Button grantBtn;

            public ViewHolder(View convertView) {
                super( convertView );
                volumeName = convertView.findViewById( R.id.volumeName );
                permissionLabel = convertView.findViewById( R.id.permissionLabel );
                grantBtn = convertView.findViewById( R.id.grantBtn );
            }
        }
    }

    /**
     * The volume's document-tree intent opens the system folder picker at that volume, and the
     * result comes back to onActivityResult with STORAGE_PERMISSION_REQ_CODE.
     */
    private void requestAndroidQPermissions(StorageVolume volume) {
        Intent intent = volume.createOpenDocumentTreeIntent();
        // Asks for write access along with the tree, so the returned flags can include the write
        // bit that onActivityResult persists.
        intent.addFlags( Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
        startActivityForResult( intent, STORAGE_PERMISSION_REQ_CODE );
    }


    /*
        Check permission and request
    */
    private boolean checkAndRequestPermission() {

        // Returns true only when every entry in appPermissions is granted. Otherwise it requests
        // the missing ones and returns false, and showdata then waits for
        // onRequestPermissionsResult.
        List<String> listPermissionsNeeded = new ArrayList<>();

        for (String p : appPermissions) {
            int result = ContextCompat.checkSelfPermission( this, p );
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add( p );
            }
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // The array is sized to the missing permissions only, so already granted ones are not
            // asked for again.
            ActivityCompat.requestPermissions( this, listPermissionsNeeded.toArray( new String[listPermissionsNeeded.size()] ), PERMISSION_REQUEST_CODE );
            return false;
        }

        return true;
    }


    /**
     * Returns null until showdata has run.
     */
    public ViewPager getViewPager() {
        return pager;
    }

    @Override
    public void onBackPressed() {

        // Exit popup already shown; close the app.
        if (isDialogShown) {
            // Second back press while the exit overlay is shown: clear the flag and close.
            isDialogShown = false;
            finish();
        } else {

            ArrayList<String> promotepkg_shareprefpromopackge = new ArrayList<>();
            ArrayList<APPermotionObject> currentpackage = new ArrayList<>();

            // Null when the "promopackage" key was never stored, which takes the branch that shows
            // the newest promotion directly.
            ArrayList<String> promopackage = getArrayList( "promopackage" );
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences( MainActivity.this );
            // "keyexit" picks the exit overlay over the rate popup, and "keycustom" set to true
            // skips promotions altogether.
            boolean isKeyExit = pref.getBoolean( "keyexit", false );
            boolean isKeyCustom = pref.getBoolean( "keycustom", false );

            if (!isKeyCustom) {
                // With a stored list, the first entry not already in it is shown. For example,
                // appinfo [A, B, C] reversed is [C, B, A], and with promopackage [C] entry B is
                // shown.
                if (promopackage != null && promopackage.size() > 0) {

                    System.out.println( "appinfo : promopackahe size : " + promopackage.size() );

                    if (appinfo != null && appinfo.size() > 0) {

                        System.out.println( "appinfo : appinfo size : " + appinfo.size() );
                        // A copy is reversed, so the feed keeps its order from one press to the next.
                        ArrayList<APPermotionObject> appinfo = new ArrayList<>( this.appinfo );
                        Collections.reverse( appinfo );


                        for (int i = 0; i < appinfo.size(); i++) {
                            APPermotionObject ai = appinfo.get( i );

                            String lid = ai.getPermotion_id();


                            // An entry counts as already shown when its promotion id is in the
                            // stored list.
                            if (!promopackage.contains( lid )) {

                                currentpackage.add( ai );
                            }
                        }

                        if (currentpackage.size() > 0) {
                            System.out.println( "appinfo : currentpackage size : " + currentpackage.size() );
                            // The first entry not yet in the stored list, in reversed order.
                            APPermotionObject currntapk = currentpackage.get( 0 );

                            new CustoOtherApp( MainActivity.this )
                                    .showCustomPopup( currntapk
                                            .getPromotion_title(), currntapk
                                                    .getPromotion_points(), currntapk
                                                    .getPromotion_image(), currntapk
                                                    .getPromotion_icon(), currntapk.getAppstoreurl(), currntapk
                                                    .getPermotion_id(), app_id_forpermotion );

                        } else {
                            System.out.println( "appinfo : currentpackage is null : " );
                            // Every promotion is in the stored list, so it falls back to the rate
                            // popup or the exit overlay.
                            if (!isKeyExit) {
                                new CustomDialog( MainActivity.this, mediaPlayer ).showRatePopup( 1 );
                            } else {
                                showExitPopup();
                            }
                        }


                    } else {
                        System.out.println( "appinfo : appinfo is null : " );

                        if (!isKeyExit) {
                            new CustomDialog( MainActivity.this, mediaPlayer ).showRatePopup( 1 );
                        } else {
                            showExitPopup();
                        }
                    }
                } else {

                    // With no stored list, the last-parsed entry, which comes first after
                    // reversal, is shown.
                    if (appinfo != null && appinfo.size() > 0) {
                        ArrayList<APPermotionObject> appinfo = new ArrayList<>( this.appinfo );
                        Collections.reverse( appinfo );
                        APPermotionObject currntapk = appinfo.get( 0 );

                        new CustoOtherApp( MainActivity.this )
                                .showCustomPopup( currntapk
                                        .getPromotion_title(), currntapk
                                                .getPromotion_points(), currntapk
                                                .getPromotion_image(), currntapk
                                                .getPromotion_icon(), currntapk
                                                .getAppstoreurl(), currntapk
                                                .getPermotion_id(), app_id_forpermotion );

                    } else {
                        if (!isKeyExit) {
                            new CustomDialog( MainActivity.this, mediaPlayer ).showRatePopup( 1 );
                        } else {
                            showExitPopup();
                        }
                    }
                }
            } else {
                // Promotions are turned off, so only the rate popup or the exit overlay can
                // appear.
                if (!isKeyExit) {
                    new CustomDialog( MainActivity.this, mediaPlayer ).showRatePopup( 1 );
                } else {
                    showExitPopup();
                }
            }
        }
    }


    /***************************************************************************
     * * Get Advertisement Data
     *
     **/
    private void getAdvertisementData() {
        // Both lists are reset before the request starts, so until the response is parsed
        // onBackPressed sees empty lists and falls back to the rate popup or the exit overlay.
        appinfo = new ArrayList<>();
        app_id_forpermotion = new ArrayList<>();
        ConnectionDetector connectionDetector = new ConnectionDetector( MainActivity.this );
        if (connectionDetector.isConnectingToInternet()) {
            String promote_my_apps_url = getResources().getString( R.string.promote_app_url );
            // Port 80 is used for http and port 443 for https.
            client = new AsyncHttpClient( 80, 443 );
            // Responses that fail or are not JSON objects only print to the console and leave
            // appinfo empty.
            client.get( promote_my_apps_url, new JsonHttpResponseHandler() {
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure( statusCode, headers, responseString, throwable );
                    System.out.println( "responseString : " + responseString );
                }

                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess( statusCode, headers, response );
                    if (response != null) {
                        try {

                            JSONObject json = new JSONObject( response.toString() );
                            JSONArray jspnarray = json.getJSONArray( "data" );
                            // Declared outside all loops, so the "promotion_for" check uses the
                            // last "app_enabled" read. For example, "promotion_on" entries [this
                            // app "true", other app "false"] leave "false", and none of that
                            // item's promotions are added.
                            String app_enabled_val = "";

                            for (int i = 0; i < jspnarray.length(); i++) {

                                JSONObject jsobj = jspnarray.getJSONObject( i );
                                JSONArray jsarray = jsobj.getJSONArray( "promotion_on" );
                                for (int j = 0; j < jsarray.length(); j++) {

                                    JSONObject obj1 = jsarray.getJSONObject( j );
                                    String app_id = obj1.getString( "app_id" );
                                    app_enabled_val = obj1.getString( "app_enabled" );
                                    String pgname = getApplicationContext().getPackageName();

                                    // Uses contains rather than equality, so an app_id holding
                                    // this package name as part of a longer string also matches.
                                    if (app_id.contains( pgname ) && app_enabled_val.contains( "true" )) {

                                        JSONArray jsarray1 = obj1.getJSONArray( "promote_app_ids" );
                                        for (int k = 0; k < jsarray1.length(); k++) {

                                            JSONObject obj2 = jsarray1.getJSONObject( k );
                                            String app_id_peromotion = obj2.getString( "app_id_for_promotion" );

                                            app_id_forpermotion.add( app_id_peromotion );
                                        }
                                    }
                                }

                                JSONArray jsarray2 = jsobj.getJSONArray( "promotion_for" );
                                for (int j = 0; j < jsarray2.length(); j++) {

                                    // New lists for every entry, so each promotion object keeps
                                    // only its own images and points.
                                    promotion_image = new ArrayList<>();
                                    promotion_points = new ArrayList<>();

                                    JSONObject obj2 = jsarray2.getJSONObject( j );
                                    if (app_enabled_val.contains( "true" )) {
                                        String app_id_peromotion1 = obj2.getString( "app_id" );
                                        // Only apps listed under this app's "promote_app_ids" are
                                        // considered.
                                        if (app_id_forpermotion.contains( app_id_peromotion1 )) {

                                            // Unlike the string check above, this reads a real
                                            // boolean; a missing or non-boolean value throws
                                            // JSONException.
                                            boolean app_enabled_flag = obj2.getBoolean( "app_enabled" );
                                            if (app_enabled_flag) {

                                                String app_store_url = obj2.getString( "app_store_url" );
                                                String app_icon = obj2.getString( "app_icon" );
                                                String app_title = obj2.getString( "app_title" );

                                                JSONArray apmimgarray = obj2.getJSONArray( "app_image" );
                                                for (int k = 0; k < apmimgarray.length(); k++) {
                                                    JSONObject obj3 = apmimgarray.getJSONObject( k );
                                                    String app_image = obj3.getString( "banner_url" );
                                                    promotion_image.add( app_image );
                                                }

                                                JSONArray appointsarray = obj2.getJSONArray( "app_points" );
                                                for (int k = 0; k < appointsarray.length(); k++) {
                                                    JSONObject obj4 = appointsarray.getJSONObject( k );
                                                    String app_points = obj4.getString( "desc" );
                                                    promotion_points.add( app_points );
                                                }

                                                APPermotionObject appinformation = new APPermotionObject( app_id_peromotion1,
                                                        app_enabled_flag, app_store_url, app_icon, app_title, promotion_image, promotion_points );
                                                // Entries are added in feed order, and onBackPressed
                                                // reverses a copy so the last one comes first.
                                                appinfo.add( appinformation );

                                            }
                                        }
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            // A JSONException stops the rest of the parsing, while entries already
                            // added stay in appinfo.
                            e.printStackTrace();
                        }
                    }
                }
            } );
        }
    }

    /**
     * Reads a JSON array of strings saved under the given key; when the key is absent, Gson gets
     * null and returns null.
     */
    public ArrayList<String> getArrayList(String pref_promopackage) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences( MainActivity.this );
        Gson gson = new Gson();
        String storageJson = sp.getString( pref_promopackage, null );
        return gson.fromJson( storageJson, new TypeToken<ArrayList<String>>() {
        }.getType() );
    }


    @Override
    protected void onDestroy() {
        // The native ad is released however the screen closes.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // The ad is destroyed before super.onDestroy, since the activity is being torn down on
        // every exit path.
        super.onDestroy();
    }

    /**
     * Pro users, and anyone without a loaded native ad, exit at once. Otherwise the exit overlay
     * is shown with the ad, and a later back press or the exit button closes the activity.
     */
    private void showExitPopup() {
        boolean isPro = new Checkpro().checkifpro( MainActivity.this );
        if (!isPro) {
            nativeAdsId = getResources().getString( R.string.ads_native_adv_id );
            // No ad loaded, because loading failed or is still in progress, so nothing is shown
            // and the activity closes.
            if (nativeAd == null) {
                finish();
            } else {
                exitLayoutContainer = findViewById( R.id.exitLayoutContainer );
                exitLayoutContainer.setVisibility( View.VISIBLE );
                exitBtn = findViewById( R.id.exitBtn );
                // The exit button destroys the ad before finishing; onDestroy checks nativeAd
                // again, so destruction does not depend on this path.
                exitBtn.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        finish();
                    }
                } );

                transparentView = findViewById( R.id.transparentView );
                // Tapping outside the panel only hides the overlay; the loaded ad is kept for the
                // next back press.
                transparentView.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideExitPopup();
                    }
                } );

                // Set before the ad is populated, so the next back press finishes even while the
                // overlay is being built.
                isDialogShown = true;
                FrameLayout frameLayout =
                        findViewById( R.id.fl_adplaceholder );

                // Inflated without a parent so it can be added to the placeholder below.
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate( R.layout.ad_unified_native, null );

                populateUnifiedNativeAdView( nativeAd, adView );
                // Clears any ad view from an earlier showing, so repeated popups don't stack
                // views.
                frameLayout.removeAllViews();
                frameLayout.addView( adView );
            }
        } else {
            finish();
        }
    }

    private void hideExitPopup() {
        isDialogShown = false;
        exitLayoutContainer = findViewById( R.id.exitLayoutContainer );
        exitLayoutContainer.setVisibility( View.GONE );
    }

    /**
     * Registers each asset view with the NativeAdView, fills the ones the ad provides and hides
     * the rest, then binds the ad last with setNativeAd.
     */
    private void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        adView.setMediaView( (MediaView) adView.findViewById( R.id.ad_media ) );

        // Set other ad assets.
        adView.setHeadlineView( adView.findViewById( R.id.ad_headline ) );
        adView.setBodyView( adView.findViewById( R.id.ad_body ) );
        adView.setCallToActionView( adView.findViewById( R.id.ad_call_to_action ) );
        adView.setIconView( adView.findViewById( R.id.ad_app_icon ) );
        adView.setPriceView( adView.findViewById( R.id.ad_price ) );
        adView.setStarRatingView( adView.findViewById( R.id.ad_stars ) );
        adView.setStoreView( adView.findViewById( R.id.ad_store ) );
        adView.setAdvertiserView( adView.findViewById( R.id.ad_advertiser ) );

        // The headline and mediaContent are guaranteed to be in every NativeAd.
        ((TextView) adView.getHeadlineView()).setText( nativeAd.getHeadline() );
        adView.getMediaView().setMediaContent( nativeAd.getMediaContent() );

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the body's space in the layout, while a missing icon below uses GONE
            // and collapses.
            adView.getBodyView().setVisibility( View.INVISIBLE );
        } else {
            adView.getBodyView().setVisibility( View.VISIBLE );
            ((TextView) adView.getBodyView()).setText( nativeAd.getBody() );
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility( View.INVISIBLE );
        } else {
            adView.getCallToActionView().setVisibility( View.VISIBLE );
            ((Button) adView.getCallToActionView()).setText( nativeAd.getCallToAction() );
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility( View.GONE );
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable() );
            adView.getIconView().setVisibility( View.VISIBLE );
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility( View.GONE );
        } else {
            adView.getPriceView().setVisibility( View.GONE );
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility( View.GONE );
        } else {
            adView.getStoreView().setVisibility( View.GONE );
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility( View.INVISIBLE );
        } else {
            adView.getStarRatingView().setVisibility( View.INVISIBLE );
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility( View.INVISIBLE );
        } else {
            ((TextView) adView.getAdvertiserView()).setText( nativeAd.getAdvertiser() );
            // Shown only when the ad names an advertiser; otherwise it stays invisible above.
            adView.getAdvertiserView().setVisibility( View.VISIBLE );
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adView's MediaView
        // with the media content form this native ad.
        adView.setNativeAd( nativeAd );
    }


    /**
     * Stores the player that later rate popups receive through CustomDialog.
     */
    public void setMediaPlayer(MediaPlayer mp) {
        mediaPlayer = mp;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for PERMISSION_REQUEST_CODE are handled; results for other codes go to
        // super alone.
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        /**
         * Check for PERMISSION_REQUEST_CODE
         * */
        if (requestCode == PERMISSION_REQUEST_CODE) {
            Map<String, Integer> permissionsMap = new HashMap<>();
            int deniedCount = 0;

            // Only denied entries are kept, keyed by permission name, so a name repeated in the
            // result collapses into one entry.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    permissionsMap.put( permissions[i], grantResults[i] );
                    deniedCount++;
                }
            }

            // Reached when nothing was denied; an empty result array also has zero denials and
            // goes straight to showdata.
            if (deniedCount == 0) {
                /**
                 * Show data
                 * */
                showdata();
            } else {
                // One dialog per denied permission; appPermissions holds a single permission, so
                // at most one dialog appears.
                for (Map.Entry<String, Integer> entry : permissionsMap.entrySet()) {
                    String permName = entry.getKey();
                    int permResult = entry.getValue();

                    // True means the user denied without blocking the prompt, so asking again can
                    // still show it; false after a denial means the system won't prompt again, so
                    // the other branch points to settings.
                    if (ActivityCompat.shouldShowRequestPermissionRationale( this, permName )) {
                        String title = getResources().getString( R.string.need_permission_title );
                        String msg = getResources().getString( R.string.permission_rationale_msg );
                        String positiveLable = getResources().getString( R.string.need_permission_postive_label );
                        String negativeLabel = getResources().getString( R.string.need_permission_negative_label );

                        final MaterialDialog needPermissionAlert = new MaterialDialog.Builder( MainActivity.this )
                                .title( title )
                                .content( msg )
                                .positiveText( positiveLable )
                                .negativeText( negativeLabel )
                                .cancelable( false )
                                .titleColorRes( R.color.primaryColorDark )
                                .contentColor( getResources().getColor( R.color.dialog_content_color ) )
                                .dividerColorRes( R.color.primaryColorDark )
                                .backgroundColorRes( R.color.dialog_bg_color )
                                .positiveColorRes( R.color.primaryColorDark )
                                .negativeColorRes( android.R.color.black )
                                .buttonRippleColorRes( R.color.primaryColorDark )
                                .build();

                        // Setting listeners on the action buttons replaces the dialog's default
                        // button handling, so each listener cancels the dialog itself.
                        View positiveAction = needPermissionAlert.getActionButton( DialogAction.POSITIVE );
                        positiveAction.setOnClickListener( new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                needPermissionAlert.cancel();
                                // Asks again; the result comes back through this same callback,
                                // where the dialogs may appear again.
                                checkAndRequestPermission();
                            }
                        } );
                        View negativeAction = needPermissionAlert.getActionButton( DialogAction.NEGATIVE );
                        negativeAction.setOnClickListener( new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                needPermissionAlert.cancel();
                                // Refusing closes the activity, since the pager is never built
                                // without the permission.
                                finish();
                            }
                        } );

                        needPermissionAlert.show();
                    } else {

                        String title = getResources().getString( R.string.need_permission_title );
                        String msg = getResources().getString( R.string.permission_denied_msg );
                        String positiveLable = getResources().getString( R.string.permission_denied_positive_label );
                        String negativeLabel = getResources().getString( R.string.need_permission_negative_label );

                        final MaterialDialog needPermissionAlert = new MaterialDialog.Builder( MainActivity.this )
                                .title( title )
                                .content( msg )
                                .positiveText( positiveLable )
                                .negativeText( negativeLabel )
                                .cancelable( false )
                                .titleColorRes( R.color.primaryColorDark )
                                .contentColor( getResources().getColor( R.color.dialog_content_color ) )
                                .dividerColorRes( R.color.primaryColorDark )
                                .backgroundColorRes( R.color.dialog_bg_color )
                                .positiveColorRes( R.color.primaryColorDark )
                                .negativeColorRes( android.R.color.black )
                                .buttonRippleColorRes( R.color.primaryColorDark )
                                .build();

                        View positiveAction = needPermissionAlert.getActionButton( DialogAction.POSITIVE );
                        positiveAction.setOnClickListener( new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                needPermissionAlert.cancel();
                                // Opens this app's details page in system settings, found by its
                                // package URI.
                                Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts( "package", getPackageName(), null ) );
                                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                                startActivity( intent );
                            }
                        } );
                        View negativeAction = needPermissionAlert.getActionButton( DialogAction.NEGATIVE );
                        negativeAction.setOnClickListener( new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                needPermissionAlert.cancel();
                                // Closes the activity, the same as refusing in the rationale
                                // dialog.
                                finish();
                            }
                        } );

                        needPermissionAlert.show();
                    }
                }
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult( requestCode, resultCode, data );


        // Only successful results from the folder picker are handled; a cancelled picker changes
        // nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == STORAGE_PERMISSION_REQ_CODE) {
            // Only the read and write bits of the returned flags are kept, since
            // takePersistableUriPermission accepts only those.
            int takeFlags = data.getFlags()
                    & (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // Persisting the grant makes it appear in getPersistedUriPermissions, which the next
            // check reads.
            getContentResolver().takePersistableUriPermission( data.getData(), takeFlags );
            // Runs the full check again, so the panel either updates its labels or gives way to
            // the runtime permission and the pager.
            checkAndroidVersion();
        }
    }


    /**
     * Builds the pager and tabs. It is reached from several grant paths, and each call creates a
     * new adapter with the current Titles.
     */
    private void showdata() {
        /**
         * This is for Progress bar
         * */
        progress = findViewById( R.id.progress );
        /**
         * Initilize the object of ViewPagerAdapter
         * and pass by getSupportFragmentManager()
         * */
        adapter = new ViewPagerAdapter( getSupportFragmentManager(),
                Titles, Numboftabs );

        // Assigning ViewPager View and setting the adapter
        pager = (ViewPager) findViewById( R.id.pager );
        // A limit of 2 with two tabs keeps both fragments alive, so switching tabs doesn't
        // recreate them.
        pager.setOffscreenPageLimit( 2 );
        pager.setAdapter( adapter );

        // Assiging the Sliding Tab Layout View
        tabs = (SlidingTabLayout) findViewById( R.id.tabs );
        // Tabs share the full width equally.
        tabs.setDistributeEvenly( true ); // To make the Tabs
        // Fixed set this true,
        // The Tabs will take full width of the screen

        // Setting Custom Color for the Scroll bar indicator
        tabs.setCustomTabColorizer( new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // The same indicator color is returned for every position.
                return getResources().getColor( R.color.tabsScrollColor );
            }

        } );
        // Setting the ViewPager For the SlidingTabsLayout
        tabs.setViewPager( pager );




    }


    /**
     * Moves to the second tab with a smooth scroll; before showdata has run pager is null and
     * nothing happens.
     */
    public void switchFragment() {
        if (pager != null)
            pager.setCurrentItem( 1, true );
    }
}
