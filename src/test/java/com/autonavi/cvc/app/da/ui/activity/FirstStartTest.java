/*
 * Covers the desk's first start: the runtime permission request and what happens when one is
 * refused, and the disclaimer shown through GuideAnim. Answering yes stores the login flag so the
 * disclaimer is not asked again, while answering no sends the quit broadcast and finishes the
 * desk. Whether permissions are granted before or after the desk is built decides which of the two
 * comes first.
 */
package com.autonavi.cvc.app.da.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.autonavi.cvc.app.da.Phone;
import com.autonavi.cvc.app.da.R;
import com.autonavi.cvc.app.da.data.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    /**
     * Five zeros, and PERMISSION_GRANTED is 0, so this array grants each of the five requested
     * permissions; tests clone it before changing an entry.
     */
    private static final int[] GRANTED = new int[5];

    private MainActivity desk() {
        MainActivity desk = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling means that whatever the desk posts while starting has run before the test looks
        // at it.
        shadowOf(Looper.getMainLooper()).idle();
        return desk;
    }

    /** GuideAnim as the desk starts it, answered with one of its buttons. */
    private Intent answerDisclaimer(MainActivity desk, int button) {
        Intent guide = shadowOf(desk).getNextStartedActivity();
        assertEquals(GuideAnim.class.getName(), guide.getComponent().getClassName());
        GuideAnim anim = Robolectric.buildActivity(GuideAnim.class, guide).setup().get();
        anim.findViewById(button).performClick();
        assertTrue(anim.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(anim).getResultCode());
        // Delivers GuideAnim's result to the desk as the activity result for the intent it
        // started, because the finished GuideAnim does not carry it back by itself.
        shadowOf(desk).receiveResult(guide, Activity.RESULT_OK, shadowOf(anim).getResultIntent());
        return shadowOf(anim).getResultIntent();
    }

    @Test
    public void refusedPermissionsShowTheAlertThenQuit() {
        MainActivity desk = desk();
        assertEquals(5, shadowOf(desk).getLastRequestedPermission().requestedPermissions.length);
        int[] refused = GRANTED.clone();
        // Setting index 2 to PERMISSION_DENIED (-1) is enough; a single refusal is expected to
        // bring up the alert.
        refused[2] = PackageManager.PERMISSION_DENIED;
        desk.onRequestPermissionsResult(1, desk.permissions, refused);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(desk.isFinishing());
    }

    @Test
    public void agreeingToTheDisclaimerIsStoredAndNotAskedAgain() throws Exception {
        MainActivity desk = desk();
        Phone.grantPermissions();
        desk.onRequestPermissionsResult(1, desk.permissions, GRANTED);
        assertTrue(answerDisclaimer(desk, R.id.btn_yes).getBooleanExtra("agree", false));
        assertTrue(SharedPreferencesHelper.getInstace().getBooleanValue(desk.LOGIN_KEY));
        assertFalse(desk.isFinishing());

        MainActivity again = desk();
        Intent next;
        // Drains every activity the second desk started and checks that none is GuideAnim, since
        // the agreement was stored.
        while ((next = shadowOf(again).getNextStartedActivity()) != null) {
            assertFalse(next.getComponent() != null && next.getComponent().getClassName().equals(GuideAnim.class.getName()));
        }
    }

    @Test
    public void disagreeingQuitsTheCarStateAndTheDesk() throws Exception {
        Phone.grantPermissions();
        MainActivity desk = desk();
        // Permissions granted before the desk exists mean no request is made and the disclaimer
        // comes straight away.
        assertNull(shadowOf(desk).getLastRequestedPermission());
        assertFalse(answerDisclaimer(desk, R.id.btn_no).getBooleanExtra("agree", true));
        assertFalse(SharedPreferencesHelper.getInstace().getBooleanValue(desk.LOGIN_KEY));
        assertEquals("com.qualatra.panasonic.quitsmartphonestate",
                shadowOf(Phone.app()).getBroadcastIntents().get(0).getAction());
        assertTrue(desk.isFinishing());
    }
}
