/*
 * Lists command history entries in a RecyclerView. addData replaces the backing list, and
 * onBindViewHolder turns each HistoryBean into row content. Each row shows the command in the
 * current language with its time and user, and a localized result label chosen from the raw
 * status. The command text uses the running color for "on" and red otherwise, and an icon shows
 * where the command came from.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.model.HistoryBean;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    private ArrayList<HistoryBean> arrayList;
    private Context mContext;

    public HistoryAdapter(Context context) {
        mContext = context;
        arrayList = new ArrayList<>();
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.lay_history, viewGroup, false);
        return new HistoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int i) {
        HistoryBean historyBean = arrayList.get(i);

        holder.tvCommand.setText(MainUtility.getOnOffFromLanguage(mContext,historyBean.getCommand()));
        holder.tvDateTime.setText(historyBean.getTime() + "");
        holder.tvActionBy.setText(mContext.getResources().getString(R.string.by) + " : " + historyBean.getUserName());


        String status;
        // Status is matched ignoring case: SUCCESS and FAIL get their own labels, and any other
        // value falls back to the send label.
        if (historyBean.getStatus().equalsIgnoreCase("SUCCESS"))
        {
            status = mContext.getResources().getString(R.string.success);
        }
        else if (historyBean.getStatus().equalsIgnoreCase("FAIL"))
        {
            status = mContext.getResources().getString(R.string.fail);
        }
        else
        {
            status = mContext.getResources().getString(R.string.send);
        }
        holder.tvStatus.setText(mContext.getResources().getString(R.string.result) + " : " +status);

        // Only "on", in any case, gets the running color; every other command, including off, is
        // red.
        if (historyBean.getCommand().equalsIgnoreCase("on"))
        {
            holder.tvCommand.setTextColor(ContextCompat.getColor(mContext, R.color.running));
        }
        else
        {
            holder.tvCommand.setTextColor(ContextCompat.getColor(mContext, R.color.red));
        }

        // Visibility is reset first because a recycled holder may still be invisible from an
        // earlier row with an unknown source.
        holder.imgFrom.setVisibility(View.VISIBLE);
        // "M" or "From Mobile App" shows the phone icon and "W" the web icon; any other remark
        // hides the icon but keeps its space, since INVISIBLE still takes part in layout.
        if (historyBean.getRemark().equalsIgnoreCase("M") ||historyBean.getRemark().equalsIgnoreCase("From Mobile App")) {

            holder.imgFrom.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.mobile_phone, null));

        } else if (historyBean.getRemark().equalsIgnoreCase("W")) {
            holder.imgFrom.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.web, null));
        } else {
            holder.imgFrom.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_command)
        TextView tvCommand;

        @BindView(R.id.img_from)
        ImageView imgFrom;

        @BindView(R.id.tv_status)
        TextView tvStatus;


        @BindView(R.id.tv_date_time)
        TextView tvDateTime;

        @BindView(R.id.tv_action_by)
        TextView tvActionBy;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Keeps the caller's list itself and redraws every row.
     */
    public void addData(ArrayList<HistoryBean> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }
}
