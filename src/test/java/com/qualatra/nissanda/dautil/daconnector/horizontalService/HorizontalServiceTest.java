/*
 * Runs one lock-and-unlock sequence against two HorizontalService classes, the one in this package
 * and the one in com.autonavi.cvc.app.da.horizontalService, each built and created through
 * Robolectric. Overlays are counted as the views held by the shadow of the application's window
 * manager. Two landscape starts with different start ids must leave exactly one view, and a
 * portrait start must then leave none.
 */
package com.qualatra.nissanda.dautil.daconnector.horizontalService;

import static org.junit.Assert.assertEquals;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.autonavi.cvc.app.da.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The landscape lock: an overlay window that carries the orientation. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalServiceTest {

    private static int overlays() {
        ShadowWindowManagerImpl windows = Shadow.extract(Phone.app().getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews().size();
    }

    private static void lockTwiceThenUnlock(Service service) {
        Intent landscape = new Intent().putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        service.onStartCommand(landscape, 0, 1);
        service.onStartCommand(landscape, 0, 2);
        assertEquals(1, overlays());
        service.onStartCommand(new Intent().putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT), 0, 3);
        assertEquals(0, overlays());
    }

    @Test
    public void aSecondLandscapeStartLeavesOneOverlayThatPortraitRemoves() {
        ShadowSettings.setCanDrawOverlays(true);
        // Both services share the application's window manager, so the second check starts from
        // zero views only because the first one ended with portrait.
        lockTwiceThenUnlock(Robolectric.buildService(HorizontalService.class).create().get());
        lockTwiceThenUnlock(Robolectric.buildService(com.autonavi.cvc.app.da.horizontalService.HorizontalService.class).create().get());
    }
}
