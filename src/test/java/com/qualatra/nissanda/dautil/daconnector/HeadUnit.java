package com.qualatra.nissanda.dautil.daconnector;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Plays the car's head unit: a TCP client of the phone's link ports on 127.0.0.1. Link frames:
 * magic 1A 1F 1A 1F, command id, total length, check byte 12, payload from 16; little-endian.
 */
public class HeadUnit implements Closeable {
    /**
     * Read and closed from the test thread while the reader thread below may still block on the
     * stream.
     */
    private final Socket socket;
    /**
     * Filled by the reader thread in arrival order and drained by until; frames nobody waits for
     * stay queued.
     */
    private final BlockingQueue<Frame> frames = new LinkedBlockingQueue<>();

    public static class Frame {
        public final int id;
        public final byte[] payload;

        Frame(int id, byte[] payload) {
            this.id = id;
            this.payload = payload;
        }
    }

    public HeadUnit(int port) throws Exception {
        Socket connected = null;
        // The phone's server may not listen yet, so refusals are retried every 50 ms; the 202nd
        // refusal is thrown, after about 10 seconds.
        for (int tries = 0; connected == null; tries++) {
            try {
                connected = new Socket("127.0.0.1", port);
            } catch (ConnectException e) {
                if (tries > 200) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
        socket = connected;
        final DataInputStream in = new DataInputStream(socket.getInputStream());
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    byte[] header = new byte[16];
                    in.readFully(header);
                    ByteBuffer fields = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                    // The length at 8 counts the 16-byte header, so a total of 20 leaves a 4-byte
                    // payload.
                    byte[] payload = new byte[fields.getInt(8) - 16];
                    in.readFully(payload);
                    frames.add(new Frame(fields.getInt(4), payload));
                }
            } catch (IOException e) {
                // the link is closed
            }
        });
        // A daemon, so a reader still blocked on an open link does not keep the test JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    public static byte[] frame(int id, byte... payload) {
        ByteBuffer frame = ByteBuffer.allocate(16 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        // The check byte is written as 0 first so that the loop below can XOR it in place.
        frame.put(new byte[]{0x1A, 0x1F, 0x1A, 0x1F}).putInt(id).putInt(16 + payload.length).putInt(0).put(payload);
        byte[] bytes = frame.array();
        // The check byte is the XOR of every other byte. For frame(18): 1A^1F^1A^1F is 0, then
        // 0x12 (id) ^ 0x10 (length 16) gives 0x02.
        for (int i = 0; i < bytes.length; i++) {
            if (i != 12) {
                bytes[12] ^= bytes[i];
            }
        }
        return bytes;
    }

    /** Writes the frames in one write, so that the phone may read them in one read. */
    public void send(byte[]... frames) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] frame : frames) {
            all.write(frame);
        }
        socket.getOutputStream().write(all.toByteArray());
        socket.getOutputStream().flush();
    }

    /** The frames received before the first with this id, which ends the list; the main looper runs meanwhile, its clock in step. */
    public List<Frame> until(int id) throws InterruptedException {
        List<Frame> before = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            // Advances the main looper by 20 ms per round, so the phone's posted work and timers
            // run while the test waits here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Frame frame = frames.poll(20, TimeUnit.MILLISECONDS);
            if (frame != null) {
                before.add(frame);
                // Frames with other ids stay in the list, and the match is always its last
                // element, which expect relies on.
                if (frame.id == id) {
                    return before;
                }
            }
        }
        throw new AssertionError("no frame " + id + " from the phone");
    }

    /** The payload of the next frame with this id. */
    public byte[] expect(int id) throws InterruptedException {
        List<Frame> received = until(id);
        return received.get(received.size() - 1).payload;
    }

    /** Ends the head unit's side of the link; it still reads. */
    public void shutdownOutput() throws IOException {
        socket.shutdownOutput();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
