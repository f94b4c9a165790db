/*
 * A runnable walkthrough instead of an assertion test. It launches the app twice through Host and
 * prints after each launch. When no service started, it prints the screen-light activity's state;
 * otherwise it prints the torch and the foreground notification. The flash property decides
 * whether Host registers the flash feature, and the torch is released at the end.
 */
package com.allerex.easyflash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.hardware.Camera;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (README): launches the app twice from the launcher, on a device with a camera flash
 * or, with -Dflash=false, without one, and prints what the user would see after each launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() {
        // parseBoolean turns any value except true, in any case, into false, so a misspelt
        // property means a device with no flash.
        Host host = new Host(Boolean.parseBoolean(System.getProperty("flash", "true")));
        for (int launch = 1; launch <= 2; launch++) {
            ActivityController<MainActivity> activity = host.launch();
            System.out.println("== launch " + launch);
            // No service means the launch used MainActivity's screen light instead of the torch.
            if (host.flashService == null) {
                MainActivity screen = activity.get();
                // A brightness of 1.0 is full brightness; a negative value means the window leaves
                // the system brightness as it is.
                System.out.println("screen light: " + (screen.isFinishing() ? "closed" : "shown")
                        + ", brightness " + screen.getWindow().getAttributes().screenBrightness);
                continue;
            }
            // The first launch lights the torch and the second turns it off, so the two printed
            // blocks differ here.
            if (FlashlightController.isTorchOn()) {
                Camera camera = FlashlightController.getCamera(host.app);
                System.out.println("torch: lit (flash mode " + camera.getParameters().getFlashMode()
                        + ", preview " + (shadowOf(camera).isPreviewing() ? "on" : "off") + ")");
            } else {
                System.out.println("torch: off (camera released)");
            }
            Notification notification = shadowOf(host.flashService.get()).getLastForegroundNotification();
            // A service whose foreground was stopped still keeps its last notification in the
            // shadow, so both conditions are checked.
            if (notification == null || shadowOf(host.flashService.get()).isForegroundStopped()) {
                System.out.println("foreground notification: none");
            } else {
                // Inflates the RemoteViews into a throwaway parent, only to read the open icon's
                // visibility.
                View view = notification.contentView.apply(host.app, new FrameLayout(host.app));
                System.out.println("foreground notification: layout " + host.app.getResources().getResourceEntryName(
                        notification.contentView.getLayoutId()) + ", lock-screen button icon "
                        + (view.findViewById(R.id.iv_open_float).getVisibility() == View.VISIBLE ? "shown" : "hidden")
                        + ", close icon");
            }
        }
        FlashlightController.release();
    }
}
