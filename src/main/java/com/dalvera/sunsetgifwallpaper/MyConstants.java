/*
 * Holds one mutable global that the pager writes and the wallpaper engine reads.
 */
package com.dalvera.sunsetgifwallpaper;

public class MyConstants {

    /**
     * The wallpaper id that AnimeWallpaper plays; PagerActivity sets it before opening the preview.
     */
    public static int wallpaperNumber = 1;
}
