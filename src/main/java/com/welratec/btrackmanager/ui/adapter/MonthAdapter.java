/*
 * Shows month names, greys out some of them, and highlights one. monthDisable sets a limit index
 * and a mode, setmPosition sets the highlighted row, and addData sets the names. bindView reads
 * all three on every bind, so values from monthDisable or setmPosition show only once rows are
 * bound again, for example after addData's notifyDataSetChanged.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welratec.btrackmanager.R;

import java.util.ArrayList;

public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.ViewHolder> {

    private ArrayList<String> arrayList;
    private Context mContext;
    /**
     * Highlighted index; it defaults to 0, so the first month is highlighted until set.
     */
    private int mPosition;
    /**
     * Limit compared by bindView; the limit month itself stays enabled in modes 0 and 1.
     */
    private int mMonthDisablePosition;
    /**
     * Defaults to 0 with a limit of 0, so before monthDisable is called every row after the first
     * is disabled.
     */
    private int mMonthStatus;

    public MonthAdapter(Context context) {
        mContext = context;
        arrayList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View monthView = LayoutInflater.from(mContext).inflate(R.layout.lay_month_name, viewGroup, false);
        return new ViewHolder(monthView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Uses the bind argument.
        viewHolder.bindView(i);
    }

    public void addData(ArrayList<String> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    public void monthDisable(int mMonthDisablePosition, int mMonthStatus) {
        this.mMonthDisablePosition = mMonthDisablePosition;
        this.mMonthStatus = mMonthStatus;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_month_name)
        TextView tvMonthName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Example: mode 0 with limit 5 disables positions 6 to 11 of 12 months, and mode 1 with
         * limit 5 disables 0 to 4. A mode outside 0 to 2 leaves the clickable state and color from
         * the holder's previous row.
         */
        private void bindView(int position) {
            // Status 0 disables months after the limit, 1 disables months before it, 2 enables all
            switch (mMonthStatus)
            {
                case 0:
                    if (position > mMonthDisablePosition) {
                        tvMonthName.setClickable(false);
                        tvMonthName.setTextColor(ContextCompat.getColor(mContext,R.color.gray_text));
                    } else {
                        tvMonthName.setClickable(true);
                        tvMonthName.setTextColor(ContextCompat.getColor(mContext,R.color.theme_color));
                    }
                    break;

                case 1:
                    if (position < mMonthDisablePosition) {
                        tvMonthName.setClickable(false);
                        tvMonthName.setTextColor(ContextCompat.getColor(mContext,R.color.gray_text));
                    } else {
                        tvMonthName.setClickable(true);
                        tvMonthName.setTextColor(ContextCompat.getColor(mContext,R.color.theme_color));
                    }
                    break;

                case 2:
                    tvMonthName.setClickable(true);
                    tvMonthName.setTextColor(ContextCompat.getColor(mContext,R.color.theme_color));
                    break;
            }

            tvMonthName.setText(arrayList.get(position));

            // This runs after the mode colors, so white overrides gray and a disabled highlighted
            // month looks active while staying unclickable.
            if (position == mPosition) {
                tvMonthName.setBackground(ContextCompat.getDrawable(
                        mContext, R.drawable.bg_calendar));

                tvMonthName.setTextColor(ContextCompat.getColor(mContext,R.color.colorWhite));
            } else {
                // Clearing the background matters for recycled holders that last showed the
                // highlighted month.
                tvMonthName.setBackground(null);
            }
        }
    }
}
