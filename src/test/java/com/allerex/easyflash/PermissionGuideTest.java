/*
 * Tests of the auto-start guidance. They cover what MainSplashActivity opens when the ROM denies
 * auto-start, and what ETGuildTipActivity shows and when it closes. They also cover how
 * TutorialService acts once the permission is granted, how DeviceRomUtils reads ROM properties,
 * and how its vendor-screen openers fall back. Properties are written to the file named by
 * GETPROP_FILE before the code reads them.
 */
package com.allerex.easyflash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PermissionGuideTest {
    /**
     * Read once when the class loads; the variable must be set, because File's constructor throws
     * on a null path.
     */
    private static final File PROPS = new File(System.getenv("GETPROP_FILE"));

    /** The device's system properties, as stubs/getprop reads them. */
    private static void props(String... lines) throws IOException {
        // Files.write truncates by default, so each call replaces every property written before
        // instead of adding to it.
        Files.write(PROPS.toPath(), String.join("\n", lines).getBytes());
    }

    @After
    public void tearDown() {
        // Deleting the file returns later tests to a device with no ROM properties, the state
        // romPropertiesAreReadThroughGetprop checks first.
        PROPS.delete();
        FlashlightController.release();
    }

    private static Intent nextActivity(Host host) {
        return shadowOf(host.app).getNextStartedActivity();
    }

    @Test
    public void showActionOnMiuiV6LeadsToVendorScreenAndTip() throws IOException {
        props("ro.miui.ui.version.name=V6");
        ShadowBuild.setBrand("Xiaomi");
        Host.autoStart(false);
        Host host = new Host(true);
        host.launch();
        host.app.sendBroadcast(new Intent("com.allerex.easyflash.action.show"));
        host.runServices();
        // The show action only queues MainSplashActivity; building it from that intent runs
        // onCreate, where the auto-start check happens.
        Intent splash = nextActivity(host);
        Robolectric.buildActivity(MainSplashActivity.class, splash).setup();
        // Newest first: the tip opens over the vendor screen.
        assertEquals(ETGuildTipActivity.TYPE_AUTOSTART_MIUI_V6, nextActivity(host).getIntExtra("type", 0));
        assertEquals("com.miui.permcenter.MainAcitivty", nextActivity(host).getComponent().getClassName());

        // Once auto-start is allowed, the same splash intent opens nothing: the activity only
        // finishes, and no activity is queued.
        Host.autoStart(true);
        assertTrue(Robolectric.buildActivity(MainSplashActivity.class, splash).setup().get().isFinishing());
        assertNull(nextActivity(host));
    }

    @Test
    public void tipShowsTextOfItsTypeAndClosesForTypes10To13Only() {
        Host host = new Host(true);
        ActivityController<ETGuildTipActivity> tip = Robolectric.buildActivity(ETGuildTipActivity.class,
                new Intent(host.app, ETGuildTipActivity.class).putExtra("type", 18)).setup();
        TextView message = tip.get().findViewById(R.id.messageView);
        assertEquals(host.app.getString(R.string.message_autostart_miui_v6), message.getText().toString());
        assertEquals(TutorialService.class.getName(), shadowOf(host.app).getNextStartedService().getComponent().getClassName());
        // Neither back nor a tap on the message's container closes a tip of this type.
        tip.get().onBackPressed();
        ((View) message.getParent()).performClick();
        assertFalse(tip.get().isFinishing());

        tip = Robolectric.buildActivity(ETGuildTipActivity.class,
                new Intent(host.app, ETGuildTipActivity.class).putExtra("type", 13)).setup();
        message = tip.get().findViewById(R.id.messageView);
        // Type 13 falls in the closable range, so the same tap finishes the tip.
        assertEquals(host.app.getString(R.string.message_floatwindow_miui_v6), message.getText().toString());
        ((View) message.getParent()).performClick();
        assertTrue(tip.get().isFinishing());
    }

    @Test
    public void tutorialServiceOnGrantSwitchesButtonOnAndRestartsServiceOnMiuiV5() throws IOException {
        // With the V5 property set and auto-start granted, handling one intent is enough for
        // TutorialService to open EmptyActivity and turn the switch on.
        props("ro.miui.ui.version.name=V5");
        Host host = new Host(true);
        host.launch();
        Host.autoStart(true);
        Robolectric.setupService(TutorialService.class).onHandleIntent(new Intent());
        assertEquals(EmptyActivity.class.getName(), nextActivity(host).getComponent().getClassName());
        // runServices delivers the service start that follows, after which the new notification
        // shows the open icon.
        host.runServices();
        assertTrue(LockSwitchSettings.getInstance().isEnabled(host.app));
        FlashLightServive service = host.flashService.get();
        View notification = service.notification.contentView.apply(host.app, new FrameLayout(host.app));
        assertEquals(View.VISIBLE, notification.findViewById(R.id.iv_open_float).getVisibility());
    }

    @Test
    public void romPropertiesAreReadThroughGetprop() throws IOException {
        // With no property file, no ROM is detected.
        assertNull(DeviceRomUtils.getEmuiVersion());
        assertFalse(DeviceRomUtils.isMiuiV5() || DeviceRomUtils.isMiuiV6Or7());
        // Both properties can be present at once. The EMUI value is expected back shortened to
        // EmotionUI_3.0, and the V7 name counts as V6 or 7, not as V5.
        props("ro.build.version.emui=EmotionUI_3.0.1", "ro.miui.ui.version.name=V7");
        assertEquals("EmotionUI_3.0", DeviceRomUtils.getEmuiVersion());
        assertTrue(DeviceRomUtils.isMiuiV6Or7());
        assertFalse(DeviceRomUtils.isMiuiV5());
        // Each props call replaces the file, so only the EMUI property is left. The expected
        // results are EMUI2.3 for 2.3, null for 1.5, and 4.1 returned as written.
        props("ro.build.version.emui=EmotionUI_2.3");
        assertEquals("EMUI2.3", DeviceRomUtils.getEmuiVersion());
        props("ro.build.version.emui=EmotionUI_1.5");
        assertNull(DeviceRomUtils.getEmuiVersion());
        props("ro.build.version.emui=EmotionUI_4.1");
        assertEquals("EmotionUI_4.1", DeviceRomUtils.getEmuiVersion());
    }

    /** Puts an activity on the device that answers the given action and category. */
    private static void install(ShadowPackageManager packages, ComponentName activity, String action, String category) {
        // Registers the activity together with a filter for it, so once checkActivities is on,
        // implicit intents with this action and category resolve to it.
        packages.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        packages.addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void vendorScreensFallBackWhenTheyCannotStart() {
        Host host = new Host(true);
        // checkActivities makes startActivity throw for intents that nothing resolves, which is
        // what drives the openers to their fallbacks.
        shadowOf(host.app).checkActivities(true);
        ShadowPackageManager packages = shadowOf(host.app.getPackageManager());
        // Only the settings screen is installed at first, so both MIUI openers end on
        // ACTION_SETTINGS.
        install(packages, new ComponentName("com.android.settings", "com.android.settings.Settings"),
                Settings.ACTION_SETTINGS, Intent.CATEGORY_DEFAULT);

        DeviceRomUtils.openAppPermissionSettings(host.app);
        assertEquals(Settings.ACTION_SETTINGS, nextActivity(host).getAction());
        DeviceRomUtils.openMiuiPermissionManager(host.app);
        assertEquals(Settings.ACTION_SETTINGS, nextActivity(host).getAction());
        // With no system manager installed, openHuaweiProtectedApps and openHuaweiBootManager
        // start nothing, and nothing is queued.
        DeviceRomUtils.openHuaweiProtectedApps(host.app);
        DeviceRomUtils.openHuaweiBootManager(host.app);
        assertNull(nextActivity(host));

        ComponentName manager = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.MainActivity");
        // Once the manager's launcher activity exists, openHuaweiBootManager starts it by its
        // component.
        install(packages, manager, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        DeviceRomUtils.openHuaweiBootManager(host.app);
        assertEquals(manager, nextActivity(host).getComponent());
    }
}
