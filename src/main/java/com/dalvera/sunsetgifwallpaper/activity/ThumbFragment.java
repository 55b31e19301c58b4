/*
 * Grid of wallpaper thumbnails, over either the full set or favorites depending on
 * isFavoriteFragment, which must be set before the view is created. Column count and thumbnail
 * width are computed from the screen width into static fields shared by every instance. Tapping a
 * cell opens PagerActivity at that index.
 */
package com.dalvera.sunsetgifwallpaper.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.dalvera.sunsetgifwallpaper.MyApplication;
import com.dalvera.sunsetgifwallpaper.R;
import com.dalvera.sunsetgifwallpaper.adapter.ThumbGridViewAdapter;

public class ThumbFragment extends Fragment {


    public static int thumbsWidth, numberOfColumns;
    private GridView mGridView;
    public ThumbGridViewAdapter mGridAdapter;
    private RelativeLayout progressLayout;
    public boolean isFavoriteFragment = false;
    private View rootView = null;


    public ThumbFragment() {
        /*required empty constructor*/
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Reuses the kept view unless an adapter exists and is empty, in which case the view and
        // adapter are built again.
        if (rootView != null && (mGridAdapter == null || mGridAdapter.getCount() > 0))
            return rootView;

        rootView = inflater.inflate(R.layout.fragment_thumb, container, false);

        progressLayout = rootView.findViewById(R.id.progressLayout);
        // Starts hidden; the adapter receives this layout and controls it from then on.
        progressLayout.setVisibility(View.GONE);

        mGridView = rootView.findViewById(R.id.gridView);

        //region<<< configure gridView & adapter >>>
        calculate_NumberOfColumns_and_ThumbsWidth();
        mGridView.setNumColumns(numberOfColumns);

        // isFavoriteFragment is read here, so changing it after the view exists has no effect
        // until the view is rebuilt.
        mGridAdapter = new ThumbGridViewAdapter(getActivity(), R.layout.thumb_grid_item, isFavoriteFragment, progressLayout);
        mGridView.setAdapter(mGridAdapter);
        //endregion<<< configure gridView & adapter >>>

        // Set up on item click listener
        mGridView.setOnItemClickListener((parent, clickedView, position, id) -> {
            // Open PagerActivity at the clicked position
            Intent i = new Intent(getActivity(), PagerActivity.class);
            // The grid position is passed as the page index, so grid order must match the pager
            // adapter's order.
            i.putExtra("position", position);
            i.putExtra("isfavorite", isFavoriteFragment);
            startActivity(i);

            requireActivity().overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        });

        return rootView;
    }

    /**
     * Portrait gets 2 columns and everything else 4; each thumbnail is the width divided by
     * columns minus 5 dp, e.g. 1080 px at density 3 in portrait gives 540 - 15 = 525 px.
     */
    private void calculate_NumberOfColumns_and_ThumbsWidth(){

        DisplayMetrics dm = MyApplication.getInstance().getResources().getDisplayMetrics();
        float logicalDensity = dm.density;
        float logicalWidth = dm.widthPixels;

        numberOfColumns = (isPortrait(MyApplication.getInstance())) ? 2 : 4;

        int margins = (int)(5 * logicalDensity);
        thumbsWidth = (int)(logicalWidth / numberOfColumns) - margins;
    }


    public static boolean isPortrait(Context context)
    {
        // Anything that is not landscape, including an undefined orientation, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
