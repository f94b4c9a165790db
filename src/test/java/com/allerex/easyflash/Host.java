/*
 * Test helper that plays the Android system around the app. The constructor registers the camera
 * features, and launch and start run MainActivity through its full setup. runServices then turns
 * the app's queued service stops and starts into real lifecycle calls on a single
 * FlashLightServive controller. After each round it reports that service as running to
 * ActivityManager and drains the main looper, so checks on whether the service runs, and
 * broadcasts sent along the way, all see the same state.
 */
package com.allerex.easyflash;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.List;

/**
 * Does Android's part for the app under Robolectric: gives the device its camera flash, launches
 * MainActivity from the launcher, and runs the services that the app starts and stops.
 */
class Host {
    /**
     * The test's one Robolectric application; every Host created in a test shares it.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null while no service runs. runServices creates it on the first start and clears it on a
     * stop, and tests compare it with null to tell whether the service is up.
     */
    ServiceController<FlashLightServive> flashService;

    Host(boolean flash) {
        // Robolectric's own animation runner can't step a view whose parent is a window's root, as
        // the floating button's is; Android's real animation code can.
        ShadowView.setUseRealViewAnimations(true);
        feature(PackageManager.FEATURE_CAMERA);
        if (flash) {
            feature(PackageManager.FEATURE_CAMERA_FLASH);
        }
    }

    private void feature(String name) {
        FeatureInfo feature = new FeatureInfo();
        feature.name = name;
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(feature);
    }

    ActivityController<MainActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, MainActivity.class);
        return start(intent);
    }

    ActivityController<MainActivity> start(Intent intent) {
        // setup runs create, start, resume and the rest, so MainActivity's start-up logic has
        // finished before the services are handled.
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class, intent).setup();
        runServices();
        return activity;
    }

    /** Creates, starts and destroys FlashLightServive as the app asked, then delivers broadcasts. */
    void runServices() {
        // Idles first, so that work posted by the activity or by a broadcast runs and queues its
        // service calls before they are read.
        idle();
        Intent intent;
        // Stops are handled before starts, so a stop and a start queued in the same round end with
        // a freshly created service rather than a destroyed one.
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            if (isFlashService(intent) && flashService != null) {
                flashService.destroy();
                flashService = null;
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!isFlashService(intent)) {
                continue;
            }
            // Several starts share one service: create runs only once, and each start intent is
            // then delivered through startCommand.
            if (flashService == null) {
                flashService = Robolectric.buildService(FlashLightServive.class, intent).create();
            }
            flashService.withIntent(intent).startCommand(0, 1);
        }
        // The service is listed in running services only while its controller exists; no other
        // service is ever listed.
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        if (flashService != null) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, FlashLightServive.class);
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setServices(running);
        // A second idle delivers whatever the services posted or broadcast while starting.
        idle();
    }

    private static boolean isFlashService(Intent intent) {
        // Expects explicit intents, since it reads the class name of the component.
        return FlashLightServive.class.getName().equals(intent.getComponent().getClassName());
    }

    /** Grants or denies app-op 24, which the ROM checks before letting the app start by itself. */
    static void autoStart(boolean allowed) {
        Application app = RuntimeEnvironment.getApplication();
        // The mode is stored for this process's uid and package name, so a check the app makes on
        // itself reads it back.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(24,
                android.os.Process.myUid(), app.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    static void idle() {
        // Runs every task on the main looper that is due now, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
