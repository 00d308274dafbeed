/*
 * Checks the frames DaService builds. Each has a 16-byte header: four fixed bytes, the command id
 * at offset 4, the total length at 8, a check byte at 12 equal to ShareMethod.BCC_Check, zero
 * padding at 13 to 15, then the payload from 16. Also checks that DaUtil.pkgName2Bytes prefixes a
 * package name with a type byte and a length byte.
 */
package com.qualatra.nissanda.dautil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.autonavi.cvc.app.da.source.Common_method;
import com.autonavi.cvc.app.da.util.ShareMethod;
import com.qualatra.nissanda.dautil.daconnector.msgserver.DaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkFrameTest {

    @Test
    public void frameCarriesMagicIdLengthAndACheckTheServiceAccepts() throws Exception {
        byte[] frame = DaService.generateCommandService(31, Common_method.InttoBytes(18));
        // A 16-byte header plus a 4-byte payload gives 20; a null payload gives just 16.
        assertEquals(20, frame.length);
        assertArrayEquals(new byte[]{0x1A, 0x1F, 0x1A, 0x1F}, java.util.Arrays.copyOf(frame, 4));
        // bytesToInt reads little-endian: bytes 1A 1F 1A 1F become 0x1F1A1F1A.
        assertEquals(0x1F1A1F1A, Common_method.bytesToInt(frame, 0));
        assertEquals(31, Common_method.bytesToInt(frame, 4));
        assertEquals(20, Common_method.bytesToInt(frame, 8));
        assertEquals(18, Common_method.bytesToInt(frame, 16));
        assertEquals(frame[12], ShareMethod.BCC_Check(frame));
        assertEquals(0, frame[13] | frame[14] | frame[15]);

        // Flipping one payload bit changes the computed check, so the stored byte no longer
        // matches.
        frame[17] ^= 0x40;
        assertNotEquals(frame[12], ShareMethod.BCC_Check(frame));
        assertEquals(16, DaService.generateCommandService(16, null).length);
    }

    @Test
    public void packageBytesTypeThisAppTheNavigationAppAndOthers() {
        Context context = RuntimeEnvironment.getApplication();
        // The app's own package gets type 0, then its name length, then the name bytes.
        byte[] self = DaUtil.pkgName2Bytes(context, context.getPackageName());
        assertEquals(0, self[0]);
        assertEquals(context.getPackageName().length(), self[1]);
        assertEquals(context.getPackageName(), new String(self, 2, self.length - 2));
        // The navigation package gets type 1, and any other package gets type 2; this one has an
        // 18-character name.
        assertEquals(1, DaUtil.pkgName2Bytes(context, "com.qualatra.vuinavigation")[0]);
        byte[] other = DaUtil.pkgName2Bytes(context, "cn.kuwo.kwmusiccar");
        assertArrayEquals(new byte[]{2, 18}, java.util.Arrays.copyOf(other, 2));
    }
}
