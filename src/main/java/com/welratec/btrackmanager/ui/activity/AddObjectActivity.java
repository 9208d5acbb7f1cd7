/*
 * onCreate starts the company and object-type loads, plus the object's detail load in edit mode.
 * Picking a company loads its branches and devices, and picking a device loads its sensors.
 * Replies can arrive in any order. Edit mode therefore parks the object's device and type names in
 * pending fields and tries them both when a spinner fills and when the detail arrives. The
 * attached ports are merged once, by whichever of the sensor list and the device match comes last.
 * Sensors and ports change only in memory on alSensors and reach the server as JSON when a valid
 * Save is sent.
 */
package com.welratec.btrackmanager.ui.activity;

import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.Constants;
import com.welratec.btrackmanager.extra.RootApplication;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.model.BranchItem;
import com.welratec.btrackmanager.model.CompanyItem;
import com.welratec.btrackmanager.model.DeviceItem;
import com.welratec.btrackmanager.model.ObjectItem;
import com.welratec.btrackmanager.model.SensorItem;
import com.welratec.btrackmanager.model.SensorsData;
import com.welratec.btrackmanager.model.SpinnerItem;
import com.welratec.btrackmanager.model.TooltipItem;
import com.welratec.btrackmanager.remote.ApiResponse;
import com.welratec.btrackmanager.ui.adapter.PortAdapter;
import com.welratec.btrackmanager.ui.adapter.SensorAdapter;
import com.welratec.btrackmanager.widget.BaseActivity;
import com.welratec.btrackmanager.widget.PasswordEditText;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adds a tracked object (vehicle), or edits one when started with the int extra "vehicleId": its
 * user, branch, object type and device (spinners filled from the server), name, IMEI, SIM, distance
 * calculation, and the sensors attached to the device's ports (two bottom sheets: sensors, then the
 * ports of the tapped sensor). The toolbar's Save sends addObjectData or editObjectData.
 */
