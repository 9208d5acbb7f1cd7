/*
 * Shows date-range labels, with an enabled marker image on the current choice. selectionPosition,
 * set through addData or the setter, decides which row's marker is enabled when bound. lastChecked
 * keeps that marker so a later tap can disable it. A tap turns the position into a Calendar pair
 * through DateUtility and hands it to the hosting Context as onDateRangeSelectedListener. The
 * CUSTOM_DATE_FILTER position instead only calls onCustomDateSelect.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.Constants;
import com.welratec.btrackmanager.extra.utility.DateUtility;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * DateRange Adapter
 * Date filter selection adapter
 */
public class ReportDateFilterAdapter extends RecyclerView.Adapter<ReportDateFilterAdapter.ViewHolder>
{
    private Context context;
    private ArrayList<String> alDateRange = new ArrayList<>();
    private AppCompatImageView lastChecked;
    private onDateRangeSelectedListener listener;
    /**
     * Row 1 is the chosen one until addData or setSelectionPosition sets another.
     */
    private int selectionPosition = 1;

    public ReportDateFilterAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_report_date_range_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        holder.tvDateRangeTitle.setText(alDateRange.get(position));
        holder.ivSelectedDate.setTag(position);
        // Every bound marker starts disabled, because a recycled holder may still carry the
        // enabled state of another row.
        holder.ivSelectedDate.setEnabled(false);
        if (selectionPosition == position)
        {
            holder.ivSelectedDate.setEnabled(true);
            lastChecked = holder.ivSelectedDate;
            selectionPosition = position;
        }
        // The position is read from the tag when the click happens, not captured at bind time.
        holder.layDateRangePanel.setOnClickListener(v -> setDateRangeSelection(holder.ivSelectedDate, (int) holder.ivSelectedDate.getTag()));
    }

    //Selection Filter for Date Range
    private void setDateRangeSelection(AppCompatImageView selectedItem, int pos)
    {
        if (selectedItem.isEnabled())
        {
            if (lastChecked != null && selectionPosition != Constants.CUSTOM_DATE_FILTER)
                lastChecked.setEnabled(false);
        } else
        {
            // Position CUSTOM_DATE_FILTER never takes the marker. It only asks the listener for a
            // custom range and leaves selectionPosition unchanged.
            if (pos != Constants.CUSTOM_DATE_FILTER)
            {
                // Turns the old marker off and the tapped one on, so only one marker stays
                // enabled.
                lastChecked.setEnabled(false);
                selectedItem.setEnabled(true);
            }
        }
        if (pos != Constants.CUSTOM_DATE_FILTER)
            lastChecked = selectedItem;

        // DateUtility is called for the custom position too, but only a non-custom result is used,
        // with element 0 as the start and element 1 as the end.
        ArrayList<Calendar> alDate = DateUtility.getDateRangeCalendar(pos);
        // Throws ClassCastException unless the Context given to the constructor implements
        // onDateRangeSelectedListener.
        listener = (onDateRangeSelectedListener) context;
        if (pos != Constants.CUSTOM_DATE_FILTER)
        {
            selectionPosition = pos;
            listener.onDateRangeSelect(alDate.get(0), alDate.get(1));
        } else
        {
            listener.onCustomDateSelect();
        }
    }

    @Override
    public int getItemCount()
    {
        return alDateRange.size();
    }

    /**
     * Replaces the labels and the chosen row, then rebinds every row so the marker moves to the
     * new selectionPosition.
     */
    public void addData(ArrayList<String> alDateRange, int selectionPosition)
    {
        this.selectionPosition = selectionPosition;
        this.alDateRange = alDateRange;
        notifyDataSetChanged();
    }

    public int getSelectionPosition()
    {
        return selectionPosition;
    }

    /**
     * Only stores the value. Rows already on screen keep their marker until they are bound again.
     */
    public void setSelectionPosition(int selectionPosition)
    {
        this.selectionPosition = selectionPosition;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.tvDateRangeTitle)
        AppCompatTextView tvDateRangeTitle;
        @BindView(R.id.ivSelectedDate)
        AppCompatImageView ivSelectedDate;
        @BindView(R.id.layDateRangePanel)
        ViewGroup layDateRangePanel;

        public ViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface onDateRangeSelectedListener
    {
        void onDateRangeSelect(Calendar fromDate, Calendar toDate);
        void onCustomDateSelect();
    }
}
