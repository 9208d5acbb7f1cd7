/*
 * Shows a non-cancelable filter dialog with three tabs (alert types, companies, vehicles) that
 * share one RecyclerView: it attaches the adapter for the checked radio button and filters that
 * adapter from the search box. Callers load data with addData and addAlertTypes, and each keeps a
 * deep copy of what it was given. Close restores those copies. Apply checks that every tab has a
 * selection, reports the checked ids through FilterClickIntegration and makes the current
 * selections the new copies. The vehicle list is rebuilt from companies whose isCompany() is true
 * whenever a company check changes or a button is handled, and the tab labels show each adapter's
 * checked count.
 */
package com.welratec.btrackmanager.ui.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.NetworkHelper;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.model.AlertTypeBean;
import com.welratec.btrackmanager.model.FilterItems;
import com.welratec.btrackmanager.model.VehicleData;
import com.welratec.btrackmanager.ui.adapter.FilterAlertTypeAdapter;
import com.welratec.btrackmanager.ui.adapter.FilterCompanyAdapter;
import com.welratec.btrackmanager.ui.adapter.FilterVehicleAdapter;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Listens to its own radio group, the company and vehicle buttons, the close and apply views, and
 * the company and vehicle adapters' check changes; init registers all of these.
 */
public class FilterDialogAlert extends AppCompatDialog implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, FilterCompanyAdapter.onChildCheckCompanyChange, FilterVehicleAdapter.onChildCheckVehicleChange {

    @BindView(R.id.recycler_filter)
    RecyclerView recyclerFilter;

    @BindView(R.id.f_container)
    FrameLayout fContainer;

    @BindView(R.id.tv_close)
    TextView tvClose;

    @BindView(R.id.btn_apply)
    Button btnApply;

    @BindView(R.id.rb_company)
    RadioButton rbCompany;

    @BindView(R.id.rb_vehicle)
    RadioButton rbVehicle;

    @BindView(R.id.rb_type)
    RadioButton rbType;

    /**
     * Each adapter is created once in init and reused, and only the one for the checked tab is
     * attached to recyclerFilter at a time.
     */
    private FilterCompanyAdapter adCompany;
    private FilterVehicleAdapter adVehicle;
    private FilterAlertTypeAdapter adAlertType;

    private Context mContext;
    /**
     * Holds the list last given to addData. That list is sorted in place and kept by reference,
     * and FilterData and Apply read it.
     */
    private ArrayList<FilterItems> alFilterData;
    private ArrayList<AlertTypeBean> alAlertType;
    /**
     * Deep copy of the alert types taken at the last addAlertTypes or Apply; Close restores it.
     */
    private ArrayList<AlertTypeBean> alTempAlertType;
    /**
     * Deep copy of the company and vehicle data built by addData; Close restores it. It is null
     * until addData first runs.
     */
    private ArrayList<FilterItems> alTemp;

    /**
     * Receives the checked ids on Apply. It may be null, and Apply still closes the dialog then.
     */
    private FilterClickIntegration clickIntegration;

    @BindView(R.id.tv_no_data)
    TextView tvNoData;

    @BindView(R.id.rg_grp_filter)
    RadioGroup rgGrpFilter;

    @BindView(R.id.search_view)
    SearchView searchView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    public FilterDialogAlert(Context context) {
        super(context);
        init();
    }

    public FilterDialogAlert(Context context, int theme) {
        super(context, theme);
        init();
    }

    private void init() {
        // Back-press cannot close the dialog, so the close view is the path that restores the
        // saved copies.
        setCancelable(false);
        mContext = getContext();
        View inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.filter_fragment_alert, null);
        setContentView(inflatedView);
        // ButterKnife fills the @BindView fields from the inflated view here, so this must run
        // before any of them is used below.
        ButterKnife.bind(this, inflatedView);

        alFilterData = new ArrayList<>();
        alAlertType = new ArrayList<>();
        alTempAlertType = new ArrayList<>();

