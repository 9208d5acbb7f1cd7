/*
 * Exercises the screen that adds or edits a tracked object, logged in as manager. open() starts
 * the screen with an Intent and waits until its branch, object-type and device-type spinners hold
 * the expected entries. save() clicks the save menu item and waits for a fresh toast. Saved
 * objects are checked through the same filter request the live map uses, so a save counts only if
 * the server then lists the new vehicle number.
 */
package com.welratec.btrackmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Spinner;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.ServerTest;
import com.welratec.btrackmanager.model.FilterItems;
import com.welratec.btrackmanager.model.VehicleData;
import com.welratec.btrackmanager.remote.MyRetrofit;
import com.welratec.btrackmanager.remote.VtsService;
import com.welratec.btrackmanager.start.Screen;
import com.welratec.btrackmanager.start.Session;
import com.welratec.btrackmanager.start.Ui;
import com.welratec.btrackmanager.ui.activity.AddObjectActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Add or edit a tracked object (started by its Intent: LiveTracking's entry is never tagged). */
public class ObjectJobsTest extends ServerTest {

    /**
     * The test application, used both to build the intents and to reach the server through
     * MyRetrofit.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(); selected(), type() and save() all read it, so open() must run before them.
     */
    private AddObjectActivity screen;

    @Before
    public void logIn() {
        Session.asLoginLeavesIt("manager", "manager123");
    }

    private void open(Intent intent) {
        screen = Ui.start(AddObjectActivity.class, intent);
        // The screen is used only once all three spinners show their expected selection.
        Ui.await("the lists", () -> selected(R.id.spnr_branch).equals("Main campus")
                && selected(R.id.spnr_object_type).equals("bus") && selected(R.id.spnr_device_type).equals("GT06"));
    }

    private String selected(int spinner) {
        Object item = ((Spinner) screen.findViewById(spinner)).getSelectedItem();
        // An empty spinner returns null, which is turned into "" so that the wait's equals checks
        // give false instead of throwing.
        return item == null ? "" : item.toString();
    }

    private void type(int id, String text) {
        Ui.type(screen, id, text);
    }

    private void save() {
        // Clears earlier toasts so the wait below sees only this save's answer; otherwise a toast
        // from a previous save would end the wait at once.
        ShadowToast.reset();
        shadowOf(screen).clickMenuItem(R.id.menu_save);
        Ui.await("the server's answer", () -> Ui.toast() != null);
    }

    /** The vehicle numbers the live map's filter lists for the user's company. */
    private List<String> objects() {
        List<String> numbers = new ArrayList<>();
        // Company 1 and the School category, as VehicleScreens.fromMarker also uses; blockingGet
        // waits for the reply on the test thread.
        for (FilterItems company : MyRetrofit.getInstance(app).create(VtsService.class)
                .getDefaultFilterData("getTrakZeeFilterData", 1, "School").blockingGet().getData()) {
            for (VehicleData v : company.getVehicleData()) numbers.add(v.getVehicleNo());
        }
        return numbers;
    }

    @Test
    public void editLoadsTheObjectAndSavesTheChanges() throws Exception {
        // The vehicleId extra makes the screen load object 101 for editing; the add test opens the
        // screen without it.
        open(new Intent(app, AddObjectActivity.class).putExtra("vehicleId", 101));
        Ui.await("the object", () -> Ui.text(screen, R.id.ed_object_name).length() > 0);
        Screen.show(screen, "object");
        assertEquals("KA01AB1001", Ui.text(screen, R.id.ed_object_name));
        assertEquals("356938035643801", Ui.text(screen, R.id.ed_imei_num));
        assertEquals("Green Valley School", selected(R.id.spnr_user_name));
        Ui.tap(screen, R.id.btn_sensor_details);
        // Awaited until the Input 1 row appears; Door and Fuel must then be listed beside it.
        Ui.await("the device's sensors with the object's port", () -> Screen.texts(screen.findViewById(R.id.rv_sensors)).contains("Input 1"));
        List<String> sensors = Screen.texts(screen.findViewById(R.id.rv_sensors));
        assertTrue(sensors.toString(), sensors.contains("Door") && sensors.contains("Fuel"));

        type(R.id.ed_object_name, "KA01AB1011");
        type(R.id.ed_sim_num, "8991000000000011");
        save();
        assertEquals("Success", Ui.toast());
        // A successful save closes the screen.
        assertTrue(screen.isFinishing());
        assertTrue(objects().contains("KA01AB1011"));
    }

    @Test
    public void addSavesANewObjectAndRefusesATakenImei() {
        open(new Intent(app, AddObjectActivity.class));
        type(R.id.ed_object_name, "KA01AB1005");
        // The sample data gives bus 102 this IMEI, so the first save is refused and the screen
        // stays open.
        type(R.id.ed_imei_num, "356938035643802");
        type(R.id.ed_sim_num, "8991000000000005");
        ((Spinner) screen.findViewById(R.id.spnr_object_type)).setSelection(1);
        save();
        assertEquals("Oops! Something went wrong on the server", Ui.toast());
        assertFalse(screen.isFinishing());

        // Only the IMEI changes; the other fields and the object type at index 1 stay as they were
        // for the second save.
        type(R.id.ed_imei_num, "356938035643805");
        save();
        assertEquals("Success", Ui.toast());
        assertTrue(objects().contains("KA01AB1005"));
    }
}
