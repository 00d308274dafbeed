/*
 * Each test gets a fresh CarLink before it runs and closes it afterwards, so the link service is
 * running and a head unit is connected on port 9998 that has already received frame 16. Tests send
 * frames built by HeadUnit.frame and read the phone's replies with expect or until, which run the
 * main looper while they wait. intAt and lengthPrefixed unpack the little-endian ints and the
 * length-prefixed texts in those replies. Many requests are answered with a frame 31 whose first
 * int echoes the request's id, as asserted after frames 18, 10, 30, 21 and 42.
 */
package com.qualatra.nissanda.dautil.daconnector.msgserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.autonavi.cvc.app.da.Phone;
import com.autonavi.cvc.app.da.ui.activity.MainActivity;
import com.qualatra.nissanda.dautil.daconnector.DaConnector;
import com.qualatra.nissanda.dautil.daconnector.HeadUnit;
import com.qualatra.nissanda.dautil.daconnector.horizontalService.HorizontalService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The head unit's requests on the control port 9998 and the phone's answers. */
@RunWith(RobolectricTestRunner.class)
public class ControlServerTest {
    private CarLink link;
    private HeadUnit car;

    @Before
    public void connect() throws Exception {
        // Set before the link starts, because the capability answer checked below must carry this
        // address as its fourth text.
        Settings.Secure.putString(Phone.app().getContentResolver(), "bluetooth_address", "00:11:22:33:44:55");
        link = new CarLink();
        car = link.car;
    }

    @After
    public void disconnect() throws Exception {
        // Sends the exit broadcast, waits for frame 10, then waits until port 9998 can be bound
        // again, so the next test's CarLink finds the port free.
        link.close();
    }

