/*
 * Copies one stream into another in 8192-byte chunks, and returns the path of the app's private
 * "data" directory.
 */
package com.autonavi.cvc.app.da.broadthinking.source;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyFile{
	private static final String TAG = "DA";
	
	public static boolean copyStream(InputStream Streamsource,OutputStream Streamobj){
		boolean bfooter = false;
		try {
			byte[] buf = new byte[8192];
			int len =0;
			do {
				len = Streamsource.read(buf);
				// Stops on -1 or a 0-byte read. Neither stream is flushed or closed, so the caller
				// owns both; an exception returns false with some bytes possibly already written.
				if(len <= 0)
					break; 
				Streamobj.write(buf, 0, len);
			} while(true);
			bfooter = true;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return bfooter;
	}
	
	/**
	 * get private data path
	 */
	public static String getAppPrivateDir(Context context) {
		File mDir = context.getDir("data", Context.MODE_PRIVATE);
		return mDir.getAbsolutePath();
	}
}
