/*
 * Shows the alert list for one alert report in a RecyclerView and lets a host push new data into
 * it or highlight a row. The view, the adapter and the backing list are all created in
 * onCreateView. setAlertDetailData and update therefore only work after the view exists, and the
 * view binding is released in onDestroyView.
 */
package com.welratec.btrackmanager.ui.reports.alert;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.model.AlertDetail;
import com.welratec.btrackmanager.ui.adapter.AlertDetailAdapter;
import com.welratec.btrackmanager.widget.BaseFragment;

import java.util.ArrayList;

public class AlertDetailFragment extends BaseFragment {
    RecyclerView recyclerView;

    private Unbinder unbinder;
    private ArrayList<AlertDetail.Alerts> arrayList;
    private AlertDetailAdapter adapter;


    public AlertDetailFragment() {
        // Required empty public constructor
    }

    public static AlertDetailFragment newInstance() {
        return new AlertDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_alert_detail, container,
                false);

        unbinder = ButterKnife.bind(this, view);

        // Created here rather than in a field initializer, so before onCreateView this field is
        // still null and setAlertDetailData would fail on its first line.
        arrayList = new ArrayList<>();
        adapter = new AlertDetailAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);


        return view;
    }

    /**
     * The row selected in the adapter is kept across reloads of the same tab. A reload for a
     * different tab resets it to -1, so a highlight from the previous tab does not carry over.
     */
    public void setAlertDetailData(int previousTabPosition, int tabPosition, ArrayList<AlertDetail.Alerts> arrayList) {
        if (this.arrayList.size() > 0) {
            this.arrayList.clear();
            adapter.clear();
        }
        if (tabPosition != previousTabPosition) {
            adapter.iSelectedPosition = -1;
        }
        this.adapter.addItemData(arrayList);
    }

    /**
     * The adapter null check lets hosts call this before the view is created without a crash. In
     * that case nothing happens. Otherwise the row at iDataPosition blinks and the list scrolls to
     * it.
     */
    public void update(int iDataPosition) {
        if (adapter != null) {
            adapter.blinkView(iDataPosition);
            recyclerView.smoothScrollToPosition(iDataPosition);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife binding, because the inflated view is being torn down; bound
        // views must not be used after this point.
        unbinder.unbind();
    }
}