        rgGrpFilter.setOnCheckedChangeListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);

        recyclerFilter.setLayoutManager(manager);
        adCompany = new FilterCompanyAdapter(mContext);

        adVehicle = new FilterVehicleAdapter(mContext);
        adAlertType = new FilterAlertTypeAdapter(mContext);
        // The alert type adapter reuses the vehicle callback type. On any check change it only
        // refreshes the three tab labels.
        adAlertType.setOnChildCheckChange(new FilterVehicleAdapter.onChildCheckVehicleChange() {
            @Override
            public void onCheckVehicleChild() {
                setTextRadioButton();
            }
        });

        searchView.setOnQueryTextListener(new MySearchChangeListener());

        rbCompany.setOnCheckedChangeListener(this);
        rbVehicle.setOnCheckedChangeListener(this);
        tvClose.setOnClickListener(this);
        btnApply.setOnClickListener(this);
        adCompany.setOnChildCheckChange(this);
        adVehicle.setOnChildCheckChange(this);
    }

    public void addData(ArrayList<FilterItems> alFilterData) {
        adCompany.clear();
        adVehicle.clear();

        // These are two stable sorts. The first orders by lowercase company name, and the second
        // moves entries with companyId 0 ahead while keeping name order. For example, b(3), A(0),
        // c(0) becomes A, b, c and then A, c, b.
        Collections.sort(alFilterData, (t1, t2) -> t1.getCompanyName().toLowerCase().compareTo(t2.getCompanyName().toLowerCase()));
        Collections.sort(alFilterData, (t1, t2) -> Boolean.compare(t2.getCompanyId() == 0, t1.getCompanyId() == 0));
        this.alFilterData = alFilterData;

        adCompany.addItems(this.alFilterData);

        // The vehicle tab starts with the vehicles of every company, checked or not;
        // updateVehicleFilterData later narrows it.
        ArrayList<VehicleData> alVehicleData = new ArrayList<>();
        for (int i = 0; i < this.alFilterData.size(); i++) {
            if (this.alFilterData.get(i).getVehicleData() != null) {
                alVehicleData.addAll(this.alFilterData.get(i).getVehicleData());
            }
        }
        adVehicle.addItems(alVehicleData);
        // The snapshot is built from new VehicleData and FilterItems objects, so later check
        // changes on the loaded items do not reach it. A company with null vehicle data gets an
        // empty list here.
        alTemp = new ArrayList<>();
        for (FilterItems item : this.alFilterData) {
            ArrayList<VehicleData> vh = new ArrayList<>();
            if (item.getVehicleData() != null) {
                for (VehicleData data : item.getVehicleData()) {
                    vh.add(new VehicleData(data.isVehicle(), data.getVehicleId(), data.getVehicleNo(), data.getStatus()));
                }
            }
            alTemp.add(new FilterItems(item.getCompanyName(), item.getCompanyId(), item.isCompany(), vh));
        }

        // Selects the alert type tab. When this changes the checked button, onCheckedChanged
        // attaches the alert type adapter.
        rbType.setChecked(true);
    }

    public void addAlertTypes(ArrayList<AlertTypeBean> alAlertType) {
        // Keeps the caller's list by reference; Apply later copies its check state from it.
        this.alAlertType = alAlertType;
        alTempAlertType.clear();
        adAlertType.removeOldSearch();
        adAlertType.addItems(alAlertType);
        for (AlertTypeBean item : alAlertType) {
            alTempAlertType.add(new AlertTypeBean(item.getAlertId(), item.getTypeName(), item.isCheck()));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching tabs clears the query without submitting and hides the keyboard and the
        // no-data text, so a filter typed on one tab does not carry over.
        searchView.setQuery("", false);
        searchView.clearFocus();
        MainUtility.hideKeyboard(getContext(), searchView);
        tvNoData.setVisibility(View.INVISIBLE);

        if (group.getCheckedRadioButtonId() == (R.id.rb_company)) {
            adCompany.removeOldSearch();
            recyclerFilter.setAdapter(adCompany);
            // post defers the scroll until the new adapter has been laid out. It scrolls only when
            // exactly one company is checked, and then to that company's position.
            recyclerFilter.post(() -> {

                if (adCompany.getCheckedCount() == 1) {
                    recyclerFilter.smoothScrollToPosition(adCompany.getSingleCheckPosition());
                }

            });
        } else if (group.getCheckedRadioButtonId() == (R.id.rb_type)) {
            adAlertType.removeOldSearch();
            recyclerFilter.setAdapter(adAlertType);
        } else {
            adVehicle.removeOldSearch();
            recyclerFilter.setAdapter(adVehicle);
        }

        setTextRadioButton();
    }

    /**
     * Sends each query change to the filter of the adapter that matches the checked tab. Submit is
     * consumed and does nothing.
     */
    private class MySearchChangeListener implements SearchView.OnQueryTextListener {

        @Override
        public boolean onQueryTextSubmit(String s) {
            return true;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            if (rgGrpFilter.getCheckedRadioButtonId() == (R.id.rb_company)) {
                adCompany.getFilter().filter(s, new TextChangeListener());
            } else if (rgGrpFilter.getCheckedRadioButtonId() == (R.id.rb_type)) {
                adAlertType.getFilter().filter(s, new TextChangeListener());
            } else {
                adVehicle.getFilter().filter(s, new TextChangeListener());
            }
            return true;
        }
    }

    /**
     * Shows the no-data text when a filter run yields zero items, and removes it (GONE) otherwise.
     */
    private class TextChangeListener implements Filter.FilterListener {

        @Override
        public void onFilterComplete(int i) {
            if (i == 0) {
                tvNoData.setVisibility(View.VISIBLE);
            } else {
                tvNoData.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Recomputes the vehicle tab from the checked companies, replaces its items and then refreshes
     * the labels.
     */
    private void updateVehicleFilterData() {
        // FilterData reads alFilterData on the main thread. The vehicle adapter is only changed on
        // the main thread, in onSuccess.
        Single.just(FilterData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ArrayList<VehicleData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ArrayList<VehicleData> vehicleData) {
                        adVehicle.clear();
                        adVehicle.addItems(vehicleData);
                        setTextRadioButton();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    /**
     * Collects the vehicles of companies whose isCompany() is true, in company order, skipping
     * null vehicle lists. An empty alFilterData gives an empty list.
     */
    private ArrayList<VehicleData> FilterData() {
        ArrayList<VehicleData> alVehicleData = new ArrayList<>();
        for (FilterItems item : alFilterData) {
            if (item.isCompany() && item.getVehicleData() != null) {
                alVehicleData.addAll(item.getVehicleData());
            }
        }
        return alVehicleData;
    }

    @Override
    public void dismiss() {
        // The search is cleared after dismissing, so the next show starts with no query.
        super.dismiss();
        searchView.setQuery("", false);
        searchView.clearFocus();
        MainUtility.hideKeyboard(getContext(), searchView);
    }

    @Override
    public void show() {
        super.show();
        // Refreshes the labels on every show so they match each adapter's current checked count.
        setTextRadioButton();
    }

    /**
     * Checked buttons take the primary colour and unchecked ones turn black.
     */
    private void changeTextColor(boolean isChecked, RadioButton rb) {
        if (isChecked) {
            rb.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        } else {
            rb.setTextColor(ContextCompat.getColor(mContext, android.R.color.black));
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only rbCompany and rbVehicle register this listener, so the type button's colour is not
        // changed here.
        switch (buttonView.getId()) {
            case R.id.rb_company:
                changeTextColor(isChecked, rbCompany);
                break;
            case R.id.rb_vehicle:
                changeTextColor(isChecked, rbVehicle);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close: {
                // Close rebuilds from fresh copies of alTemp rather than from alTemp itself,
                // because addData keeps and sorts the list it gets and then replaces alTemp.
                ArrayList<FilterItems> alData = new ArrayList<>();
                if (alTemp != null) {
                    for (FilterItems item : alTemp) {
                        ArrayList<VehicleData> vh = new ArrayList<>();
                        for (VehicleData data : item.getVehicleData()) {
                            vh.add(new VehicleData(data.isVehicle(), data.getVehicleId(), data.getVehicleNo(), data.getStatus()));
                        }
                        alData.add(new FilterItems(item.getCompanyName(), item.getCompanyId(), item.isCompany(), vh));
                    }
                }
                addData(alData);

                // Fresh copies are needed because addAlertTypes clears alTempAlertType before
                // copying from its argument. Passing alTempAlertType itself would leave both lists
                // empty.
                ArrayList<AlertTypeBean> alAlertTypeData = new ArrayList<>();
                for (AlertTypeBean item : alTempAlertType) {
                    alAlertTypeData.add(new AlertTypeBean(item.getAlertId(), item.getTypeName(), item.isCheck()));
                }
                addAlertTypes(alAlertTypeData);

                MainUtility.hideKeyboard(getContext(), searchView);
                if (isShowing()) {
                    dismiss();
                }
            }
            break;
            case R.id.btn_apply: {
                // An empty id string counts as no selection. The checks run in type, company,
                // vehicle order, and the first empty one shows a toast and returns, which also
                // skips the vehicle refresh at the end.
                String sCompanyIds = adCompany.geCheckItems();
                String sVehicleIds = adVehicle.geCheckItems();
                String sAlertTypeIds = adAlertType.geCheckItems();

                if (sAlertTypeIds.equals("")) {
                    Toast.makeText(getContext(), getContext().getString(R.string.please_select_alert_type), Toast.LENGTH_SHORT).show();
                    return;

                } else if (sCompanyIds.equals("")) {
                    Toast.makeText(getContext(), getContext().getString(R.string.please_select_company), Toast.LENGTH_SHORT).show();
                    return;
                } else if (sVehicleIds.equals("")) {
                    Toast.makeText(getContext(), getContext().getString(R.string.please_select_vehicle), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Without a network the dialog stays open with a toast, and the selections are not
                // committed.
                if (NetworkHelper.isNetworkAvailable(getContext())) {
                    Log.e("SSS", "sCompanyIds : " + sCompanyIds + "\n Vehicle_Ids : " + sVehicleIds);
                    if (clickIntegration != null) {
                        sCompanyIds = sVehicleIds.equals("") ? sCompanyIds : null;
                        clickIntegration.onFilterApply(sCompanyIds, sVehicleIds, sAlertTypeIds);
                    }
                    MainUtility.hideKeyboard(getContext(), searchView);
                    if (isShowing()) {
                        dismiss();
                    }
                    // After applying, the current data is deep-copied and reloaded through
                    // addData. This makes alTemp the applied state, so a later Close returns to it
                    // rather than to the first load.
                    ArrayList<FilterItems> alData = new ArrayList<>();
                    for (FilterItems item : alFilterData) {
                        ArrayList<VehicleData> vh = new ArrayList<>();
                        if (item.getVehicleData() != null) {
                            for (VehicleData data : item.getVehicleData()) {
                                vh.add(new VehicleData(data.isVehicle(), data.getVehicleId(), data.getVehicleNo(), data.getStatus()));
                            }
                        }
                        alData.add(new FilterItems(item.getCompanyName(), item.getCompanyId(), item.isCompany(), vh));
                    }

                    // The copies are already taken, so clearing the old list does not touch what
                    // addData receives.
                    alFilterData.clear();
                    addData(alData);

                    // The alert type snapshot is likewise reset to the applied selection.
                    alTempAlertType.clear();
                    for (AlertTypeBean item : alAlertType) {
                        alTempAlertType.add(new AlertTypeBean(item.getAlertId(), item.getTypeName(), item.isCheck()));
                    }
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
        // Runs after either button unless a check returned early. It narrows the vehicle tab to
        // checked companies after addData has loaded every vehicle.
        updateVehicleFilterData();
    }

    public void setFilterClickIntegration(FilterClickIntegration integration) {
        this.clickIntegration = integration;
    }

    /**
     * The owner implements this to receive the id strings on Apply. It is called only when a
     * network is available and the type, company and vehicle checks have all passed.
     */
    public interface FilterClickIntegration {
        void onFilterApply(String sCompanyIds, String sVehicleIds, String sAlertTypeIds);
    }

    @Override
    public void onCheckVehicleChild() {
        // A vehicle check only changes the vehicle count, so only that label is rewritten.
        rbVehicle.setText(mContext.getString(R.string.vehicle) + " ( " + adVehicle.getCheckedCount() + " )");
    }

    @Override
    public void onCheckCompanyChild(boolean checked) {
        // A company check changes which vehicles belong on the vehicle tab. The labels refresh at
        // once, and the vehicle count refreshes again in onSuccess once the new list is in.
        updateVehicleFilterData();
        setTextRadioButton();
    }

    /**
     * Each label is the tab name followed by its adapter's checked count; for example, two checked
     * types give the type string plus " ( 2 )".
     */
    private void setTextRadioButton() {
        rbType.setText(mContext.getString(R.string.type) + " ( " + adAlertType.getCheckedCount() + " )");
        rbCompany.setText(mContext.getString(R.string.company) + " ( " + adCompany.getCheckedCount() + " )");
        rbVehicle.setText(mContext.getString(R.string.vehicle) + " ( " + adVehicle.getCheckedCount() + " )");
    }

    /**
     * Returns the vehicle adapter's checked ids for the vehicle tab's current list.
     */
    public String getCheckedVehicleIds() {
        return adVehicle.geCheckItems();
    }
}
