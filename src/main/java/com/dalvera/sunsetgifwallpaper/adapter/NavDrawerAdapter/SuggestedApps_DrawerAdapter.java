/*
 * Fills drawer rows for suggested apps from the list given to the constructor. Each holder caches
 * its title and icon views once, and each bind sets the app name and asks Picasso to fetch the
 * icon from appIconAddress. The list is held by reference, so changes show only after the adapter
 * is notified.
 */
package com.dalvera.sunsetgifwallpaper.adapter.NavDrawerAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvera.sunsetgifwallpaper.R;
import com.dalvera.sunsetgifwallpaper.model.NavDrawerItem.SuggestedApp_DrawerItem;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class SuggestedApps_DrawerAdapter extends RecyclerView.Adapter<SuggestedApps_DrawerAdapter.MyViewHolder> {
    /**
     * The constructor always overwrites this empty default with the caller's list.
     */
    List<SuggestedApp_DrawerItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;

    public SuggestedApps_DrawerAdapter(Context context, List<SuggestedApp_DrawerItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.nav_drawer_item_suggested_app, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SuggestedApp_DrawerItem current = data.get(position);
        holder.title.setText(current.appName);
        // Picasso loads asynchronously, so the icon appears after the row is bound. Loading into
        // the same ImageView replaces any earlier pending request, so a recycled row does not keep
        // a stale icon load.
        Picasso.get().load(current.appIconAddress).into(holder.iconImageView);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Views are looked up once when the row is inflated and reused on each later bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView iconImageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            iconImageView = itemView.findViewById(R.id.iconimage);
        }
    }

}
