/*
 * The Application subclass makes itself reachable through a static getter once onCreate runs, and
 * it turns wallpaper ids into raw GIF resource ids by name. WallsManager and the wallpaper engine
 * both depend on that getter having been set.
 */
package com.dalvera.sunsetgifwallpaper;

import android.app.Application;

import com.squareup.picasso.PicassoProvider;

/**
 * The app's Application: a static handle to itself and the res/raw GIF of each wallpaper.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate and null before it.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Picasso.get() takes its context from its provider; a host that starts no manifest
        // providers gets it from here.
        new PicassoProvider().attachInfo(this, null);
    }

    /**
     * The res/raw GIF "wallpaper_<id>", or 0 when there is no wallpaper with that id.
     */
    public int gifImageResourceID(int id) {
        // The name is looked up at run time, so id 3 looks for "wallpaper_3". WallsManager counts
        // the wallpapers by calling this with 1, 2 and upward until it returns 0.
        return getResources().getIdentifier("wallpaper_" + id, "raw", getPackageName());
    }
}
