/*
 * Lists the stoppages of a trip. Each row shows the point name, halt time, student text, a status
 * text and icon, and a reach time formatted to the device's 12 or 24-hour setting. Points named
 * start or end get playback icons, and others get a stoppage icon built from type and counter. The
 * hosting Context must implement OnStoppageClickListener for row taps. One tooltip flag and
 * reference are shared across all rows, and hideHistoryInfoTooltip lets the host close the tooltip
 * and reset that state.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tooltip.Tooltip;
import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.ImageHelper;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.model.TripDetailItem;

import java.util.ArrayList;

public class TripDetailAdapter extends RecyclerView.Adapter<TripDetailAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<TripDetailItem.Stoppages> arraylist;
    private OnStoppageClickListener onStoppageClickListener;
    /**
     * Shared by every row, so info taps toggle one tooltip, not one per row. Tapping row A's icon
     * shows a tooltip and sets the flag. Tapping row B's icon then clears the flag and dismisses
     * A's tooltip without showing one for B.
     */
    private boolean isInfoClicked = false;
    private Tooltip tooltip;
    private ImageHelper imageHelper;

    public TripDetailAdapter(Context mContext) {
        this.mContext = mContext;
        arraylist = new ArrayList<>();
        imageHelper = new ImageHelper(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.lay_trip_detail_item,
                viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final TripDetailItem.Stoppages objDetail = arraylist.get(position);
        holder.tvPointName.setText(objDetail.getPointName());
        holder.tvHaltTime.setText(objDetail.getHaltTime());
        holder.tvStudent.setText(objDetail.getStudent());

        // Lowercase hh with the a marker gives 12-hour time with AM/PM, and HH gives 24-hour time.
        String timeFormat = MainUtility.is24Hour(mContext) ? "HH:mm" : "hh:mm a";
        // A reach time of zero or less is shown as "--" instead of being formatted as a time.
        if (objDetail.getReachTime() > 0) {
            holder.tvReachTime.setText(DateUtility.getFormatDate(timeFormat, objDetail.getReachTime()));
        } else {
            holder.tvReachTime.setText("--");
        }

        holder.tvStatus.setText(MainUtility.getStoppageStatusText(mContext, objDetail.getStoppageType()));
        Bitmap bitmap = null;
        // The point name is matched case-insensitively, so "Start" and "START" both get the start
        // icon. A null point name would throw here.
        if (objDetail.getPointName().equalsIgnoreCase("start")) {
            bitmap = imageHelper.getPlaybackStatusIcon(mContext, "start");
        } else if (objDetail.getPointName().equalsIgnoreCase("end")) {
            bitmap = imageHelper.getPlaybackStatusIcon(mContext, "end");
        } else {
            bitmap = imageHelper.getStoppageStatusIcon(mContext, objDetail.getStoppageType(), objDetail.getCounter());
        }
        holder.ivStatus.setImageBitmap(bitmap);

        // Both branches set visibility, because recycled rows would otherwise keep the icon state
        // of an earlier stoppage.
        if (objDetail.isHistoryStoppage()) {
            holder.ivHistoryInfo.setVisibility(View.VISIBLE);
        } else {
            holder.ivHistoryInfo.setVisibility(View.GONE);
        }

        holder.ivHistoryInfo.setOnClickListener(view -> {
            if (!isInfoClicked) {
                isInfoClicked = true;
                tooltip = new Tooltip.Builder(holder.ivHistoryInfo).setText(R.string.data_delayed_updated)
                        .setGravity(Gravity.TOP)
                        .setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite))
                        .show();
            } else {
                isInfoClicked = false;
                tooltip.dismiss();
            }
        });

        holder.layTripDetail.setOnClickListener(view -> {
            // Throws ClassCastException unless the context implements OnStoppageClickListener.
            onStoppageClickListener = (OnStoppageClickListener) mContext;
            onStoppageClickListener.onClick(objDetail);

        });
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    /**
     * Holds the caller's list itself, not a copy, and rebinds every row.
     */
    public void addData(ArrayList<TripDetailItem.Stoppages> arraylist) {
        this.arraylist = arraylist;
        notifyDataSetChanged();
    }

    /**
     * Dismisses only a tooltip that is still showing. It then always clears the flag, so the next
     * info tap opens a fresh tooltip instead of trying to dismiss one.
     */
    public void hideHistoryInfoTooltip() {
        if (tooltip != null && tooltip.isShowing()) {
            tooltip.dismiss();
        }
        isInfoClicked = false;
    }

    public interface OnStoppageClickListener {
        void onClick(TripDetailItem.Stoppages stoppages);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.lay_trip_detail)
        ViewGroup layTripDetail;
        @BindView(R.id.iv_status)
        ImageView ivStatus;
        @BindView(R.id.tv_point_name)
        TextView tvPointName;
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.tv_reach_time)
        TextView tvReachTime;
        @BindView(R.id.iv_history_info)
        ImageView ivHistoryInfo;
        @BindView(R.id.tv_halt_time)
        TextView tvHaltTime;
        @BindView(R.id.tv_count)
        TextView tvCount;
        @BindView(R.id.tv_student)
        TextView tvStudent;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
