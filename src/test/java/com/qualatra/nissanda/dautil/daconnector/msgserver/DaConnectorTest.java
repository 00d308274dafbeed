/*
 * Tests DaConnector against a real CarLink: the connection state as seen by its listener and its
 * getters, unbinding on the exit broadcast and binding again on a later start, and DaService being
 * started by the boot broadcast. The two tests that build a CarLink close it at the end, which
 * waits until port 9998 is free for the next test.
 */
package com.qualatra.nissanda.dautil.daconnector.msgserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.autonavi.cvc.app.da.Phone;
import com.autonavi.cvc.app.da.data.SharedPreferencesHelper;
import com.qualatra.nissanda.dautil.daconnector.DaConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplayManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaConnectorTest {

    @Test
    public void connectionStateComesThroughTheBinderAndTheListener() throws Exception {
        final List<Boolean> states = new ArrayList<>();
        // Each state the connector reports is appended, so the last element is the latest.
        DaConnector.getInstance().setOnConnectListener(states::add);
        CarLink link = new CarLink();
        Phone.idleUntil(() -> states.contains(true));
        assertTrue(DaConnector.getInstance().isConnected());
        assertTrue(DaConnector.getInstance().getDaInfo().connected());

        // Adding and then removing a display is what moves the state to false here; the
        // launcherGone broadcast follows.
        int display = ShadowDisplayManager.addDisplay("w800dp-h480dp");
        ShadowDisplayManager.removeDisplay(display);
        Phone.idleUntil(() -> states.get(states.size() - 1) == Boolean.FALSE);
        assertFalse(DaConnector.getInstance().isConnected());
        assertEquals("com.qualatra.panasonic.launcherGone", Phone.lastBroadcast().getAction());
        link.close();
    }

    @Test
    public void theExitActionUnbindsAndALaterStartBindsAgain() throws Exception {
        CarLink link = new CarLink();
        // After the exit action the phone sends frame 10, the connector's DaInfo is cleared and
        // the service has stopped itself.
        Phone.app().sendBroadcast(new Intent("navinfo.da.closeservice"));
        link.car.expect(10);
        assertNull(DaConnector.getInstance().getDaInfo());
        assertTrue(shadowOf(link.service).isStoppedBySelf());

        // Starting again must give a DaInfo once more.
        DaConnector.getInstance().startConnecting(Phone.app());
        Phone.idleUntil(() -> DaConnector.getInstance().getDaInfo() != null);
        link.close();
    }

    @Test
    public void bootStartsTheLinkService() {
        // Idling the main looper delivers the boot broadcast; the receiver must start DaService
        // and leave the screenStream preference false.
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(DaService.class.getName(), shadowOf(Phone.app()).getNextStartedService().getComponent().getClassName());
        assertFalse(SharedPreferencesHelper.getInstace().getBooleanValue("screenStream"));
    }
}
