/*
 * Looks up the views of an AddObjectActivity layout by resource id, stores each one in a field of
 * the activity, and routes spinner selections and clicks on the radio buttons and the sensor
 * button to the activity's own handlers. The constructor does all the lookups and wiring in one
 * pass. unbind() reverses it: it nulls the activity's view fields and detaches every listener it
 * attached. Call the constructor once after the layout exists and unbind() once; the target
 * reference is the only state that marks whether bindings are still live.
 */
package com.welratec.btrackmanager.ui.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.widget.PasswordEditText;

public class AddObjectActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() checks for null to detect a second call.
   */
  private AddObjectActivity target;

  /**
   * Views that received listeners are also kept here, separate from the activity's fields, so
   * unbind() can still reach them to remove listeners after those fields are nulled.
   */
  private View spnrUserNameRef;

  private View spnrBranchRef;

  private View spnrObjectTypeRef;

  private View spnrDeviceTypeRef;

  private View rbOdometerRef;

  private View rbLatLngRef;

  private View btnSensorDetailsRef;

  private View rbDirectRef;

  private View rbInverseRef;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set; otherwise the required lookups fail because the ids are not in the hierarchy.
   */
  public AddObjectActivity_ViewBinding(AddObjectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddObjectActivity_ViewBinding(final AddObjectActivity target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", CoordinatorLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.myschoolbusmanager.myschoolbusmanager.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarSensor = Utils.findRequiredViewAsType(source, R.id.toolbar_sensor, "field 'toolbarSensor'", Toolbar.class);
    target.toolbarSensorPorts = Utils.findRequiredViewAsType(source, R.id.toolbar_sensor_ports, "field 'toolbarSensorPorts'", Toolbar.class);
    // Holds each view that needs both a field and a listener: it is found once untyped, cast into
    // the field, kept in its Ref field, then given a listener.
    View view;
    // The description string names the field and handler methods; it only appears in the error
    // raised when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.spnr_user_name, "field 'spnrUserName', method 'onItemSelected', and method 'onNothingSelected'");
    target.spnrUserName = Utils.castView(view, R.id.spnr_user_name, "field 'spnrUserName'", Spinner.class);
    spnrUserNameRef = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the AdapterView (cast to Spinner) and the position p2 are passed on; the row view
        // p1 and row id p3 are dropped. For example, choosing the third entry calls
        // onItemSelected(spnrUserName, 2).
        target.onItemSelected(Utils.castParam(p0, "onItemSelected", 0, "onItemSelected", 0, Spinner.class), p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
        target.onNothingSelected();
      }
    });
    target.spnrUserNameLayout = Utils.findRequiredViewAsType(source, R.id.spnr_user_name_layout, "field 'spnrUserNameLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.spnr_branch, "field 'spnrBranch' and method 'onItemSelected'");
    target.spnrBranch = Utils.castView(view, R.id.spnr_branch, "field 'spnrBranch'", Spinner.class);
    spnrBranchRef = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemSelected(Utils.castParam(p0, "onItemSelected", 0, "onItemSelected", 0, Spinner.class), p2);
      }

      // Unlike the user name, object type and device type spinners, the branch spinner ignores the
      // nothing-selected case and never calls target.onNothingSelected.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    target.spnrBranchLayout = Utils.findRequiredViewAsType(source, R.id.spnr_branch_layout, "field 'spnrBranchLayout'", RelativeLayout.class);
    target.spnrObjectTypeLayout = Utils.findRequiredViewAsType(source, R.id.spnr_object_type_layout, "field 'spnrObjectTypeLayout'", RelativeLayout.class);
    target.spnrDeviceTypeLayout = Utils.findRequiredViewAsType(source, R.id.spnr_device_type_layout, "field 'spnrDeviceTypeLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.spnr_object_type, "field 'spnrObjectType', method 'onItemSelected', and method 'onNothingSelected'");
    target.spnrObjectType = Utils.castView(view, R.id.spnr_object_type, "field 'spnrObjectType'", Spinner.class);
    spnrObjectTypeRef = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemSelected(Utils.castParam(p0, "onItemSelected", 0, "onItemSelected", 0, Spinner.class), p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
        target.onNothingSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.spnr_device_type, "field 'spnrDeviceType', method 'onItemSelected', and method 'onNothingSelected'");
    target.spnrDeviceType = Utils.castView(view, R.id.spnr_device_type, "field 'spnrDeviceType'", Spinner.class);
    spnrDeviceTypeRef = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemSelected(Utils.castParam(p0, "onItemSelected", 0, "onItemSelected", 0, Spinner.class), p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
        target.onNothingSelected();
      }
    });
    // The object name field is bound as PasswordEditText rather than a plain EditText, so the
    // layout must declare that widget type at this id.
    target.edObjectName = Utils.findRequiredViewAsType(source, R.id.ed_object_name, "field 'edObjectName'", PasswordEditText.class);
    target.edImeiNum = Utils.findRequiredViewAsType(source, R.id.ed_imei_num, "field 'edImeiNum'", EditText.class);
    target.edSimNum = Utils.findRequiredViewAsType(source, R.id.ed_sim_num, "field 'edSimNum'", EditText.class);
    target.tvDistCal = Utils.findRequiredViewAsType(source, R.id.tv_dist_cal, "field 'tvDistCal'", TextView.class);
    // The group itself gets no listener; each radio button below carries its own click listener
    // instead.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.rb_odometer, "field 'rbOdometer' and method 'onClick'");
    target.rbOdometer = Utils.castView(view, R.id.rb_odometer, "field 'rbOdometer'", RadioButton.class);
    rbOdometerRef = view;
    // DebouncingOnClickListener drops a further click that arrives before its posted re-enable
    // runs, so a rapid double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five click handlers forward to the single target.onClick(View), which has to
        // distinguish the sender by the view it receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_lat_lng, "field 'rbLatLng' and method 'onClick'");
    target.rbLatLng = Utils.castView(view, R.id.rb_lat_lng, "field 'rbLatLng'", RadioButton.class);
    rbLatLngRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sensor_details, "field 'btnSensorDetails' and method 'onClick'");
    target.btnSensorDetails = Utils.castView(view, R.id.btn_sensor_details, "field 'btnSensorDetails'", Button.class);
    btnSensorDetailsRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.btnSensorDetailsLayout = Utils.findRequiredViewAsType(source, R.id.btn_sensor_details_layout, "field 'btnSensorDetailsLayout'", LinearLayout.class);
    // The bottom sheet containers are bound as plain View with no cast, so any view type at these
    // ids is accepted.
    target.bottomSheetSensor = Utils.findRequiredView(source, R.id.bottom_sheet_sensor, "field 'bottomSheetSensor'");
    target.bottomSheetAttachedSensor = Utils.findRequiredView(source, R.id.bottom_sheet_attached_sensor, "field 'bottomSheetAttachedSensor'");
    target.rvSensors = Utils.findRequiredViewAsType(source, R.id.rv_sensors, "field 'rvSensors'", RecyclerView.class);
    target.rvPorts = Utils.findRequiredViewAsType(source, R.id.rv_ports, "field 'rvPorts'", RecyclerView.class);
    // rbDirect and rbInverse get the same debounced onClick routing as the odometer and lat/lng
    // buttons.
    view = Utils.findRequiredView(source, R.id.rb_direct, "field 'rbDirect' and method 'onClick'");
    target.rbDirect = Utils.castView(view, R.id.rb_direct, "field 'rbDirect'", RadioButton.class);
    rbDirectRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_inverse, "field 'rbInverse' and method 'onClick'");
    target.rbInverse = Utils.castView(view, R.id.rb_inverse, "field 'rbInverse'", RadioButton.class);
    rbInverseRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The four text views from here on are bound without listeners.
    target.tvNoSensor = Utils.findRequiredViewAsType(source, R.id.tv_no_sensor, "field 'tvNoSensor'", TextView.class);
    target.tvNoPort = Utils.findRequiredViewAsType(source, R.id.tv_no_port, "field 'tvNoPort'", TextView.class);
    target.tvSimError = Utils.findRequiredViewAsType(source, R.id.tv_sim_error, "field 'tvSimError'", TextView.class);
    target.tvImeiError = Utils.findRequiredViewAsType(source, R.id.tv_imei_error, "field 'tvImeiError'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clearing this.target before nulling fields makes any second unbind() throw
    // IllegalStateException instead of silently running twice.
    AddObjectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the activity drop its references to the layout's views; the
    // activity must not touch these fields after unbind().
    target.rootView = null;
    target.scrollView = null;
    target.toolbar = null;
    target.toolbarSensor = null;
    target.toolbarSensorPorts = null;
    target.spnrUserName = null;
    target.spnrUserNameLayout = null;
    target.spnrBranch = null;
    target.spnrBranchLayout = null;
    target.spnrObjectTypeLayout = null;
    target.spnrDeviceTypeLayout = null;
    target.spnrObjectType = null;
    target.spnrDeviceType = null;
    target.edObjectName = null;
    target.edImeiNum = null;
    target.edSimNum = null;
    target.tvDistCal = null;
    target.radioGroup = null;
    target.rbOdometer = null;
    target.rbLatLng = null;
    target.btnSensorDetails = null;
    target.btnSensorDetailsLayout = null;
    target.bottomSheetSensor = null;
    target.bottomSheetAttachedSensor = null;
    target.rvSensors = null;
    target.rvPorts = null;
    target.rbDirect = null;
    target.rbInverse = null;
    target.tvNoSensor = null;
    target.tvNoPort = null;
    target.tvSimError = null;
    target.tvImeiError = null;

    ((AdapterView<?>) spnrUserNameRef).setOnItemSelectedListener(null);
    spnrUserNameRef = null;
    ((AdapterView<?>) spnrBranchRef).setOnItemSelectedListener(null);
    spnrBranchRef = null;
    ((AdapterView<?>) spnrObjectTypeRef).setOnItemSelectedListener(null);
    spnrObjectTypeRef = null;
    ((AdapterView<?>) spnrDeviceTypeRef).setOnItemSelectedListener(null);
    spnrDeviceTypeRef = null;
    // Detaching the click listeners stops late or queued clicks from reaching target.onClick once
    // the bindings are cleared.
    rbOdometerRef.setOnClickListener(null);
    rbOdometerRef = null;
    rbLatLngRef.setOnClickListener(null);
    rbLatLngRef = null;
    btnSensorDetailsRef.setOnClickListener(null);
    btnSensorDetailsRef = null;
    rbDirectRef.setOnClickListener(null);
    rbDirectRef = null;
    rbInverseRef.setOnClickListener(null);
    // After this, every Ref field and this.target are null, so this binder keeps no reference to
    // the activity or its views.
    rbInverseRef = null;
  }
}
