package com.belledex.official;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocalManager {

    /** Key of the saved language in the app's default SharedPreferences. */
    static final String LANGUAGE = "language";

    /**
     * Applies the saved language, or the device's when none is saved, and returns a context whose
     * resources resolve in it.
     */
    public static Context setLocale(Context context) {
        // Works on a copy, so the passed context's own configuration stays unchanged.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        String language = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(LANGUAGE, config.getLocales().get(0).getLanguage());
        Locale locale = new Locale(language);
        // This also changes the JVM-wide default, which affects formatting well beyond this
        // context.
        Locale.setDefault(locale);
        config.setLocale(locale);
        // Callers must use the returned context; the argument keeps its old locale.
        return context.createConfigurationContext(config);
    }
}
