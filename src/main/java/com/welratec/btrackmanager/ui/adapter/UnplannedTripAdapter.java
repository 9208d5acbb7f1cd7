/*
 * Shows per-vehicle unplanned trip summaries and supports searching by vehicle number. arrayList
 * is the displayed list and alSearch the unfiltered source. The filter copies alSearch on a worker
 * thread, keeps vehicles whose number contains the query, and publishes the result as the new
 * displayed list. Each bind highlights the query in the vehicle number. addData points both fields
 * at the same list object, so sorting and clearing act on one list until a non-empty search
 * publishes a separate one.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.model.UnplannedTripSummaryItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

public class UnplannedTripAdapter extends RecyclerView.Adapter<UnplannedTripAdapter.ViewHolder> implements Filterable {
    private Context mContext;
    private ArrayList<UnplannedTripSummaryItem> arrayList, alSearch;
    /**
     * The last query in lowercase. It is written during filtering and read on every bind to place
     * the highlight.
     */
    private String searchingText = "";
    private MyFilter myFilter;

    public UnplannedTripAdapter(Context context) {
        this.mContext = context;
        arrayList = new ArrayList<>();
        alSearch = new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.lay_unplanned_trip_summary,
                viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Binds by i.
        viewHolder.bindView(i);
        // Both the vehicle number and searchingText are lowercased, so matching ignores case. The
        // found indices are then applied to the text as originally shown.
        getHighLightText(viewHolder, arrayList.get(i).getVehicleNumber().toLowerCase());
    }

    private void getHighLightText(ViewHolder viewHolder, String name) {
        // With an empty query, contains succeeds with start and end both 0, so zero-length spans
        // are added and nothing visibly changes. For name "ab12cd" and query "12", start is 2 and
        // end 4, so "12" turns red and bold.
        if (name.contains(searchingText)) {
            final int start = name.indexOf(searchingText);
            final int end = start + searchingText.length();
            // The spannable is built from the text bindView just set, so highlights never pile up
            // across rebinds. Rows without a match keep that plain text.
            final Spannable spannable = Spannable.Factory.getInstance().newSpannable(viewHolder.tvBusNum.getText());
            final StyleSpan boldStyle = new StyleSpan(android.graphics.Typeface.BOLD);
            spannable.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(boldStyle, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.tvBusNum.setText(spannable, TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Both fields get the same list. sortBy handles the notify, including for an unknown sort
     * type, which leaves the order unchanged.
     */
    public void addData(ArrayList<UnplannedTripSummaryItem> arrayList, String sortType) {
        this.arrayList = arrayList;
        alSearch = arrayList;
        sortBy(sortType);
    }

    public void clear() {
        if (arrayList != null) {
            // Locks on the adapter, as performFiltering does, so a filter never copies a
            // half-cleared source. When both fields are the same list, the second clear has
            // nothing left to do.
            synchronized (this) {
                arrayList.clear();
                alSearch.clear();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Indexes the displayed, possibly filtered list, so a position matches what the user sees.
     */
    public UnplannedTripSummaryItem getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public Filter getFilter() {
        if (myFilter == null) {
            myFilter = new MyFilter();
        }
        return myFilter;
    }

    /**
     * Only the exact strings "A to Z" and "Z_to_A" sort. Both compare total trips as text ignoring
     * case, not as numbers, so "10" comes before "9" in A to Z. Sorting both lists keeps the
     * source in the same order as the display.
     */
    public void sortBy(String selectedSort) {
        switch (selectedSort) {
            case "A to Z":
                Collections.sort(arrayList, (activity, activity2) -> activity.getTotalTrips().compareToIgnoreCase(activity2.getTotalTrips()));
                Collections.sort(alSearch, (activity, activity2) -> activity.getTotalTrips().compareToIgnoreCase(activity2.getTotalTrips()));
                break;

            case "Z_to_A":
                Collections.sort(arrayList, (activity, activity2) -> activity2.getTotalTrips().compareToIgnoreCase(activity.getTotalTrips()));
                Collections.sort(alSearch, (activity, activity2) -> activity2.getTotalTrips().compareToIgnoreCase(activity.getTotalTrips()));
                break;

            default:
                break;
        }
        notifyDataSetChanged();
    }

    private class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Stored before the search runs, so rows bound after publishing highlight the same
            // query that produced them.
            searchingText = charSequence.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            if (charSequence.length() > 0) {
                String filterPattern = charSequence.toString().toLowerCase();
                ArrayList<UnplannedTripSummaryItem> filterList = new ArrayList<>();
                ArrayList<UnplannedTripSummaryItem> source;
                // Copies under the same lock as clear, then scans the copy outside the lock.
                synchronized (UnplannedTripAdapter.this) {
                    source = new ArrayList<>(alSearch);
                }
                for (int i = 0; i < source.size(); i++) {
                    if (source.get(i).getVehicleNumber().toLowerCase().contains(filterPattern)) {
                        filterList.add(source.get(i));
                    }
                }
                filterResults.count = filterList.size();
                filterResults.values = filterList;
            } else {
                filterResults.count = alSearch.size();
                filterResults.values = alSearch;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces only the displayed list. alSearch stays the full source for later searches.
            arrayList = (ArrayList<UnplannedTripSummaryItem>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Not static, so bindView reads the adapter's current displayed list.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_bus_num)
        TextView tvBusNum;
        @BindView(R.id.tv_total_trip)
        TextView tvTotalTrip;
        @BindView(R.id.tv_distance)
        TextView tvDistance;
        @BindView(R.id.tv_duration)
        TextView tvDuration;
        @BindView(R.id.tv_alert)
        TextView tvAlert;
        @BindView(R.id.panel_main)
        ViewGroup panelMain;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        private void bindView(int position) {
            tvTotalTrip.setText(arrayList.get(position).getTotalTrips());
            Log.e("trips", arrayList.get(position).getTotalTrips());
            tvBusNum.setText(arrayList.get(position).getVehicleNumber());
            // The distance is parsed as a float and shown with at most two decimals, then a space
            // and the unit. For example, "7.126" shows as "7.13" and "3.0" as "3". Non-numeric
            // text throws NumberFormatException.
            tvDistance.setText(new DecimalFormat("#.##")
                    .format(Float.parseFloat(arrayList.get(position).getTripDistance()))
                    .concat(" ")
                    .concat(arrayList.get(position).getTripDistanceUnit()));
            tvDuration.setText(arrayList.get(position).getTripDuration());
            tvAlert.setText(arrayList.get(position).getTripAlert());
        }
    }
}
