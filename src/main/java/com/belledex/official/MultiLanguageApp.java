/*
 * Applies LocalManager.setLocale to the application's base context when it is attached, and again
 * on every configuration change before the change reaches the superclass.
 */
package com.belledex.official;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import java.util.Locale;

public class MultiLanguageApp extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        Log.d("testresp",""+ Locale.getDefault());
        // The superclass receives the context that setLocale returns, not the raw base.
        super.attachBaseContext(LocalManager.setLocale(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LocalManager.setLocale(this);
        super.onConfigurationChanged(newConfig);
    }
}
