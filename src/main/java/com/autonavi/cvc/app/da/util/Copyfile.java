/*
 * Copies an asset into the app's private files directory as "device" and marks it with chmod 755.
 * The file also offers a generic stream-copy helper and a private-directory lookup. copyAssetsfile
 * reads the asset in 1 KB chunks, overwrites files/device, then runs chmod on it. It returns true
 * only if chmod exits with status 0, and earlier failures return false before chmod runs.
 */
package com.autonavi.cvc.app.da.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class Copyfile {
	private final static String TAG = null;

	/**
	 * Copies until read returns 0 or less. Neither stream is closed here, so the caller owns both.
	 * Any exception yields false, possibly after part of the data has been written.
	 */
	public static boolean copyStream(final InputStream in, final OutputStream out) {
		Log.d(TAG, "copyStream(" + in + " ," + out + ")");
		boolean result = false;
		try {
			byte[] buffer = new byte[8 * 1024];
			while (true) {
				int byteCount = in.read(buffer);
				if (byteCount <= 0) {
					break;
				}
				out.write(buffer, 0, byteCount);
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getAppPrivateDir(Context ctx) {
		return ctx.getDir("data", Context.MODE_PRIVATE).getAbsolutePath();
	}

	/**
	 * Runs the command and blocks until it ends. It returns true whenever no exception occurs,
	 * whatever the exit code.
	 */
	private static boolean runCommand(final String command) {
		final Runtime runtime = Runtime.getRuntime();
		Process proc = null;
		try {
			proc = runtime.exec(command);
			Log.i("command", "The Command is : " + command);
			proc.waitFor();
		} catch (final Exception e) {
			Log.w("Exception ", "Unexpected error - " + e.getMessage());
			return false;
		} finally {
			try {
				proc.destroy();
			} catch (final Exception e) {
				Log.w("Exception ", "Unexpected error - " + e.getMessage());
			}
		}
		return true;
	}

	public static boolean copyAssetsfile(Context ctx, String name) {
		Date start = new Date();
		Log.d("frank", "copy_start" + start.getTime());
		InputStream in = null;
		boolean bRet = false;
		try {
			// A null name falls back to the asset named "device", matching the output file name.
			if (name == null) {
				name = "device";
			}

			if (ctx == null) {
				return false;
			}
			in = ctx.getAssets().open(name);
			// Overwrites any earlier copy.
			FileOutputStream os = ctx.openFileOutput("device", Context.MODE_PRIVATE);

			// The output file is named "device" whichever asset is read.
			byte[] b = new byte[1024];
			int len = 0;
			while ((len = in.read(b)) != -1) {
				Log.d("frank", "" + len);
				os.write(b, 0, len);
			}

			if (os != null) {
				os.close();
			}

			Log.d("frank", "copy " + name + " - true");

		} catch (IOException e) {
			e.printStackTrace();
			// The finally block still closes the input stream on this early return.
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}

		// Runs only after a successful copy, so a true result proves both the copy and the chmod.
		File dir = ctx.getFilesDir();
		String absolutePath = dir.getAbsolutePath();
		Log.d("frank", "path===" + absolutePath);
		try {
			// the copied file must be accessible outside the app
			Process p = Runtime.getRuntime().exec("chmod 755 " + absolutePath + "/device");
			// waitFor blocks the calling thread until chmod exits; only status 0 counts as
			// success.
			int status = p.waitFor();
			if (status == 0) {
				bRet = true;
				Date end = new Date();
				Log.d("frank", "copy_end===" + end.getTime());
				Log.d("frank", "copy_sum===" + (end.getTime() - start.getTime()));
				Log.d("frank", "chmodsucceed");
			} else {
				Log.d("frank", "chmodfailed");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Exceptions from chmod leave bRet false.
		return bRet;
	}
}
