/*
 * Robolectric tests of the floating lock-screen button that FlashLightServive owns. Each test
 * starts with a launcher launch on a device with a flash. It then drives the service with
 * broadcasts, intents and touch events, and checks the button's visibility, icon and window
 * position, and the notification's open icon. Every broadcast or start is followed by
 * Host.runServices before any check, because only that call runs the services the app asked for.
 */
package com.allerex.easyflash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatButtonTest {
    private Host host;

    @Before
    public void setUp() {
        // Host(true) adds the camera flash feature, and launch starts MainActivity from the
        // launcher, which brings up the service that button() and params() read.
        host = new Host(true);
        host.launch();
    }

    @After
    public void tearDown() {
        // Releases the torch after every test, pass or fail, so that no test begins with a torch
        // that another test lit.
        FlashlightController.release();
    }

    private FloatButtonLayout button() {
        return host.flashService.get().floatButtonLayout;
    }

    private WindowManager.LayoutParams params() {
        return host.flashService.get().layoutParams;
    }

    private void broadcast(String action) {
        host.app.sendBroadcast(new Intent(action));
        host.runServices();
    }

    private void lockSwitch(boolean on) {
        LockSwitchSettings.getInstance().setEnabled(host.app, on);
    }

    private void keyguard(boolean up) {
        // Robolectric reports the keyguard as showing through this flag; true means the lock
        // screen is up.
        shadowOf((KeyguardManager) host.app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(up);
    }

    private int icon() {
        ImageView image = button().findViewById(R.id.float_image_view);
        // Reads the resource id that the drawable was loaded from, so that tests can compare it
        // with R.drawable ids.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private int openIconVisibility() {
        FlashLightServive service = host.flashService.get();
        // Inflates the service's notification RemoteViews into a throwaway parent, only to read
        // the open icon's visibility.
        View view = service.notification.contentView.apply(host.app, new FrameLayout(host.app));
        return view.findViewById(R.id.iv_open_float).getVisibility();
    }

    private void touch(int action, float x, float y, long downTime) {
        // Every event of one gesture must share the down time, so callers pass the DOWN event's
        // time to each MOVE and UP.
        button().dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void notificationCloseHidesButtonUnlessLockedWithSwitchOn() {
        lockSwitch(true);
        keyguard(true);
        host.start(new Intent(host.app, MainActivity.class).putExtra("isClose", true));
        assertEquals(View.VISIBLE, button().getVisibility());

        // Only the keyguard changes between the two launches, so the GONE result comes from the
        // unlocked screen alone.
        keyguard(false);
        host.start(new Intent(host.app, MainActivity.class).putExtra("isClose", true));
        assertEquals(View.GONE, button().getVisibility());
    }

    @Test
    public void showActionFlipsLockSwitchAndOpensSplash() {
        // Before any show action the switch is off, so the notification's open icon starts hidden.
        assertEquals(View.INVISIBLE, openIconVisibility());
        broadcast("com.allerex.easyflash.action.show");
        assertTrue(LockSwitchSettings.getInstance().isEnabled(host.app));
        assertEquals(View.VISIBLE, openIconVisibility());
        // The show action also queues MainSplashActivity, which runs the auto-start check.
        assertEquals(MainSplashActivity.class.getName(),
                shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());

        // A second show action turns the switch back off, which hides both the open icon and the
        // button.
        broadcast("com.allerex.easyflash.action.show");
        assertFalse(LockSwitchSettings.getInstance().isEnabled(host.app));
        assertEquals(View.INVISIBLE, openIconVisibility());
        assertEquals(View.GONE, button().getVisibility());
    }

    @Test
    public void showActionOnXiaomiNeedsAutoStart() {
        // With auto-start denied on this brand, the show action leaves the switch off and the open
        // icon hidden.
        ShadowBuild.setBrand("Xiaomi");
        Host.autoStart(false);
        broadcast("com.allerex.easyflash.action.show");
        assertFalse(LockSwitchSettings.getInstance().isEnabled(host.app));
        assertEquals(View.INVISIBLE, openIconVisibility());
    }

    @Test
    public void screenOffShowsButtonByTorchStateAndUnlockHidesIt() {
        // With the switch still off, turning the screen off keeps the button hidden.
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(View.GONE, button().getVisibility());

        lockSwitch(true);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(View.VISIBLE, button().getVisibility());
        // The torch is still lit from setUp's launch, so the button shows the open icon.
        assertEquals(R.drawable.iv_flashlight_open, icon());

        broadcast(Intent.ACTION_USER_PRESENT);
        assertEquals(View.GONE, button().getVisibility());

        // A second launch turns the torch off, so on screen-on the button comes back with the
        // closed icon.
        host.launch();
        broadcast(Intent.ACTION_SCREEN_ON);
        assertEquals(View.VISIBLE, button().getVisibility());
        assertEquals(R.drawable.iv_flashlight_close, icon());
    }

    @Test
    public void screenOnOnHtc7088RestartsServiceAsBoot() {
        // With this model string, screen-on restarts the service as a boot start would, which
        // leaves the torch off even though setUp's launch lit it.
        ShadowBuild.setModel("HTC 7088");
        lockSwitch(true);
        keyguard(true);
        broadcast(Intent.ACTION_SCREEN_ON);
        assertEquals(R.drawable.iv_flashlight_close, icon());
        assertFalse(FlashlightController.isTorchOn());
        assertEquals(View.VISIBLE, button().getVisibility());
    }

    @Test
    public void bootStartTurnsTorchOffAndShowsButtonOnLockScreen() {
        lockSwitch(true);
        keyguard(true);
        // The isBootCompleted extra marks a start made at boot; the torch must be off, yet the
        // button still shows because the screen is locked and the switch is on.
        host.app.startService(new Intent(host.app, FlashLightServive.class).putExtra("isBootCompleted", true));
        host.runServices();
        assertFalse(FlashlightController.isTorchOn());
        assertEquals(View.VISIBLE, button().getVisibility());
    }

    @Test
    public void tapTogglesTorchAndSetsIcon() {
        lockSwitch(true);
        broadcast(Intent.ACTION_SCREEN_OFF);
        long down = SystemClock.uptimeMillis();
        // A tap is a DOWN and an UP at the same spot; idling 400 ms lets tap handling that is
        // posted with a delay run before the icon is checked.
        touch(MotionEvent.ACTION_DOWN, 10, 10, down);
        touch(MotionEvent.ACTION_UP, 10, 10, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(R.drawable.iv_flashlight_close, icon());
        // The tap also starts MainActivity; the torch is checked only after that intent has been
        // run.
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        host.start(started);
        assertFalse(FlashlightController.isTorchOn());
    }

    @Test
    public void dragMovesButtonAndConfigurationChangeSnapsToNearestEdge() {
        lockSwitch(true);
        broadcast(Intent.ACTION_SCREEN_OFF);
        FloatButtonLayout button = button();
        long down = SystemClock.uptimeMillis();
        // The drag keeps the button's centre under the finger. After the move to (290, 300), the
        // window's top-left is the touch point less half the button's size; a 100-pixel-wide
        // button, for example, gives x 240.
        touch(MotionEvent.ACTION_DOWN, 100, 100, down);
        touch(MotionEvent.ACTION_MOVE, 150, 150, down);
        touch(MotionEvent.ACTION_MOVE, 290, 300, down);
        assertEquals(290 - button.width / 2, params().x);
        assertEquals(300 - button.height / 2, params().y);
        touch(MotionEvent.ACTION_UP, 290, 300, down);

        // A portrait change snaps the button to the nearer side edge. Point 290 lies right of this
        // display's middle, so x becomes the screen width less the button width, y stays the same,
        // and the settle animation is set on the image.
        Configuration portrait = new Configuration(host.app.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        button.dispatchConfigurationChanged(portrait);
        assertEquals(host.app.getResources().getDisplayMetrics().widthPixels - button.width, params().x);
        assertEquals(300 - button.height / 2, params().y);
        assertNotNull(button.findViewById(R.id.float_image_view).getAnimation());
    }

    @Test
    public void positionSurvivesServiceRestart() {
        // Only the window params are set here, so these values must be saved when the service is
        // destroyed and read back when it is created again.
        params().x = 40;
        params().y = 60;
        host.flashService.destroy();
        // Clearing the field makes Host build a fresh service on the next launch instead of
        // starting the destroyed one again.
        host.flashService = null;
        host.launch();
        assertEquals(40, params().x);
        assertEquals(60, params().y);
    }
}
