/*
 * Represents a wallpaper by its numeric id alone, which also names its raw GIF resource.
 */
package com.dalvera.sunsetgifwallpaper.model;

public class MyWallpaperModel {

    public int id;

    public MyWallpaperModel(int id) {
        this.id = id;
    }
}
