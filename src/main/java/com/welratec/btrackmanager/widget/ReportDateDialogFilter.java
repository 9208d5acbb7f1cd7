/*
 * Activity that lets the user pick a reporting date range, either a preset from date_range_array
 * or a custom range from DateTimePickDialog, and hands the choice back through setResult. It reads
 * the previous choice from the launching intent's DATE_POSITION and, for a custom range, its
 * fromDate and toDate extras. Each result path puts fromDate and toDate as epoch milliseconds plus
 * DATE_POSITION, then finishes; the back arrow finishes without setting a result.
 */
package com.welratec.btrackmanager.widget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.Constants;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.ui.adapter.ReportDateFilterAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class ReportDateDialogFilter extends BaseActivity implements ReportDateFilterAdapter.onDateRangeSelectedListener, DateTimePickDialog.DateTimePickerClickIntegration {
    RecyclerView rvDateRange;
    ViewGroup layCustomDateRange;
    AppCompatTextView tvFromDate, tvToDate;
    Toolbar toolbar, toolbarCustom;
    private Calendar fromCalendar = Calendar.getInstance(Locale.getDefault());
    private Calendar toCalendar = Calendar.getInstance(Locale.getDefault());
    private ReportDateFilterAdapter adapter;
    private DateTimePickDialog dateTimePickDialog;
    /**
     * Index of the selected preset, 1 by default; set to Constants.CUSTOM_DATE_FILTER whenever a
     * custom range is returned.
     */
    private int selectionPosition = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_report_date_filter);
        // Binding must come before init, which uses the bound views; ButterKnife fills them
        // through ReportDateDialogFilter_ViewBinding.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        selectionPosition = getIntent().getIntExtra(Constants.DATE_POSITION, 1);
        // Only hour, minute and second are cleared, so the default start is today's midnight plus
        // the current milliseconds, while toCalendar keeps the current time.
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });
        toolbarCustom.setNavigationOnClickListener(v -> {
            layCustomDateRange.setVisibility(View.GONE);
        });
        toolbarCustom.inflateMenu(R.menu.menu_date_picker);
        // Done returns the range held at that moment, whether last applied from the picker or
        // restored from the extras, tagged as a custom choice. The listener returns false for
        // every item.
        toolbarCustom.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_done) {
                selectionPosition = Constants.CUSTOM_DATE_FILTER;
                Intent intent = new Intent();
                intent.putExtra("fromDate", fromCalendar.getTimeInMillis());
                intent.putExtra("toDate", toCalendar.getTimeInMillis());
                intent.putExtra(Constants.DATE_POSITION, selectionPosition);
                setResult(RESULT_OK, intent);
                finish();
            }
            return false;
        });
        adapter = new ReportDateFilterAdapter(ReportDateDialogFilter.this);
        // The preset labels and the incoming position go to the adapter, which has this activity
        // as its listener.
        adapter.addData(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.date_range_array))), selectionPosition);
        rvDateRange.setLayoutManager(new LinearLayoutManager(this));
        rvDateRange.setAdapter(adapter);
        dateTimePickDialog = new DateTimePickDialog(this);
        dateTimePickDialog.setClickIntegration(this, 31);
        if (selectionPosition == Constants.CUSTOM_DATE_FILTER) {
            // A missing extra defaults to 0, the start of the epoch.
            fromCalendar.setTimeInMillis(getIntent().getLongExtra("fromDate", 0));
            toCalendar.setTimeInMillis(getIntent().getLongExtra("toDate", 0));
            adapter.setSelectionPosition(selectionPosition);
        }
    }

    @Override
    public void onDateRangeSelect(Calendar fromDate, Calendar toDate) {
        fromCalendar = fromDate;
        toCalendar = toDate;
        Intent intent = new Intent();
        intent.putExtra("fromDate", fromCalendar.getTimeInMillis());
        intent.putExtra("toDate", toCalendar.getTimeInMillis());
        // Position comes from the adapter, unlike the custom paths, which always send
        // CUSTOM_DATE_FILTER.
        intent.putExtra(Constants.DATE_POSITION, adapter.getSelectionPosition());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCustomDateSelect() {
        // The picker opens on the range held at that moment, so reopening it shows the last
        // applied or restored dates.
        dateTimePickDialog.setDefaultDate(fromCalendar, toCalendar);
        dateTimePickDialog.setShowTab1(false);
        dateTimePickDialog.display();
    }

    @Override
    public void onApplyClick(Calendar currentFromCalendar, Calendar currentToCalendar) {
        // If isValidDate returns false, nothing changes and the picker stays open.
        if (isValidDate(currentFromCalendar, currentToCalendar)) {
            if (dateTimePickDialog != null) {
                this.fromCalendar = currentFromCalendar;
                this.toCalendar = currentToCalendar;
                // The from and to labels are updated before finishing, in the dd-MM-yyyy pattern
                // passed to DateUtility.
                tvFromDate.setText(DateUtility.getFormatDate("dd-MM-yyyy ", this.fromCalendar.getTimeInMillis()));
                tvToDate.setText(DateUtility.getFormatDate("dd-MM-yyyy ", this.toCalendar.getTimeInMillis()));
                dateTimePickDialog.dismiss();
                selectionPosition = Constants.CUSTOM_DATE_FILTER;
                Intent intent = new Intent();
                intent.putExtra("fromDate", this.fromCalendar.getTimeInMillis());
                intent.putExtra("toDate", this.toCalendar.getTimeInMillis());
                intent.putExtra(Constants.DATE_POSITION, selectionPosition);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onCancelClick() {
        if (dateTimePickDialog != null) {
            dateTimePickDialog.dismiss();
        }
    }
}
