package com.fenletia.mp3videoconverter;

import android.content.Context;
import android.preference.PreferenceManager;

public class Checkpro {

    /**
     * The "in_app" flag that MainActivity saves once the pro purchase is acknowledged.
     */
    public boolean checkifpro(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("in_app", false);
    }
}
