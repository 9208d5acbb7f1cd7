/*
 * Backs a RecyclerView list of companies, each with a checkbox, plus an "All" row with id 0, a
 * search filter that marks matching text, and a vehicle list per company whose flags follow
 * company checks. tempArrayList holds the full list and arrayList holds the rows on screen. Filter
 * results reuse the same FilterItems objects, so checks made while searching reach the full list.
 * geCheckItems, getCheckedCount and getSingleCheckPosition read the full list, sort reorders both
 * lists, and each check change is passed with its new state to the onChildCheckCompanyChange
 * listener.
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
import com.welratec.btrackmanager.model.FilterItems;
import com.welratec.btrackmanager.model.VehicleData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class FilterCompanyAdapter extends RecyclerView.Adapter<FilterCompanyAdapter.MyViewholder> implements Filterable {

    private onChildCheckCompanyChange onChildCheckChange;
    private Context mContext;
    private ArrayList<FilterItems> arrayList;
    /**
     * Full list from addItems. MyFilter reads it, but only arrayList is replaced by filter
     * results.
     */
    private ArrayList<FilterItems> tempArrayList;
    /**
     * Lowercased current search text. When it is empty, every name matches at position 0 in
     * onBindViewHolder.
     */
    private String searchingText = "";
    /**
     * Holder bound most recently; highlightName draws into it.
     */
    private MyViewholder _holder;
    private MyFilter myFilter;

    public FilterCompanyAdapter(Context context) {
        this.mContext = context;
        arrayList = new ArrayList<>();
        tempArrayList = new ArrayList<>();
    }

    public void setOnChildCheckChange(onChildCheckCompanyChange onChildCheckChange) {
        this.onChildCheckChange = onChildCheckChange;
    }

    @NonNull
    @Override
    public MyViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_filter, parent, false);
        return new MyViewholder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewholder holderLocalCompany, int position) {
        // highlightName draws into _holder, so _holder has to be this holder before the
        // highlight below runs.
        _holder = holderLocalCompany;
        final FilterItems localCompanyBean = arrayList.get(position);

        // Detach the old listener first. A recycled holder still carries the previous row's
        // listener, and setChecked below would fire it and change another company.
        holderLocalCompany.chMain.setOnCheckedChangeListener(null);

        holderLocalCompany.tvName.setText(localCompanyBean.getCompanyName());
        holderLocalCompany.chMain.setChecked(localCompanyBean.isCompany());

        //*****.........Called when the row's checkbox changes...........*****
        holderLocalCompany.chMain.setOnCheckedChangeListener((buttonView, isChecked) -> {
            localCompanyBean.setCompany(isChecked);

            // Update the on-screen list and redraw, then apply the same change to the full list so
            // hidden companies follow.
            updateListData(isChecked, localCompanyBean, arrayList);
            notifyDataSetChanged();

            updateListData(isChecked, localCompanyBean, tempArrayList);

            // The listener gets this row's new checked state.
            if (onChildCheckChange != null)
                onChildCheckChange.onCheckCompanyChild(isChecked);
        });

        // Example: name "Northwind" with search "wind" gives start 5 and end 9, so those letters
        // turn red and bold. With no search, start and end are both 0 and nothing is marked.
        String searchedName = localCompanyBean.getCompanyName().toLowerCase(Locale.ENGLISH);

        if (searchedName.contains(searchingText)) {
            int startPos = searchedName.indexOf(searchingText);
            int endPos = startPos + searchingText.length();

            Spannable spanText = Spannable.Factory.getInstance().newSpannable(holderLocalCompany.tvName.getText());
            highlightName(spanText, startPos, endPos);
        }
    }

    /**
     * For a normal company, sets the id-0 All row in arrList to checked only when every non-All
     * company in the full list is checked, e.g. 2 checked out of 3 rows in total. getCheckedCount
     * already sees the change the listener just made.
     */
    private void updateListData(boolean isChecked, FilterItems changedItem, ArrayList<FilterItems> arrList) {

        if (changedItem.getCompanyId() != 0) {
            boolean isParentCheck = getCheckedCount() == tempArrayList.size() - 1;
            for (FilterItems company : arrList) {
                if (company.getCompanyId() == 0) {
                    company.setCompany(isParentCheck);
                    break;
                }
            }

            //*****.........check all vehicles of a checked company...........*****
            if (isChecked && changedItem.getVehicleData() != null && changedItem.getVehicleData().size() > 0) {
                // Unchecking a company leaves its vehicles as they are.
                for (VehicleData vehicleBean : changedItem.getVehicleData()) {
                    vehicleBean.setVehicle(true);
                }
            }
        } else {
            // The All row sets every company in arrList, and every vehicle of each, to isChecked;
            // companies with a null vehicle list are skipped.
            for (FilterItems bean : arrList) {
                bean.setCompany(isChecked);

                if (bean.getVehicleData() != null) {
                    for (VehicleData data : bean.getVehicleData()) {
                        data.setVehicle(isChecked);
                    }
                }
            }
        }
    }

    /**
     * Comma-joined ids of checked companies in the full list, skipping the All row, e.g. "4,9".
     * Returns an empty string when none is checked.
     */
    public String geCheckItems() {
        StringBuilder companyIds = new StringBuilder();
        for (FilterItems company : tempArrayList) {
            if (company.getCompanyId() != 0 && company.isCompany()) {
                if (companyIds.length() > 0) {
                    companyIds.append(",".concat(String.valueOf(company.getCompanyId())));
                } else {
                    companyIds.append(String.valueOf(company.getCompanyId()));
                }
            }
        }
        return companyIds.toString();
    }

    /**
     * Index in the full list of the first checked company other than the All row. For example,
     * [All, A, B] with only B checked gives 2. Returns 0 when no company is checked, which is the
     * All row when one leads the list.
     */
    public int getSingleCheckPosition() {
        int position = 0;
        // 0 is All option
        for (int i = 0; i < tempArrayList.size(); i++) {
            if (tempArrayList.get(i).getCompanyId() != 0 && tempArrayList.get(i).isCompany()) {
                position = i;
                break;
            }
        }
        return position;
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

    public void addItems(ArrayList<FilterItems> localItems) {
        if (localItems.size() > 0 && localItems.get(0).getCompanyId() != 0) {
            // Puts a row built from the "all" label, 0, true and an empty vehicle list in front,
            // unless the first item already has id 0. An empty list gets no such row. The caller's
            // list is changed and kept, and both fields point to it.
            FilterItems bean = new FilterItems(mContext.getString(R.string.all), 0, true, new ArrayList<>());
            localItems.add(0, bean);
        }
        arrayList = localItems;
        tempArrayList = localItems;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // One filter is created on first use and then reused.
        if (myFilter == null) {
            myFilter = new MyFilter();
        }
        return myFilter;
    }

    /**
     * Makes the characters from startPos up to endPos red and bold, then sets the text on _holder.
     * _holder must already be the row being bound.
     */
    private void highlightName(Spannable spanText, int startPos, int endPos) {
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

        spanText.setSpan(
                new ForegroundColorSpan(Color.RED),
                startPos,
                endPos,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spanText.setSpan(boldSpan, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        _holder.tvName.setText(spanText, TextView.BufferType.SPANNABLE);
    }

    public int getCheckedCount() {
        // Splitting an empty string gives one empty element, so the empty case is checked and
        // returns 0. Otherwise the count is the number of ids, e.g. "4,9" gives 2.
        String ids[] = geCheckItems().split(",");
        if (geCheckItems().equalsIgnoreCase("")) {
            return 0;
        } else {
            return ids.length;
        }
    }

    /**
     * Two passes with Collections.sort, which keeps equal items in order. The first pass puts
     * checked companies before unchecked ones. The second moves the id-0 row to the front and
     * keeps that order for the rest, e.g. [A, All, B] with only B checked becomes [All, B, A].
     */
    public void sort() {
        Collections.sort(arrayList, (t0, t1) -> Boolean.compare(t1.isCompany(), t0.isCompany()));
        Collections.sort(tempArrayList, (t0, t1) -> Boolean.compare(t1.isCompany(), t0.isCompany()));

        Collections.sort(arrayList, (t0, t1) -> Boolean.compare(t1.getCompanyId() == 0, t0.getCompanyId() == 0));
        Collections.sort(tempArrayList, (t0, t1) -> Boolean.compare(t1.getCompanyId() == 0, t0.getCompanyId() == 0));

        notifyDataSetChanged();
    }

    /**
     * Clears the marked search text and runs the filter with an empty constraint, which restores
     * the full list on screen once it publishes.
     */
    public void removeOldSearch() {
        searchingText = "";
        getFilter().filter("");
    }

    /**
     * Receives the new checked state of the company row that changed.
     */
    public interface onChildCheckCompanyChange {
        void onCheckCompanyChild(boolean isCompanyChild);
    }

    /**
     * Row holder; ButterKnife fills its checkbox and name views from the row layout.
     */
    class MyViewholder extends RecyclerView.ViewHolder {
        @BindView(R.id.ch_main)
        AppCompatCheckBox chMain;
        @BindView(R.id.tv_name)
        TextView tvName;

        public MyViewholder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Android's Filter runs performFiltering off the main thread and publishResults on it.
     */
    private class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // An empty constraint returns a copy of the full list. Otherwise it keeps, in their
            // original order, only the companies whose names contain the constraint, both compared
            // in lowercase with the English locale.
            ArrayList<FilterItems> tempListArray = new ArrayList<>(tempArrayList);
            if (constraint.length() > 0) {
                tempListArray.clear();
                String searchString = constraint.toString().toLowerCase(Locale.ENGLISH);
                for (int i = 0, l = tempArrayList.size(); i < l; i++) {
                    String companyName = tempArrayList.get(i).getCompanyName();
                    if (companyName.toLowerCase(Locale.ENGLISH).contains(searchString)) {
                        tempListArray.add(tempArrayList.get(i));
                    }
                }
            }
            results.count = tempListArray.size();
            results.values = tempListArray;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Lowercased like the name for the highlight in onBindViewHolder. This method runs on
            // the main thread.
            searchingText = constraint.toString().toLowerCase(Locale.ENGLISH);
            // Only the on-screen list is replaced; tempArrayList keeps every company for later
            // searches.
            arrayList = (ArrayList<FilterItems>) results.values;
            notifyDataSetChanged();
        }
    }
}
