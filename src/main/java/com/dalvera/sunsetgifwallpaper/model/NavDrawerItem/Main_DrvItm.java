package com.dalvera.sunsetgifwallpaper.model.NavDrawerItem;

public class Main_DrvItm {

    public String title;
    public int imageResourceID;

    public Main_DrvItm(String title, int imageResourceID) {
        this.title = title;
        this.imageResourceID = imageResourceID;
    }
}
