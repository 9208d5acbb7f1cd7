/*
 * Shows a list of trips with their attendance counts, searchable by trip name or vehicle number
 * and sortable by name. addData installs a new list and sorts it. The Filter narrows the displayed
 * list from a separate full copy, and onBindViewHolder highlights the searched text in each row.
 * Tapping a row hands that row's trip to the onClickIntegration listener given at construction.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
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
import com.welratec.btrackmanager.model.AttendanceTripItem;
import com.welratec.btrackmanager.widget.TripChainedComparator;
import com.welratec.btrackmanager.widget.TripDateComparator;
import com.welratec.btrackmanager.widget.TripNameComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class AttendanceTripAdapter extends RecyclerView.Adapter<AttendanceTripAdapter.ViewHolder> implements Filterable {

    Context context;
    /**
     * alSearch is a separate copy of the full list and is the filter's source; arrayList is what
     * is displayed. Both are sorted.
     */
    private ArrayList<AttendanceTripItem> arrayList, alSearch;
    /**
     * May be null, in which case row taps do nothing.
     */
    private onClickIntegration clickIntegration;
    /**
     * The lower-cased query of the last published filter, used for highlighting.
     */
    private String searchingText = "";
    private MyFilter myFilter;
    /**
     * Supplies each row's trip-type icon from its trip type.
     */
    private com.welratec.btrackmanager.extra.ImageHelper imageHelper;
    ViewHolder holder;

    public AttendanceTripAdapter(Context context, onClickIntegration clickIntegration) {

        this.context = context;
        arrayList = new ArrayList<>();
        alSearch = new ArrayList<>();
        this.clickIntegration = clickIntegration;
        imageHelper = new com.welratec.btrackmanager.extra.ImageHelper(this.context);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_trip_attendance_fragment, parent, false);

        return new ViewHolder(v);
    }

    public void addData(ArrayList<AttendanceTripItem> mTripList, String strSort) {
        // alSearch gets its own copy, which sortBy sorts as well, so filtered results and a cleared
        // search keep the chosen order.
        synchronized (this) {
            alSearch.clear();
            // arrayList keeps the caller's list itself, so sortBy reorders it and clear() empties
            // it.
            arrayList = mTripList;
            alSearch.addAll(mTripList);
        }
        sortBy(strSort);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder mHolder, int position) {

        AttendanceTripItem attendanceTripItem = arrayList.get(position);
        String tripName = attendanceTripItem.getTripName().toLowerCase(Locale.ENGLISH);
        String vehicleNm = attendanceTripItem.getVehicleNo().toLowerCase(Locale.ENGLISH);
        String total_students, present_students;
        // Pads one-character counts with a leading zero: "5" becomes "05" and "12" stays as it is.
        // So 7 present out of 25 reads "07/25".
        total_students = attendanceTripItem.getTotalStudents().length() <= 1 ? "0" + attendanceTripItem.getTotalStudents() : attendanceTripItem.getTotalStudents();

        present_students = attendanceTripItem.getPresentStudents().length() <= 1 ? "0" + attendanceTripItem.getPresentStudents() : attendanceTripItem.getPresentStudents();

        mHolder.ivTripType.setImageResource(imageHelper.getTripTypeImage(attendanceTripItem.getTripType()));
        // Only the first character of the trip type is shown, so the trip type must not be empty.
        mHolder.tripType.setText(String.valueOf(attendanceTripItem.getTripType().charAt(0)));
        mHolder.tripName.setText(attendanceTripItem.getTripName());
        // The hyphen becomes part of the shown text, and the vehicle highlight below indexes into
        // this shown text.
        mHolder.vehicleNo.setText(attendanceTripItem.getVehicleNo() + "-");
        mHolder.driverName.setText(attendanceTripItem.getDriverName());
        mHolder.totalStudents.setText(present_students.concat("/").concat(total_students));
        // The lambda captures this row's item at bind time; the next bind replaces the listener.
        mHolder.itemView.setOnClickListener(view -> {
            if (clickIntegration != null)
                clickIntegration.onItemClick(attendanceTripItem);
        });

        // Both texts were just reset to plain strings, so a recycled row loses any old highlight.
        // The trip name is checked first, and at most one field per row is highlighted. For
        // example, trip "Morning Route" with searchingText "route" gives startPos 8 and endPos 13.
        if (tripName.contains(searchingText)) {
            int startPos = mHolder.tripName.getText().toString().toLowerCase(Locale.ENGLISH).indexOf(searchingText);
            int endPos = searchingText.length() + startPos;

            Spannable spanText = Spannable.Factory.getInstance().newSpannable(mHolder.tripName.getText());
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            ForegroundColorSpan backSpan = new ForegroundColorSpan(Color.RED);
            // Red, then bold, over the same range; only the first match is marked.
            spanText.setSpan(backSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(boldSpan, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mHolder.tripName.setText(spanText, TextView.BufferType.SPANNABLE);
        } else if (vehicleNm.contains(searchingText)) {
            int startPos = mHolder.vehicleNo.getText().toString().toLowerCase(Locale.ENGLISH).indexOf(searchingText);
            int endPos = searchingText.length() + startPos;
            Spannable spanText = Spannable.Factory.getInstance().newSpannable(mHolder.vehicleNo.getText());
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            ForegroundColorSpan backSpan = new ForegroundColorSpan(Color.RED);
            spanText.setSpan(backSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(boldSpan, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mHolder.vehicleNo.setText(spanText, TextView.BufferType.SPANNABLE);
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Empties the displayed list, which may be the caller's list from addData, together with the
     * copy. It uses the same lock the filter takes.
     */
    public void clear() {
        synchronized (this) {
            arrayList.clear();
            alSearch.clear();
        }
        notifyDataSetChanged();
    }


    @Override
    public Filter getFilter() {
        // The filter is created on the first call and reused.
        if (myFilter == null) {
            myFilter = new MyFilter();
        }
        return myFilter;
    }

    /**
     * There is no bounds check; pos must fall within the displayed list, which may be filtered.
     */
    public AttendanceTripItem getItemAtposition(int pos) {
        return arrayList.get(pos);
    }

    /**
     * Maps the label to a direction. "Z_to_A" gives 1 and sorts names in descending order; "A to
     * Z" and any other label sort them ascending. strSort must be non-null, since a switch on a
     * null String throws. Only the name comparator receives the direction; the date comparator is
     * passed first and takes no flag.
     */
    public void sortBy(String strSort) {
        int sort = -1;
        switch (strSort) {
            case "A to Z":
                sort = 0;
                break;
            case "Z_to_A":
                sort = 1;
                break;
        }
        boolean isAscending = sort == 0 || sort != 1;
        TripChainedComparator chainedComparator = new TripChainedComparator(
                new TripDateComparator(),
                new TripNameComparator(isAscending
                ));
        Collections.sort(arrayList, chainedComparator);
        Collections.sort(alSearch, chainedComparator);
        notifyDataSetChanged();
    }

    /**
     * Receives the trip of the tapped row.
     */
    public interface onClickIntegration {

        void onItemClick(AttendanceTripItem attendanceTripItem);

    }

    /**
     * The fields are filled by ButterKnife.bind in the constructor, through the matching binding
     * class.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_trip_name)
        TextView tripName;

        @BindView(R.id.tv_trip_type)
        TextView tripType;

        @BindView(R.id.tv_vehicle_no)
        TextView vehicleNo;

        @BindView(R.id.tv_drivar_name)
        TextView driverName;

        @BindView(R.id.tv_total_student)
        TextView totalStudents;

        @BindView(R.id.divider)
        View tripAttendanceDivider;

        @BindView(R.id.img_arrow)
        ImageView ivTripType;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Per android.widget.Filter, performFiltering runs on a worker thread and publishResults runs
     * on the UI thread.
     */
    private class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // constraint must be non-null. A non-empty query keeps the trips whose name or vehicle
            // number contains it, ignoring case; for example, "ab1" keeps a trip with vehicle
            // "AB1234".
            if (constraint.length() > 0) {
                String arg = constraint.toString().toLowerCase(Locale.ENGLISH);
                ArrayList<AttendanceTripItem> source;
                synchronized (AttendanceTripAdapter.this) {
                    // The copy is taken under the adapter lock and scanned outside it, so addData
                    // and clear wait only for the copy to be made.
                    source = new ArrayList<>(alSearch);
                }
                int length = source.size();
                int i = 0;
                ArrayList<AttendanceTripItem> filteredList = new ArrayList<>();
                while (i < length) {
                    if (source.get(i).getTripName().toLowerCase(Locale.ENGLISH).contains(arg) || source.get(i).getVehicleNo().toLowerCase(Locale.ENGLISH).contains(arg)) {
                        filteredList.add(source.get(i));
                    }
                    i++;
                }
                results.count = filteredList.size();
                results.values = filteredList;
            } else {
                // An empty query shows the full sorted list.
                results.count = alSearch.size();
                results.values = alSearch;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            searchingText = constraint.toString().toLowerCase(Locale.ENGLISH);
            // Only the displayed list is replaced; alSearch stays the full source for the next
            // query.
            arrayList = (ArrayList<AttendanceTripItem>) results.values;
            notifyDataSetChanged();
        }

    }
}
