/*
 * Backs a RecyclerView list of alert types, each with a checkbox, plus a search filter that marks
 * the matching text and an "All" row with id 0. Checking the All row checks every row, and the All
 * row follows whether every other row is checked. tempArrayList holds the full list passed to
 * addItems and arrayList holds the rows on screen. MyFilter builds the on-screen list from the
 * full one, and both lists hold the same bean objects, so a check made while searching also
 * reaches the full list. geCheckItems and getCheckedCount read the full list, so they count rows
 * hidden by a search.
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
import com.welratec.btrackmanager.model.AlertTypeBean;

import java.util.ArrayList;
import java.util.Locale;

public class FilterAlertTypeAdapter extends RecyclerView.Adapter<FilterAlertTypeAdapter.MyViewholder>
        implements Filterable {

    private FilterVehicleAdapter.onChildCheckVehicleChange onChildCheckChange;
    private Context mContext;
    private ArrayList<AlertTypeBean> arrayList;
    /**
     * Full list from addItems. MyFilter reads it, but only arrayList is replaced by filter
     * results.
     */
    private ArrayList<AlertTypeBean> tempArrayList;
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

    public FilterAlertTypeAdapter(Context context) {
        this.mContext = context;
        arrayList = new ArrayList<>();
        tempArrayList = new ArrayList<>();
    }

    @NonNull
    @Override
    public MyViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_filter, parent, false);
        return new MyViewholder(itemView);
    }

    public void setOnChildCheckChange(FilterVehicleAdapter.onChildCheckVehicleChange onChildCheckChange) {
        this.onChildCheckChange = onChildCheckChange;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewholder holder, int position) {
        // highlightName draws into _holder, so _holder must point at this holder before the
        // highlight below runs.
        _holder = holder;

        final AlertTypeBean alertType = arrayList.get(position);

        // Detach the old listener first. A recycled holder still carries the previous row's
        // listener, and setChecked below would fire it and change that other bean.
        holder.chMain.setOnCheckedChangeListener(null);

        holder.tvName.setText(alertType.getTypeName());
        holder.chMain.setChecked(alertType.isCheck());

        //*****.........Called when the row's checkbox changes...........*****
        holder.chMain.setOnCheckedChangeListener((buttonView, isChecked) -> {
            alertType.setCheck(isChecked);

            // Update the on-screen list and redraw, then apply the same change to the full list so
            // hidden rows follow.
            updateListData(isChecked, alertType, arrayList);
            notifyDataSetChanged();

            updateListData(isChecked, alertType, tempArrayList);

            if (onChildCheckChange != null) {
                onChildCheckChange.onCheckVehicleChild();
            }
        });

        // Example: name "Overspeed" with search "speed" gives start 4 and end 9, so those five
        // letters turn red and bold. With no search, start and end are both 0 and nothing is
        // marked.
        String searchedName = alertType.getTypeName().toLowerCase(Locale.ENGLISH);

        if (searchedName.contains(searchingText)) {
            int startPos = searchedName.indexOf(searchingText);
            int endPos = startPos + searchingText.length();

            Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.tvName.getText());
            highlightName(spanText, startPos, endPos);
        }
    }

    /**
     * For a normal row, sets the id-0 All row in arrList to checked only when every non-All row of
     * the full list is checked, e.g. 3 checked out of 4 rows in total. For the All row itself,
     * copies isChecked onto every row of arrList. getCheckedCount already sees the bean the
     * listener just changed.
     */
    private void updateListData(boolean isChecked, AlertTypeBean changedBean, ArrayList<AlertTypeBean> arrList) {

        if (changedBean.getAlertId() != 0) {
            boolean isParentCheck = getCheckedCount() == tempArrayList.size() - 1;
            for (AlertTypeBean bean : arrList) {
                if (bean.getAlertId() == 0) {
                    bean.setCheck(isParentCheck);
                    break;
                }
            }

        } else {
            for (AlertTypeBean bean : arrList) {
                bean.setCheck(isChecked);
            }
        }
    }

    /**
     * Comma-joined ids of checked rows in the full list, skipping the All row, e.g. "3,7". Returns
     * an empty string when no row is checked.
     */
    public String geCheckItems() {
        StringBuilder alertTypeIds = new StringBuilder();
        for (AlertTypeBean bean : tempArrayList) {
            if (bean.getAlertId() != 0 && bean.isCheck()) {
                if (alertTypeIds.length() > 0) {
                    alertTypeIds.append(",".concat(String.valueOf(bean.getAlertId())));
                } else {
                    alertTypeIds.append(String.valueOf(bean.getAlertId()));
                }
            }
        }
        return alertTypeIds.toString();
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
     * Puts a row built from 0 and the "all" label in front, unless the first item already has id
     * 0. An empty list gets no such row. The caller's list is changed and kept, and both fields
     * point to it.
     */
    public void addItems(ArrayList<AlertTypeBean> alertTypes) {
        if (alertTypes.size() > 0 && alertTypes.get(0).getAlertId() != 0) {
            AlertTypeBean bean = new AlertTypeBean(0, mContext.getString(R.string.all));
            alertTypes.add(0, bean);
        }
        arrayList = alertTypes;
        tempArrayList = alertTypes;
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

    public interface onChildCheckVehicleChange {
        void onCheckVehicleChild();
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
            // original order, only the names that contain the constraint, both compared in
            // lowercase with the English locale.
            ArrayList<AlertTypeBean> tempListArray = new ArrayList<>(tempArrayList);
            if (constraint.length() > 0) {
                tempListArray.clear();
                String searchString = constraint.toString().toLowerCase(Locale.ENGLISH);
                for (int i = 0, l = tempArrayList.size(); i < l; i++) {
                    String typeName = tempArrayList.get(i).getTypeName();
                    if (typeName.toLowerCase(Locale.ENGLISH).contains(searchString)) {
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
            // Lowercased like the names for the highlight in onBindViewHolder. Android runs
            // publishResults on the main thread.
            searchingText = constraint.toString().toLowerCase(Locale.ENGLISH);
            // Only the on-screen list is replaced; tempArrayList keeps every row for later
            // searches.
            arrayList = (ArrayList<AlertTypeBean>) results.values;
            notifyDataSetChanged();
        }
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
        // returns 0. Otherwise the count is the number of ids, e.g. "3,7" gives 2.
        String ids[] = geCheckItems().split(",");
        if (geCheckItems().equalsIgnoreCase("")) {
            return 0;
        } else {
            return ids.length;
        }
    }

    /**
     * Clears the marked search text and runs the filter with an empty constraint, which restores
     * the full list on screen once it publishes.
     */
    public void removeOldSearch() {
        searchingText = "";
        getFilter().filter("");
    }
}
