/*
 * Keeps the list of bundled wallpapers and the user's favorites. The constructor finds the
 * wallpapers by probing resource names from id 1 upward, then rebuilds the favorites from a
 * comma-separated id string in preferences. Adding and removing change only the in-memory list
 * until saveAllFavorites writes it back. getSharedInstance builds a new manager whenever the
 * Application object changes.
 */
package com.dalvera.sunsetgifwallpaper.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvera.sunsetgifwallpaper.MyApplication;

import java.util.ArrayList;

/**
 * All bundled wallpapers and the user's favorites, which last in the app's SharedPreferences.
 */
public class WallsManager {

    private static final String KEY_FAVORITES = "favorites";
    private static WallsManager sharedInstance;
    /**
     * Remembers which Application built sharedInstance, so a new Application gets a manager that
     * reads its own resources and preferences.
     */
    private static MyApplication sharedInstanceApp;

    public ArrayList<MyWallpaperModel> wallpapers = new ArrayList<>();
    public ArrayList<MyWallpaperModel> favoriteWallpapers = new ArrayList<>();

    /**
     * One manager per running application.
     */
    public static WallsManager getSharedInstance() {
        if (sharedInstance == null || sharedInstanceApp != MyApplication.getInstance()) {
            sharedInstanceApp = MyApplication.getInstance();
            sharedInstance = new WallsManager();
        }
        return sharedInstance;
    }

    /**
     * One wallpaper per bundled GIF, ids from 1, and the favorites saved last.
     */
    public WallsManager() {
        MyApplication app = MyApplication.getInstance();
        // Probing stops at the first missing id, so ids must be consecutive. With wallpaper_1 to
        // wallpaper_4 this yields ids 1 to 4, but a gap at 3 would hide 4.
        for (int id = 1; app.gifImageResourceID(id) != 0; id++) {
            wallpapers.add(new MyWallpaperModel(id));
        }
        // The saved string looks like "4,2", which gives favorites 4 then 2 in that order. The
        // empty default splits into one empty string, which is skipped. Ids with no matching
        // wallpaper are dropped, and a non-numeric entry throws NumberFormatException.
        for (String id : preferences().getString(KEY_FAVORITES, "").split(",")) {
            MyWallpaperModel wallpaper = id.isEmpty() ? null : findWallpaper(Integer.parseInt(id));
            if (wallpaper != null) {
                favoriteWallpapers.add(wallpaper);
            }
        }
    }

    private static SharedPreferences preferences() {
        MyApplication app = MyApplication.getInstance();
        // The preferences file is named after the package.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    private MyWallpaperModel findWallpaper(int id) {
        for (MyWallpaperModel wallpaper : wallpapers) {
            if (wallpaper.id == id) return wallpaper;
        }
        return null;
    }

    /**
     * Matches by id rather than by reference, so a separate model with the same id counts as the
     * same favorite.
     */
    private int favoriteIndex(MyWallpaperModel wallpaper) {
        for (int i = 0; i < favoriteWallpapers.size(); i++) {
            if (favoriteWallpapers.get(i).id == wallpaper.id) return i;
        }
        return -1;
    }

    public boolean isInFavorites(MyWallpaperModel wallpaper) {
        return favoriteIndex(wallpaper) >= 0;
    }

    /**
     * There is no duplicate check: adding the same wallpaper twice lists it twice, and
     * removeFromFavorites then removes only the first.
     */
    public void addToFavorites(MyWallpaperModel wallpaper) {
        favoriteWallpapers.add(wallpaper);
    }

    public void removeFromFavorites(MyWallpaperModel wallpaper) {
        int index = favoriteIndex(wallpaper);
        if (index >= 0) {
            favoriteWallpapers.remove(index);
        }
    }

    /**
     * Joins the ids in list order, so favorites 4 and 2 give "4,2", the format the constructor
     * reads. An empty list stores "". apply does not wait for the write to finish.
     */
    public void saveAllFavorites() {
        StringBuilder ids = new StringBuilder();
        for (MyWallpaperModel wallpaper : favoriteWallpapers) {
            if (ids.length() > 0) ids.append(',');
            ids.append(wallpaper.id);
        }
        preferences().edit().putString(KEY_FAVORITES, ids.toString()).apply();
    }
}
