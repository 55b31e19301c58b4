/*
 * Shows wallpapers one per page in a swipeable pager, opened from the thumbnail grid at a given
 * position over either all wallpapers or only favorites, with buttons to toggle a favorite, run a
 * slideshow, and hand the current wallpaper to the system live-wallpaper chooser. The adapter
 * posts a named notification when the page in focus changes, and the activity listens for it only
 * between onResume and onPause to switch the favorite icon using WallsManager. Favorite edits only
 * raise a flag, and the list is written once in onPause. The slideshow is a Timer whose task hops
 * to the UI thread to advance a page every five seconds, hiding the bars when it starts and
 * restoring them when it stops. An adaptive collapsible banner ad is loaded into a container below
 * the pager.
 */
package com.dalvera.sunsetgifwallpaper.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.dalvera.sunsetgifwallpaper.AnimeWallpaper;
import com.dalvera.sunsetgifwallpaper.MyApplication;
import com.dalvera.sunsetgifwallpaper.MyConstants;
import com.dalvera.sunsetgifwallpaper.R;
import com.dalvera.sunsetgifwallpaper.adapter.MyZoomablePagerAdapter;
import com.dalvera.sunsetgifwallpaper.model.MyWallpaperModel;
import com.dalvera.sunsetgifwallpaper.model.WallsManager;
import com.dalvera.sunsetgifwallpaper.utils.MyBounceInterpolator;
import com.dalvera.sunsetgifwallpaper.utils.NotificationCenter;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class PagerActivity extends AppCompatActivity{

    private Toolbar mTopBar;
    private AdView adView;

    private FrameLayout adContainerView;
    private MyZoomablePagerAdapter adapter;
    private ViewPager pager;
    Button favButton;
    Button playButton;
    Button setAsWallpaperButton;
    public RelativeLayout myToolbar;
    Random random, randomSign;

    /**
     * Read through the application object when the activity is constructed; onCreate reads it
     * again from the activity's own resources before building the title.
     */
    String appName = MyApplication.getInstance().getString(R.string.app_name);
    /**
     * Start page index taken from the "position" extra in onCreate; the initial 1 is always
     * replaced there.
     */
    Long initialWallpaperNumber = 1L;

    Animation animTranslate, animAlpha, animBounce, animRotate, animShrinkToMiddle, animGrowFromMiddle;

    /**
     * Set on every favorite tap, even when an add and a remove cancel out, and cleared only after
     * onPause has saved the list.
     */
    private boolean favoritesChangeOccur = false;   // so i know wthere to save it to sp or not...
    public TimerTask playTimerTask;
    /**
     * Null means no slideshow is running; the play button and cancelPlayTimer both branch on this
     * instead of on a separate flag.
     */
    public Timer playTimer = null;


    /**
     * Static, so it is shared by every instance; setupButtonActions resets it to null each time
     * the activity is created.
     */
    public static ColorFilter currentlyAppliedColorFilter;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MyApplication context = MyApplication.getInstance();
        context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        setContentView(R.layout.activity_pager);

        //region ......................... toolbars
        mTopBar = findViewById(R.id.topbar);
        setSupportActionBar(mTopBar);

        // Activate the home button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Hides the status bar for this window.
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        // getActionBar is the framework action bar, separate from the support toolbar installed
        // above; it is hidden only if one exists.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        //endregion


        setupButtonActions();

        // define animation
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        // Loading these after setupButtonActions is fine because the click listeners read the
        // animation fields only when a button is tapped.
        animTranslate = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
        animAlpha = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
        animBounce = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // Only the bounce animation gets the custom interpolator, and it is the one played on
        // every button tap.
        animBounce.setInterpolator(interpolator);
        animRotate = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        animShrinkToMiddle = AnimationUtils.loadAnimation(this, R.anim.shrink_to_middle);
        animGrowFromMiddle = AnimationUtils.loadAnimation(this, R.anim.grow_from_middle);



        myToolbar = findViewById(R.id.myToolbar);


        // getExtras returns null for an intent without extras, so this activity relies on its
        // launcher; ThumbFragment's click listener puts both "position" and "isfavorite".
        Bundle extras = getIntent().getExtras();
        // The position arrives as an int extra and is widened to the Long field.
        initialWallpaperNumber = (long)extras.getInt("position");
        isFavorite = extras.getBoolean("isfavorite");


        appName = getResources().getString(R.string.app_name);
        // Opened from the favorites grid, the title gets "(fav)" appended to the app name.
        setTitle(isFavorite ? appName + "(fav)" : appName);


        // The same favorites flag is handed to the adapter, so the pager and the title agree on
        // which list is shown.
        adapter = new MyZoomablePagerAdapter(this, isFavorite);
        pager = findViewById(R.id.pager);
        // Keeps one page on each side of the current one built, so a swipe shows an already loaded
        // neighbour.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(adapter);
        // The adapter must be set first; setCurrentItem then jumps to the tapped thumbnail's page.
        pager.setCurrentItem(initialWallpaperNumber.intValue());


        //----------------------banner ads
        adContainerView = findViewById(R.id.pager_banner_view);

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.thumb_banner_id));
        // Clearing first leaves the container holding only this freshly created ad view.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        // Does nothing unless MainActivity has flagged ads as ready, in which case the container
        // stays empty.
        showBanner();

        //------------------------- on back pressed
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Uses the same push-up transition as the toolbar home button in
                // onOptionsItemSelected.
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                finish();
            }
        });

    }



    /**
     * Each call builds a new request with a fresh random UUID as the collapsible request id,
     * asking for a banner that collapses toward the bottom.
     */
    private void showBanner() {
        if (!MainActivity.isAdReady) { return; }

        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);

        Bundle extras = new Bundle();
        extras.putString("collapsible", "bottom");
        extras.putString("collapsible_request_id", UUID.randomUUID().toString());
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        adView.loadAd(adRequest);
    }

    /**
     * Width comes from the ad container; called from onCreate before layout, the container still
     * reports 0, so it falls back to the window bounds on Android 11+ or the display width
     * otherwise, then converts pixels to dp, e.g. 1080 px at density 2.75 gives (int) 392.7 = 392
     * dp.
     */
    private AdSize getAdSize() {
        WindowMetrics windowMetrics = null;
        Rect bounds = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // windowMetrics and bounds stay null below Android 11, which is what sends the
            // fallback to getDisplayMetrics.
            windowMetrics = getWindowManager().getCurrentWindowMetrics();
        }

        // Determine the screen width (less decorations) to use for the ad width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            bounds = windowMetrics.getBounds();
        }

        float widthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (widthPixels == 0) {
            widthPixels = bounds != null ? bounds.width() : getResources().getDisplayMetrics().widthPixels;
        }

        float density = getResources().getDisplayMetrics().density;
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }






    /**
     * The observer is registered on every resume and removed in onPause, so the icon only updates
     * while this screen is in the foreground and registrations never pile up.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // add observers to notification center
        NotificationCenter.defaultCenter().addFunctionForNotification("Notification_PagerAdapterPrimaryItemChanged", primaryItemChangedRunnable);

        if (adView != null){
            adView.resume();
        }
    }

    @Override
    protected void onPause() {

        // save favorites if changed
        if (favoritesChangeOccur){
            // save favorites to sp
            WallsManager.getSharedInstance().saveAllFavorites();
            favoritesChangeOccur = false;
        }

        // remove observers from notification center
        NotificationCenter.defaultCenter().removeFunctionForNotification("Notification_PagerAdapterPrimaryItemChanged", primaryItemChangedRunnable);

        if (adView != null){
            adView.pause();
        }

        // Ads and the observer are paused before the superclass call, the reverse of onResume's
        // order.
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // stop the slideshow, so its timer no longer pages this finished screen
        cancelPlayTimer();
        super.onDestroy();
    }

    /**
     * Called from onCreate after setContentView, since it looks up the buttons by id.
     */
    private void setupButtonActions(){
        random = randomSign = new Random();
        currentlyAppliedColorFilter = null;

        favButton = findViewById(R.id.favButton);
        favButton.setOnClickListener(view -> {
            view.startAnimation(animBounce);
            // The no-argument Handler posts to the current (main) thread's looper, so the toggle
            // runs 100 ms after the bounce starts, on the UI thread.
            new Handler().postDelayed(this::toggleFavorite, 100);
        });

        playButton = findViewById(R.id.playButton);
        playButton.setOnClickListener(view -> {
            view.startAnimation(animBounce);
            // A non-null timer means a slideshow is running, so the same button stops it;
            // otherwise it starts one.
            if (playTimer != null){
                // stop the playtimer and change the play button image
                cancelPlayTimer();

            }
            else {
                // start the playtimer and change the play button image
                startPlayTimer();

            }

        });


        setAsWallpaperButton = findViewById(R.id.wallpaperButton);
        setAsWallpaperButton.setOnClickListener(view -> {
            view.startAnimation(animBounce);
            // The wallpaper hand-off runs 250 ms after the tap, on the main thread.
            new Handler().postDelayed(this::setCurrentImageAsWallpaper, 250);
        });
    }

    /**
     * Advances by one page with a smooth scroll and returns false on the last page, e.g. with 10
     * pages and current index 9 it moves nowhere and returns false, which ends the slideshow.
     */
    public boolean moveToNextItem(){
        int lastItemIndex = adapter.getCount() - 1;
        // The position comes from the adapter's own tracking of the focused page, not from
        // pager.getCurrentItem.
        int currentIndex = adapter.getCurrentPosition();

        if (currentIndex < lastItemIndex){
            pager.setCurrentItem(currentIndex + 1, true);   // sets the current item to the next item
            return true;
        }

        return false;
    }


    private boolean isFavorite = false; //....... to know if this activity entered as fav
    /**
     * Run on each focused-page change while resumed; shows the minus icon if the focused wallpaper
     * is already a favorite, the plus icon otherwise.
     */
    public Runnable primaryItemChangedRunnable = new Runnable() {
        @Override
        public void run() {
            MyWallpaperModel wallpaperInFocus = ((MyZoomablePagerAdapter)pager.getAdapter()).getCurrentWallpaper();
            if (WallsManager.getSharedInstance().isInFavorites(wallpaperInFocus))
                favButton.setBackgroundResource(R.drawable.ic_favorite_minus);

            else
                favButton.setBackgroundResource(R.drawable.ic_favorite_plus);
        }
    };

    private void toggleFavorite(){
        // Set before the try, so the list is still saved in onPause even if the body below throws.
        favoritesChangeOccur = true;
        try {
            MyZoomablePagerAdapter currentAdapter = ((MyZoomablePagerAdapter) pager.getAdapter());
            MyWallpaperModel wallpaperNow = currentAdapter.getCurrentWallpaper();
            WallsManager wallsManager = WallsManager.getSharedInstance();

            //------------------------- check if already added ye
            if (wallsManager.isInFavorites(wallpaperNow)) {
                // remove from favorites
                wallsManager.removeFromFavorites(wallpaperNow);
                favButton.setBackgroundResource(R.drawable.ic_favorite_plus);
                // In favorites mode the removed wallpaper must leave both this pager and
                // MainActivity's favorites grid, so both adapters are told their data changed.
                if (isFavorite) {

                    // refresh the adapter and pager
                    currentAdapter.notifyDataSetChanged();
                    pager.setOffscreenPageLimit(0);

                    // also, update MainActivity's favThumbsFragment's adapter too...
                    MainActivity.getInstance().favThumbsFragment.mGridAdapter.notifyDataSetChanged();
                }
            }
            else {

                // add to favorites
                wallsManager.addToFavorites(wallpaperNow);
                favButton.setBackgroundResource(R.drawable.ic_favorite_minus);

            }
        }

        catch (Exception e ){e.printStackTrace();}
    }

    /**
     * Clears the current wallpaper first (an IOException is only printed and the hand-off
     * continues), stores the focused wallpaper's id in the static MyConstants.wallpaperNumber,
     * then opens the system live-wallpaper preview for AnimeWallpaper.
     */
    public void setCurrentImageAsWallpaper() {

        // reset wallpaper
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        try{
            wallpaperManager.clear();
        }
        catch (IOException e){
            e.printStackTrace();
        }

        // set new wallpaper mate
        try
        {
            MyConstants.wallpaperNumber = ((MyZoomablePagerAdapter)pager.getAdapter()).getCurrentWallpaper().id;

            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(this, AnimeWallpaper.class));

            // If no activity can handle this intent, the ActivityNotFoundException below is
            // printed and nothing else happens.
            startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Returns the current state without waiting: while a request is pending it returns false and
     * the user's answer arrives later through the permission callback. Android 6 to 12 checks
     * WRITE_EXTERNAL_STORAGE, Android 13+ checks READ_MEDIA_IMAGES, and older versions always
     * count as granted.
     */
    public Boolean hasExternalStoragePermission() {

        Boolean hasPermission = false;

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)) {

            // If you do not have permission, request it
            if (MyApplication.getInstance().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                //request permission and return false

                boolean isFirstTimeAskingPermission = !this.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // shouldShowRequestPermissionRationale is false both before the first request and
                // after a permanent denial, so both cases request directly; when it is true, a
                // dialog explains first and the request runs when it is dismissed.
                if (isFirstTimeAskingPermission)
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2001);

                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.storage_permissions));
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage(getString(R.string.confirm_storage_permission));
                    builder.setOnDismissListener(dialog -> requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2001));
                    builder.show();

                }

            }
            else
                hasPermission = true;
        }

        else{

            // Starts as granted and is lowered only when Android 13+ finds READ_MEDIA_IMAGES
            // missing.
            hasPermission = true;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13
                if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 0);
                    hasPermission = false;
                }
            }
        }

        return hasPermission;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            // Up navigation finishes with the same push-up transition as the back callback.
            finish();

            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tracks the intended state rather than the views' visibility, which lags behind by an
     * animation's length.
     */
    private boolean barsShown = true;

    /**
     * Visibility changes only after the delay, so the state is kept in barsShown; a second call
     * within that window runs the other branch and restores the bars.
     */
    public void toggleBarsVisibility(){
        boolean areBarsVisible = barsShown;
        barsShown = !barsShown;
        if (areBarsVisible){
            // hide them..
            mTopBar.startAnimation(animShrinkToMiddle);
            myToolbar.startAnimation(animShrinkToMiddle);

            new Handler().postDelayed(() -> {
                mTopBar.setVisibility(View.GONE);
                myToolbar.setVisibility(View.GONE);

            }, animGrowFromMiddle.getDuration());
        }
        else {
            // show them..
            mTopBar.startAnimation(animGrowFromMiddle);
            myToolbar.startAnimation(animGrowFromMiddle);


            new Handler().postDelayed(() -> {
                mTopBar.setVisibility(View.VISIBLE);
                myToolbar.setVisibility(View.VISIBLE);


            }, animGrowFromMiddle.getDuration());
        }
    }

    /**
     * Runs on the Timer's background thread and moves to the UI thread before touching the pager;
     * reaching the last page cancels the slideshow.
     */
    public class MyPlayTimerTask extends TimerTask
    {

        @Override
        public void run() {
            runOnUiThread(() -> {
                if (!moveToNextItem()) {
                    // cancel timer
                    cancelPlayTimer();

                }
            });
        }
    }

    /**
     * Shows the pause icon and hides the bars, then ticks first after 100 ms and every 5000 ms
     * after that, e.g. starting on page 3 of 6 (last index 5) it shows page 4 at 0.1 s, page 5 at
     * 5.1 s, and stops at 10.1 s.
     */
    public void startPlayTimer(){
        playButton.setBackgroundResource(R.drawable.ic_pause);
        toggleBarsVisibility();

        playTimer = new Timer();
        playTimerTask = new MyPlayTimerTask();
        int DELAY = 5000;

        playTimer.schedule(playTimerTask, 100, DELAY);
    }

    /**
     * Does nothing when no slideshow runs, so the call in onDestroy changes nothing then, and the
     * bars are toggled back only when a running slideshow actually ends.
     */
    public void cancelPlayTimer(){

        if (playTimer != null){
            playTimer.cancel();
            playTimer = null;

            playButton.setBackgroundResource(R.drawable.ic_play);

            toggleBarsVisibility();
        }
    }


}
