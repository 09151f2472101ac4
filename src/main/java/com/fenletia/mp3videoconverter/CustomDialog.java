/*
 * Builds a title-less dialog from dialog_rate and wires its rate, exit and later buttons. The
 * activity and player given to the constructor are kept for those buttons. The player may be null,
 * and only the exit button releases it. Each showRatePopup call makes a new dialog, and its int
 * argument does not change what is shown.
 */
package com.fenletia.mp3videoconverter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;

/**
 * The dialog shown on leaving the app that asks the user to rate it.
 */
public class CustomDialog {

    private final Activity activity;
    private final MediaPlayer mediaPlayer;

    public CustomDialog(Activity activity, MediaPlayer mediaPlayer) {
        this.activity = activity;
        this.mediaPlayer = mediaPlayer;
    }

    /**
     * Rate opens the app's store page and remembers it ("keyexit"); exit releases the player and
     * closes the app; later only closes the dialog.
     */
    public void showRatePopup(int type) {
        final Dialog dialog = new Dialog(activity);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        dialog.findViewById(R.id.rateBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes the flag synchronously, so it is stored before the store page
                // opens.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("keyexit", true).commit();
                dialog.dismiss();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            }
        });
        dialog.findViewById(R.id.exitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the activity create this dialog without a player.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                dialog.dismiss();
                // The player is released before finish(), so it is freed by the time the activity
                // closes.
                activity.finish();
            }
        });
        dialog.findViewById(R.id.laterBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
