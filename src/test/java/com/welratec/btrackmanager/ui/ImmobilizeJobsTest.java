/*
 * Drives the lock screen of bus 101 against the test server. Before each test, the fixture logs in
 * as manager, opens the vehicle screen as a live-map marker tap would, taps its lock panel and
 * waits on the next screen until the security state has arrived. The tests then tap the immobilize
 * and security buttons. They check the command strings the server recorded, in sending order, and
 * the labels, status message and history the screen shows afterwards.
 */
package com.welratec.btrackmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.ServerTest;
import com.welratec.btrackmanager.start.Screen;
import com.welratec.btrackmanager.start.Session;
import com.welratec.btrackmanager.start.Ui;
import com.welratec.btrackmanager.start.VehicleScreens;
import com.welratec.btrackmanager.ui.activity.ImmobilizeActivity;
import com.welratec.btrackmanager.ui.activity.SingleVehicleActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Immobilize and security lock, from the running bus's lock panel. */
public class ImmobilizeJobsTest extends ServerTest {

    /**
     * Set in openLocks before each test; every check reads its views through text().
     */
    private ImmobilizeActivity locks;

    @Before
    public void openLocks() {
        Session.asLoginLeavesIt("manager", "manager123");
        SingleVehicleActivity vehicle = Ui.start(SingleVehicleActivity.class, VehicleScreens.fromMarker(101));
        // The panel is awaited first so the tap lands on a view that is actually shown.
        Ui.await("the lock panel", () -> vehicle.findViewById(R.id.panelImmobilze).isShown());
        Ui.tap(vehicle, R.id.panelImmobilze);
        locks = Ui.next(vehicle, ImmobilizeActivity.class);
        // An empty security label means the lock states have not been filled in yet; the tests
        // compare both labels, so they wait for this one first.
        Ui.await("both lock states", () -> text(R.id.tv_security).length() > 0);
    }

    private String text(int id) {
        return Ui.text(locks, id);
    }

    @Test
    public void commandsGoToTheCommandPortAndTheNewStatesShow() throws Exception {
        Screen.show(locks, "locks");
        assertEquals("Immobilize Off", text(R.id.tv_immobilize));
        assertEquals("Security Off", text(R.id.tv_security));
        assertEquals("Turn On Immobilize", text(R.id.btn_imb));
        assertFalse("no command yet", locks.findViewById(R.id.tv_imb_msg).isShown());

        Ui.tap(locks, R.id.btn_imb);
        Ui.await("immobilize on", () -> text(R.id.tv_immobilize).equals("Immobilize On"));
        // Exactly one command so far, and it starts with the IMEI the sample data gives bus 101.
        // The list keeps sending order, so the security command is read at index 1 below.
        assertEquals(Arrays.asList("356938035643801,I,On,M,1"), server.commands());
        assertEquals("Turn Off Immobilize", text(R.id.btn_imb));
        assertTrue(text(R.id.tv_imb_msg).startsWith("Status - Turned on by manager at "));

        Ui.tap(locks, R.id.btn_sec);
        Ui.await("security on", () -> text(R.id.tv_security).equals("Security On"));
        assertEquals("356938035643801,S,On,M,1", server.commands().get(1));
        // Turning security on leaves the immobilize state as it was.
        assertEquals("Immobilize On", text(R.id.tv_immobilize));
    }

    @Test
    public void theHistoryListsTheCommandsSent() {
        // Two awaited taps turn immobilize on and then off, so the history holds two entries.
        Ui.tap(locks, R.id.btn_imb);
        Ui.await("immobilize on", () -> text(R.id.tv_immobilize).equals("Immobilize On"));
        Ui.tap(locks, R.id.btn_imb);
        Ui.await("immobilize off", () -> text(R.id.tv_immobilize).equals("Immobilize Off"));
        Ui.tap(locks, R.id.img_imb_history);
        Ui.await("the history", () -> !Screen.texts(locks.findViewById(R.id.rv_history)).isEmpty());
        List<String> rows = Screen.texts(locks.findViewById(R.id.rv_history));
        // The latest command comes first, so row 0 is Off and the earlier On sits further down,
        // hence indexOf("On") > 0.
        assertEquals(rows.toString(), "Off", rows.get(0));
        assertTrue(rows.toString(), rows.contains("By : manager") && rows.indexOf("On") > 0);
    }
}
