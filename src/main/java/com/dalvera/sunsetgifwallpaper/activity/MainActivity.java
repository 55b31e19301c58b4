/*
 * Runs the launcher activity that builds the main screen. onCreate starts the ads SDK and connects
 * the toolbar toggle to the DrawerLayout. It then creates the three screen fragments once, fills
 * the two drawer lists from fixed rows and string arrays, and shows screen 0. A tap on a main
 * drawer row calls showScreen, which swaps the fragment in R.id.container and closes the drawer. A
 * static handle gives other code the most recently created activity.
 */
package com.dalvera.sunsetgifwallpaper.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvera.sunsetgifwallpaper.R;
import com.dalvera.sunsetgifwallpaper.adapter.NavDrawerAdapter.Main_DrawerAdapter;
import com.dalvera.sunsetgifwallpaper.adapter.NavDrawerAdapter.SuggestedApps_DrawerAdapter;
import com.dalvera.sunsetgifwallpaper.model.NavDrawerItem.Main_DrawerItem;
import com.dalvera.sunsetgifwallpaper.model.NavDrawerItem.SuggestedApp_DrawerItem;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The launcher: a toolbar, the main screen (all wallpapers, favorites or settings) and a navigation
 * drawer with the main rows and the suggested apps.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set once the ads SDK reports its initialisation complete; PagerActivity loads banners only then.
     */
    public static boolean isAdReady = false;
    /**
     * Every onCreate overwrites this, so it refers to the latest activity created.
     */
    private static MainActivity instance;

    /**
     * Both screens are ThumbFragment objects that differ only in isFavoriteFragment, and they are
     * public so other classes can reach them.
     */
    public ThumbFragment allThumbsFragment, favThumbsFragment;
    private SettingsFragment settingsFragment;
    private DrawerLayout drawerLayout;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);

        // The callback runs once initialisation completes and only sets the flag. Screens opened
        // before then still see false.
        MobileAds.initialize(this, initializationStatus -> isAdReady = true);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawerLayout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        drawerToggle.syncState();

        allThumbsFragment = new ThumbFragment();
        favThumbsFragment = new ThumbFragment();
        favThumbsFragment.isFavoriteFragment = true;
        settingsFragment = new SettingsFragment();

        Resources res = getResources();
        RecyclerView mainList = findViewById(R.id.mainDrawerList);
        mainList.setLayoutManager(new LinearLayoutManager(this));
        // The row order must match the indices in showScreen: 0 is wallpapers, 1 is favorites and
        // 2 is settings.
        mainList.setAdapter(new Main_DrawerAdapter(this, Arrays.asList(
                new Main_DrawerItem(getString(R.string.wallpapers), R.drawable.ic_drawer_wallpapers),
                new Main_DrawerItem(getString(R.string.favorites), R.drawable.ic_drawer_favorites),
                new Main_DrawerItem(getString(R.string.settings), R.drawable.ic_drawer_settings))));
        // Clicks are wired when each row view attaches, and the position is read at click time, so
        // a recycled row view always opens the row it shows at that moment.
        mainList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(row -> showScreen(mainList.getChildAdapterPosition(row)));
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        String[] names = res.getStringArray(R.array.suggested_app_names);
        String[] icons = res.getStringArray(R.array.suggested_app_icons);
        ArrayList<SuggestedApp_DrawerItem> suggestedApps = new ArrayList<>();
        // Names and icons are paired by index. The icons array must be at least as long as the
        // names array, or this loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < names.length; i++) {
            suggestedApps.add(new SuggestedApp_DrawerItem(names[i], icons[i]));
        }
        RecyclerView suggestedList = findViewById(R.id.suggestedAppsList);
        suggestedList.setLayoutManager(new LinearLayoutManager(this));
        suggestedList.setAdapter(new SuggestedApps_DrawerAdapter(this, suggestedApps));

        // The wallpaper grid is the first screen shown.
        showScreen(0);
    }

    /**
     * Shows the main drawer row's screen: 0 all wallpapers, 1 favorites, 2 settings.
     */
    public void showScreen(int position) {
        // The same fragment instances are reused on every switch. Position must be 0 to 2, and any
        // other value throws ArrayIndexOutOfBoundsException.
        Fragment[] screens = {allThumbsFragment, favThumbsFragment, settingsFragment};
        getSupportFragmentManager().beginTransaction().replace(R.id.container, screens[position]).commit();
        // This also runs on the first call from onCreate, when the drawer is already closed.
        drawerLayout.closeDrawer(GravityCompat.START);
    }
}
