/*
 * Appends timestamped debug lines to text files under the external-storage "DA/input" directory,
 * and offers helpers for file size and timestamps. deBugSave picks a directory: either the fixed
 * path, or, when isTest is set, a path suffixed with InputEvent_parse.sFilterFactor and the static
 * index. It creates the directory if missing and appends the response plus getDateTimeString.
 * rename moves the fixed directory to that same suffixed name. All state is static and shared, and
 * index is read at call time, so it must hold the wanted value before either method runs.
 */
package com.autonavi.cvc.app.da.test;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.autonavi.cvc.app.da.broadthinking.source.InputEvent_parse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;

public class DebugFileUtils {

	/**
	 * Resolved once at class load; both base paths below are built from it.
	 */
	private static File sdcardDir = Environment.getExternalStorageDirectory();
	private static String debugPath = sdcardDir.getPath() + "/DA/input";

	/**
	 * Public and mutable; its value at call time becomes part of the directory name in test mode
	 * and in rename.
	 */
	public static int index = 0;

	private static String debugPath2 = sdcardDir.getPath() + "/DA/input";

	/**
	 * Private and only read in this class; when true, it selects the suffixed test directory over
	 * debugPath.
	 */
	private static boolean isTest = false;
	public static void deBugSave(String response){
		// An empty file name routes the line to the default da_rec_log.txt.
		deBugSave("",response);
	}
	public static void deBugSave(String fileName, String response) {
		if (TextUtils.isEmpty(debugPath)) {
			Log.e("---->addDeBug2File:", "open cacher file Fail! cause the cacher file path is empty!");
			return;
		}
		// For example, a filter factor of 3 and an index of 2 give ".../DA/input_3_2".
		String testPath = debugPath2 + "_" + InputEvent_parse.sFilterFactor + "_" + index  ;
		File path = new File(isTest ? testPath :  debugPath);
		if (!path.exists()) {
			// The mkdirs result is not checked; if creation fails, opening the stream below
			// throws, and the catch handles it.
			path.mkdirs();
		}
		String filePath;
		if (TextUtils.isEmpty(fileName)) {
			filePath = (isTest ? testPath : debugPath)  + "/da_rec_log.txt"; // 以文本形式保存
			Log.d("deBugSaveResponse", filePath);
		} else {
			filePath =  (isTest ? testPath : debugPath)   + "/" + fileName + ".txt"; // 以文本形式保存
		}
		// Opened in append mode, so each call adds one line and never truncates earlier
		// entries; both are closed whether the write succeeds or not.
		try (FileOutputStream stream = new FileOutputStream(filePath, true);
				OutputStreamWriter writer = new OutputStreamWriter(stream)) {
			StringBuilder sb = new StringBuilder();
			// Each entry is the response, a " 时间：" (time) label, the timestamp, and a CRLF line
			// end.
			sb.append(response).append(" 时间：").append(getDateTimeString()).append("\r\n");
			writer.write(sb.toString());
		} catch (Exception e) {
			// Failures are only printed; the caller gets no signal.
			e.printStackTrace();
		}
	}

	public static long getFileLength(String path) {
		// File.length returns 0 for a missing path, so 0 cannot tell an empty file from an absent
		// one.
		long fileLength = new File(path).length();
		Log.d("get File length", "File length:" + fileLength);
		return fileLength;
	}

	public static String getDateTimeString() {
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1 below.
		int mon = now.get(Calendar.MONTH);
		int day = now.get(Calendar.DAY_OF_MONTH);
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int min = now.get(Calendar.MINUTE);
		int sec = now.get(Calendar.SECOND);
		int mil = now.get(Calendar.MILLISECOND);
		// Month index 2 prints as "03". Milliseconds are not padded, so 45 ms prints as ".45",
		// followed by the epoch milliseconds in parentheses.
		return String.format("%02d", mon + 1) + "/" + String.format("%02d", day) + " " + String.format("%02d", hour) + ":"
				+ String.format("%02d", min) + ":" + String.format("%02d", sec) + "." + mil + "(" + now.getTimeInMillis() + ")";
	}

	public static void rename(){
		File oldFile = new File(debugPath);
		File newFile = new File(debugPath+ "_" + InputEvent_parse.sFilterFactor + "_" + index );
		// The boolean from renameTo is ignored. The target matches deBugSave's test directory
		// because debugPath and debugPath2 hold the same string.
		oldFile.renameTo(newFile);
	}
}
