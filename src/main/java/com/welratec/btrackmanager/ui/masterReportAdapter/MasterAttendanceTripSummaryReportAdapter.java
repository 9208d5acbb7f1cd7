/*
 * Feeds text to a fixed-header table of AttendanceTripItem rows. The left column shows each row's
 * vehicle number from getVehicleNo. Every other cell is taken by column index from getFormatData,
 * called with the 24-hour flag stored at construction.
 */
package com.welratec.btrackmanager.ui.masterReportAdapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welratec.btrackmanager.model.AttendanceTripItem;
import com.welratec.tablerecycle.tablerecyclerview.FixTableLayout;
import com.welratec.tablerecycle.tablerecyclerview.adapter.TableAdapter;
import com.welratec.tablerecycle.tablerecyclerview.model.TitleItem;

import java.util.ArrayList;

public class MasterAttendanceTripSummaryReportAdapter extends TableAdapter<AttendanceTripItem> {

    /**
     * Fixed in the constructor and passed to getFormatData on every cell lookup; switching the
     * time format means building a new adapter.
     */
    private boolean is24Hour;

    public MasterAttendanceTripSummaryReportAdapter(FixTableLayout mFixTableLayout, ArrayList<TitleItem> headerItems, ArrayList<TitleItem> firstColumnItems, String ascending, boolean is24Hour) {
        super(mFixTableLayout, headerItems, firstColumnItems, ascending);
        this.is24Hour = is24Hour;
    }

    @Override
    public String getLeftText(int i) {
        return getItemAtPosition(i).getVehicleNo();
    }

    @Override
    public String setDataAtPosition(int i, int i1) {
        // Column i1 must be less than the array length, or this throws
        // ArrayIndexOutOfBoundsException.
        return getItemAtPosition(i).getFormatData(is24Hour)[i1];
    }

    @Override
    public void setLeftHeaderView(int i, TextView tv, ImageView iv, View v) {

    }

    @Override
    public void setCellView(int i, ArrayList<TextView> textViews, ArrayList<ImageView> imageViews) {

    }

    @Override
    public Object getItemId(AttendanceTripItem attendanceTripItem) {
        return null;
    }
}
