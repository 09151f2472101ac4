/*
 * Reads the saved language code and, unless it is "default", makes it the default locale and the
 * locale of the given context's resources. It writes nothing back; SetPreferenceActivity stores
 * the value it reads.
 */
package com.fenletia.mp3videoconverter;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class Utilsone {

    /**
     * Applies the "language" of the "pref" preferences to the context's resources; "default"
     * keeps the device's language.
     */
    public static void langInit(Context context) {
        String language = context.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("language", "default");
        if (language.equalsIgnoreCase("default")) {
            return;
        }
        // The value is used as a language code only, so "fr" gives a French locale with no
        // country.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Copies the current configuration, so only the locale is changed.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
