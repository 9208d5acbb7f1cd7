/*
 * Lists the students recorded for a stop, each with a name, a class and division line, and an
 * attendance badge. addData replaces the list, clear empties it, and both run a full refresh. Rows
 * are read by position from the same list.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.model.PlayStopItem;

import java.util.ArrayList;
import java.util.List;

public class PlaybackStudentAdapter extends RecyclerView.Adapter<PlaybackStudentAdapter.ViewHolder> {

    Context context;
    private View view;
    private RecyclerView recyclerView;

    private List<PlayStopItem.Students> mStudentList;

    public PlaybackStudentAdapter(Context context) {
        this.context = context;
        this.mStudentList = new ArrayList<>();
    }

    private AttendanceTripDetailAdapter.onClickIntegration clickIntegration;

    @Override
    public void onAttachedToRecyclerView(RecyclerView attachedRecyclerView) {
        super.onAttachedToRecyclerView(attachedRecyclerView);
        recyclerView = attachedRecyclerView;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lay_playback_student_list, parent, false);
        return new ViewHolder(view);
    }


    /**
     * Keeps the caller's list reference, not a copy, so a later clear() also empties the caller's
     * list.
     */
    public void addData(ArrayList<PlayStopItem.Students> stopItems) {
        mStudentList = stopItems;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final PlayStopItem.Students obj = mStudentList.get(position);
        // The name is trimmed before display, so stray leading or trailing spaces do not shift the
        // text.
        holder.studentName.setText(obj.getStudentname().trim());
        // Builds, for example, "<class label> 5 - A" for class 5, division A.
        holder.className.setText(context.getResources().getString(R.string.txt_class).concat(" " + obj.getStudentclass()).concat(" - ").concat(obj.getDivision()));

        // Attendance is matched ignoring case. "absent" and "present" get their own backgrounds;
        // any other value gets the holiday background.
        if (obj.getAttendance().equalsIgnoreCase("absent"))
            holder.ivPresent.setBackground(context.getResources().getDrawable(R.drawable.bg_absent));
        else if (obj.getAttendance().equalsIgnoreCase("present"))
            holder.ivPresent.setBackground(context.getResources().getDrawable(R.drawable.bg_present));
        else
            holder.ivPresent.setBackground(context.getResources().getDrawable(R.drawable.bg_holiday));
        // The badge text comes from the attendance value itself, separately from the background
        // chosen above.
        holder.ivPresent.setText(MainUtility.getStudentAttendance(context, obj.getAttendance()));

    }

    @Override
    public int getItemCount() {
        return mStudentList.size();
    }

    /**
     * Empties the current list in place, which is the caller's list if addData was used.
     */
    public void clear() {
        mStudentList.clear();
        notifyDataSetChanged();
    }

    public PlayStopItem.Students getItemAtPosition(int postion) {
        return mStudentList.get(postion);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_student_name)
        TextView studentName;

        @BindView(R.id.tv_class_name)
        TextView className;

        @BindView(R.id.iv_present_absent)
        TextView ivPresent;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
