/*
 * Holds one suggested-app drawer row, built in MainActivity from two string arrays paired by
 * index.
 */
package com.dalvera.sunsetgifwallpaper.model.NavDrawerItem;

public class SuggestedApp_DrawerItem {

    public String appName;
    public String appIconAddress;

    public SuggestedApp_DrawerItem(String appName, String appIconAddress) {
        this.appName = appName;
        this.appIconAddress = appIconAddress;
    }
}
