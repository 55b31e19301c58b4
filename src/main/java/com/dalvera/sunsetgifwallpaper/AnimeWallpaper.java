/*
 * Runs a live wallpaper that plays one bundled GIF in a loop on the wallpaper surface. Each engine
 * reads the GIF chosen by MyConstants.wallpaperNumber when it is created and passes the bytes to
 * Glide's StandardGifDecoder. onSurfaceCreated keeps the holder, and onVisibilityChanged starts or
 * stops a main-thread loop in drawNextFrame that posts itself again after every frame. The surface
 * and visibility callbacks only change the holder and the visible flag and cancel the pending
 * post. Each tick checks that shared state before it draws.
 */
package com.dalvera.sunsetgifwallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Live wallpaper playing the GIF of MyConstants.wallpaperNumber, frame after frame, while visible.
 */
public class AnimeWallpaper extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // Every engine reads the GIF again, so it plays whichever wallpaper number is set when the
        // engine is created.
        return new GifEngine();
    }

    class GifEngine extends Engine {
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * One Runnable instance is kept so that removeCallbacks can match the posted tick and
         * cancel it.
         */
        private final Runnable drawNextFrame = this::drawNextFrame;
        private final GifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
        private SurfaceHolder surfaceHolder;
        private boolean visible;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            int resourceID = MyApplication.getInstance().gifImageResourceID(MyConstants.wallpaperNumber);
            try (InputStream in = getResources().openRawResource(resourceID)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, so the raw resource is copied in 8 KB chunks
                // until it is exhausted.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                // If reading throws, the exception is only printed and the decoder is never given
                // data.
                decoder.read(bytes.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            surfaceHolder = holder;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // The pending tick is cancelled before anything else, so a repeated visible callback
            // restarts the one loop instead of running a second loop beside it.
            handler.removeCallbacks(drawNextFrame);
            if (visible) {
                // The first frame is drawn at once rather than after a frame delay.
                drawNextFrame();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // With the holder cleared, any tick that still runs stops at the null check instead of
            // locking a destroyed surface.
            surfaceHolder = null;
            onVisibilityChanged(false);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Stops the frame loop, so nothing is posted for an engine that is gone.
            onVisibilityChanged(false);
        }

        private void drawNextFrame() {
            // The loop ends here when the wallpaper is hidden, when there is no surface, or when
            // there are no frames, because nothing is posted again.
            if (!visible || surfaceHolder == null || decoder.getFrameCount() == 0) return;
            // advance moves to the next frame and wraps to the first after the last. With three
            // frames the draws show 0, 1, 2, 0 and so on.
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            // lockCanvas can return null. That tick draws nothing but still schedules the next
            // one.
            Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                try {
                    // The whole frame is stretched to fill the canvas, so its aspect ratio is not
                    // kept.
                    canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                } finally {
                    // The canvas is unlocked in finally, so the surface is released even if
                    // drawing throws.
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
            // The next tick waits for the current frame's own delay, for example 500 ms for a 500
            // ms frame.
            handler.postDelayed(drawNextFrame, decoder.getNextDelay());
        }
    }
}
