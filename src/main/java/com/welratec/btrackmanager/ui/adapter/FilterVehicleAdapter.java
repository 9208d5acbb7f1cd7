/*
 * Shows a checkable, searchable list of vehicles in a RecyclerView. arrayList holds the rows on
 * screen and tempArrayList is the source that MyFilter searches. publishResults swaps in the
 * filtered list and stores the lowercased query, which onBindViewHolder uses to color and bold the
 * first match in each vehicle number. A row with vehicle id 0 acts as the "All" row: addItems puts
 * it at the front, and each check change runs updateListData on both lists so the All state and
 * the single states agree. geCheckItems and getCheckedCount report the checked real vehicles from
 * tempArrayList.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.model.VehicleData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class FilterVehicleAdapter extends RecyclerView.Adapter<FilterVehicleAdapter.MyViewholder> implements Filterable {

    /**
     * Rows on screen; a filter run makes this a new list holding the same VehicleData objects as
     * tempArrayList, so a check change made through it shows in both.
     */
    private ArrayList<VehicleData> arrayList;
    private ArrayList<VehicleData> tempArrayList;
    private Context mContext;
    private MyFilter myFilter;
    private onChildCheckVehicleChange onChildCheckChange;
    /**
     * Holder most recently bound; highlightVehicleNo writes its spanned text into this holder.
     */
    private MyViewholder _holder;
    /**
     * Last text given to the filter, lowercased. onBindViewHolder uses it to highlight the first match in each
     * vehicle number.
     */
    private String searchingText = "";

    public FilterVehicleAdapter(Context mContext) {
        this.mContext = mContext;
        arrayList = new ArrayList<>();
        tempArrayList = new ArrayList<>();
    }

    public void setOnChildCheckChange(onChildCheckVehicleChange onChildCheckChange) {
        this.onChildCheckChange = onChildCheckChange;
    }

    @NonNull
    @Override
    public MyViewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lay_filter, viewGroup, false);
        return new MyViewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewholder holder, int position) {
        _holder=holder;
        // The old listener is removed before setChecked, so restoring a recycled row's state does
        // not fire the previous row's listener and change its data.
        holder.chMain.setOnCheckedChangeListener(null);
        VehicleData data = arrayList.get(position);
        holder.tvName.setText(data.vehicleNo);
        holder.chMain.setChecked(data.isVehicle());
        holder.chMain.setOnCheckedChangeListener((buttonView, isChecked) -> {
            data.setVehicle(isChecked);
            updateListData(isChecked, data, arrayList);
            notifyDataSetChanged();
            // Repeated on the source list so the All row is updated even when the filter has
            // hidden it from the displayed list.
            updateListData(isChecked, data, tempArrayList);
            if (onChildCheckChange != null)
                onChildCheckChange.onCheckVehicleChild();
        });
        // Example: query "ab" and vehicle number "XAB12" give "xab12", start 1 and end 3, so "AB"
        // is drawn red and bold; with an empty query start equals end and the spans cover nothing.
        String vehicleNoLower = data.vehicleNo.toLowerCase(Locale.ENGLISH);
        if (vehicleNoLower.contains(searchingText)) {
            int startPos = vehicleNoLower.indexOf(searchingText);
            int endPos = startPos + searchingText.length();
            // The span wraps the text just set on tvName, so the original casing is kept.
            Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.tvName.getText());
            highlightVehicleNo(spanText, startPos, endPos);
        }
    }

    /**
     * Two passes: checked rows move ahead of unchecked ones, then id-0 rows move to the front;
     * Collections.sort is stable, so the checked-first order survives inside each group.
     */
    public void sort() {
        Collections.sort(arrayList, (o1, o2) -> Boolean.compare(o2.isVehicle(), o1.isVehicle()));
        Collections.sort(tempArrayList, (o1, o2) -> Boolean.compare(o2.isVehicle(), o1.isVehicle()));
        Collections.sort(arrayList, (o1, o2) -> Boolean.compare(o2.getVehicleId() == 0, o1.getVehicleId() == 0));
        Collections.sort(tempArrayList, (o1, o2) -> Boolean.compare(o2.getVehicleId() == 0, o1.getVehicleId() == 0));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void clear() {
        arrayList.clear();
        tempArrayList.clear();
        notifyDataSetChanged();
    }

    /**
     * Resets the highlight and filters with an empty query, which performFiltering answers with a
     * full copy of tempArrayList.
     */
    public void removeOldSearch() {
        searchingText = "";
        getFilter().filter("");
    }


    /**
     * Both fields take the caller's list itself, so the All row added below also goes into the
     * caller's list. It is added only when the list is non-empty and its first item is not already
     * an id-0 row. It starts checked when the checked count equals the size, e.g. 3 of 3.
     */
    public void addItems(ArrayList<VehicleData> arrayList) {
        this.arrayList = arrayList;
        this.tempArrayList = arrayList;
        notifyDataSetChanged();
        if (arrayList.size() > 0 && arrayList.get(0).getVehicleId() != 0)
            this.arrayList.add(0, new VehicleData(mContext.getString(R.string.all), getCheckedCount() == this.arrayList.size()));
    }

    public class MyViewholder extends RecyclerView.ViewHolder {

        @BindView(R.id.ch_main)
        AppCompatCheckBox chMain;

        @BindView(R.id.tv_name)
        TextView tvName;

        public MyViewholder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public Filter getFilter() {
        if (myFilter == null) {
            myFilter = new MyFilter();
        }
        return myFilter;
    }

    private class MyFilter extends Filter {

        /**
         * Runs through android.widget.Filter off the UI thread and builds a new list without
         * touching either field. A non-empty query keeps, in source order, the rows whose
         * lowercased number contains it; the All row stays only if its text matches.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<VehicleData> filteredList = new ArrayList<>(tempArrayList);
            if (constraint.length() > 0) {
                filteredList.clear();
                String searchText = constraint.toString().toLowerCase(Locale.ENGLISH);
                int size = tempArrayList.size();
                for (int i = 0; i < size; i++) {
                    if (tempArrayList.get(i).vehicleNo.toLowerCase(Locale.ENGLISH).contains(searchText)) {
                        filteredList.add(tempArrayList.get(i));
                    }
                }
            }
            results.count = filteredList.size();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The query is stored before the list swap, so the rebinding triggered by
            // notifyDataSetChanged highlights the new match.
            searchingText = constraint.toString().toLowerCase(Locale.ENGLISH);
            arrayList = (ArrayList<VehicleData>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Color and bold cover the same range; onBindViewHolder set _holder to the holder being bound
     * just before calling here.
     */
    private void highlightVehicleNo(Spannable s, int startPos, int endPos) {
        StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
        s.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(boldStyle, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        _holder.tvName.setText(s, TextView.BufferType.SPANNABLE);
    }

    /**
     * Joins the ids of checked rows in the unfiltered list, skipping id 0; checked ids 5 and 9
     * give "5,9", and no checked rows give an empty string.
     */
    public String geCheckItems() {
        StringBuilder vehicle = new StringBuilder();
        for (VehicleData item : tempArrayList) {
            if (item.getVehicleId() != 0 && item.isVehicle()) {
                if (vehicle.length() > 0) {
                    vehicle.append(",".concat(String.valueOf(item.getVehicleId())));
                } else {
                    vehicle.append(String.valueOf(item.getVehicleId()));
                }
            }
        }
        return vehicle.toString();
    }

    public int getCheckedCount() {
        // Splitting an empty string yields one element, so without the empty check below no
        // selection would count as 1; "5,9" counts as 2.
        String[] str = geCheckItems().split(",");
        if (geCheckItems().equalsIgnoreCase(""))
            return 0;
        else
            return str.length;
    }

    public boolean isAllCheck(){
        // Reads whichever row is first on screen; this is the All row only when it has not been
        // filtered out, and an empty list throws IndexOutOfBoundsException.
        return arrayList.get(0).isVehicle();
    }

    // The entry with vehicle id 0 is the "All" item: checking it toggles every item,
    // checking a single vehicle updates "All" to reflect whether every vehicle is checked.
    private void updateListData(boolean isChecked, VehicleData data, ArrayList<VehicleData> list) {
        if (data.getVehicleId() != 0) {
            // The count is taken from the source list against its size minus the All row: 3
            // checked in a list of 4 marks All checked. Only the first id-0 row found is updated.
            boolean isAllChecked = getCheckedCount() == tempArrayList.size() - 1;
            for (VehicleData vehicle : list) {
                if (vehicle.getVehicleId() == 0) {
                    vehicle.setVehicle(isAllChecked);
                    break;
                }
            }
        } else {
            // Setting All copies its state to every row in the list, All included.
            for (VehicleData vehicle : list) {
                vehicle.setVehicle(isChecked);
            }
        }
    }

    /**
     * Called after both lists are updated, so the listener sees the final counts from geCheckItems
     * and getCheckedCount.
     */
    public interface onChildCheckVehicleChange {
        void onCheckVehicleChild();
    }
}
