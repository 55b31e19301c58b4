/*
 * Backs a thumbnail grid with the shared WallsManager list, using the favorites list or the full
 * list according to the constructor flag. That same list instance is handed to ArrayAdapter, so
 * the item count follows it. getView reuses a recycled row when one is given. Otherwise it
 * inflates a new row sized from ThumbFragment.thumbsWidth and caches its ImageView in a
 * ViewHolder. Each call then decodes the wallpaper's thumbnail JPEG from assets into that
 * ImageView.
 */
package com.dalvera.sunsetgifwallpaper.adapter;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvera.sunsetgifwallpaper.R;
import com.dalvera.sunsetgifwallpaper.activity.ThumbFragment;
import com.dalvera.sunsetgifwallpaper.model.MyWallpaperModel;
import com.dalvera.sunsetgifwallpaper.model.WallsManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ThumbGridViewAdapter extends ArrayAdapter<MyWallpaperModel> {
    private final int layoutResourceId;
    private final Context mContext;
    private final WallsManager sharedWallpaperManager;
    private final boolean isFavorite;

    private final RelativeLayout progressLayout;
    private final TextView progressTextView;
    private final AnimatorSet progressTextColorAnimator;

    Animation animShrinkToMiddle;
    Animation animGrowFromMiddle;

    public ThumbGridViewAdapter(Context context, int layoutResourceId, boolean isFavorite, RelativeLayout progressLayout) {
        // ArrayAdapter keeps this list reference, so getCount and getView read the same ArrayList
        // chosen by isFavorite.
        super(context, layoutResourceId, isFavorite ? WallsManager.getSharedInstance().favoriteWallpapers : WallsManager.getSharedInstance().wallpapers);

        this.isFavorite = isFavorite;

        sharedWallpaperManager = WallsManager.getSharedInstance();
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;

        this.progressLayout = progressLayout;
        progressTextView = progressLayout.findViewById(R.id.progressTextView);
        progressTextColorAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.textcolor_animator);
        progressTextColorAnimator.setTarget(progressTextView);

        animShrinkToMiddle = AnimationUtils.loadAnimation(context, R.anim.shrink_to_middle);
        animGrowFromMiddle = AnimationUtils.loadAnimation(context, R.anim.grow_from_middle);
    }

    private void showProgressBar(String text) {
        progressLayout.setVisibility(View.VISIBLE);
        progressLayout.startAnimation(animGrowFromMiddle);
        progressTextView.setText(text);
        progressTextColorAnimator.start();
    }

    private void hideProgressBar() {
        progressLayout.startAnimation(animShrinkToMiddle);
        new Handler().postDelayed(()
                -> progressLayout.setVisibility(View.GONE), animShrinkToMiddle.getDuration());
        progressTextColorAnimator.end();
    }

    static class ViewHolder {
        ImageView imageView;
    }

    @Override
    public View getView(int position, View cachedView, ViewGroup parent) {
        View row = cachedView;
        // Picks the same list as the constructor, so position indexes the list that getCount
        // measures.
        ArrayList<MyWallpaperModel> allWallpapers = isFavorite ? sharedWallpaperManager.favoriteWallpapers : sharedWallpaperManager.wallpapers;

        ViewHolder holder;
        // A new row is built only when the grid has no recycled view to offer; a recycled row
        // carries its holder in its tag.
        if (row == null) {
            // mContext must be an Activity for this cast.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            // The height is 1.25 times the width, truncated to int. A width of 200 gives 250, and
            // a width of 201 gives 251 (from 251.25).
            row.setLayoutParams(new ViewGroup.LayoutParams(ThumbFragment.thumbsWidth, (int) (ThumbFragment.thumbsWidth * 1.25)));

            holder = new ViewHolder();
            holder.imageView = row.findViewById(R.id.thumb_imageview);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        MyWallpaperModel myWallpaperModel = allWallpapers.get(position);

        int id = myWallpaperModel.id;
        try {
            // Uses the same thumbs/thumb_<id>.jpg asset naming as the pager. If opening or
            // decoding throws, the trace is printed and a recycled row keeps the drawable it
            // showed before.
            InputStream ims = mContext.getAssets().open("thumbs/" + "thumb_" + id + ".jpg");
            // load image as Drawable
            Drawable drawable = Drawable.createFromStream(ims, null);
            holder.imageView.setImageDrawable(drawable);
            ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return row;
    }
}
