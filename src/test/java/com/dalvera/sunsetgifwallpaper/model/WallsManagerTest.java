/*
 * Checks, under Robolectric, that favourites outlive their manager: some of the shared manager's
 * four wallpapers are added to favourites, saveAllFavorites stores them, and a new WallsManager
 * must load only what remained.
 */
package com.dalvera.sunsetgifwallpaper.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WallsManagerTest {

    @Test
    public void favoritesAreSavedAndReadBackByANewManager() {
        WallsManager manager = WallsManager.getSharedInstance();
        assertEquals(4, manager.wallpapers.size());
        assertEquals(1, manager.wallpapers.get(0).id);

        manager.addToFavorites(manager.wallpapers.get(3));
        manager.addToFavorites(manager.wallpapers.get(1));
        // A new model with only id 4 must remove the favourite added from index 3, so that one
        // favourite, id 2, remains after the reload.
        manager.removeFromFavorites(new MyWallpaperModel(4));
        manager.saveAllFavorites();

        WallsManager restarted = new WallsManager();
        assertEquals(1, restarted.favoriteWallpapers.size());
        assertTrue(restarted.isInFavorites(new MyWallpaperModel(2)));
        assertFalse(restarted.isInFavorites(new MyWallpaperModel(4)));
    }
}
