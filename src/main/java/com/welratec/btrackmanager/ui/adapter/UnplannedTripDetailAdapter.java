/*
 * Shows UnplannedTripDetailItem objects as RecyclerView rows, one row per list element. The
 * adapter owns the list: addData replaces it and clear empties it, both triggering a full refresh.
 * Each inner ViewHolder reads its item from that list by position. It formats the times by the
 * device's 12/24-hour setting, shows the distance with at most two decimals, and labels the row
 * "S" plus its 1-based position. The adapter also remembers the last holder it bound.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.model.UnplannedTripDetailItem;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class UnplannedTripDetailAdapter extends RecyclerView.Adapter<UnplannedTripDetailAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Last holder passed to onBindViewHolder or setViewHolder; not necessarily a row that is still
     * visible.
     */
    private ViewHolder viewHolder;
    /**
     * Starts empty so getItemCount returns 0 before addData; it must never become null, because
     * getItemCount calls size on it.
     */
    private ArrayList<UnplannedTripDetailItem> arrayList;

    public UnplannedTripDetailAdapter(Context mContext)
    {
        this.mContext=mContext;
        arrayList= new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching to the RecyclerView.
        View view= LayoutInflater.from(mContext).inflate(R.layout.lay_unplanned_trip_detail2,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)  {
        // Each bind overwrites the stored holder, so it ends up as whichever row was bound last.
        this.viewHolder=holder;
        viewHolder.bindView(position);
    }

    /**
     * Keeps the caller's list object itself rather than a copy, and redraws every row.
     */
    public void addData(ArrayList<UnplannedTripDetailItem> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place and notifies the adapter, so rows already on screen are removed.
     * A list passed to addData is emptied for its caller too.
     */
    public void clear() {
        if (arrayList!=null) {
            arrayList.clear();
            notifyDataSetChanged();
        }
    }
    ///////////////////
    // Viewholder
    ///////////////////
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View line;
        TextView tvTripDuration;
        TextView tvTripStartTime;
        TextView tvTripEndTime;
        TextView tvTripStartTimeAmpm;
        TextView tvTripEndTimeAmpm;
        TextView tvTripDistance;
        TextView tvTripAlert;
        TextView tvTripIndex;
        TextView tvTripDurationUnit;
        TextView tvTripDistanceUnit;
        ViewGroup panelMain;

        ViewHolder(View view) {
            super(view);
            // Fills the fields below through the matching ViewBinding class; a missing view id
            // fails here.
            ButterKnife.bind(this,view);
        }
        @Override
        public void onClick(View v) {

        }
        private void bindView(int position) {
            String timePattern;

            // The AM/PM views are only written in 12-hour mode; in 24-hour mode their text is left
            // as it was.
            if(MainUtility.is24Hour(mContext)){
                timePattern="HH:mm";
            }else{
                // Pattern "a" is the AM/PM marker in date-format patterns.
                tvTripStartTimeAmpm.setText(DateUtility.getFormatDate("a",arrayList.get(position).getTripStartTime()));
                tvTripEndTimeAmpm.setText(DateUtility.getFormatDate("a",arrayList.get(position).getTripEndTime()));
                // "hh" is the 01–12 hour, paired with the marker set above.
                timePattern="hh:mm";
            }

            tvTripStartTime.setText(DateUtility.getFormatDate(timePattern,arrayList.get(position).getTripStartTime()));
            tvTripEndTime.setText(DateUtility.getFormatDate(timePattern,arrayList.get(position).getTripEndTime()));

            tvTripDuration.setText(arrayList.get(position).getTripDuration());
            // "#.##" keeps at most two decimals and drops trailing zeros, e.g. 7.0 becomes "7" and
            // 3.456 becomes "3.46".
            DecimalFormat precision=new DecimalFormat("#.##");
            // The distance is stored as text; a value that does not parse as a float throws here.
            tvTripDistance.setText(precision.format(Float.parseFloat(arrayList.get(position).getTripDistance())));

            tvTripAlert.setText(arrayList.get(position).getTripAlert());

            tvTripDistanceUnit.setText(arrayList.get(position).getTripDistanceUnit());
            // Labels are 1-based: position 0 shows "S1", position 4 shows "S5".
            tvTripIndex.setText("S"+String.valueOf(position + 1));
        }
    }

    /**
     * Null until the first bind or setViewHolder call.
     */
    public ViewHolder getViewHolder(){
      return viewHolder;
    }

    public void setViewHolder(ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    /**
     * Throws for a position outside 0..getItemCount()-1.
     */
    public UnplannedTripDetailItem getItemAtPosition(int position) {
        return arrayList.get(position);
    }

    /**
     * Returns the adapter's own list, so changes made through it skip notifyDataSetChanged.
     */
    public ArrayList<UnplannedTripDetailItem> getItemList() {
        return arrayList;
    }
    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
