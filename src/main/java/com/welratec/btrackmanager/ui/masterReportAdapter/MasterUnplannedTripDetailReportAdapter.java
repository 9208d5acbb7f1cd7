/*
 * Feeds text to a fixed-header table of UnplannedTripDetailItem rows. The left column shows each
 * row's serial number rather than a vehicle. Every other cell is taken by column index from
 * getFormatData, called with the 24-hour flag stored at construction.
 */
package com.welratec.btrackmanager.ui.masterReportAdapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welratec.btrackmanager.model.UnplannedTripDetailItem;
import com.welratec.tablerecycle.tablerecyclerview.FixTableLayout;
import com.welratec.tablerecycle.tablerecyclerview.adapter.TableAdapter;
import com.welratec.tablerecycle.tablerecyclerview.model.TitleItem;

import java.util.ArrayList;

public class MasterUnplannedTripDetailReportAdapter extends TableAdapter<UnplannedTripDetailItem> {

    /**
     * Fixed in the constructor and handed to getFormatData on every cell lookup; a different time
     * format needs a new adapter.
     */
    private boolean is24Hour;

    public MasterUnplannedTripDetailReportAdapter(FixTableLayout mFixTableLayout, ArrayList<TitleItem> headerItems, ArrayList<TitleItem> firstColumnItems, String ascending, boolean is24Hour) {
        super(mFixTableLayout, headerItems, firstColumnItems, ascending);
        this.is24Hour = is24Hour;
    }

    @Override
    public String getLeftText(int i) {
        return getItemAtPosition(i).getSerialNumber();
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
    public Object getItemId(UnplannedTripDetailItem unplannedTripDetailItem) {
        return null;
    }
}
