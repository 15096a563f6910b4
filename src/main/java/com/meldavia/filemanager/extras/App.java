/*
 * Application class that installs MultiDex and, once created, stores itself in AdHelper's static
 * appContext field.
 */
package com.meldavia.filemanager.extras;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.files.AdHelper;

public class App extends MultiDexApplication {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        AdHelper.appContext = this;
    }
}
