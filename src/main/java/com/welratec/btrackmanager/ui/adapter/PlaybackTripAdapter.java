/*
 * Lists playback trips as rows showing a direction icon, the first letter of the trip type, the
 * trip name, the start–end time and a status badge. addData replaces the list and refreshes it. A
 * tap on a row passes that trip to the hosting Context, which must implement OnTripClickListener.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.content.Context;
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
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.model.PlaybackTripsItem;

import java.util.ArrayList;

public class PlaybackTripAdapter extends RecyclerView.Adapter<PlaybackTripAdapter.ViewHolder> {
    private Context context;
    private ArrayList<PlaybackTripsItem> playbackTripsItems;
    private ImageHelper imageHelper;

    public PlaybackTripAdapter(Context context) {
        this.context = context;
        playbackTripsItems = new ArrayList<>();
        imageHelper = new ImageHelper(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context but attaches layout parameters from parent.
        View convertView = LayoutInflater.from(context).inflate(R.layout.lay_playback_trip_list, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PlaybackTripsItem playbackTripsItem = playbackTripsItems.get(position);
        holder.imgArrow.setImageResource(imageHelper.getTripTypeImage(playbackTripsItem.getTripType()));
        // Shows only the first character of the trip type, so a type "Xyz" shows "X". An empty
        // type string throws StringIndexOutOfBoundsException.
        holder.tvTripType.setText(String.valueOf(playbackTripsItem.getTripType().charAt(0)));
        holder.tvTripName.setText(playbackTripsItem.getTripName());
        String dateFormat;
        // Times follow the device's 24-hour setting. Because the end time is prefixed with " - ",
        // the two views read together as "08:15 - 09:40".
        if (MainUtility.is24Hour(context)) {
            dateFormat = "HH:mm";
        } else {
            dateFormat = "hh:mm a";
        }
        holder.tvStartTime.setText(DateUtility.getFormatDate(dateFormat, playbackTripsItem.getStartTime()));
        holder.tvEndTime.setText(" - ".concat(DateUtility.getFormatDate(dateFormat, playbackTripsItem.getEndTime())));
        holder.tvStatus.setText(MainUtility.getTripStatusText(context, playbackTripsItem.getTripStatus()));
        holder.tvStatus.setBackgroundResource(imageHelper.getTripStatusBackground(playbackTripsItem.getTripStatus()));
        // The listener captures this binding's trip. The context is cast on each tap, so a host
        // that does not implement OnTripClickListener throws ClassCastException.
        holder.panelTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                objOnTripClickListener = (OnTripClickListener) context;
                objOnTripClickListener.onTripClick(playbackTripsItem);
            }
        });
    }

    /**
     * Holds only the most recently cast host; it is reassigned on every tap.
     */
    private OnTripClickListener objOnTripClickListener;

    public interface OnTripClickListener {
        void onTripClick(PlaybackTripsItem playbackTripsItem);
    }

    @Override
    public int getItemCount() {
        return playbackTripsItems.size();
    }

    /**
     * Keeps the caller's list, not a copy, so later changes to that list show up on the next
     * refresh.
     */
    public void addData(ArrayList<PlaybackTripsItem> list) {
        playbackTripsItems = list;
        notifyDataSetChanged();
    }

    /**
     * Reads from the displayed list, so RecyclerView positions map directly to trips.
     */
    public PlaybackTripsItem getItemAtPosition(int position) {
        return playbackTripsItems.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_arrow)
        ImageView imgArrow;
        @BindView(R.id.tv_trip_type)
        TextView tvTripType;
        @BindView(R.id.tv_trip_name)
        TextView tvTripName;
        @BindView(R.id.tv_trip_start_time)
        TextView tvStartTime;
        @BindView(R.id.tv_trip_end_time)
        TextView tvEndTime;
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.panel_trip)
        ViewGroup panelTrip;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
