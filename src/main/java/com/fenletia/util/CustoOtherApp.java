/*
 * Shows a promotion dialog for another app and records the app's id in the default preferences
 * before the dialog is built. The dialog fills its title, icon, bullet points and banner images
 * from the arguments, loading pictures through the shared image loader. Its install button opens
 * the store link, and its exit button finishes the host activity.
 */
package com.fenletia.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenletia.mp3videoconverter.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * A dialog that promotes another app, shown once per app.
 */
public class CustoOtherApp {

    private final Activity activity;

    public CustoOtherApp(Activity activity) {
        this.activity = activity;
    }

    public void showCustomPopup(String title, ArrayList<String> points, ArrayList<String> images, String icon,
                                final String storeUrl, String id, ArrayList<String> ids) {
        // Recording comes first, so the id counts as shown even if building the dialog later
        // throws.
        rememberShown(id);

        // The image loader is a process-wide singleton; it is given a default configuration only
        // on first use, since loading images needs an initialised instance.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(new ImageLoaderConfiguration.Builder(activity).build());
        }

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_promotion);
        ((TextView) dialog.findViewById(R.id.promotionTitle)).setText(title);
        imageLoader.displayImage(icon, (ImageView) dialog.findViewById(R.id.promotionIcon));

        StringBuilder pointsText = new StringBuilder();
        // Each point becomes one bullet line; the trim drops the final newline, and an empty list
        // gives an empty text.
        for (String point : points) {
            pointsText.append("\u2022 ").append(point).append('\n');
        }
        ((TextView) dialog.findViewById(R.id.promotionPoints)).setText(pointsText.toString().trim());

        LinearLayout banners = dialog.findViewById(R.id.promotionImages);
        // One image view per banner URL is added to the strip, filling its height and taking the
        // width its image needs.
        for (String image : images) {
            ImageView banner = new ImageView(activity);
            banner.setAdjustViewBounds(true);
            banners.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(image, banner);
        }

        dialog.findViewById(R.id.installBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before leaving keeps the dialog from staying attached to the activity
                // while the store link opens.
                dialog.dismiss();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
            }
        });
        dialog.findViewById(R.id.exitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit closes the dialog and the activity together, so the dialog also acts as the
                // way out of that screen.
                dialog.dismiss();
                activity.finish();
            }
        });
        dialog.show();
    }

    /**
     * Adds the id to the "promopackage" list of the default preferences, in the Gson form
     * MainActivity.getArrayList reads.
     */
    private void rememberShown(String id) {
        Gson gson = new Gson();
        // The stored list is a JSON array read with Gson; a missing key starts an empty list. For
        // example, stored ["a"] and id "b" give ["a","b"], while id "a" again leaves ["a"]
        // unchanged.
        String json = PreferenceManager.getDefaultSharedPreferences(activity).getString("promopackage", null);
        ArrayList<String> shown = json == null ? null : gson.<ArrayList<String>>fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
        if (shown == null) {
            shown = new ArrayList<>();
        }
        if (!shown.contains(id)) {
            shown.add(id);
        }
        // commit writes synchronously, so the id is saved before the dialog is set up.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("promopackage", gson.toJson(shown)).commit();
    }
}
