/*
 * Tests the live wallpaper under Robolectric. It first checks that the manifest declares
 * AnimeWallpaper as a wallpaper service. It then drives one engine through its lifecycle on a fake
 * surface and records a pixel of each frame drawn. Those pixels show the frames' order and
 * looping, and that drawing stops once the wallpaper is hidden.
 */
package com.dalvera.sunsetgifwallpaper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnimeWallpaperTest {

    @Test
    public void enginePlaysTheChosenGifFrameAfterFrameWhileVisible() throws Exception {
        MyApplication app = MyApplication.getInstance();
        Intent bind = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        // Resolving the bind intent reads the service from the manifest, so the asserts check the
        // bind permission and the wallpaper XML meta-data declared for it.
        ServiceInfo info = app.getPackageManager().resolveService(bind, PackageManager.GET_META_DATA).serviceInfo;
        assertEquals(AnimeWallpaper.class.getName(), info.name);
        assertEquals(Manifest.permission.BIND_WALLPAPER, info.permission);
        assertEquals(R.xml.wallpaper, info.metaData.getInt(WallpaperService.SERVICE_META_DATA));

        // wallpaper 2 is the one GIF of three frames
        MyConstants.wallpaperNumber = 2;
        // setupService creates the service. Nothing binds to it here, so the engine's callbacks
        // are called by hand below.
        WallpaperService.Engine engine = Robolectric.setupService(AnimeWallpaper.class).onCreateEngine();
        List<Integer> drawn = new ArrayList<>();
        // Each lockCanvas returns a fresh 90 by 160 canvas whose drawBitmap only records the
        // source frame's pixel at (45, 80). The test therefore sees each frame's content without
        // real drawing.
        SurfaceHolder surface = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888)) {
                    @Override
                    public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                        drawn.add(bitmap.getPixel(45, 80));
                    }
                };
            }
        };
        // The calls follow the system's order: create, then surface, then visibility.
        engine.onCreate(surface);
        engine.onSurfaceCreated(surface);
        engine.onVisibilityChanged(true);
        // idleFor moves the fake clock forward and runs every post due within 1600 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));

        // frames of 500 ms: drawn at 0, 500, 1000 and 1500 ms, the fourth the first again
        assertEquals(4, drawn.size());
        assertNotEquals(drawn.get(0), drawn.get(1));
        assertNotEquals(drawn.get(1), drawn.get(2));
        assertNotEquals(drawn.get(2), drawn.get(0));
        assertEquals(drawn.get(0), drawn.get(3));

        // Two more seconds of fake time after hiding must add no draw, which shows the pending
        // tick was cancelled.
        engine.onVisibilityChanged(false);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(4, drawn.size());
    }
}
