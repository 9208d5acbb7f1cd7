/*
 * A RecyclerView adapter that lists the stoppages of one emergency trip, using the
 * lay_emergency_trip_detail row layout. Each row shows a numbered status icon, the stoppage type
 * colored by its kind, a 1-based index, and the reached time and halt time. addData installs the
 * caller's list and redraws. bindView reads that list directly through the inner ViewHolder.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.ImageHelper;
import com.welratec.btrackmanager.model.EmergencyTripDetailItem;

import java.util.ArrayList;

public class EmergencyTripDetailAdapter extends RecyclerView.Adapter<EmergencyTripDetailAdapter.ViewHolder> {


    private Context mContext;
    private ArrayList<EmergencyTripDetailItem.TripStoppages> arrayList;
    private ImageHelper imageHelper;

    public EmergencyTripDetailAdapter(Context mContext) {
        this.mContext = mContext;
        arrayList = new ArrayList<>();
        // The ImageHelper builds the numbered status icons that bindView shows.
        imageHelper = new ImageHelper(this.mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lay_emergency_trip_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindView(position);
    }

    /**
     * Empties the list in place and redraws. Since addData keeps the caller's list,
     * that list is emptied too.
     */
    public void clear() {
        if (arrayList != null)
            arrayList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivStoppageType;
        TextView tvStoppageType;
        TextView tvStoppageIndex;
        TextView tvReachedTime;
        TextView tvHalt;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }

        private void bindView(final int position) {
            // The icon is built from the stoppage type and the 1-based number, so position 0 is
            // drawn with the label "1".
            ivStoppageType.setImageBitmap(imageHelper.getStoppageStatusIcon(mContext, arrayList.get(position).getStoppageType(), String.valueOf(position + 1)));
            // The type is matched without regard to case against "visited", "missed" and
            // "unwanted". Any other value leaves the text color as it was.
            if (arrayList.get(position).getStoppageType().toLowerCase().equals("visited"))
                tvStoppageType.setTextColor(mContext.getResources().getColor(R.color.visited));
            else if (arrayList.get(position).getStoppageType().toLowerCase().equals("missed"))
                tvStoppageType.setTextColor(mContext.getResources().getColor(R.color.missed));
            else if (arrayList.get(position).getStoppageType().toLowerCase().equals("unwanted"))
                tvStoppageType.setTextColor(mContext.getResources().getColor(R.color.unauthorised));
            tvStoppageType.setText(arrayList.get(position).getStoppageType());

            // The index shown is 1-based, the same number the icon carries.
            tvStoppageIndex.setText(String.valueOf(position + 1));
            // The reached time must be non-null. An empty string is shown as "--".
            if (arrayList.get(position).getReachedTime().equals(""))
                tvReachedTime.setText("--");
            else
                tvReachedTime.setText(arrayList.get(position).getReachedTime());

            // The halt value follows the same rule: it must be non-null, and an empty string is
            // shown as "--".
            if (arrayList.get(position).getHalt().equals(""))
                tvHalt.setText("--");
            else
                tvHalt.setText(arrayList.get(position).getHalt());
        }
    }

    /**
     * The caller's list is kept as it is, not copied, and clear() later empties that same list.
     */
    public void addData(ArrayList<EmergencyTripDetailItem.TripStoppages> tripStoppages) {
        this.arrayList = tripStoppages;
        notifyDataSetChanged();
    }
}
