/*
 * Tests the launcher screen under Robolectric, starting it through the manifest's launch intent.
 * The tests check the wallpaper grid in both orientations, a favorites grid read from saved
 * preferences, and the drawer rows and suggested apps. They also check the settings screen's
 * version name, cache clearing and privacy dialog. screen() returns the fragment now in the
 * container, and findWebView searches a dialog's views.
 */
package com.dalvera.sunsetgifwallpaper.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvera.sunsetgifwallpaper.MyApplication;
import com.dalvera.sunsetgifwallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Going through the launch intent also checks that the manifest's launcher is MainActivity.
     * Idling the looper lets the fragment transaction and the grid finish.
     */
    private static MainActivity startFromLauncher() {
        MyApplication app = MyApplication.getInstance();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static Object screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void startShowsTheGridOfAllWallpapersInTwoColumns() {
        MainActivity activity = startFromLauncher();
        assertSame(activity.allThumbsFragment, screen(activity));
        GridView grid = activity.findViewById(R.id.gridView);
        assertEquals(2, grid.getNumColumns());
        // The four bundled wallpapers, wallpaper_1 to wallpaper_4, give four grid items.
        assertEquals(4, grid.getCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only the children already laid out are checked, and each must hold a thumbnail
            // drawable.
            assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.thumb_imageview)).getDrawable());
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeGridHasFourColumns() {
        // The land qualifier runs this test in landscape, so the column count comes from landscape
        // resources.
        GridView grid = startFromLauncher().findViewById(R.id.gridView);
        assertEquals(4, grid.getNumColumns());
    }

    @Test
    public void favoritesGridShowsTheSavedFavorites() {
        MyApplication app = MyApplication.getInstance();
        // commit writes synchronously before the activity starts. The new Application then gets a
        // new WallsManager that reads "4,2", and the count of 2 with first id 4 shows the saved
        // order is kept.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("favorites", "4,2").commit();
        MainActivity activity = startFromLauncher();
        activity.showScreen(1);
        shadowOf(getMainLooper()).idle();

        assertTrue(activity.favThumbsFragment.isFavoriteFragment);
        assertSame(activity.favThumbsFragment, screen(activity));
        GridView grid = activity.findViewById(R.id.gridView);
        assertEquals(2, grid.getCount());
        assertEquals(4, activity.favThumbsFragment.mGridAdapter.getItem(0).id);
    }

    @Test
    public void drawerRowsSwitchScreensAndSuggestedAppsShowTheirIcons() throws Exception {
        MainActivity activity = startFromLauncher();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        // Opens the drawer without animation, and a second of fake time lets it settle before the
        // listener is added.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<Integer> drawerStates = new ArrayList<>();
        // Added after opening, so it records only the state changes caused by the row click.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerStates.add(newState);
            }
        });

        RecyclerView suggested = activity.findViewById(R.id.suggestedAppsList);
        // Two suggested apps come from the names and icons string arrays.
        assertEquals(2, suggested.getChildCount());
        View app = suggested.getChildAt(0);
        assertEquals("Ocean GIF Wallpaper", ((TextView) app.findViewById(R.id.title)).getText().toString());
        ImageView icon = app.findViewById(R.id.iconimage);
        // The icon loads in the background, so waitFor runs the looper in real time for up to 5 s.
        assertTrue(PagerActivityTest.waitFor(() -> icon.getDrawable() != null, 5000));

        RecyclerView main = activity.findViewById(R.id.mainDrawerList);
        // Row 2 is settings, matching the indices in showScreen.
        View settingsRow = main.getChildAt(2);
        assertEquals("Settings", ((TextView) settingsRow.findViewById(R.id.title)).getText().toString());
        assertNotNull(((ImageView) settingsRow.findViewById(R.id.iconimage)).getDrawable());
        settingsRow.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(screen(activity) instanceof SettingsFragment);
        // the drawer starts closing (its animation never ends under Robolectric)
        assertEquals(List.of(DrawerLayout.STATE_SETTLING), drawerStates);

        // Row 0 brings back the same allThumbsFragment instance that onCreate made.
        main.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        assertSame(activity.allThumbsFragment, screen(activity));
    }

    @Test
    public void settingsShowsTheVersionClearsTheCacheAndOpensThePrivacyPolicy() throws Exception {
        MainActivity activity = startFromLauncher();
        activity.showScreen(2);
        shadowOf(getMainLooper()).idle();
        assertEquals("1.1", ((TextView) activity.findViewById(R.id.versionNameTextView)).getText().toString());

        // The first click, with no cache folder yet, must show no toast. A picasso-cache folder
        // holding a journal folder is then made, and the second click must delete the whole tree
        // and show the toast.
        activity.findViewById(R.id.clearCacheTextView).performClick();
        assertNull(ShadowToast.getLatestToast());
        File cache = new File(activity.getCacheDir(), "picasso-cache");
        assertTrue(new File(cache, "journal").mkdirs());
        activity.findViewById(R.id.clearCacheTextView).performClick();
        assertFalse(cache.exists());
        assertEquals("Cache Deleted", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.privacyTextView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The WebView is found by walking the dialog's views, and its shadow records the last URL
        // loaded.
        WebView policy = findWebView(dialog.getWindow().getDecorView());
        assertEquals("https://app-policy.example/privacy_policy.html", shadowOf(policy).getLastLoadedUrl());
    }

    private static WebView findWebView(View view) {
        // Searches depth first and returns the first WebView found, or null when there is none.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
