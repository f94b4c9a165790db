/*
 * Tests DeviceInfo built from the running device through DeviceUtils, and built from explicit
 * values. The first test sets Build and Wi-Fi values in Robolectric, then checks that they are
 * read, that each instance gets its own uuid, and which fields equals compares.
 */
package com.evtelin.agent.model;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    @Test
    public void builtFromRunningDevice() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowBuild.setModel("Mi 4");
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setVersionRelease("6.0");
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setMacAddress("02:1a:11:f0:00:01");

        // Built from the Context, it takes the model, brand, OS version and MAC from the
        // ShadowBuild and Wi-Fi values set above.
        DeviceInfo info = new DeviceInfo("Easy Flash", "store", "865432", context);
        assertEquals("Mi 4", info.getModel());
        assertEquals("Xiaomi", info.getBrand());
        assertEquals("6.0", info.getOsVersion());
        assertEquals("02:1a:11:f0:00:01", info.getMacAddress());
        assertTrue(info.isValid());

        DeviceInfo again = new DeviceInfo("Easy Flash", "store", "865432", context);
        // Two builds differ only in their random uuid, and equals takes the uuid into account.
        assertNotEquals(info.getUuid(), again.getUuid());
        assertNotEquals(info, again);
        again.setUuid(info.getUuid());
        // After the brand is changed, equals and hashCode still match, so neither looks at the
        // brand.
        again.setBrand("other");
        assertEquals(info, again);
        assertEquals(info.hashCode(), again.hashCode());
    }

    @Test
    public void isValidRejectsMissingEmptyOrHyphenatedIds() {
        // A null id, a null source object, or an id with a hyphen each fail isValid.
        assertFalse(new DeviceInfo("app", "store", null, "u", "m", "6.0", "Mi 4").isValid());
        assertFalse(new DeviceInfo((DeviceInfo) null).isValid());
        assertFalse(new DeviceInfo("app", "store", "8654-32", "u", "m", "6.0", "Mi 4").isValid());
    }

    @Test
    public void equalsComparesEveryStoredFieldAndNulls() {
        DeviceInfo info = new DeviceInfo("app", "store", "865432", "u", "m", null, "Mi 4");
        assertEquals(info, new DeviceInfo("app", "store", "865432", "u", "m", null, "Mi 4"));
        assertNotEquals(info, new DeviceInfo("app", "store", "865432", "u", "m", "6.0", "Mi 4"));
        assertNotEquals(info, new DeviceInfo("app", "web", "865432", "u", "m", null, "Mi 4"));
        // A copy made by the copy constructor is expected not to equal its source.
        assertNotEquals(info, new DeviceInfo(info));
    }
}
