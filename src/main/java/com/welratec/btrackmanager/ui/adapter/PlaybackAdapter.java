/*
 * Shows a playback timeline of stops, start and end flags, alerts and idle periods as RecyclerView
 * rows. addData or addIdleData loads a time-sorted staging list (tempList). Nothing appears until
 * updateDisplayList filters that list into arrayList, using the caller's toggles and minimum stop
 * duration, and notifies the view. Binding chooses the icon and text from the item's type string.
 * Row taps go to the hosting Context, which must implement OnStoppageClickListener and must be an
 * AdvancePlayBack for filtering to work. One tooltip and the isInfoClicked flag are shared by
 * every row's history-info icon.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.welratec.btrackmanager.model.AlertDetailItem;
import com.welratec.btrackmanager.model.PlayBackMarkerDetail;
import com.welratec.btrackmanager.model.PlayIdleItem;
import com.welratec.btrackmanager.model.PlayStopItem;
import com.welratec.btrackmanager.ui.activity.AdvancePlayBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaybackAdapter extends RecyclerView.Adapter<PlaybackAdapter.VHolder> {
    private Context mContext;
    private ImageHelper imageHelper;
    /**
     * tempList holds every loaded item in time order. arrayList below holds only the filtered rows
     * that are actually displayed.
     */
    private ArrayList<PlayBackMarkerDetail> tempList = new ArrayList<>();
    private ArrayList<PlayBackMarkerDetail> arrayList;
    private OnStoppageClickListener onStoppageClickListener;
    private Tooltip tooltip;
    /**
     * This flag is adapter-wide, not per row: it is true after an info icon has opened the
     * tooltip, and it makes the next tap on any info icon dismiss it.
     */
    private boolean isInfoClicked;
    public PlaybackAdapter(Context context) {
        this.mContext = context;
        imageHelper = new ImageHelper(mContext);
        arrayList = new ArrayList<>();
    }

    static class VHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.lay_stoppage)
        ViewGroup layStoppage;
        @BindView(R.id.image_view)
        ImageView imageView;

        @BindView(R.id.tv_time)
        TextView tvTime;

        @BindView(R.id.tv_extra)
        TextView tvExtra;

        @BindView(R.id.tv_status)
        TextView tvStatus;

        @BindView(R.id.iv_history_info)
        ImageView ivHistoryInfo;

        VHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Indexes the displayed, filtered list, so adapter positions map directly to the items the
     * user sees.
     */
    public PlayBackMarkerDetail getItemAtPosition(int position) {
        return arrayList.get(position);
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lay_playback_stop_and_alerts, viewGroup, false);
        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder(VHolder viewHolder, int position) {
        PlayBackMarkerDetail item = arrayList.get(position);
        // Holders are recycled, so both text colors are reset first; otherwise a row last bound as
        // a missed stop, alert or idle period would keep its red or idle color.
        viewHolder.tvTime.setTextColor(mContext.getResources().getColor(R.color.black));
        viewHolder.tvExtra.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        String dateFormat;
        // Follows the device's 24-hour setting, so the same instant shows as 14:05:09 or 02:05:09
        // PM.
        if (MainUtility.is24Hour(mContext)) {
            dateFormat = "HH:mm:ss";
        } else {
            dateFormat = "hh:mm:ss a";
        }
        viewHolder.tvTime.setText(DateUtility.getFormatDate(dateFormat, item.getMilliSecond()));
        // Status text and the info icon start hidden; only the stop and flag branches may show
        // them again.
        viewHolder.tvStatus.setVisibility(View.GONE);
        viewHolder.ivHistoryInfo.setVisibility(View.GONE);
        // If a branch throws, for example on a missing sub-item, the error is logged and the row
        // keeps whatever was already set, including an image left from the holder's previous item.
        try {
            switch (item.getType()) {
                case "typeStop":
                    viewHolder.imageView.setImageBitmap(imageHelper.getPlaybackStatusIcon(mContext, item.getStopItem().getType()));
                    // A missed stop has no real time, so the time is replaced with "--" and both
                    // texts use the unauthorised color. Other stops reset to black.
                    if(item.getStopItem().getType().toLowerCase().equals("missed")) {
                        viewHolder.tvTime.setText("--");
                        viewHolder.tvTime.setTextColor(mContext.getResources().getColor(R.color.unauthorised));
                        viewHolder.tvExtra.setTextColor(mContext.getResources().getColor(R.color.unauthorised));
                    } else {
                        viewHolder.tvTime.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.tvExtra.setTextColor(mContext.getResources().getColor(R.color.black));
                    }
                    viewHolder.tvExtra.setText("(".concat(item.getStopItem().getPointName()).concat(")"));
                    if(item.getStopItem().isHistoryStoppage()) {
                        viewHolder.ivHistoryInfo.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.ivHistoryInfo.setVisibility(View.GONE);
                    }
                    break;
                case "typeFlag":
                    viewHolder.imageView.setImageBitmap(imageHelper.getPlaybackStatusIcon(mContext, item.getFlagItem().getType()));
                    // The flag row text is the start or end wording plus the "point" string,
                    // wrapped in parentheses.
                    viewHolder.tvExtra.setText("(".concat(MainUtility.getStartEndText(mContext, item.getFlagItem().getType())).concat(mContext.getString(R.string.point)).concat(")"));
                    viewHolder.tvStatus.setVisibility(View.VISIBLE);
                    viewHolder.tvStatus.setText("(".concat(item.getFlagItem().getStatus()).concat(")"));
                    if(item.getFlagItem().isHistoryStoppage()) {
                        viewHolder.ivHistoryInfo.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.ivHistoryInfo.setVisibility(View.GONE);
                    }
                    break;
                case "typeAlert":
                    AlertDetailItem alertDetailItem = item.getAlertDetail();
                    // The icon is chosen by the alert number that updateDisplayList assigned, so
                    // it reflects the alert's place in time order.
                    viewHolder.imageView.setImageBitmap(imageHelper.getAlertBitmapImage(alertDetailItem.getAlertNo()));
                    viewHolder.tvExtra.setTextColor(ContextCompat.getColor(mContext, R.color.alert_red));
                    viewHolder.tvExtra.setText("(".concat(alertDetailItem.getCONNECTEDENTITY()).concat(")"));
                    break;
                case "typeIdle":
                    PlayIdleItem playIdleItem = item.getIdleItem();
                    viewHolder.imageView.setImageBitmap(imageHelper.getIdleBitmapImage(playIdleItem.getIdleNo()));
                    viewHolder.tvExtra.setTextColor(ContextCompat.getColor(mContext, R.color.idle));
                    viewHolder.tvExtra.setText("(".concat(playIdleItem.getDuration()).concat(")"));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error in adapter", "error", e);
        }
        // mContext is cast on every tap, so a host that does not implement OnStoppageClickListener
        // fails here with ClassCastException. If the shared tooltip is open, clicking this row's
        // info icon goes through its toggle. Because isInfoClicked is then true, that click
        // dismisses the tooltip.
        viewHolder.layStoppage.setOnClickListener(view -> {
            onStoppageClickListener = (OnStoppageClickListener) mContext;
            onStoppageClickListener.onClick(item);
            if(tooltip != null && tooltip.isShowing()) {
                viewHolder.ivHistoryInfo.performClick();
            }
        });
        // The first tap builds a tooltip anchored above this icon. The next tap on any row's icon
        // dismisses the tooltip that is open, because both the flag and the tooltip belong to the
        // adapter, not to the row.
        viewHolder.ivHistoryInfo.setOnClickListener(view -> {
            if(!isInfoClicked) {
                isInfoClicked = true;
                tooltip = new Tooltip.Builder(viewHolder.ivHistoryInfo)
                        .setText(mContext.getResources().getString(R.string.data_delayed_updated))
                        .setGravity(Gravity.TOP)
                        .setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite))
                        .show();
            } else {
                isInfoClicked = false;
                tooltip.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Copies the list into tempList and sorts it ascending by getMilliSecond. The display is not
     * refreshed until updateDisplayList runs.
     */
    public void addData(ArrayList<PlayBackMarkerDetail> list) {
        tempList.clear();
        tempList.addAll(list);
        // Collections.sort is stable, so items with equal timestamps keep the order they arrived
        // in.
        Collections.sort(tempList, (o1, o2) -> {
            if (o1.getMilliSecond() < o2.getMilliSecond()) {
                return -1;
            } else if (o1.getMilliSecond() == o2.getMilliSecond()) {
                return 0;
            } else {
                return 1;
            }
        });
    }

    public void addIdleData(ArrayList<PlayBackMarkerDetail> list) {
        // The caller's list becomes tempList without a copy. Sorting therefore reorders the
        // caller's list, and a later addData clears that same list before refilling it.
        tempList = list;
        Collections.sort(tempList, (o1, o2) -> {
            if (o1.getMilliSecond() < o2.getMilliSecond()) {
                return -1;
            } else if (o1.getMilliSecond() == o2.getMilliSecond()) {
                return 0;
            } else {
                return 1;
            }
        });
    }

    /**
     * Rebuilds the displayed list from tempList. A non-missed stop is shown when its duration in
     * minutes is at least minDuration and the activity's showStoppage accepts its type. Missed
     * stops are always kept. Alerts and idle periods are numbered 1, 2, 3… in time order even when
     * hidden, so a number stays the same when the toggle changes. For example, with three alerts
     * and isAlert false, none is shown, but they are still numbered 1 to 3.
     */
    public void updateDisplayList(boolean isAlert, boolean isIdle, int minDuration) {
        arrayList.clear();
        int i = 1;
        int j = 1;
        PlayBackMarkerDetail start = null;
        PlayBackMarkerDetail end = null;
        List<PlayBackMarkerDetail> missedStoppages = new ArrayList<>();
        for (PlayBackMarkerDetail playBackMarkerDetail : tempList) {
            switch (playBackMarkerDetail.getType()) {
                case "typeStop":
                    PlayStopItem item = playBackMarkerDetail.getStopItem();
                    // Worked case: with minDuration 5, a stop converting to 3 minutes is dropped
                    // and one converting to 5 is kept. Missed stops skip this check.
                    int stopDiff = MainUtility.convertHHmmToMinute(item.getStoppageDuration());
                    if(item.getType().toLowerCase().equals("missed")) {
                        missedStoppages.add(playBackMarkerDetail);
                    } else if (stopDiff >= minDuration && ((AdvancePlayBack) mContext).showStoppage(item.getType())) {
                        arrayList.add(playBackMarkerDetail);
                    }
                    break;
                case "typeAlert":
                    AlertDetailItem alert = playBackMarkerDetail.getAlertDetail();
                    // j counts every alert, shown or not, so alert icons number them in time
                    // order.
                    alert.setAlertNo(String.valueOf(j++));
                    if (isAlert) {
                        arrayList.add(playBackMarkerDetail);
                    }
                    break;
                case "typeIdle":
                    PlayIdleItem idle = playBackMarkerDetail.getIdleItem();
                    // Idle periods get their own counter i, separate from alerts, so both
                    // sequences start at 1.
                    idle.setIdleNo(String.valueOf(i++));
                    if (isIdle) {
                        arrayList.add(playBackMarkerDetail);
                    }
                    break;
                case "typeFlag":
                    // Any flag whose type is not "start" (ignoring case) counts as the end flag.
                    // If there are several, the later one in time order replaces the earlier.
                    if (playBackMarkerDetail.getFlagItem().getType().equalsIgnoreCase("start"))
                        start = playBackMarkerDetail;
                    else
                        end = playBackMarkerDetail;
                    break;
            }
        }
        // Start flag first, then the end flag, then missed stoppages at the bottom
        if (start != null)
            arrayList.add(0, start);
        if (end != null)
            arrayList.add(end);
        arrayList.addAll(missedStoppages);
        // The whole list is rebuilt, so individual change notifications are not possible and a
        // full refresh is used.
        notifyDataSetChanged();
    }

    /**
     * Implemented by the hosting Context, which onBindViewHolder casts to this type when a row is
     * tapped.
     */
    public interface OnStoppageClickListener {
        void onClick(PlayBackMarkerDetail item);
    }

    /**
     * Resets the flag even when no tooltip is showing, so the next info tap opens a new tooltip
     * instead of dismissing an old one.
     */
    public void hideHistoryInfoTooltip() {
        if(tooltip != null && tooltip.isShowing()) {
            tooltip.dismiss();
        }
        isInfoClicked = false;
    }
}
