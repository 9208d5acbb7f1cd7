/*
 * A RecyclerView adapter for emergency trip summaries that supports searching by trip name and
 * sorting by vehicle name. addData sets both the shown list (arrayList) and the full list
 * (alSearch), then sorts them. MyFilter matches trip names against alSearch and publishes the
 * result into arrayList along with the lowercased query in searchingText. When a row is bound, its
 * fields are filled first, and then the first match of searchingText in the trip name is painted
 * red and bold.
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

import butterknife.ButterKnife;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.ImageHelper;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.model.EmergencyTripSummaryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class EmergencyTripAdapter extends RecyclerView.Adapter<EmergencyTripAdapter.ViewHolder> implements Filterable {


    private Context mContext;
    /**
     * Starts empty, so before any search the highlight step applies zero-length spans at index 0
     * and changes nothing that shows.
     */
    private String searchingText = "";
    /**
     * arrayList is what the rows display; alSearch is what searches run against.
     */
    private ArrayList<EmergencyTripSummaryItem> arrayList, alSearch;
    private ImageHelper imageHelper;
    private MyFilter myFilter;

    public EmergencyTripAdapter(Context mContext) {
        this.mContext = mContext;
        arrayList = new ArrayList<>();
        alSearch = new ArrayList<>();
        imageHelper = new ImageHelper(this.mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lay_emergency_trip, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindView(position);
        // The highlight has to run after bindView, because it wraps the text that bindView just
        // put into tvTripName.
        final String realString = arrayList.get(position).getTripName().toLowerCase(Locale.ENGLISH);
        getHighLightText(holder, realString);
    }

    @Override
    public Filter getFilter() {
        // A single filter instance is created lazily and reused on every call.
        if (myFilter == null) {
            myFilter = new MyFilter();
        }
        return myFilter;
    }

    /**
     * Sorts the shown and full lists in place by vehicle name, ignoring case. Only the exact keys "A to Z"
     * and "Z_to_A" sort. Any other key keeps the order but still redraws.
     */
    public void sortBy(String sortKeyVeh) {
        // A null key throws NullPointerException, since this is a switch on a String.
        switch (sortKeyVeh) {
            case "A to Z":
                Collections.sort(arrayList, (lhs, rhs) -> lhs.getVehicleName().compareToIgnoreCase(rhs.getVehicleName()));
                Collections.sort(alSearch, (lhs, rhs) -> lhs.getVehicleName().compareToIgnoreCase(rhs.getVehicleName()));
                break;
            case "Z_to_A":
                Collections.sort(arrayList, (lhs, rhs) -> rhs.getVehicleName().compareToIgnoreCase(lhs.getVehicleName()));
                Collections.sort(alSearch, (lhs, rhs) -> rhs.getVehicleName().compareToIgnoreCase(lhs.getVehicleName()));
                break;
        }
        notifyDataSetChanged();
    }

    private class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Expects a non-null constraint. searchingText is written with the results on the
            // main thread and read during binding.
            FilterResults results = new FilterResults();
            if (constraint.length() > 0) {
                String searchUsers = constraint.toString().toLowerCase(Locale.ENGLISH);
                ArrayList<EmergencyTripSummaryItem> filterSearch = new ArrayList<>();
                ArrayList<EmergencyTripSummaryItem> source;
                // The source list is copied under the adapter lock, the same lock clear() uses, so
                // the loop below works on a snapshot.
                synchronized (EmergencyTripAdapter.this) {
                    source = new ArrayList<>(alSearch);
                }

                for (int i = 0; i < source.size(); i++) {
                    // This is a substring match on the English-lowercased trip name, so the query
                    // "run" matches "Morning Run".
                    if (source.get(i).getTripName().toLowerCase(Locale.ENGLISH).contains(searchUsers)) {
                        filterSearch.add(source.get(i));
                    }
                }
                results.count = filterSearch.size();
                results.values = filterSearch;

            } else {
                // An empty query publishes alSearch itself rather than a copy, so the shown and
                // full lists become the same object again.
                results.count = alSearch.size();
                results.values = alSearch;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            searchingText = constraint.toString().toLowerCase(Locale.ENGLISH);
            arrayList = (ArrayList<EmergencyTripSummaryItem>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the shown list in place and redraws. When no search is active, this
     * also empties alSearch.
     */
    public void clear() {
        synchronized (this) {
            if (arrayList != null)
                arrayList.clear();
        }
        notifyDataSetChanged();
    }

    public EmergencyTripSummaryItem getItem(int postion) {
        return arrayList.get(postion);
    }

    @Override
    public int getItemCount() {
        // The count follows arrayList, so it is the filtered count while a search is active.
        return arrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ViewGroup panelMain;
        ImageView ivTripType;
        TextView tvTripType;
        TextView tvTripName;
        TextView tvVehicleName;
        TextView tvTripStartTime;
        TextView tvTripEndTime;
        TextView tvStartAmpm;
        TextView tvEndAmpm;
        TextView tvVisitedPoint;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The whole row panel is the click target, and onClick is empty.
            panelMain.setOnClickListener(this);
        }

        private void bindView(final int position) {
            EmergencyTripSummaryItem item = arrayList.get(position);
            ivTripType.setImageResource(imageHelper.getTripTypeImage(item.getTripType()));
            // Shows only the first letter of the trip type, so the trip type must be non-empty.
            tvTripType.setText(String.valueOf(item.getTripType().charAt(0)));
            tvTripName.setText(item.getTripName());
            tvVehicleName.setText(item.getVehicleName());
            // A 12-hour clock uses hh:mm with a separate am/pm label. In 24-hour mode the pattern
            // is HH:mm and the am/pm labels are not set.
            String pattern = "hh:mm";
            if (MainUtility.is24Hour(mContext)) {
                pattern = "HH:mm";
            } else {
                tvStartAmpm.setText(DateUtility.getFormatDate("a", item.getTripStartTime()));
                tvEndAmpm.setText(DateUtility.getFormatDate("a", item.getTripEndTime()));
            }
            tvTripStartTime.setText(DateUtility.getFormatDate(pattern, item.getTripStartTime()));
            tvTripEndTime.setText(DateUtility.getFormatDate(pattern, item.getTripEndTime()));
            tvVisitedPoint.setText(item.getVisitedPoints());
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * An example: for the name "Morning Run" and searchingText "run", indexOf gives 8, so
     * characters 8 to 10 are colored red and made bold. The indexes come from the lowercased copy
     * but are applied to the text as it is shown.
     */
    private void getHighLightText(final ViewHolder holder, final String realString) {
        if (realString.contains(searchingText)) {
            int stIndex = realString.indexOf(searchingText);
            int lastIndex = stIndex + (searchingText.length());
            final Spannable wordtoSpan = Spannable.Factory.getInstance().newSpannable(holder.tvTripName.getText());
            final StyleSpan bold = new StyleSpan(Typeface.BOLD);

            wordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), stIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpan.setSpan(bold, stIndex, lastIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.tvTripName.setText(wordtoSpan, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Both fields point at the caller's list, so the two sorts in sortBy act on one list, and
     * sortBy also triggers the redraw.
     */
    public void addData(ArrayList<EmergencyTripSummaryItem> arrayList, String sortKey) {
        this.arrayList = arrayList;
        this.alSearch = arrayList;
        sortBy(sortKey);
    }
}
