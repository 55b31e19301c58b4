/*
 * Feeds a RecyclerView from the list passed to the constructor. onCreateViewHolder inflates a row
 * and MyViewHolder looks up its title and icon views once. onBindViewHolder then fills them from
 * the item at the bound position. The list is held by reference, so the caller's later changes
 * reach the rows only after the adapter is notified.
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
import com.dalvera.sunsetgifwallpaper.model.NavDrawerItem.Main_DrawerItem;

import java.util.Collections;
import java.util.List;

/**
 * Drawer rows showing a title and a local drawable icon for each Main_DrawerItem.
 */
public class Main_DrawerAdapter extends RecyclerView.Adapter<Main_DrawerAdapter.MyViewHolder> {
    /**
     * The constructor always overwrites this empty default, so data is exactly the list the caller
     * passed in.
     */
    List<Main_DrawerItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;

    public Main_DrawerAdapter(Context context, List<Main_DrawerItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.nav_drawer_item_main, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Main_DrawerItem current = data.get(position);
        holder.title.setText(current.title);
        // imageResourceID must name a drawable resource; it is resolved through the context's
        // resources on every bind.
        holder.iconImageView.setImageDrawable(context.getResources().getDrawable(current.imageResourceID));

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The views are found once per inflated row, and recycled holders reuse them on later binds.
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
