/*
 * Lists alert entries with time and location, and pulses a ripple on the selected row. The
 * selection lives in iSelectedPosition: blinkView sets it from outside and a row tap sets it from
 * inside. Each then refreshes every row, so bindView starts the ripple on the matching row and
 * stops it on the rest. A tap also passes the position to the hosting activity.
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

import com.skyfishjy.library.RippleBackground;
import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.model.AlertDetail;
import com.welratec.btrackmanager.ui.reports.alert.AlertDetailActivity;

import java.util.ArrayList;

public class AlertDetailAdapter extends RecyclerView.Adapter<AlertDetailAdapter.AlertDetailHolder> {

    private Context mContext;
    private ArrayList<AlertDetail.Alerts> arrayList;
    /**
     * -1 means no row is selected; any other value is an adapter position.
     */
    public int iSelectedPosition = -1;

    public AlertDetailAdapter(Context mContext) {
        this.mContext = mContext;
        arrayList = new ArrayList<>();
    }

    @Override
    public AlertDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.lay_alert_detail_item, parent, false);
        return new AlertDetailHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AlertDetailHolder holder, final int position) {
        // bindView receives the position passed in here.
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void addItemData(ArrayList<AlertDetail.Alerts> arrayList) {
        // Keeps the caller's list itself as the data source, then redraws all rows.
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    public void clear() {
        arrayList.clear();
        notifyDataSetChanged();
    }

    public void blinkView(int iposition) {
        iSelectedPosition = iposition;
        notifyDataSetChanged();
    }

    public class AlertDetailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.img_ign)
        ImageView imgIgn;
        @BindView(R.id.tv_location)
        TextView tvLocation;
        @BindView(R.id.ripple_content)
        RippleBackground rippleContent;
        private int itemPosition;

        public AlertDetailHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        private void bindView(int itemPosition) {
            this.itemPosition = itemPosition;
            // Rows are recycled, so each bind stops the ripple explicitly when this row is not the
            // selected one; otherwise a reused view would keep pulsing.
            if (iSelectedPosition != -1) {
                if (iSelectedPosition == itemPosition) {
                    rippleContent.startRippleAnimation();
                } else {
                    rippleContent.stopRippleAnimation();
                }
            } else {
                rippleContent.stopRippleAnimation();
            }

            tvTime.setText(arrayList.get(itemPosition).time);
            tvLocation.setText(arrayList.get(itemPosition).location);
        }

        /**
         * Selects the tapped row by the position recorded at its last bind and redraws all rows
         * before notifying the host. mContext must be an AlertDetailActivity, or the cast throws
         * ClassCastException.
         */
        @Override
        public void onClick(View view) {
            iSelectedPosition = itemPosition;
            notifyDataSetChanged();
            ((AlertDetailActivity) mContext).onRecyclerViewItemClick(itemPosition);
        }
    }
}