    /**
     * Reads a little-endian int, the byte order of the link frames; at offset 0 of a frame 31
     * payload it gives the id being answered.
     */
    private static int intAt(byte[] bytes, int offset) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt(offset);
    }

    /**
     * Splits the bytes from offset on into texts, each one length byte followed by that many
     * bytes; {3,'a','b','c',1,'x'} from 0 gives "abc" and "x". The length byte is signed, so each
     * text must be under 128 bytes, and a length that runs past the end throws.
     */
    private static List<String> lengthPrefixed(byte[] bytes, int offset) {
        List<String> texts = new ArrayList<>();
        while (offset < bytes.length) {
            texts.add(new String(bytes, offset + 1, bytes[offset]));
            offset += 1 + bytes[offset];
        }
        return texts;
    }

    /**
     * Switches the GPS provider in Robolectric's LocationManager shadow; the answer to frame 2
     * below differs with this setting.
     */
    private void gps(boolean on) {
        shadowOf((LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    @Test
    public void answersHeartbeatCapabilityAndGpsTime() throws Exception {
        car.send(HeadUnit.frame(18));
        assertEquals(18, intAt(car.expect(31), 0));

        car.send(HeadUnit.frame(4));
        byte[] capability = car.expect(5);
        // Two ints come first, then four length-prefixed texts from offset 8: the Android release,
        // the os.version property, brand and model, and the Bluetooth address.
        assertEquals(470, intAt(capability, 0));
        assertEquals(320, intAt(capability, 4));
        List<String> texts = lengthPrefixed(capability, 8);
        assertEquals(Build.VERSION.RELEASE, texts.get(0));
        assertEquals(System.getProperty("os.version"), texts.get(1));
        assertEquals(Build.BRAND + " " + Build.MODEL, texts.get(2));
        assertEquals("00:11:22:33:44:55", texts.get(3));

        // With GPS off, the answer to frame 2 is the single byte 0.
        gps(false);
        car.send(HeadUnit.frame(2));
        assertArrayEquals(new byte[]{0}, car.expect(3));

        gps(true);
        // Idling the main looper runs whatever Phone.fix posted before frame 2 asks again.
        Phone.fix(39.9, 116.4);
        shadowOf(Looper.getMainLooper()).idle();
        car.send(HeadUnit.frame(2));
        byte[] time = car.expect(3);
        // With the fix, the payload is byte 1, byte 8, eight more bytes, then today's date as
        // yyyy/MM/dd up to the end; only these parts are checked.
        assertEquals(1, time[0]);
        assertEquals(8, time[1]);
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), new String(time, 2 + 8, time.length - 10));
    }

    @Test
    public void aHeadUnitThatEndsItsSideIsLetGoAndTheNextIsServed() throws Exception {
        // Closes only the head unit's sending side; the phone has to notice the end of its input
        // and reset serSocketConnected.
        car.shutdownOutput();
        Phone.idleUntil(() -> !DaService.serSocketConnected);
        // Stored back in link.car so that the @After close talks to the new connection, which must
        // be greeted with frame 16 like the first.
        link.car = car = new HeadUnit(9998);
        car.expect(16);
        car.send(HeadUnit.frame(18));
        assertEquals(18, intAt(car.expect(31), 0));
    }

    @Test
    public void framesWithAWrongCheckAreRefusedAndTwoInOneReadAreBothHandled() throws Exception {
        // Flipping one bit of the check byte makes the XOR check fail; a valid heartbeat goes out
        // in the same write.
        byte[] wrong = HeadUnit.frame(4);
        wrong[12] ^= 1;
        car.send(wrong, HeadUnit.frame(18));
        // until gathers every frame received before the heartbeat's answer, and none may be the
        // capability answer 5; this shows only that no 5 arrived before that 31.
        for (HeadUnit.Frame frame : car.until(31)) {
            assertFalse(frame.id == 5);
        }
        // Both frames in one write must be answered, and the 5 must come after the 31, since
        // expect(31) consumes every frame before it.
        car.send(HeadUnit.frame(18), HeadUnit.frame(4));
        assertEquals(18, intAt(car.expect(31), 0));
        car.expect(5);
    }

    @Test
    public void workModesSwitchHomeOpenTheAppAndEndNavigation() throws Exception {
        // Work mode 1 is acknowledged, starts the home screen and sets daState to 1.
        car.send(HeadUnit.frame(10, (byte) 1));
        assertEquals(10, intAt(car.expect(31), 0));
        Intent home = Phone.idleUntil(() -> shadowOf(Phone.app()).getNextStartedActivity());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(1, DaService.daState);

        car.send(HeadUnit.frame(10, (byte) 2));
        car.expect(31);
        assertEquals(MainActivity.class.getName(), Phone.idleUntil(() -> shadowOf(Phone.app()).getNextStartedActivity())
                .getComponent().getClassName());

        // Mode 0 gives frame 35 with {1, 2} after the acknowledgement and sets daState back to 0.
        car.send(HeadUnit.frame(10, (byte) 0));
        car.expect(31);
        assertArrayEquals(new byte[]{1, 2}, car.expect(35));
        assertEquals(0, DaService.daState);
    }

    @Test
    public void vehicleInfoStreamSizeAndForcedLandscape() throws Exception {
        // Vehicle info holds the Wi-Fi text's length and the text, one car type byte, then the
        // Bluetooth text's length and the text. The heartbeat in the same write gives a frame 31
        // to wait on.
        byte[] wifi = "AA:BB".getBytes();
        byte[] bt = "CC:DD".getBytes();
        ByteBuffer info = ByteBuffer.allocate(3 + wifi.length + bt.length);
        info.put((byte) wifi.length).put(wifi).put(com.qualatra.nissanda.dautil.daconnector.DaMessage.NWB_TEANA).put((byte) bt.length).put(bt);
        car.send(HeadUnit.frame(17, info.array()), HeadUnit.frame(18));
        car.expect(31);
        // registerReceiver with a null receiver returns the current sticky intent for the filter,
        // so this waits until the car type has been broadcast as sticky.
        Intent sticky = Phone.idleUntil(() -> Phone.app().registerReceiver(null, new IntentFilter("com.autonavi.umengCartype")));
        assertEquals("NWB_TEANA", sticky.getStringExtra("carType"));

        gps(true);
        // Screen size 800 by 480 as two little-endian ints; with GPS on, the phone must also send
        // frame 36 with {0} and store the size in DaInfo with the screen stream on.
        ByteBuffer size = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(800).putInt(480);
        car.send(HeadUnit.frame(30, size.array()));
        assertEquals(30, intAt(car.expect(31), 0));
        assertArrayEquals(new byte[]{0}, car.expect(36));
        assertEquals(800, DaConnector.getInstance().getDaInfo().getScreenWidth());
        assertEquals(480, DaConnector.getInstance().getDaInfo().getScreenHeight());
        assertTrue(DaConnector.getInstance().getDaInfo().isScreenStream());

        // The first frame 21 starts HorizontalService with isMirror true; a second one sends the
        // HORIZONTAL_INTENT broadcast and starts no further service.
        car.send(HeadUnit.frame(21));
        assertEquals(21, intAt(car.expect(31), 0));
        Intent landscape = Phone.idleUntil(() -> shadowOf(Phone.app()).getNextStartedService());
        assertEquals(HorizontalService.class.getName(), landscape.getComponent().getClassName());
        assertTrue(landscape.getBooleanExtra("isMirror", false));
        car.send(HeadUnit.frame(21));
        car.expect(31);
        Phone.idleUntil(() -> HorizontalService.HORIZONTAL_INTENT.equals(Phone.lastBroadcast().getAction()));
        assertNull(shadowOf(Phone.app()).getNextStartedService());
    }

    @Test
    public void trackKeysReachThePlayingMediaAndVoiceRequestsTheCallback() throws Exception {
        AudioManager audio = (AudioManager) Phone.app().getSystemService(Context.AUDIO_SERVICE);
        // Track frames 1 and 2 go in one write and are both acknowledged; four media key events
        // follow: previous first, an up event second, next fourth.
        car.send(HeadUnit.frame(37, (byte) 1), HeadUnit.frame(37, (byte) 2));
        car.expect(31);
        car.expect(31);
        List<KeyEvent> keys = Phone.idleUntil(() -> shadowOf(audio).getDispatchedMediaKeyEvents().size() == 4
                ? shadowOf(audio).getDispatchedMediaKeyEvents() : null);
        assertEquals(4, keys.size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PREVIOUS, keys.get(0).getKeyCode());
        assertEquals(KeyEvent.ACTION_UP, keys.get(1).getAction());
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keys.get(3).getKeyCode());

        final List<byte[]> requests = new ArrayList<>();
        // Registers, through the service's binder, a callback that records the message id and the
        // first payload byte; frame 42 with payload 1 must reach it as {42, 1}.
        IDaServiceAidlInterface.Stub.asInterface(link.service.onBind(new Intent())).setCallback(new DaMessageCallback.Stub() {
            public void receiveMessage(int messageId, byte[] payload) {
                requests.add(new byte[]{(byte) messageId, payload[0]});
            }

            public void onCarConnect(boolean isConnect) {
            }

            public void stopService() {
            }
        });
        car.send(HeadUnit.frame(42, (byte) 1));
        assertEquals(42, intAt(car.expect(31), 0));
        Phone.idleUntil(() -> requests.size() == 1);
        assertArrayEquals(new byte[]{42, 1}, requests.get(0));
        // Clears the callback so the test's stub stays registered no longer than the test.
        IDaServiceAidlInterface.Stub.asInterface(link.service.onBind(new Intent())).setCallback(null);
    }
}
