/*
 * Shows trip rows in a RecyclerView with search filtering and sorting. addData installs a list as
 * both the shown list (arraylist) and the filter source (tempArraylist), then sorts it. The filter
 * searches tempArraylist by vehicle number or trip name and replaces arraylist with the matches.
 * onBindViewHolder picks a 24-hour or 12-hour time pattern from MainUtility.is24Hour and marks the
 * first occurrence of the last search text in red bold; searchingText is the state that filtering
 * and binding share.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.ImageHelper;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.model.ActualTripItem;
import com.welratec.btrackmanager.widget.TripChainedComparator;
import com.welratec.btrackmanager.widget.TripDateComparator;
import com.welratec.btrackmanager.widget.TripNameComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class ActualTripAdapter extends RecyclerView.Adapter<ActualTripAdapter.MyViewHolder> implements Filterable {

    private Context mContext;
    /**
     * arraylist is what the RecyclerView shows; tempArraylist is the unfiltered source that every
     * filter pass reads.
     */
    private ArrayList<ActualTripItem> arraylist, tempArraylist;
    /**
     * Lower-cased text of the last published filter; it starts empty.
     */
    private String searchingText = "";
    private final MainUtility utility;
    private ImageHelper imageHelper;
    private MyFilter myFilter;

    public ActualTripAdapter(Context mContext) {
        this.mContext = mContext;
        arraylist = new ArrayList<>();
        tempArraylist = new ArrayList<>();
        utility = new MainUtility(this.mContext);
        imageHelper = new ImageHelper(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.lay_actual_trip2, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        ActualTripItem itemObject = arraylist.get(position);

        holder.ivTripType.setImageResource(imageHelper.getTripTypeImage(itemObject.getTripType()));
        holder.tvTripType.setTextColor(Color.WHITE);
        // getTripType must not be null. An empty type shows "--" in black; otherwise only its
        // first character is shown, in the white set above, e.g. "Pickup" becomes "P".
        if (itemObject.getTripType().equalsIgnoreCase(""))
        {
            holder.tvTripType.setText("--");
            holder.tvTripType.setTextColor(Color.BLACK);
        }
        else
        holder.tvTripType.setText(String.valueOf(itemObject.getTripType().charAt(0)));

        holder.tvAlert.setText(itemObject.getAlert());
        holder.tvDelay.setText(itemObject.getDelayTime());

        // The null check lets items without a category hide the emergency label; the match ignores
        // case.
        if (itemObject.getTripCategory() != null && itemObject.getTripCategory().equalsIgnoreCase("emergency"))
            holder.tvEmergency.setVisibility(View.VISIBLE);
        else
            holder.tvEmergency.setVisibility(View.GONE);

        String timePattern;
        // Only the 12-hour branch writes the AM/PM views; in 24-hour mode they are not touched
        // here.
        if (MainUtility.is24Hour(mContext)) {
            timePattern = "HH:mm";
        } else {
            holder.tvStartAmpm.setText(DateUtility.getFormatDate("a", Long.valueOf(itemObject.getStartTime())));
            holder.tvEndAmpm.setText(DateUtility.getFormatDate("a", Long.valueOf(itemObject.getEndTime())));
            timePattern = "hh:mm";
        }

        // Start and end times are strings parsed with Long.valueOf, so each must hold a whole
        // number or binding throws NumberFormatException.
        holder.tvStartTime.setText(DateUtility.getFormatDate(timePattern, Long.valueOf(itemObject.getStartTime())));
        holder.tvEndTime.setText(DateUtility.getFormatDate(timePattern, Long.valueOf(itemObject.getEndTime())));

        holder.tvTripName.setText(itemObject.getTripName());
        holder.tvVehicle.setText(itemObject.getVehicleNumber());

        // Lower-cased copies make the match case-insensitive; searchingText is lower-cased the
        // same way in publishResults.
        String vehicleNumberLower = itemObject.getVehicleNumber().toLowerCase(Locale.ENGLISH);
        String tripNameLower = itemObject.getTripName().toLowerCase(Locale.ENGLISH);

        // Highlight the search match in red bold
        if (vehicleNumberLower.contains(searchingText)) {
            // Only the first occurrence is marked: for vehicle "ab-12 ab" and search "ab",
            // startPos is 0 and endPos is 2.
            int startPos = vehicleNumberLower.indexOf(searchingText);
            int endPos = startPos + searchingText.length();

            // The span is built from the plain text just set on the view, so no highlight from an
            // earlier bind carries over.
            Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.tvVehicle.getText());
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);

            spanText.setSpan(redSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spanText.setSpan(boldSpan, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.tvVehicle.setText(spanText, TextView.BufferType.SPANNABLE);
        }
        // The trip name is checked on its own, so both fields can be highlighted at once.
        if (tripNameLower.contains(searchingText)) {
            int startPos = tripNameLower.indexOf(searchingText);
            int endPos = startPos + searchingText.length();

            Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.tvTripName.getText());
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);

            spanText.setSpan(redSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spanText.setSpan(boldSpan, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            holder.tvTripName.setText(spanText, TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    /**
     * Stores the given list itself, with no copy, as both the shown and the source list, then
     * sorts and refreshes through sortBy.
     */
    public void addData(ArrayList<ActualTripItem> mArraylist, String lastCheckedSort) {
        arraylist = mArraylist;
        tempArraylist = mArraylist;
        sortBy(lastCheckedSort);
    }

    public void clearData() {
        this.arraylist.clear();
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused, so every caller shares one filter.
        if (myFilter == null) {
            myFilter = new MyFilter();
        }
        return myFilter;
    }

    public Object getItem(int position) {
        return arraylist.get(position);
    }

    /**
     * Any value other than "Z_to_A" gives ascending order; "Z_to_A" gives iSorting 1 and isAscend
     * false. sort must not be null, since a switch on a null String throws NullPointerException.
     */
    public void sortBy(String sort) {
        int iSorting = 0;
        switch (sort) {
            case "A to Z":
                iSorting = 0;
                break;
            case "Z_to_A":
                iSorting = 1;
                break;
        }
        boolean isAscend = iSorting == 0;
        // The date comparator is passed first and the name comparator second; only the name
        // comparator receives the direction.
        TripChainedComparator comp = new TripChainedComparator(new TripDateComparator(), new TripNameComparator(isAscend));
        // Sorts the shown list in place, which after filtering is the filtered list.
        Collections.sort(arraylist, comp);
        notifyDataSetChanged();
    }

    private class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter runs this on a worker thread and publishResults on the main thread.
            // searchingText is written in publishResults and read during binding.
            FilterResults results = new FilterResults();
            // An empty constraint returns tempArraylist itself, restoring the full list. Otherwise
            // a new list holds the items whose lower-cased vehicle number or trip name contains
            // the lower-cased text, e.g. "KA" matches vehicle "ka 01".
            if (constraint.length() > 0) {

                String filterString = constraint.toString().toLowerCase(Locale.ENGLISH);
                final int count = tempArraylist.size();
                final ArrayList<ActualTripItem> tempList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    if (tempArraylist.get(i).getVehicleNumber().toLowerCase(Locale.ENGLISH).contains(filterString) || tempArraylist.get(i).getTripName().toLowerCase(Locale.ENGLISH).contains(filterString))
                        tempList.add(tempArraylist.get(i));
                }
                results.count = tempList.size();
                results.values = tempList;
            } else {
                results.count = tempArraylist.size();
                results.values = tempArraylist;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Setting the text before notifyDataSetChanged means the rebind that follows
            // highlights the new match.
            searchingText = constraint.toString().toLowerCase(Locale.ENGLISH);
            arraylist = (ArrayList) results.values;
            notifyDataSetChanged();
        }
    }


    /**
     * Holds one row's views; ButterKnife fills the annotated fields from the item view in the
     * constructor.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_start_time)
        TextView tvStartTime;
        @BindView(R.id.tv_End_time)
        TextView tvEndTime;
        @BindView(R.id.tv_delay)
        TextView tvDelay;
        @BindView(com.myschoolbusmanager.myschoolbusmanager.R.id.tv_alert)
        TextView tvAlert;
        @BindView(R.id.tv_vehicle)
        TextView tvVehicle;
        @BindView(R.id.tv_trip_name)
        TextView tvTripName;
        @BindView(R.id.tv_start_ampm)
        TextView tvStartAmpm;
        @BindView(R.id.tv_End_ampm)
        TextView tvEndAmpm;
        @BindView(R.id.img_arrow)
        ImageView ivTripType;
        @BindView(R.id.tv_trip_type)
        TextView tvTripType;
        @BindView(R.id.tv_emergency)
        TextView tvEmergency;
        @BindView(R.id.divider)
        View divider;

        public MyViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }


}
