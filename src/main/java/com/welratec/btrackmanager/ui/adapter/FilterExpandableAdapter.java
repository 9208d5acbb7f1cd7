/*
 * Shows companies as groups and their vehicles as children, each with a checkbox, and narrows the
 * list in two passes. addData stores the full set. updateStatus or filterByStatus then runs a
 * status filter over that set. Its result becomes the base for both the text search and the check
 * operations, and the text filter narrows what is shown. Checking a vehicle, a company or
 * everything sets flags on the shared FilterItems and VehicleData objects and on the matching
 * FilterLiveTrackingCheck entries. The change is then reported through the four listener
 * interfaces.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.ImageHelper;
import com.welratec.btrackmanager.model.FilterItems;
import com.welratec.btrackmanager.model.FilterLiveTrackingCheck;
import com.welratec.btrackmanager.model.VehicleData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Set;

public class FilterExpandableAdapter extends BaseExpandableListAdapter implements Filterable {

    /**
     * Status filter, created on first use by getStatusFilter and reused after that.
     */
    private MyFilterStatus myStatusFilter;
    /**
     * Text search filter, created on first use by getFilter and reused after that.
     */
    private MyFilter myFilter;
    private Context mContext;
    private onCheckChange checkChange;
    private onCheckAll onCheckAll;
    private onChildItemClick onChildItemClick;
    private onCheckFollowVehicleId followVehicleId;
    /**
     * Groups currently shown. The getters and view builders index into this list, so positions
     * coming from the list view refer to it. It becomes null when the status filter gets an empty
     * constraint, and getGroupCount treats that as zero groups.
     */
    private ArrayList<FilterItems> arrayList;
    /**
     * Input to the text filter. It is reset to the full set before status filtering and replaced
     * by the status result afterwards.
     */
    private ArrayList<FilterItems> tempArraylist;
    /**
     * Base for check operations and the all-checked test. After a status filter it holds the
     * filtered copies, not the full set.
     */
    private ArrayList<FilterItems> originalList;
    private final ImageHelper imageHelper;
    /**
     * Live status per vehicle id. Vehicles missing from it are dropped by a non-"all" status
     * filter and drawn in the nodata colour.
     */
    private Hashtable<Integer, FilterLiveTrackingCheck> htSaveData;
    /**
     * Search text applied again after each status filter when it is non-null.
     */
    private String searchString;
    private boolean onTrip;
    /**
     * Unfiltered list from addData. Each status filter starts again from it, so repeated filters
     * replace each other instead of stacking.
     */
    private ArrayList<FilterItems> mainArraylist;
    /**
     * The value "ALL" turns off the running-status test for vehicles on a trip.
     */
    private String runningStatus = "ALL";

    /**
     * Starts with empty lists and an empty status table, so the counts and clear() work before
     * addData is called.
     */
    public FilterExpandableAdapter(Context mContext) {
        this.mContext = mContext;
        arrayList = new ArrayList<>();
        tempArraylist = new ArrayList<>();
        originalList = new ArrayList<>();
        imageHelper = new ImageHelper(mContext);
        htSaveData = new Hashtable<>();
        mainArraylist = new ArrayList<>();
    }

    @Override
    public int getGroupCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    /**
     * Expects a valid group position, since it reads the group's vehicle list directly.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return arrayList.get(groupPosition).getVehicleData().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return arrayList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return arrayList.get(groupPosition).getVehicleData().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids are plain positions, so the same child id repeats in every group.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.lay_filter_item, null);
        } else {
            view = convertView;
        }

        ImageView iv_indicator = view.findViewById(R.id.iv_indicator);
        FilterItems model = arrayList.get(groupPosition);
        // The minus icon shows only for an expanded group that has vehicles. A group with no
        // vehicles always shows plus.
        if (model.getVehicleData().size() > 0) {
            if (isExpanded) {
                iv_indicator.setBackgroundResource(R.drawable.minus);
            } else {
                iv_indicator.setBackgroundResource(R.drawable.plus);
            }
        } else {
            iv_indicator.setBackgroundResource(R.drawable.plus);
        }

        iv_indicator.invalidate();

        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_count = view.findViewById(R.id.tv_count);
        AppCompatCheckBox ch_main = view.findViewById(R.id.ch_main);

        tv_name.setText(model.getCompanyName());
        // A group with 3 vehicles shows " [ 3 ] ", which is the size of the shown list and may be
        // a filtered subset.
        tv_count.setText(" [ ".concat(String.valueOf(model.getVehicleData().size())).concat(" ] "));
        // A recycled row still holds the listener for the company it showed before. Removing it
        // before setChecked stops that listener from firing when the state is set in code.
        ch_main.setOnCheckedChangeListener(null);
        ch_main.setChecked(model.isCompany());
        // Vehicles are updated before the group flag and before the callbacks, so
        // allCheckUncheckItems sees the new state.
        ch_main.setOnCheckedChangeListener((buttonView, isChecked) -> {
            allVehicleCheckByCompany(model.getCompanyId() + "", isChecked);
            model.setCompany(isChecked);
            if (checkChange != null) checkChange.onCheck(isChecked);
            if (onCheckAll != null)
                onCheckAll.onCheckAtAll(allCheckUncheckItems());
        });

        // Tapping the name flips the checkbox, which fires the listener above, the same path as
        // tapping the box.
        tv_name.setOnClickListener(v -> {
            if (ch_main.isChecked())
                ch_main.setChecked(false);
            else
                ch_main.setChecked(true);
        });

        return view;
    }

    /**
     * Matches groups by company id compared as text, ignoring case, and walks originalList. After
     * status filtering, only that company's filtered vehicles change. The VehicleData objects are
     * shared with the full list, so their flags change there too.
     */
    private void allVehicleCheckByCompany(String companyId, boolean isChecked) {
        for (FilterItems items: originalList){
            if (String.valueOf(items.getCompanyId()).equalsIgnoreCase(companyId)){
                items.setCompany(isChecked);
                for (VehicleData data : items.getVehicleData()){
                    data.setVehicle(isChecked);
                    // The follow callback gets every vehicle id in the group, whether or not its
                    // state actually changed.
                    if (followVehicleId != null) followVehicleId.onCheckFollowId(data.getVehicleId() + "");
                    FilterLiveTrackingCheck model = htSaveData.get(data.vehicleId);
                    if (model != null)
                        model.setChecked(isChecked);
                    // Sits inside the vehicle loop, so it runs once for each vehicle changed.
                    notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Logs the group and child position on every child bind.
        Log.d("Groupcount " + groupPosition, "childcount" + childPosition);
        View view;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.lay_filter_item_child, null);
        } else {
            view = convertView;
        }

        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_status = view.findViewById(R.id.tv_status);
        TextView tv_trip_info = view.findViewById(R.id.tv_trip_info);
        ViewGroup bg_filter_item = view.findViewById(R.id.bg_filter_item);
        AppCompatCheckBox ch_child = view.findViewById(R.id.ch_child);
        // Cleared for the same reason as the group checkbox: the recycled row's old listener
        // belongs to another vehicle.
        ch_child.setOnCheckedChangeListener(null);
        VehicleData data = arrayList.get(groupPosition).getVehicleData().get(childPosition);
        FilterItems model = arrayList.get(groupPosition);
        ch_child.setChecked(data.isVehicle());
        // The displayed group's flag is recomputed over its vehicles, which after filtering may be
        // a subset. The matching company in originalList is recomputed over its own vehicles.
        ch_child.setOnCheckedChangeListener((buttonView, isChecked) -> {
            data.setVehicle(isChecked);
            // Any unchecked vehicle makes the group false. For example, [checked, unchecked] gives
            // false.
            boolean isAll = true;
            for (VehicleData vehicle : arrayList.get(groupPosition).getVehicleData()) {
                if (!vehicle.isVehicle()) {
                    isAll = false;
                }
            }
            model.setCompany(isAll);
            if (originalList != null) {
                for (FilterItems items : originalList) {
                    if (String.valueOf(items.getCompanyId()).equals(String.valueOf(model.getCompanyId())))
                        items.setCompany(vehicleCheck(items.getVehicleData()));
                }
            }
            // Reports the toggled vehicle's id as text after its flag and the group flags are
            // updated.
            if (followVehicleId != null) followVehicleId.onCheckFollowId(data.getVehicleId() + "");
            notifyDataSetChanged();
            if (checkChange != null) checkChange.onCheck(isChecked);

            // Keeps the status table entry in step with the row, so later reads of its checked
            // state agree.
            FilterLiveTrackingCheck checkModel = htSaveData.get(data.getVehicleId());
            if (checkModel != null)
                checkModel.setChecked(isChecked);

            if (onCheckAll != null)
                onCheckAll.onCheckAtAll(allCheckUncheckItems());
        });

        bg_filter_item.setOnClickListener(v -> {
            if (onChildItemClick != null) {
                onChildItemClick.onChildClick(groupPosition, childPosition);
            }
        });

        // The circle drawable is fetched on each bind and tinted with MULTIPLY, using the status
        // colour or the nodata colour.
        Drawable backgroundCircle = ContextCompat.getDrawable(mContext, R.drawable.bg_circle_filter);

        if (htSaveData.containsKey(data.getVehicleId())) {
            FilterLiveTrackingCheck status = htSaveData.get(data.vehicleId);
            if (backgroundCircle != null) {
                backgroundCircle.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mContext, imageHelper.getStatusColor(status.getVehicleStatus())), PorterDuff.Mode.MULTIPLY));
            }
            // "--" marks a missing trip field. Both name and type must be present to show "name
            // type"; otherwise the off-trip text is shown.
            if (!status.getTripName().equalsIgnoreCase("--") && !status.getTripType().equalsIgnoreCase("--")) {
                tv_trip_info.setText(status.getTripName().concat(" ").concat(status.getTripType()));
            } else {
                tv_trip_info.setText(mContext.getString(R.string.off_trip));
            }
        } else {
            if (backgroundCircle != null) {
                backgroundCircle.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mContext, R.color.nodata), PorterDuff.Mode.MULTIPLY));
            }
            tv_trip_info.setText("");
        }

        // View.setBackground exists only from API 16, so older devices keep the layout's own
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tv_status.setBackground(backgroundCircle);
        }

        tv_name.setText(data.vehicleNo);
        return view;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    public void setOnCheckChange(FilterExpandableAdapter.onCheckChange checkChange) {
        this.checkChange = checkChange;
    }

    public void setOnCheckAll(FilterExpandableAdapter.onCheckAll onCheckAll) {
        this.onCheckAll = onCheckAll;
    }

    public void setOnChildItemlister(FilterExpandableAdapter.onChildItemClick onChildItemClick) {
        this.onChildItemClick = onChildItemClick;
    }

    public void setOnFollowVehicledIdlistener(FilterExpandableAdapter.onCheckFollowVehicleId followId) {
        this.followVehicleId = followId;
    }

    /**
     * All five fields point to the caller's one list. Until a filter replaces them, changes
     * through any of them, including clear(), act on that list.
     */
    public void addData(ArrayList<FilterItems> listData, Hashtable<Integer, FilterLiveTrackingCheck> htSaveData) {
        arrayList = listData;
        tempArraylist = listData;
        originalList = listData;
        this.htSaveData = htSaveData;
        mainArraylist = listData;
        notifyDataSetChanged();
    }

    /**
     * s is the status constraint, where "all" skips status filtering. searchString is stored so
     * publishResults can apply it again.
     */
    public void updateStatus(Hashtable<Integer, FilterLiveTrackingCheck> vehicleStatus, String s, String searchString,boolean onTrip, String runningStatus) {
        this.htSaveData = vehicleStatus;
        this.searchString = searchString;
        filterByStatus(s,onTrip, runningStatus);
    }

    /**
     * Resetting both lists to the full set makes each call start from the unfiltered data.
     */
    public void filterByStatus(String search, boolean onTrip, String runningStatus) {
        this.arrayList = mainArraylist;
        tempArraylist = arrayList;
        this.onTrip = onTrip;
        this.runningStatus = runningStatus;
        // Filter runs performFiltering on a worker thread and publishResults on the UI thread, so
        // the lists change only after this returns.
        getStatusFilter().filter(search);

    }

    @Override
    public Filter getFilter() {
        if (myFilter == null) {
            myFilter = new MyFilter();
        }
        return myFilter;
    }

    public Filter getStatusFilter() {
        if (myStatusFilter == null) {
            myStatusFilter = new MyFilterStatus();
        }
        return myStatusFilter;
    }

    @SuppressLint("DefaultLocale")
    private class MyFilterStatus extends Filter {

        MyFilterStatus() {
        }

        // Keeps vehicles whose trip status matches onTrip; on trip, also narrows by running status unless it is "ALL"
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // "all", in any case, passes tempArraylist through unchanged and ignores onTrip and
            // runningStatus. An empty constraint matches neither branch, so values stay null and
            // count stays 0.
            if (constraint.toString().toLowerCase().equals("all")) {
                filterResults.count = tempArraylist.size();
                filterResults.values = tempArraylist;
            } else if (constraint.length() > 0) {
                ArrayList<FilterItems> filterList = new ArrayList<>();
                // Groups are walked through a LinkedHashSet, so the output follows the list
                // order.
                Set<FilterItems> set = new LinkedHashSet<>();
                set.addAll(arrayList);
                for (FilterItems items : set) {
                    ArrayList<VehicleData> vehicles = new ArrayList<>();
                    for (VehicleData vehicle : items.getVehicleData()) {
                        // Example: vehicle 1 is on a trip and "RUNNING", vehicle 2 is on a trip
                        // and "IDLE", vehicle 3 is absent. With onTrip true and runningStatus
                        // "running", only 1 is kept. With onTrip false, none are kept.
                        if (htSaveData.containsKey(vehicle.getVehicleId()) && htSaveData.get(vehicle.getVehicleId()).getTripStatus() == onTrip ) {
                            if (onTrip){

                                if (runningStatus.equalsIgnoreCase("ALL")){
                                    vehicles.add(vehicle);
                                }else {
                                    if (htSaveData.get(vehicle.getVehicleId()).getRunningStatus().equalsIgnoreCase(runningStatus)){
                                        vehicles.add(vehicle);
                                    }
                                }

                            }else{
                                vehicles.add(vehicle);
                            }

                        }
                    }

                    // Groups left with no vehicles are dropped. Kept groups become new FilterItems
                    // that copy the company flag but share the VehicleData objects.
                    if (vehicles.size() > 0)
                        filterList.add(new FilterItems(items.getCompanyName(), items.getCompanyId(), items.isCompany(), vehicles));

                }

                filterResults.count = filterList.size();
                filterResults.values = filterList;
            }
            return filterResults;
        }

        @SuppressLint("DefaultLocale")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // All three lists point to the status result, so both the text search and the check
            // operations work on the status-filtered set.
            arrayList = (ArrayList<FilterItems>) results.values;
            tempArraylist = (ArrayList<FilterItems>) results.values;
            originalList = (ArrayList<FilterItems>) results.values;
            // The text filter runs asynchronously, so the flag loop below still works on the
            // status result list.
            if (searchString != null) {
                getFilter().filter(searchString);
            } else {
                notifyDataSetChanged();
            }

            if (arrayList != null){
                for (FilterItems items: arrayList){
                    if (items.getVehicleData().size() > 0){
                        // Each group's flag is recomputed from its remaining vehicles. For
                        // example, one checked and one unchecked vehicle gives false. Groups with
                        // no vehicles keep their flag.
                        items.setCompany(vehicleCheck(items.getVehicleData()));
                    }
                }
            }

            // Reported after the flags are recomputed, so listeners get the state of the filtered
            // set.
            if (FilterExpandableAdapter.this.onCheckAll != null)
                FilterExpandableAdapter.this.onCheckAll.onCheckAtAll(allCheckUncheckItems());
        }
    }

    @SuppressLint("DefaultLocale")
    private class MyFilter extends Filter {

        MyFilter() {
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // For "ab", a company named "Fabcorp" keeps all its vehicles. Under any other company
            // name, only vehicles whose number or status contains "ab", such as "AB12", are kept.
            if (constraint.length() > 0) {
                String filterString = constraint.toString().toLowerCase();
                int count = tempArraylist.size();
                ArrayList<FilterItems> filterList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ArrayList<VehicleData> vehicles = tempArraylist.get(i).getVehicleData();
                    ArrayList<VehicleData> matchedVehicles = new ArrayList<>();
                    // A company-name match adds the original group object, so checks on that row
                    // change the tempArraylist group directly.
                    if (tempArraylist.get(i).getCompanyName().toLowerCase().contains(filterString)) {
                        filterList.add(tempArraylist.get(i));
                    } else {
                        for (VehicleData data : vehicles) {
                            if (data.vehicleNo.toLowerCase().contains(filterString)) {
                                matchedVehicles.add(data);
                            } else if (data.getStatus().toLowerCase().contains(filterString)) {
                                matchedVehicles.add(data);
                            }

                        }
                        // A vehicle match builds a new group holding only the matched vehicles and
                        // copying the company flag.
                        if (matchedVehicles.size() > 0)
                            filterList.add(new FilterItems(tempArraylist.get(i).getCompanyName(), tempArraylist.get(i).getCompanyId(), tempArraylist.get(i).isCompany(), matchedVehicles));
                    }
                }
                filterResults.count = filterList.size();
                filterResults.values = filterList;
            } else {
                // An empty search brings back the status result in full.
                filterResults.count = tempArraylist.size();
                filterResults.values = tempArraylist;
            }
            return filterResults;
        }

        @SuppressLint("DefaultLocale")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Only the shown list changes; tempArraylist and originalList stay the status result.
            arrayList = (ArrayList<FilterItems>) results.values;
            notifyDataSetChanged();
        }
    }


    /**
     * Returns true when every vehicle is checked. An empty list returns true.
     */
    private Boolean vehicleCheck(ArrayList<VehicleData> list){
        boolean check = true;
        for (int i =0; i< list.size(); i++){
            if (!list.get(i).isVehicle())
                check = false;

        }
        return check;
    }

    /**
     * The searchString parameter hides the field: the text filter runs again with the text passed
     * here, and the field is left unchanged.
     */
    public void allChecked(boolean isAllCheck, String searchString) {

        if (originalList != null) {
            // Sets company flags, vehicle flags and status-table flags for everything in
            // originalList, calling the follow callback once for each vehicle.
            for (FilterItems items : originalList) {
                items.setCompany(isAllCheck);
                for (VehicleData data : items.getVehicleData()) {
                    data.setVehicle(isAllCheck);
                    if (followVehicleId != null)
                        followVehicleId.onCheckFollowId(data.getVehicleId() + "");
                    if (htSaveData.containsKey(data.getVehicleId())) {
                        htSaveData.get(data.getVehicleId()).setChecked(isAllCheck);
                    }
                }
            }
        }

        if (searchString != null) {
            getFilter().filter(searchString);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns false if any company flag is false or any vehicle is unchecked. The break only ends
     * the inner loop for that group. A null or empty originalList gives true.
     */
    private Boolean allCheckUncheckItems() {
        boolean isAllChecked = true;
        if (originalList != null) {
            for (FilterItems items : originalList) {
                if (!items.isCompany())
                    isAllChecked = false;
                for (VehicleData data : items.getVehicleData()) {
                    if (!data.isVehicle()) {
                        isAllChecked = false;
                        break;
                    }
                }
            }
        }
        return isAllChecked;
    }

    /**
     * Empties the three lists in place. While they share one list object, this also empties
     * mainArraylist and the list passed to addData.
     */
    public void clear() {
        arrayList.clear();
        tempArraylist.clear();
        originalList.clear();
        notifyDataSetChanged();
    }

    /**
     * Gets the new state after a company or vehicle checkbox changes.
     */
    public interface onCheckChange {
        public void onCheck(boolean isChecked);
    }

    /**
     * Gets the allCheckUncheckItems result after each check change and each status filter result.
     */
    public interface onCheckAll {
        public void onCheckAtAll(boolean isChecked);
    }

    /**
     * Gets group and child positions within the list as currently shown.
     */
    public interface onChildItemClick {
        public void onChildClick(int groupposition, int childPosition);
    }

    /**
     * Gets a vehicle id as text for each vehicle touched by a child, company or select-all check.
     */
    public interface onCheckFollowVehicleId {
        public void onCheckFollowId(String vehicleId);
    }
}
