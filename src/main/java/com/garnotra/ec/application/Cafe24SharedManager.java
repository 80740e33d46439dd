/*
 * Application subclass that, on start, keeps the application context in a static field for
 * getContext and passes itself to the live-commerce viewer SDK's config manager.
 */
package com.garnotra.ec.application;

import android.app.Application;
import android.content.Context;

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager;

/**
 * The app's Application class.
 */
public class Cafe24SharedManager extends Application {

    /**
     * Null until onCreate runs, so getContext returns null if it is called before the application
     * has started.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ShoppingLiveViewerSdkConfigsManager.INSTANCE.setApplicationContext(this);
    }

    public static Context getContext() {
        return context;
    }
}
