/*
 * Feeds text to a fixed-header table of AttendanceTripDetailItem rows. The left column shows each
 * row's student full name, and every other cell is picked by column index from the array that the
 * item's getFormatData returns.
 */
package com.welratec.btrackmanager.ui.masterReportAdapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welratec.btrackmanager.model.AttendanceTripDetailItem;
import com.welratec.tablerecycle.tablerecyclerview.FixTableLayout;
import com.welratec.tablerecycle.tablerecyclerview.adapter.TableAdapter;
import com.welratec.tablerecycle.tablerecyclerview.model.TitleItem;

import java.util.ArrayList;

public class MasterAttendanceTripSummaryDetailsReportAdapter extends TableAdapter<AttendanceTripDetailItem> {

    public MasterAttendanceTripSummaryDetailsReportAdapter(FixTableLayout mFixTableLayout, ArrayList<TitleItem> headerItems, ArrayList<TitleItem> firstColumnItems, String ascending) {
        // Hands the titles and sort string straight to TableAdapter; no time-format flag is kept,
        // since getFormatData here takes no arguments.
        super(mFixTableLayout, headerItems, firstColumnItems, ascending);
    }

    @Override
    public String getLeftText(int i) {
        return getItemAtPosition(i).getStudentFullName();
    }

    @Override
    public String setDataAtPosition(int i, int i1) {
        // Column i1 must be below the array length, or this throws ArrayIndexOutOfBoundsException.
        return getItemAtPosition(i).getFormatData()[i1];
    }

    @Override
    public void setLeftHeaderView(int i, TextView tv, ImageView iv, View v) {

    }

    @Override
    public void setCellView(int i, ArrayList<TextView> textViews, ArrayList<ImageView> imageViews) {

    }

    @Override
    public Object getItemId(AttendanceTripDetailItem attendanceTripDetailItem) {
        return null;
    }
}
