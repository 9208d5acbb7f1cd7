/*
 * A RecyclerView adapter for the navigation drawer, showing an icon and a name for each DrawerItem
 * in the lay_drawer row layout. addData swaps in the list and redraws. Each ViewHolder binds its
 * views with ButterKnife and then reads the adapter's context and list directly when bound.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.model.DrawerItem;

import java.util.ArrayList;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<DrawerItem> arrayList;

    public DrawerAdapter(Context context) {
        this.mContext = context;
        // Starts empty so getItemCount returns 0 until addData is called.
        arrayList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lay_drawer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binds using the position given for this bind.
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to that list show up on the
     * next redraw.
     */
    public void addData(ArrayList<DrawerItem> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    /**
     * An inner class, so bindView can read the adapter's mContext and arrayList.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgName;
        TextView tvName;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        private void bindView(final int position) {
            // getImageid must return a drawable resource id; ContextCompat resolves it against the
            // adapter's context.
            imgName.setImageDrawable(ContextCompat.getDrawable(mContext, arrayList.get(position).getImageid()));
            tvName.setText(arrayList.get(position).getName());
        }
    }
}
