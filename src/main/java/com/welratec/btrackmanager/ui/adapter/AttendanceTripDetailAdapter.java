/*
 * Shows the students of one trip with their class, photo and attendance state, and reports taps by
 * adapter position. addData swaps in a new list by reference and redraws; rows are bound on demand
 * from that list.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.ImageHelper;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.model.AttendanceTripDetailItem;

import java.util.ArrayList;
import java.util.List;

public class AttendanceTripDetailAdapter extends RecyclerView.Adapter<AttendanceTripDetailAdapter.ViewHolder> {

    private List<AttendanceTripDetailItem> mAttendanceDetailList;
    private onClickIntegration clickIntegration;
    Context context;

    public AttendanceTripDetailAdapter(Context context, onClickIntegration clickIntegration) {

        this.context = context;
        mAttendanceDetailList = new ArrayList<>();
        this.clickIntegration = clickIntegration;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_trip_attendance_bottomsheet, parent, false);

        return new ViewHolder(v);
    }

    /**
     * Takes the caller's list without copying it, so clear() later empties that same list.
     */
    public void addData(ArrayList<AttendanceTripDetailItem> mAttendanceList) {
        mAttendanceDetailList = mAttendanceList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        AttendanceTripDetailItem tripDetailItem = mAttendanceDetailList.get(position);

        // Trims each name part before joining them with one space, so " ab " and "cd " give "ab
        // cd".
        holder.studentName.setText(tripDetailItem.getStudentFirstName().trim().concat(" ").concat(tripDetailItem.getStudentLastName().trim()));
        // Builds the txt_class string, a space, the class name, " - ", and then the division name.
        holder.className.setText(context.getResources().getString(R.string.txt_class).concat(" " + tripDetailItem.getClassName()).concat(" - ").concat(tripDetailItem.getDivName()));

        ImageHelper.loadImage(context, holder.ivStudentName, tripDetailItem.getStudentFirstName().toUpperCase(), tripDetailItem.getStudentLastName().toUpperCase(), tripDetailItem.getImageId());
        // Case does not matter here. "absent" and "present" pick their own backgrounds, and any
        // other value, including an empty one, gets bg_holiday.
        if (tripDetailItem.getAttendance().toLowerCase().equalsIgnoreCase("absent")) {
            holder.ivPresent.setBackground(context.getResources().getDrawable(R.drawable.bg_absent));
        } else if (tripDetailItem.getAttendance().toLowerCase().equalsIgnoreCase("present")) {
            holder.ivPresent.setBackground(context.getResources().getDrawable(R.drawable.bg_present));
        } else {
            holder.ivPresent.setBackground(context.getResources().getDrawable(R.drawable.bg_holiday));
        }

        holder.ivPresent.setText(MainUtility.getStudentAttendance(context, tripDetailItem.getAttendance()));

        // getAdapterPosition is read at tap time, so the listener reports the row's current
        // position. It can be RecyclerView.NO_POSITION while a data-set change is pending.
        holder.itemView.setOnClickListener(view -> {
            if (clickIntegration != null)
                clickIntegration.onItemClick(holder.getAdapterPosition());
        });
    }

    /**
     * pos must be a valid index of the current list.
     */
    public AttendanceTripDetailItem getItemAtposition(int pos) {
        return mAttendanceDetailList.get(pos);
    }

    @Override
    public int getItemCount() {
        return mAttendanceDetailList.size();
    }

    public void clear() {
        mAttendanceDetailList.clear();
        notifyDataSetChanged();
    }

    /**
     * Receives the tapped row's adapter position.
     */
    public interface onClickIntegration {

        void onItemClick(int pos);

    }

    /**
     * The fields are filled by ButterKnife.bind through the matching binding class; ivPresent is a
     * TextView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_student_name)
        TextView studentName;

        @BindView(R.id.tv_class_name)
        TextView className;

        @BindView(R.id.iv_present_absent)
        TextView ivPresent;

        @BindView(R.id.iv_studentName)
        ImageView ivStudentName;

        @BindView(R.id.view_divider)
        View tripAttendanceDivider;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

    }

}
