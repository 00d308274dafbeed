/*
 * Reads assets, files and streams fully into UTF-8 strings through readStream. It also writes
 * strings as UTF-8 and decodes image files into bitmaps. readStream closes whatever stream it is
 * given, so callers hand it ownership.
 */
package com.autonavi.cvc.app.da.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text files of the app (UTF-8) and icon files; a read that fails gives null.
 */
public class FileUtil {
    /**
     * Also null when the asset does not exist, since open then throws FileNotFoundException, which
     * is an IOException.
     */
    public static String readStringFromAssets(Context context, String fileName) {
        try {
            return readStream(context.getAssets().open(fileName));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readString(File file) {
        try {
            return readStream(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces the file's contents; a failure is only printed, so the caller cannot tell that it
     * failed.
     */
    public static void writeString(File file, String text) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * BitmapFactory.decodeFile returns null for a missing file or one it cannot decode.
     */
    public static Bitmap FileToBitmap(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    public static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // With the 4096-byte buffer, a 10000-byte stream takes three reads of 4096, 4096 and
            // 1808 bytes, and then -1 ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            // Runs even when a read throws, so the stream is closed on every path.
            in.close();
        }
    }
}
