/*
 * Drives the touch and key input port 9996 of a running CarLink with 20-byte records and watches
 * the broadcasts and activity starts they cause. Two pointers moving apart must broadcast
 * VUI_NAVIGATION_ZOOM_IN, and moving together VUI_NAVIGATION_ZOOM_OUT. A type 4 record must start
 * MainActivity.
 */
package com.qualatra.nissanda.dautil.daconnector.uibcserver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.autonavi.cvc.app.da.Phone;
import com.autonavi.cvc.app.da.ui.activity.MainActivity;
import com.qualatra.nissanda.dautil.daconnector.msgserver.CarLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The head unit's touch and key input on port 9996. */
@RunWith(RobolectricTestRunner.class)
public class UibcTest {

    /** A UIBC record: its length at 2, the input type at 6, the pointer count at 8, then the points or the key. */
    private static byte[] record(int type, int... values) {
        // Offsets 10 and 12 hold the first pointer's x and y, 15 and 17 the second's. The pointer
        // count is values.length / 2, so record(4, 1) has count 0 and value 1 at offset 10. More
        // than four values run past the offsets.
        ByteBuffer record = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        record.putShort(2, (short) 20).put(6, (byte) type).put(8, (byte) (values.length / 2));
        int[] offsets = {10, 12, 15, 17};
        for (int i = 0; i < values.length; i++) {
            record.putShort(offsets[i], (short) values[i]);
        }
        return record.array();
    }

    @Test
    public void pinchesZoomTheNavigationAndHomeBringsTheAppUp() throws Exception {
        CarLink link = new CarLink();
        try (Socket uibc = new Socket("127.0.0.1", 9996)) {
            OutputStream out = uibc.getOutputStream();
            // The pointers start 100 apart and move to 300 apart, a spread that must zoom in.
            out.write(record(0, 200, 200, 300, 200));
            out.write(record(2, 100, 200, 400, 200));
            Phone.idleUntil(() -> "VUI_NAVIGATION_ZOOM_IN".equals(Phone.lastBroadcast().getAction()));
            out.write(record(1, 100, 200, 400, 200));
            // Both records go in one write: the pointers start 300 apart and end 20 apart, which
            // must zoom out.
            ByteBuffer pinch = ByteBuffer.allocate(40).put(record(0, 100, 200, 400, 200)).put(record(2, 240, 200, 260, 200));
            out.write(pinch.array());
            Phone.idleUntil(() -> "VUI_NAVIGATION_ZOOM_OUT".equals(Phone.lastBroadcast().getAction()));

            out.write(record(4, 1));
            Intent home = Phone.idleUntil(() -> shadowOf(Phone.app()).getNextStartedActivity());
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        }
        link.close();
    }
}
