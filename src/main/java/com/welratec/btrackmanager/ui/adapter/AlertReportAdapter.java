/*
 * Feeds an expandable list of alert reports that can be grouped two ways: by alert type with the
 * matching vehicles as children, or by vehicle with its alerts as children. The isType flag
 * chooses the grouping. addData installs both groupings at once, and setType picks the one that
 * every count, item and view method reads, so the flag must match the data before the list is
 * drawn. A search runs through the Filter, which narrows the groups of the current grouping by
 * header text on a worker thread and then swaps the displayed list on the UI thread. getGroupView
 * then highlights the matched text in each header. addData, clear and performFiltering lock the
 * adapter itself while touching the lists.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.model.AlertItem;

import java.util.ArrayList;
import java.util.Locale;

public class AlertReportAdapter extends BaseExpandableListAdapter implements Filterable {

    private Context mContext;
    private MyFilter myFilter;
    /**
     * alertsArrayList and vehiclesArrayList are what is shown. The temp lists are the unfiltered
     * source the filter reads. Right after addData, each pair points at the same list object that
     * was passed in.
     */
    private ArrayList<AlertItem.Alerts> alertsArrayList, tempAlertsArrList;
    private ArrayList<AlertItem.Vehicles> vehiclesArrayList, tempVehiclesArrList;
    /**
     * True groups by alert type and false groups by vehicle. Every getter and view method branches
     * on it.
     */
    private boolean isType;
    /**
     * The lower-cased text of the last published filter, used only to highlight group headers.
     */
    private String searchingText = "";

    public AlertReportAdapter(Context context) {
        mContext = context;
        alertsArrayList = new ArrayList<>();
        tempAlertsArrList = new ArrayList<>();
        vehiclesArrayList = new ArrayList<>();
        tempVehiclesArrList = new ArrayList<>();
    }


    public boolean getType() {
        return isType;
    }

    public void setType(boolean isType) {
        this.isType = isType;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's lists by reference without copying them, so clear() later empties the
     * caller's lists. setType runs last so that a single notifyDataSetChanged redraws with both
     * the new data and the new grouping.
     */
    public void addData(ArrayList<AlertItem.Alerts> alertsArrayList, ArrayList<AlertItem.Vehicles> vehiclesArrayList, boolean type) {
        synchronized (this) {
            this.alertsArrayList = alertsArrayList;
            this.tempAlertsArrList = alertsArrayList;
            this.vehiclesArrayList = vehiclesArrayList;
            this.tempVehiclesArrList = vehiclesArrayList;
        }
        setType(type);
    }

    /**
     * Resets the highlight text, then empties all four lists under the adapter lock, so a running
     * performFiltering never reads them halfway through.
     */
    public void clear() {
        searchingText = "";
        synchronized (this) {
            alertsArrayList.clear();
            tempAlertsArrList.clear();
            vehiclesArrayList.clear();
            tempVehiclesArrList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        if (getType()) {
            return alertsArrayList.size();
        } else {
            return vehiclesArrayList.size();
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are always the other dimension: vehicles under an alert type, alerts under a
        // vehicle.
        if (getType()) {
            return alertsArrayList.get(groupPosition).vehicles.size();
        } else {
            return vehiclesArrayList.get(groupPosition).alerts.size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (getType()) {
            return alertsArrayList.get(groupPosition);
        } else {
            return vehiclesArrayList.get(groupPosition);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (getType()) {
            return alertsArrayList.get(groupPosition).vehicles.get(childPosition);
        } else {
            return vehiclesArrayList.get(groupPosition).alerts.get(childPosition);
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which shift whenever the filter changes the list; hasStableIds
        // returns false to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; otherwise the recycled row is rebound
        // below.
        if (convertView == null) convertView = LayoutInflater.from(mContext).inflate(R.layout.lay_alert_group, parent, false);

        TextView txtHeader = convertView.findViewById(R.id.tv_header);
        TextView txtTotal = convertView.findViewById(R.id.tv_total);
        ImageView imgArrow = convertView.findViewById(R.id.img_arrow);

        String searchString = "";
        if (getType()) {
            AlertItem.Alerts alertList = alertsArrayList.get(groupPosition);
            txtHeader.setText(alertList.type);
            txtTotal.setText(alertList.total);
            // Lower-cased with Locale.ENGLISH, the same as the filter argument, so matching and
            // highlighting agree whatever the device locale.
            searchString = alertList.type.toLowerCase(Locale.ENGLISH);
        } else {
            AlertItem.Vehicles vehicles = vehiclesArrayList.get(groupPosition);
            txtHeader.setText(vehicles.v_no);
            txtTotal.setText(vehicles.total);
            searchString = vehicles.v_no.toLowerCase(Locale.ENGLISH);
        }

        // The header was just reset to plain text, so a recycled row loses its old highlight. Only
        // the first match is marked. For example, header "Overspeed" with searchingText "speed"
        // gives startPos 4 and endPos 9, so characters 4 to 8 turn red and bold.
        if (searchString.contains(searchingText)) {
            int startPos = searchString.indexOf(searchingText);
            int endPos = searchingText.length() + startPos;

            Spannable spanText = Spannable.Factory.getInstance().newSpannable(txtHeader.getText());
            highlightVehicleConnectedEntity(spanText, startPos, endPos, txtHeader);
        }

        // Set on every bind, because convertView may come from a row that was in the other state.
        if (isExpanded) {
            imgArrow.setRotation((float) -90.0);
        } else {
            imgArrow.setRotation((float) 90.0);
        }

        return convertView;
    }

    /**
     * Colours the range red, makes it bold, and writes the spanned text back into the view. start
     * and end must be valid indexes of the view's text.
     */
    private void highlightVehicleConnectedEntity(Spannable spanText, int start_position,int end_position, TextView txtView) {
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan backSpan = new ForegroundColorSpan(Color.RED);
        spanText.setSpan(backSpan, start_position, end_position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(boldSpan, start_position, end_position, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        txtView.setText(spanText, TextView.BufferType.SPANNABLE);
    }

    /**
     * Gives the same count as getGroupCount but reads the flag directly; after a filter it is the
     * number of matching groups.
     */
    public int dataSize() {
        return isType ? alertsArrayList.size() : vehiclesArrayList.size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = LayoutInflater.from(mContext).inflate(R.layout.lay_alert_group_item, parent, false);

        TextView txtHeader = convertView.findViewById(R.id.tv_header);
        TextView txtTotal = convertView.findViewById(R.id.tv_total);
        // Each child row shows that child's own name and total: a vehicle number under an alert
        // type, or an alert type under a vehicle.
        if (getType()) {
            AlertItem.Alerts alertList = alertsArrayList.get(groupPosition);
            txtHeader.setText(alertList.vehicles.get(childPosition).v_no);
            txtTotal.setText(alertList.vehicles.get(childPosition).total);
        } else {
            AlertItem.Vehicles vehicles = vehiclesArrayList.get(groupPosition);
            txtHeader.setText(vehicles.alerts.get(childPosition).type);
            txtTotal.setText(vehicles.alerts.get(childPosition).total);
        }


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Filter getFilter() {
        // The filter is created on the first call and reused after that.
        if (myFilter == null)
            myFilter = new MyFilter();

        return myFilter;
    }

    /**
     * Per android.widget.Filter, performFiltering runs on a worker thread and publishResults runs
     * on the UI thread.
     */
    private class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Holds the adapter lock for the whole scan, so addData or clear cannot swap or empty
            // the source lists in the middle of it.
            synchronized (AlertReportAdapter.this) {
            // constraint is used without a null check, so it must be non-null. A non-empty
            // constraint keeps the groups whose header contains it, ignoring case. For example,
            // with groups "Overspeed", "Idle" and "Speed Limit", the constraint "SPEED" becomes
            // "speed" and keeps two groups.
            if (constraint.length() > 0) {
                String arg = constraint.toString().toLowerCase(Locale.ENGLISH);
                if (getType()) {
                    int length = tempAlertsArrList.size();
                    int i = 0;
                    ArrayList<AlertItem.Alerts> filteredList = new ArrayList<>();
                    while (i < length) {
                        // The scan reads the temp list, so each query starts from the full list
                        // and not from the previous result.
                        if (tempAlertsArrList.get(i).type.toLowerCase(Locale.ENGLISH).contains(arg)) {
                            filteredList.add(tempAlertsArrList.get(i));
                        }
                        i++;
                    }
                    results.count = filteredList.size();
                    results.values = filteredList;
                } else {
                    int length = tempVehiclesArrList.size();
                    int i = 0;
                    ArrayList<AlertItem.Vehicles> filteredList = new ArrayList<>();
                    while (i < length) {
                        if (tempVehiclesArrList.get(i).v_no.toLowerCase(Locale.ENGLISH).contains(arg)) {
                            filteredList.add(tempVehiclesArrList.get(i));
                        }
                        i++;
                    }
                    results.count = filteredList.size();
                    results.values = filteredList;
                }
            } else {
                // An empty constraint brings back the full unfiltered list of the current
                // grouping.
                if (getType()) {
                    results.count = tempAlertsArrList.size();
                    results.values = tempAlertsArrList;
                } else {
                    results.count = tempVehiclesArrList.size();
                    results.values = tempVehiclesArrList;
                }
            }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only the list for the current grouping is replaced, so switching grouping afterwards
            // shows that grouping's previous contents.
            // Stored with the results so that getGroupView highlights the same text the results
            // were filtered with.
            searchingText = constraint.toString().toLowerCase(Locale.ENGLISH);
            if (getType()) {
                alertsArrayList = (ArrayList<AlertItem.Alerts>) results.values;
            } else {
                vehiclesArrayList = (ArrayList<AlertItem.Vehicles>) results.values;
            }
            notifyDataSetChanged();
        }
    }
}
