/*
 * Supplies ViewPager pages for wallpapers held by the shared WallsManager, using the favorites
 * list or the full list according to the constructor flag. Each page inflates a layout and loads
 * the wallpaper's resource through Glide, with a bundled asset JPEG as the thumbnail. A spinner
 * stays visible until Glide reports success or failure. When the pager marks a page primary, the
 * adapter records its position and PhotoView, posts a notification, and sets tap and double-tap
 * handlers that call back into the hosting PagerActivity. In favorites mode every page reports
 * POSITION_NONE, so a data change rebuilds all pages.
 */
package com.dalvera.sunsetgifwallpaper.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalvera.sunsetgifwallpaper.MyApplication;
import com.dalvera.sunsetgifwallpaper.R;
import com.dalvera.sunsetgifwallpaper.activity.PagerActivity;
import com.dalvera.sunsetgifwallpaper.model.MyWallpaperModel;
import com.dalvera.sunsetgifwallpaper.model.WallsManager;
import com.dalvera.sunsetgifwallpaper.utils.NotificationCenter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import uk.co.senab.photoview.DefaultOnDoubleTapListener;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class MyZoomablePagerAdapter extends PagerAdapter {
    private final LayoutInflater mInflater;
    public PhotoView mCurrentPhotoView;
    protected final Context mContext;
    /**
     * Stays -1 until the pager first calls setPrimaryItem, so getCurrentWallpaper is only
     * meaningful after a page has become primary.
     */
    protected int mCurrentPosition = -1;
    private final boolean isFavorite;

    public MyZoomablePagerAdapter(Context context, boolean isFavorite) {
        this.mContext = context;
        this.isFavorite = isFavorite;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return allWallpapers().size();
    }

    public ArrayList<MyWallpaperModel> allWallpapers() {
        // The list is fetched from the singleton on every call rather than stored, so getCount and
        // getWallpaper always index whatever WallsManager holds at that moment.
        return isFavorite ? WallsManager.getSharedInstance().favoriteWallpapers
                : WallsManager.getSharedInstance().wallpapers;
    }

    public MyWallpaperModel getWallpaper(int position) {
        return allWallpapers().get(position);
    }

    //this method returns the current wallpaper.
    public MyWallpaperModel getCurrentWallpaper() {
        return allWallpapers().get(mCurrentPosition);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view = mInflater.inflate(R.layout.item_pager_image, container,
                false);
        PhotoView photoView = view.findViewById(R.id.pagerimage);
        final ProgressBar spinner = view.findViewById(R.id.loading);
        MyWallpaperModel myWallpaperModel = getWallpaper(position);
        // MyApplication maps the model id to the resource that Glide loads as the full image.
        int gifImageResourceID = MyApplication.getInstance().gifImageResourceID(myWallpaperModel.id);
        Drawable thumbnail = null;
        // The asset path is built from the id, so id 12 opens thumbs/thumb_12.jpg.
        // Try-with-resources closes the stream, and a missing asset only prints the trace and
        // leaves thumbnail null.
        try (InputStream ims = mContext.getAssets().open("thumbs/" + "thumb_" + myWallpaperModel.id + ".jpg")) {
            // load image as Drawable
            thumbnail = Drawable.createFromStream(ims, null);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // show The Image
        spinner.setVisibility(View.VISIBLE);
        // Glide shows the placeholder first, then the thumbnail request, then the full resource,
        // and uses the error drawable if the load fails.
        Glide
                .with(mContext)
                .load(gifImageResourceID)
                .thumbnail(Glide.with(mContext).load(thumbnail))
                .placeholder(R.drawable.ic_loadingphoto)
                .error(R.drawable.ic_errorimage)
                .listener(new RequestListener<Drawable>() {
                              @Override
                              public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                  spinner.setVisibility(View.INVISIBLE);
                                  // Returning false lets Glide go on and set the error drawable in
                                  // the target; the listener only hides the spinner.
                                  return false;
                              }

                              @Override
                              public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                  spinner.setVisibility(View.INVISIBLE);
                                  // Returning false lets Glide still put the resource into the
                                  // PhotoView itself.
                                  return false;
                              }
                          }
                )
                .into(photoView);


        container.addView(view, 0);
        // The page key is the inflated view itself, which is why isViewFromObject compares by
        // identity.
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The ViewPager calls this repeatedly for the same page. Returning early avoids reposting
        // the notification and re-creating the listeners; a page rebuilt at the same position
        // (a removed favorite) is a new page.
        if (mCurrentPosition == position && mCurrentPhotoView.getParent() == object) return;
        // The object is the root view returned by instantiateItem.
        FrameLayout currentView = (FrameLayout) object;
        mCurrentPhotoView = currentView
                .findViewById(R.id.pagerimage);

        mCurrentPosition = position;
        // mCurrentPosition is updated before posting, so observers that call getCurrentPosition or
        // getCurrentWallpaper see the new page.
        NotificationCenter.defaultCenter().postNotification("Notification_PagerAdapterPrimaryItemChanged");

        mCurrentPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                // mContext must be a PagerActivity here, or the cast throws.
                PagerActivity activity = (PagerActivity) mContext;
                // While a play timer runs, a tap only stops playback; otherwise it toggles the
                // bars.
                if (activity.playTimer != null) {
                    activity.cancelPlayTimer();
                } else {
                    activity.toggleBarsVisibility();
                }

            }

            public void onOutsidePhotoTap() {
            }

        });

        // The default listener is built on this view's attacher and keeps its single-tap handling;
        // only the double tap is replaced.
        mCurrentPhotoView.setOnDoubleTapListener(new DefaultOnDoubleTapListener((PhotoViewAttacher) mCurrentPhotoView.getIPhotoViewImplementation()) {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                PhotoViewAttacher attacher = (PhotoViewAttacher) mCurrentPhotoView.getIPhotoViewImplementation();
                if (attacher == null) {
                    return false;
                }

                try {
                    float scale = attacher.getScale();
                    float x = event.getX();
                    float y = event.getY();

                    // A double tap toggles zoom at the tap point. For example, with scale 1 and
                    // maximum 3 it zooms to 3, and a second double tap at 3 returns to the
                    // minimum.
                    if (scale < attacher.getMaximumScale()) {
                        attacher.setScale(attacher.getMaximumScale(), x, y, true);
                    } else {
                        attacher.setScale(attacher.getMinimumScale(), x, y, true);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    // ignored; the tap is still treated as handled
                }

                // Returns true so the event counts as consumed, even when setScale threw.
                return true;
            }

        });

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // so removed favorites disappear. The full list keeps the default behaviour.
        if (isFavorite)
            return POSITION_NONE;
        else
            return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added to the container.
        container.removeView((View) object);
    }
}
