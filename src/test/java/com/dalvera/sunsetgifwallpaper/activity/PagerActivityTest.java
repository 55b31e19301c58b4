/*
 * Tests PagerActivity, the full-screen pager of wallpapers, under Robolectric. The tests cover
 * opening from the grid, showing the GIF and toggling the bars with a tap, and adding or removing
 * favorites and saving them. They also cover slideshow timing, the live wallpaper preview, the
 * banner ad, the leaving transitions and the storage permission. Every activity started through
 * start() is recorded so that tearDown can pause, stop and destroy it, and Glide is torn down
 * after each test. waitFor combines fake looper time with real sleeps for work done on background
 * threads or real timers.
 */
package com.dalvera.sunsetgifwallpaper.activity;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.dalvera.sunsetgifwallpaper.AnimeWallpaper;
import com.dalvera.sunsetgifwallpaper.MyConstants;
import com.dalvera.sunsetgifwallpaper.R;
import com.dalvera.sunsetgifwallpaper.adapter.MyZoomablePagerAdapter;
import com.dalvera.sunsetgifwallpaper.model.WallsManager;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PagerActivityTest {

    /**
     * A test that ends an activity's lifecycle itself removes its controller here, so tearDown
     * does not repeat the lifecycle.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        // The flag is static, so it is reset to make every test start with ads not ready, whatever
        // ran before.
        MainActivity.isAdReady = false;
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // Glide keeps a static instance. Tearing it down makes the next test build a new one.
        Glide.tearDown();
    }

    private <T extends android.app.Activity> T start(Class<T> activityClass, Intent intent) {
        // setup runs create, start and resume. Idling then runs the work those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    private PagerActivity startPager(int position, boolean favorite) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PagerActivity.class);
        // The extra keys here must match the ones PagerActivity reads for the start page and
        // whether to page through favorites only.
        intent.putExtra("position", position);
        intent.putExtra("isfavorite", favorite);
        return start(PagerActivity.class, intent);
    }

    private static MyZoomablePagerAdapter adapter(PagerActivity activity) {
        return (MyZoomablePagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
    }

    /** Runs the main looper, in real time too, until the condition holds or the time is up. */
    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // Each round runs 10 ms of fake looper time and then sleeps 20 ms of real time. A 5000 ms
        // limit therefore allows at most about 250 rounds.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        // Checks once more, so a condition that becomes true right at the deadline still counts.
        return condition.getAsBoolean();
    }

    private static void click(PagerActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        // 300 ms of fake time lets the click's posted work and animations run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void tapOnAThumbnailOpensThePagerAtThatPosition() {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        GridView grid = main.findViewById(R.id.gridView);
        // Position 2 is the third wallpaper, whose id is 3, as the asserts below check.
        grid.performItemClick(grid.getChildAt(2), 2, 2);

        // The intent is only recorded, not launched, so the test starts the pager from it by hand.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PagerActivity.class.getName(), started.getComponent().getClassName());
        PagerActivity pager = start(PagerActivity.class, started);
        assertEquals(2, adapter(pager).getCurrentPosition());
        assertEquals(3, adapter(pager).getCurrentWallpaper().id);
    }

    @Test
    public void pageShowsTheGifAndATapTogglesTheBars() throws Exception {
        PagerActivity activity = startPager(1, false);
        // The spinner is the loading view that sits beside the photo view in the current page.
        View spinner = ((View) adapter(activity).mCurrentPhotoView.getParent()).findViewById(R.id.loading);
        // The GIF loads in the background, and the spinner is hidden once it has loaded.
        assertTrue(waitFor(() -> spinner.getVisibility() == View.INVISIBLE, 5000));
        assertTrue(adapter(activity).mCurrentPhotoView.getDrawable() instanceof GifDrawable);

        View topBar = activity.findViewById(R.id.topbar);
        tap(adapter(activity).mCurrentPhotoView);
        // A first tap hides both the top bar and the toolbar, and a second tap shows them again.
        assertEquals(View.GONE, topBar.getVisibility());
        assertEquals(View.GONE, activity.myToolbar.getVisibility());
        tap(adapter(activity).mCurrentPhotoView);
        assertEquals(View.VISIBLE, topBar.getVisibility());
    }

    private static void tap(View view) {
        // A down event and an up event 50 ms apart at the view's centre make a single tap.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // 800 ms of fake time lets the delayed tap handling and the bar animations finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    @Test
    public void favoriteButtonAddsAndRemovesAndIsSavedOnPause() {
        PagerActivity activity = startPager(1, false);
        // Position 1 is wallpaper 2, and the button switches to the minus icon once it is a
        // favorite.
        click(activity, R.id.favButton);
        assertTrue(WallsManager.getSharedInstance().isInFavorites(adapter(activity).getWallpaper(1)));
        assertEquals(R.drawable.ic_favorite_minus, shadowOf(activity.favButton.getBackground()).getCreatedFromResId());

        // Pausing the activity saves the favorites. The controller is then dropped so tearDown
        // does not pause it again.
        controllers.get(0).pause();
        controllers.clear();
        // A new WallsManager reads preferences afresh, so finding id 2 shows the save reached
        // storage.
        assertEquals(2, new WallsManager().favoriteWallpapers.get(0).id);
    }

    @Test
    public void removedFavoriteLeavesThePagerAndTheFavoritesGrid() {
        WallsManager manager = WallsManager.getSharedInstance();
        // Wallpapers 1 and 3 are added as favorites in memory before any screen is built.
        manager.addToFavorites(manager.wallpapers.get(0));
        manager.addToFavorites(manager.wallpapers.get(2));
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.showScreen(1);
        shadowOf(getMainLooper()).idle();
        GridView favoritesGrid = main.findViewById(R.id.gridView);
        assertEquals(2, favoritesGrid.getCount());

        // At position 0 the favorites pager shows wallpaper 1, already a favorite. Removing it
        // leaves one page, wallpaper 3, and the favorites grid shrinks to one as well.
        PagerActivity activity = startPager(0, true);
        assertEquals(R.drawable.ic_favorite_minus, shadowOf(activity.favButton.getBackground()).getCreatedFromResId());
        click(activity, R.id.favButton);
        assertEquals(1, adapter(activity).getCount());
        assertEquals(3, adapter(activity).getCurrentWallpaper().id);
        assertEquals(1, favoritesGrid.getCount());
        // the page that took its place is a favorite too, and a tap on it still reaches the activity
        assertEquals(R.drawable.ic_favorite_minus, shadowOf(activity.favButton.getBackground()).getCreatedFromResId());
        tap(adapter(activity).mCurrentPhotoView);
        assertEquals(View.GONE, activity.myToolbar.getVisibility());
    }

    @Test
    public void playMovesEveryFiveSecondsAndStopsOnTheLastPage() throws Exception {
        PagerActivity activity = startPager(2, false);
        click(activity, R.id.playButton);
        assertEquals(R.drawable.ic_pause, shadowOf(activity.playButton.getBackground()).getCreatedFromResId());
        // Starting at page 2 of 4, the first move reaches the last page, 3, within 2 s of real
        // time.
        assertTrue(waitFor(() -> adapter(activity).getCurrentPosition() == 3, 2000));
        long moved = System.currentTimeMillis();

        // The slideshow then stops by itself on the last page. The timer is cleared only after
        // more than 4 s of real time with no further move.
        assertTrue(waitFor(() -> activity.playTimer == null, 8000));
        assertTrue(System.currentTimeMillis() - moved > 4000);
        assertEquals(3, adapter(activity).getCurrentPosition());
        assertEquals(R.drawable.ic_play, shadowOf(activity.playButton.getBackground()).getCreatedFromResId());
    }

    @Test
    public void playAgainOrATapStopsTheSlideshow() {
        PagerActivity activity = startPager(0, false);
        click(activity, R.id.playButton);
        // A second press of play stops the slideshow and clears the timer.
        click(activity, R.id.playButton);
        assertNull(activity.playTimer);

        click(activity, R.id.playButton);
        // The tap that stops a running slideshow leaves the toolbar visible instead of hiding the
        // bars.
        tap(adapter(activity).mCurrentPhotoView);
        assertNull(activity.playTimer);
        assertEquals(View.VISIBLE, activity.myToolbar.getVisibility());
    }

    @Test
    public void closingThePagerStopsTheSlideshow() {
        PagerActivity activity = startPager(0, false);
        click(activity, R.id.playButton);
        Timer timer = activity.playTimer;
        // The controller is removed first, so tearDown does not destroy the activity a second
        // time.
        controllers.remove(0).pause().stop().destroy();

        // a cancelled Timer takes no more tasks
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void setAsWallpaperOpensTheLiveWallpaperPreviewForTheCurrentOne() {
        PagerActivity activity = startPager(3, false);
        // Page 3 is wallpaper 4, so 4 is the number set for the engine. The preview intent must
        // name AnimeWallpaper as the live wallpaper component.
        click(activity, R.id.wallpaperButton);

        assertEquals(4, MyConstants.wallpaperNumber);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(activity, AnimeWallpaper.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void bannerIsSetUpOnlyOnceAdsAreReady() {
        PagerActivity before = startPager(0, false);
        // Before any MainActivity has run, the flag is false and the banner's AdView has no ad
        // size set.
        assertNull(((AdView) ((FrameLayout) before.findViewById(R.id.pager_banner_view)).getChildAt(0)).getAdSize());

        // Starting MainActivity runs MobileAds.initialize, and its callback has already set the
        // flag when start returns, as the next assert checks.
        start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(MainActivity.isAdReady);
        PagerActivity after = startPager(0, false);
        assertNotNull(((AdView) ((FrameLayout) after.findViewById(R.id.pager_banner_view)).getChildAt(0)).getAdSize());
    }

    @Test
    public void backAndHomeLeaveThePagerWithThePushUpTransition() {
        PagerActivity back = startPager(0, false);
        // Back finishes with the push_up_in enter animation, and the home item finishes with the
        // push_up_out exit animation.
        back.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(R.anim.push_up_in, shadowOf(back).getPendingTransitionEnterAnimationResourceId());

        PagerActivity home = startPager(0, false);
        assertTrue(home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(home.isFinishing());
        assertEquals(R.anim.push_up_out, shadowOf(home).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void storagePermissionIsRequestedWhenMissing() {
        PagerActivity activity = startPager(0, false);
        // Robolectric grants the permission only when a test asks for it, so starting the pager
        // requested READ_MEDIA_IMAGES.
        assertFalse(activity.hasExternalStoragePermission());
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]
                .equals(Manifest.permission.READ_MEDIA_IMAGES));

        // Granting through the application's shadow makes the same check pass without a new
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        assertTrue(activity.hasExternalStoragePermission());
    }
}
