package com.welratec.btrackmanager.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.ServerTest;
import com.welratec.btrackmanager.extra.RootApplication;
import com.welratec.btrackmanager.ui.activity.LoginServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start: the stand-in server, then the manifest's launcher (LoginServer) through the
 * real RootApplication. README's start command runs this class.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends ServerTest {

    @Test
    public void startShowsTheActivationPane() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RootApplication);
        // The phone-state permission is granted before launch, as Session.phoneAllowed does for
        // the activation flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        LoginServer activity = Robolectric.buildActivity(LoginServer.class).setup().get();
        // Drains the work the activity posted to the main looper during setup before the screen is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // Also leaves a picture of the pane in target/screens/start.png to look at by eye.
        Screen.show(activity, "start");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ed_server).getVisibility());
        assertTrue(activity.findViewById(R.id.ed_server).isShown());
        assertTrue(activity.findViewById(R.id.btn_server).hasOnClickListeners());
    }
}