public class AddObjectActivity extends BaseActivity implements SensorAdapter.SensorItemClickListener,
        PortAdapter.OnPortClickListener {

    /** Odometer field values for the two distance calculations. */
    private static final String DIST_ODOMETER = "1";
    /**
     * Sent as the odometer value when distance is calculated from positions.
     */
    private static final String DIST_LAT_LNG = "0";
    /**
     * isValidForm demands exactly this many characters, all digits.
     */
    private static final int IMEI_LENGTH = 15;

    CoordinatorLayout rootView;
    NestedScrollView scrollView;
    Toolbar toolbar;
    Toolbar toolbarSensor;
    Toolbar toolbarSensorPorts;
    Spinner spnrUserName;
    RelativeLayout spnrUserNameLayout;
    Spinner spnrBranch;
    RelativeLayout spnrBranchLayout;
    RelativeLayout spnrObjectTypeLayout;
    RelativeLayout spnrDeviceTypeLayout;
    Spinner spnrObjectType;
    Spinner spnrDeviceType;
    PasswordEditText edObjectName;
    EditText edImeiNum;
    EditText edSimNum;
    TextView tvDistCal;
    RadioGroup radioGroup;
    RadioButton rbOdometer;
    RadioButton rbLatLng;
    Button btnSensorDetails;
    LinearLayout btnSensorDetailsLayout;
    View bottomSheetSensor;
    View bottomSheetAttachedSensor;
    RecyclerView rvSensors;
    RecyclerView rvPorts;
    RadioButton rbDirect;
    RadioButton rbInverse;
    TextView tvNoSensor;
    TextView tvNoPort;
    TextView tvSimError;
    TextView tvImeiError;

    private BottomSheetBehavior bsSensor;
    private BottomSheetBehavior bsPorts;
    private SensorAdapter adSensor;
    private PortAdapter adPort;

    /**
     * Each list's rows are in the same order as its spinner's rows, because setSpinnerData adds
     * names in list order; getSelectedId relies on matching positions.
     */
    private final ArrayList<SpinnerItem> alUsers = new ArrayList<>();
    private final ArrayList<SpinnerItem> alBranches = new ArrayList<>();
    private final ArrayList<SpinnerItem> alObjectTypes = new ArrayList<>();
    /**
     * Holds whole device items, not just names, so a device row can report its model id and
     * distance capability.
     */
    private final ArrayList<DeviceItem> alDevices = new ArrayList<>();
    /**
     * Replaced, not cleared, on every sensor load; the sensor adapter, the port adapter and
     * getConnectedSensors all read the current list.
     */
    private ArrayList<SensorsData> alSensors = new ArrayList<>();

    /** 0 when adding a new object. */
    private int iVehicleId;
    private boolean isEdit;
    /** Edit mode: the object's values before the edit, and the names still to select in spinners. */
    private String sOldDeviceType = "";
    private String sOldImeiNum = "";
    /**
     * Filled from the object's detail in edit mode and set back to null once a spinner row
     * matches; until then every spinner fill retries the match.
     */
    private String sPendingDeviceName;
    private String sPendingObjectType;
    /**
     * Set true inside the merge so that the attached ports are applied once, even though two paths
     * can start the merge.
     */
    private boolean isAttachedPortLoaded;
    /** The device model whose sensors are in alSensors. */
    private String sSensorDeviceId;

    /** The sensor whose ports are shown, and its row in the sensor list. */
    private SensorsData currentSensor;
    /**
     * Set by onSensorClick; onPortClick uses it to update that row in the sensor adapter.
     */
    private int iCurrentSensorPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_object);
        ButterKnife.bind(this);
        bindToolBar();
        displayHomeButton();
        RootApplication.instance.setActivitys(this);

        // A missing extra gives 0, which means add mode.
        iVehicleId = getIntent().getIntExtra("vehicleId", 0);
        isEdit = iVehicleId != 0;
        setToolbarTitle(getString(R.string.master_object));

        bsSensor = BottomSheetBehavior.from(bottomSheetSensor);
        bsPorts = BottomSheetBehavior.from(bottomSheetAttachedSensor);
        // Both sheets start hidden; only the sensor button and a sensor tap expand them.
        bsSensor.setState(BottomSheetBehavior.STATE_HIDDEN);
        bsPorts.setState(BottomSheetBehavior.STATE_HIDDEN);
        toolbarSensor.setTitle(btnSensorDetails.getText());
        toolbarSensor.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);
        toolbarSensor.setNavigationOnClickListener(v -> bsSensor.setState(BottomSheetBehavior.STATE_HIDDEN));
        toolbarSensorPorts.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);
        toolbarSensorPorts.setNavigationOnClickListener(v -> bsPorts.setState(BottomSheetBehavior.STATE_HIDDEN));

        adSensor = new SensorAdapter(this);
        rvSensors.setLayoutManager(new LinearLayoutManager(this));
        rvSensors.setAdapter(adSensor);
        adPort = new PortAdapter(this);
        rvPorts.setLayoutManager(new LinearLayoutManager(this));
        rvPorts.setAdapter(adPort);

        rbLatLng.setChecked(true);
        rbDirect.setChecked(true);

        // These requests run at once, and their replies can land in any order, which is why the
        // select helpers are called from several callbacks.
        if (isInternetAvailable()) {
            getCompanyData();
            getObjectTypeData();
            if (isEdit) {
                getObjectDetail();
            }
        } else {
            // Without a connection nothing is requested here, so the spinners stay empty.
            openSettingDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            saveObject();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open sheet closes first: ports, then sensors.
        if (bsPorts.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            bsPorts.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else if (bsSensor.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            bsSensor.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            super.onBackPressed();
        }
    }

    /* ---------------- Loading ---------------- */

    /** Subscribes on io, delivers on the main thread, and hides the progress dialog either way. */
    private <T> void load(Observable<ApiResponse<T>> request, Consumer<T> onData) {
        // Every call shows the dialog, and the first reply or error of that request hides it.
        showProgressDialog(true);
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse<T>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ApiResponse<T> response) {
                        showProgressDialog(false);
                        // A reply that is not a success, or that has no data, is dropped silently:
                        // no toast and no change to the lists.
                        if (response.isSuccess() && response.getData() != null) {
                            try {
                                // Exceptions from the callback are caught and printed here, so
                                // they never reach onError and never show the server error toast.
                                onData.accept(response.getData());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgressDialog(false);
                        serverErrorToast();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void getCompanyData() {
        // Each company becomes one spinner row, and its id is kept in alUsers at the same
        // position.
        load(getRemote().getCompanyData("getCompanyData", getHelper().getUserId()), data -> {
            alUsers.clear();
            for (CompanyItem item : data) {
                alUsers.add(new SpinnerItem(item.getCompanyId(), item.getCompanyName()));
            }
            setSpinnerData(spnrUserName, alUsers);
        });
    }

    private void getBranchAndDeviceData(String companyId) {
        // The branch and device requests are independent, so either list can fill first.
        load(getRemote().getBranchData("getBranchData", getHelper().getUserId(), companyId), data -> {
            alBranches.clear();
            for (BranchItem item : data) {
                alBranches.add(new SpinnerItem(item.getBranchId(), item.getBranchName()));
            }
            setSpinnerData(spnrBranch, alBranches);
        });
        load(getRemote().getDeviceData("getDeviceData", getHelper().getUserId(), companyId), data -> {
            alDevices.clear();
            alDevices.addAll(data);
            ArrayList<SpinnerItem> alDeviceNames = new ArrayList<>();
            for (DeviceItem item : alDevices) {
                alDeviceNames.add(new SpinnerItem(item.getGpsDeviceModelId(), item.getGpsDeviceModel()));
            }
            setSpinnerData(spnrDeviceType, alDeviceNames);
            // Runs after the rows exist, so an edit-mode device name that arrived earlier can now
            // be selected.
            selectDevice();
        });
    }

    private void getObjectTypeData() {
        load(getRemote().getObjectData("getObjectData"), data -> {
            alObjectTypes.clear();
            for (ObjectItem item : data) {
                alObjectTypes.add(new SpinnerItem(item.getObjectTypeId(), item.getObjectTypeName()));
            }
            setSpinnerData(spnrObjectType, alObjectTypes);
            // Same retry as for devices: a pending object type name is matched once the rows
            // exist.
            selectObjectType();
        });
    }

    /**
     * Edit mode: the object's name, IMEI, device and type come from its tooltip data; the IMEI and
     * device found here are sent as the Old values when saving.
     */
    private void getObjectDetail() {
        // This request is a Single, so onSuccess fires once and there is no progress dialog for
        // it.
        getRemote().getToolTipData("getToolTipData", getHelper().getUserId(), String.valueOf(iVehicleId), "VTS", Constants.PROJECT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ApiResponse<ArrayList<TooltipItem>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(ApiResponse<ArrayList<TooltipItem>> response) {
                        // Only the first tooltip entry is used; an empty list leaves the form
                        // blank.
                        if (response.isSuccess() && response.getData() != null && !response.getData().isEmpty()) {
                            TooltipItem item = response.getData().get(0);
                            edObjectName.setText(item.getVEHICLE_NUMBER());
                            edImeiNum.setText(item.getIMEINO());
                            // A null IMEI is stored as an empty string, so an edit always sends a
                            // non-null old IMEI.
                            sOldImeiNum = item.getIMEINO() == null ? "" : item.getIMEINO();
                            sPendingDeviceName = item.getDEVICEMODEL();
                            sPendingObjectType = item.getVEHICLETYPE();
                            // If the spinners are already filled these calls match now; otherwise
                            // the fill callbacks match later.
                            selectDevice();
                            selectObjectType();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        serverErrorToast();
                    }
                });
    }

    /** Loads the selected device's sensors; in edit mode the object's attached ports are merged in once. */
    private void getSensorData(String deviceModelId) {
        load(getRemote().getSensorData("getSensorData", deviceModelId), data -> {
            // Copies the reply into a fresh list and clears every sensor's checked state, so
            // switching devices drops earlier attachments.
            alSensors = new ArrayList<SensorsData>(data);
            sSensorDeviceId = deviceModelId;
            for (SensorsData sensor : alSensors) {
                sensor.setSensorChecked(false);
                // An empty changed time marks an unattached sensor; getAttachedPort stamps
                // attached ones with the current millis.
                sensor.setChangedTime("");
                // Guarantees a non-null port list, which onSensorClick, onRemoveSensor and
                // getAttachedPort iterate without checking.
                if (sensor.getPorts() == null) {
                    sensor.setPorts(new ArrayList<>());
                }
            }
            adSensor.addItemData(alSensors);
            tvNoSensor.setVisibility(alSensors.isEmpty() ? View.VISIBLE : View.GONE);
            // Merges only when these sensors belong to the object's original device. For example,
            // if the user picks another model, its id differs from sOldDeviceType and nothing is
            // merged. sOldDeviceType stays empty until selectDevice matches, and in that case
            // selectDevice starts the merge instead.
            if (isEdit && !isAttachedPortLoaded && deviceModelId.equals(sOldDeviceType)) {
                getAttachedPort();
            }
        });
    }

    private void getAttachedPort() {
        load(getRemote().getAttachedPort("getAttachedPort", String.valueOf(iVehicleId)), data -> {
            isAttachedPortLoaded = true;
            for (SensorItem attached : data) {
                for (SensorsData sensor : alSensors) {
                    // Each attached row is matched by sensor id; a sensor with a null id never
                    // matches.
                    if (sensor.getSensorId() != null && sensor.getSensorId().equals(attached.getSensorId())) {
                        sensor.setSensorChecked(true);
                        sensor.setSensorPortId(attached.getSensorPortId());
                        sensor.setSensorPortName(attached.getSensorPortName());
                        sensor.setSensorPortValue(attached.getSensorPortValue());
                        sensor.setChangedTime(String.valueOf(System.currentTimeMillis()));
                        for (SensorItem.PortData port : sensor.getPorts()) {
                            // Checks only the port whose id equals the attached port id and
                            // unchecks every other port of that sensor.
                            port.setChecked(port.getPortId() != null && port.getPortId().equals(attached.getSensorPortId()));
                        }
                    }
                }
            }
            // Pushes the merged state back to the list shown in the sensor sheet.
            adSensor.addItemData(alSensors);
        });
    }

    private void setSpinnerData(Spinner spinner, ArrayList<SpinnerItem> items) {
        ArrayList<String> names = new ArrayList<>();
        for (SpinnerItem item : items) {
            names.add(item.getSpinnerText());
        }
        // The adapter holds only display names; the ids stay in the parallel list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /** Selects the spinner row whose text equals name; nothing happens when name is null or absent. */
    private boolean selectByName(Spinner spinner, String name) {
        // The adapter is null before the first fill, so a pending name simply waits.
        if (name == null || spinner.getAdapter() == null) {
            return false;
        }
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // The first row whose text matches, ignoring case, is selected; later duplicates are
            // never chosen.
            if (name.equalsIgnoreCase(String.valueOf(spinner.getAdapter().getItem(i)))) {
                spinner.setSelection(i);
                return true;
            }
        }
        return false;
    }

    private void selectDevice() {
        if (selectByName(spnrDeviceType, sPendingDeviceName)) {
            sPendingDeviceName = null;
            // Records the matched device's model id as the original device that the edit sends
            // back as its old value.
            sOldDeviceType = getSelectedId(spnrDeviceType, null);
            // Counterpart of the check in getSensorData: if that device's sensors are already
            // loaded, the merge starts here.
            if (isEdit && !isAttachedPortLoaded && sOldDeviceType.equals(sSensorDeviceId)) {
                getAttachedPort();
            }
        }
    }

    private void selectObjectType() {
        if (selectByName(spnrObjectType, sPendingObjectType)) {
            sPendingObjectType = null;
        }
    }

    private String getSelectedId(Spinner spinner, ArrayList<SpinnerItem> items) {
        // getSelectedItemPosition returns -1 when nothing is selected, which the range checks turn
        // into an empty id.
        int position = spinner.getSelectedItemPosition();
        if (spinner == spnrDeviceType) {
            // The device spinner is read through alDevices, so items may be null for it; an
            // out-of-range position gives "".
            return position >= 0 && position < alDevices.size() ? alDevices.get(position).getGpsDeviceModelId() : "";
        }
        // Every other spinner needs its parallel list here; a position beyond the list gives "".
        return position >= 0 && position < items.size() ? items.get(position).getSpinnerId() : "";
    }

    /* ---------------- Bound listeners ---------------- */

    public void onItemSelected(Spinner spinner, int position) {
        switch (spinner.getId()) {
            case R.id.spnr_user_name:
                // The size check skips a position that has no row in alUsers; for a valid row,
                // that company's branches and devices are reloaded.
                if (position < alUsers.size()) {
                    getBranchAndDeviceData(alUsers.get(position).getSpinnerId());
                }
                break;
            case R.id.spnr_device_type:
                if (position < alDevices.size()) {
                    DeviceItem device = alDevices.get(position);
                    // Devices without an odometer can only calculate distance from positions.
                    String sOdometer = device.getGpsDeviceDistCal();
                    // Accepts "1" or "true" in any case. For example, "TRUE" enables the odometer
                    // option, while "0" or null disables it and forces position-based distance.
                    boolean hasOdometer = DIST_ODOMETER.equals(sOdometer) || "true".equalsIgnoreCase(sOdometer);
                    rbOdometer.setEnabled(hasOdometer);
                    if (!hasOdometer) {
                        rbLatLng.setChecked(true);
                    }
                    // Every device selection reloads that device's sensor list.
                    getSensorData(device.getGpsDeviceModelId());
                }
                break;
            default:
                // Branch and object type are read when saving.
                break;
        }
    }

    public void onNothingSelected() {
        // Every spinner keeps a selection once filled, so there is nothing to reset.
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rb_odometer:
            case R.id.rb_lat_lng:
                // The radio group keeps the choice; it is read when saving.
                break;
            case R.id.btn_sensor_details:
                tvNoSensor.setVisibility(alSensors.isEmpty() ? View.VISIBLE : View.GONE);
                // Closes the port sheet so the sensor sheet opens on its own.
                bsPorts.setState(BottomSheetBehavior.STATE_HIDDEN);
                bsSensor.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            case R.id.rb_direct:
            case R.id.rb_inverse:
                // Changes the direction of the shown sensor when it is already attached.
                if (currentSensor != null && currentSensor.isSensorChecked()) {
                    currentSensor.setSensorPortValue(getSelectedPortValue());
                    adSensor.notifyDataSetChanged();
                }
                break;
        }
    }

    private String getSelectedPortValue() {
        // Inverse only when its radio button is checked; otherwise Direct.
        return rbInverse.isChecked() ? MainUtility.SensorValue.INVERSE.toString() : MainUtility.SensorValue.DIRECT.toString();
    }

    @Override
    public void onSensorClick(SensorsData sensorsData, int position) {
        currentSensor = sensorsData;
        iCurrentSensorPos = position;
        // Any value other than the inverse one, including null, shows Direct.
        if (MainUtility.SensorValue.INVERSE.toString().equals(sensorsData.getSensorPortValue())) {
            rbInverse.setChecked(true);
        } else {
            rbDirect.setChecked(true);
        }
        toolbarSensorPorts.setSubtitle(sensorsData.getSensorName());
        // The port adapter receives every sensor along with the tapped one.
        adPort.addItemData(sensorsData, alSensors);
        // The port list is never null here because getSensorData replaces null with an empty list.
        tvNoPort.setVisibility(sensorsData.getPorts().isEmpty() ? View.VISIBLE : View.GONE);
        bsPorts.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onRemoveSensor(SensorsData objSensors, int i) {
        // The adapter has already cleared the sensor; its ports are freed here.
        for (SensorItem.PortData port : objSensors.getPorts()) {
            port.setChecked(false);
        }
    }

    @Override
    public void onPortClick(SensorsData sensorItem, SensorItem.PortData model, int position) {
        // Copies the chosen port's id and name onto the sensor, with the direction currently shown
        // on the radio buttons.
        sensorItem.setSensorPortId(model.getPortId());
        sensorItem.setSensorPortName(model.getPortName());
        sensorItem.setSensorPortValue(getSelectedPortValue());
        // Updates the row saved by the last onSensorClick, then closes the port sheet.
        adSensor.updateData(iCurrentSensorPos, sensorItem);
        bsPorts.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    public void openAlertDialog(String sensorName, String portname) {
        new AlertDialog.Builder(this)
                .setTitle(portname)
                .setMessage(String.format(getString(R.string.connected_with), sensorName))
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /* ---------------- Saving ---------------- */

    private boolean isValidForm() {
        boolean isValid = true;
        // A missing company stops at once with a toast. The remaining checks all run, so a short
        // IMEI and an empty SIM are flagged together.
        if (alUsers.isEmpty() || spnrUserName.getSelectedItemPosition() < 0) {
            makeToast(getString(R.string.please_select_company));
            return false;
        }
        if (TextUtils.isEmpty(edObjectName.getText().toString().trim())) {
            edObjectName.setError(edObjectName.getHint());
            isValid = false;
        }
        String sImei = edImeiNum.getText().toString().trim();
        // For example, "12345" fails on length, and a 15-character value containing a letter fails
        // the digits check.
        if (sImei.length() != IMEI_LENGTH || !TextUtils.isDigitsOnly(sImei)) {
            tvImeiError.setText("IMEI must have " + IMEI_LENGTH + " digits");
            tvImeiError.setVisibility(View.VISIBLE);
            isValid = false;
        } else {
            tvImeiError.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(edSimNum.getText().toString().trim())) {
            tvSimError.setText("Enter the SIM number");
            tvSimError.setVisibility(View.VISIBLE);
            isValid = false;
        } else {
            tvSimError.setVisibility(View.GONE);
        }
        return isValid;
    }

    /**
     * The attached sensors as a JSON array with the keys getAttachedPort returns, for example
     * [{"sensor_id":"3","attached_port_id":"1","attached_port_name":"Port 1","attached_port_value":"DIRECT"}].
     */
    private String getConnectedSensors() {
        ArrayList<Map<String, String>> alConnected = new ArrayList<>();
        for (SensorsData sensor : alSensors) {
            if (sensor.isSensorChecked()) {
                // Only checked sensors are added, and LinkedHashMap keeps the keys in the order
                // they are put.
                Map<String, String> row = new LinkedHashMap<>();
                row.put("sensor_id", sensor.getSensorId());
                row.put("attached_port_id", sensor.getSensorPortId());
                row.put("attached_port_name", sensor.getSensorPortName());
                row.put("attached_port_value", sensor.getSensorPortValue());
                row.put("port_specification_id", sensor.getPortSpecificationId());
                alConnected.add(row);
            }
        }
        // Sensors that are not checked are left out, so with no sensor attached this is an empty
        // JSON array.
        return getGson().toJson(alConnected);
    }

    private void saveObject() {
        if (!isValidForm()) {
            return;
        }
        if (!isInternetAvailable()) {
            openSettingDialog();
            return;
        }
        // The company is sent by its displayed name, not by its id.
        String sUserName = String.valueOf(spnrUserName.getSelectedItem());
        String sLocationId = getSelectedId(spnrBranch, alBranches);
        String sObjectName = edObjectName.getText().toString().trim();
        String sObjectType = getSelectedId(spnrObjectType, alObjectTypes);
        // Passing null is enough here because the device spinner is read through alDevices.
        String sDeviceType = getSelectedId(spnrDeviceType, null);
        String sOdometer = rbOdometer.isChecked() ? DIST_ODOMETER : DIST_LAT_LNG;
        String sImei = edImeiNum.getText().toString().trim();
        String sSim = edSimNum.getText().toString().trim();
        int userId = getHelper().getUserId();

        // Edit also sends the device id and IMEI read when the detail loaded, and the vehicle id;
        // add sends only the current form.
        Observable<ApiResponse> request = isEdit
                ? getRemote().editObjectData("editObjectData", userId, sUserName, sLocationId, sObjectName, sObjectType,
                sDeviceType, sOdometer, sImei, sSim, getConnectedSensors(), sOldDeviceType, sOldImeiNum, String.valueOf(iVehicleId))
                : getRemote().addObjectData("addObjectData", userId, sUserName, sLocationId, sObjectName, sObjectType,
                sDeviceType, sOdometer, sImei, sSim, getConnectedSensors());

        showProgressDialog(true);
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ApiResponse response) {
                        showProgressDialog(false);
                        // Success closes the screen; a failed result leaves the form as it is and
                        // shows the server error toast.
                        if (response.isSuccess()) {
                            makeToast(getString(R.string.success));
                            finish();
                        } else {
                            serverErrorToast();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgressDialog(false);
                        serverErrorToast();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
