package com.autonavi.cvc.app.da.source;

import com.autonavi.cvc.app.da.data.CommonConstant;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Common_method {
	/**
	 * Converts the bytes to a lowercase hex string, two digits per byte.
	 * */
	public static String getHexString(byte[] b) {
		String result = "";
		for (int i = 0; i < b.length; i++) {
			// Adding 0x100 gives three hex digits, and substring drops the leading 1, which keeps
			// the leading zero. For example, 0x0A becomes 0x10A and then "0a".
			result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
		}
		return result;
	}

	/**
	 * the method is convert int to bytes (little-endian)
	 * */
	public static byte[] InttoBytes(int src) {
		byte[] dst = new byte[4];
		int i = 0;
		while (i <= 3) {
			// The cast keeps the low 8 bits and the unsigned shift brings down the next byte, so
			// 0x12345678 becomes 78 56 34 12.
			dst[i] = (byte) src;
			src = src >>> 8;
			i++;
		}
		return dst;
	}

	/**
	 * This method is just suit for 2 byte (little-endian)
	 * */
	public static byte[] ShorttoBytes(short src) {
		byte[] dst = new byte[2];
		int i = 0;
		while (i <= 1) {
			dst[i] = (byte) src;
			src = (short) (src >>> 8);
			i++;
		}
		return dst;
	}

	/**
	 * convert little-endian bytes to int, -1 if too short
	 * */
	public static int bytesToInt(byte[] src, int offset) {
		int value = 0;
		// Bytes FF FF FF FF also decode to -1.
		if (src.length < offset + 4)
			return -1;
		for (int i = offset; i < offset + 4; i++) {
			// Maps a signed byte to 0..255 before shifting, so -1 becomes 255.
			int temp = src[i] < 0 ? src[i] + 256 : src[i];
			temp = temp << ((i - offset) * 8);
			value += temp;
		}
		return value;
	}

	/**
	 * convert little-endian bytes to short, -1 if too short
	 * */
	public static short bytesToShort(byte[] src, int offset) {
		short value = 0;
		if (src.length < offset + 2)
			return -1;
		for (int i = offset; i < offset + 2; i++) {
			short temp = (short) (src[i] < 0 ? src[i] + 256 : src[i]);
			temp = (short) (temp << ((i - offset) * 8));
			value += temp;
		}
		return value;
	}

	/**
	 * Appends a timestamped line to the log file, or deletes the file when flag is false.
	 */
	public static void savelog(String strlog, String strFilename, boolean flag) {
		String strBigFile = null;
		// A CRLF is added if missing, and newLine below adds one more line separator after it.
		if (!strlog.endsWith("\r\n"))
			strlog += "\r\n";

		// A null filename writes to smartphone.txt; any other name gets a DA_ prefix.
		if (strFilename == null) {
			strBigFile = CommonConstant.SDCardPath + "/smartphone.txt";
		} else {
			strBigFile = CommonConstant.SDCardPath + "/DA_" + strFilename;
		}

		try {
			// When flag is false, the file is deleted instead of written to.
			if (flag) {
				String str = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss:SSS||").format(new Date());
				File dir = new File(CommonConstant.SDCardPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(strBigFile);
				if (!file.exists()) {
					file.createNewFile();
				}
				// Opened in append mode, so earlier entries are kept; closed even when a write fails.
				try (BufferedWriter bw = new BufferedWriter(new FileWriter(strBigFile, true))) {
					bw.write(str);
					bw.write(strlog);
					bw.newLine();
					bw.flush();
				}
			} else {
				File file = new File(strBigFile);
				if (file.exists()) {
					file.delete();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
