package com.allerex.easyflash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TorchTest {
    @Test
    public void launcherTurnsTorchOnThenOff() {
        Host host = new Host(true);
        host.launch();
        assertTrue(FlashlightController.isTorchOn());
        assertNotNull(shadowOf(host.flashService.get()).getLastForegroundNotification());
        host.launch();
        assertFalse(FlashlightController.isTorchOn());
    }
}
