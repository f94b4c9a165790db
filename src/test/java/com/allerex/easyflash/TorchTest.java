/*
 * Robolectric tests of the torch path. On a device with a flash, a launcher launch lights the
 * torch through FlashlightController and FlashLightServive's foreground notification, and a second
 * launch turns both off. Devices with no flash, or with a camera that cannot be opened, get
 * MainActivity's full-brightness screen light instead. Other tests cover boot starts, the
 * exception launch, the one-time shortcut request and the analytics log events.
 */
package com.allerex.easyflash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TorchTest {
    /** A camera that another app holds: opening it fails, as Camera.open does on a device. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Throwing from open makes every camera open fail, which sends the app down its
            // screen-light path.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @After
    public void tearDown() {
        FlashlightController.release();
    }

    /**
     * Searches from the newest broadcast back, so the last state sent for an action wins; null if
     * none was sent.
     */
    private static Intent last(Host host, String action) {
        List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    @Test
    public void launcherTurnsTorchOnThenOff() {
        Host host = new Host(true);
        host.launch();
        // The camera returned here is the one the launch opened; the second launch later checks
        // that it was released.
        Camera camera = FlashlightController.getCamera(host.app);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        // Each lookup defaults to the opposite of the expected isOpen value, so a broadcast that
        // lacks the extra fails the check.
        assertTrue(last(host, "com.allerex.easyflash.action.widget").getBooleanExtra("isOpen", false));
        FlashLightServive service = host.flashService.get();
        assertEquals(R.layout.notification, shadowOf(service).getLastForegroundNotification().contentView.getLayoutId());

        // A second launcher launch is the off switch: the camera is released, the foreground is
        // stopped, and the widget is told isOpen false.
        host.launch();
        assertFalse(FlashlightController.isTorchOn());
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertFalse(last(host, "com.allerex.easyflash.action.widget").getBooleanExtra("isOpen", true));
    }

    @Test
    public void launchAfterBootStartTurnsTorchOn() {
        Host host = new Host(true);
        // A boot start creates the service without lighting the torch; the next launcher launch
        // still lights it.
        host.app.startService(new Intent(host.app, FlashLightServive.class).putExtra("isBootCompleted", true));
        host.runServices();
        assertFalse(FlashlightController.isTorchOn());
        host.launch();
        assertTrue(FlashlightController.isTorchOn());
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void cameraFailureOpensScreenLight() {
        Host host = new Host(true);
        host.launch();
        // The failed open makes the app start MainActivity again with isException set; running
        // that intent keeps the activity open at full brightness.
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("isException", false));
        MainActivity screen = host.start(started).get();
        assertFalse(screen.isFinishing());
        assertEquals(1.0f, screen.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void screenLightWithoutFlashRestoresBrightnessOnPause() {
        Host host = new Host(false);
        ActivityController<MainActivity> controller = host.launch();
        MainActivity screen = controller.get();
        // With no flash feature no service starts; MainActivity shows the screen light itself,
        // full screen, with one content view.
        assertNull(host.flashService);
        assertFalse(screen.isFinishing());
        assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
        WindowManager.LayoutParams attributes = screen.getWindow().getAttributes();
        // Masks the flags so that only the fullscreen bit is compared.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, attributes.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(1.0f, attributes.screenBrightness, 0f);

        // On pause, BRIGHTNESS_OVERRIDE_NONE hands brightness control back to the system.
        controller.pause();
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
                screen.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void exceptionLaunchStopsRunningService() {
        Host host = new Host(true);
        host.launch();
        assertTrue(FlashlightController.isTorchOn());
        // An isException launch stops the running service, and the torch goes off with it.
        host.start(new Intent(host.app, MainActivity.class).putExtra("isException", true));
        assertNull(host.flashService);
        assertFalse(FlashlightController.isTorchOn());
    }

    @Test
    public void shortcutIsRequestedOnce() {
        Host host = new Host(false);
        // Two launches send only one shortcut broadcast, because the isShortCut flag in the config
        // preferences records the first request.
        host.launch();
        host.launch();
        int shortcuts = 0;
        for (Intent sent : shadowOf(host.app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcuts++;
                assertEquals("Easy Flash", sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            }
        }
        assertEquals(1, shortcuts);
        assertTrue(host.app.getSharedPreferences("config", 0).getBoolean("isShortCut", false));
    }

    @Test
    public void usageEventsReachTheAnalyticsStandIns() {
        // A screen-light launch logs the ScreenLightON event under both tags.
        new Host(false).launch();
        assertTrue(ShadowLog.getLogsForTag("analytics-g").stream().anyMatch(log -> log.msg.equals("event ScreenLightON")));
        assertTrue(ShadowLog.getLogsForTag("analytics-a").stream().anyMatch(log -> log.msg.equals("event ScreenLightON")));
    }
}
