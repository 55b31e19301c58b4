/*
 * Holds one main drawer row: its label and the drawable resource id of its icon.
 */
package com.dalvera.sunsetgifwallpaper.model.NavDrawerItem;

public class Main_DrawerItem {

    public String title;
    public int imageResourceID;

    public Main_DrawerItem(String title, int imageResourceID) {
        this.title = title;
        this.imageResourceID = imageResourceID;
    }
}
