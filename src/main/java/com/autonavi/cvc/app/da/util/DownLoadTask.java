/*
 * Downloads a file from a URL on a background thread into the app's private files directory,
 * naming it after the URL's last path segment. The constructors store the URL, context and
 * optional Handler and derive that name. doInBackground runs an HTTP GET and counts bytes read
 * into dSize against a total length. It returns the saved file's path, or null on a non-200 status
 * or an I/O error. onPostExecute sends message 1006 carrying the file name when a path came back.
 * installApk opens a saved file as an Android package archive through an ACTION_VIEW intent.
 */
package com.autonavi.cvc.app.da.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownLoadTask extends AsyncTask<Object, Integer, String> {
	/**
	 * 下载的当前文件大小,文件的总大小
	 */
	public int dSize = 0, length = 0;
	public static String path = Environment.getExternalStorageDirectory()
			.getPath();//获取SD卡根目录
	private String appname;
	public static String sql;
	ProgressDialog progressDialog;
	
	String urlStr, apkname ;
	Context context;
	
	public DownLoadTask(Context context,String urlStr) {
		this.urlStr = urlStr;
		String[] apkmessage = urlStr.split("/");
			for(int i=0; i<apkmessage.length; i++)
				System.out.println("appname="+apkmessage[i]);
		this.context = context;
		apkname = apkmessage[apkmessage.length-1];
	}
	
	private Handler DownLoadHandle;

	public DownLoadTask(Context context,String urlStr,Handler mHandle) {
		this.urlStr = urlStr;
		this.context = context;
		this.DownLoadHandle = mHandle;
		String[] apkmessage = urlStr.split("/");
		// Only the last element is kept, so apkname comes out as in the other constructors.
		for (int i = 0; i < apkmessage.length; i++) {
			if (i == apkmessage.length - 1) {
				apkname = apkmessage[i];
			}
		}

	}
	public DownLoadTask(Context context, String urlStr, Handler DownLoadHandle,
			TextView TextID) {
		super();
		this.urlStr = urlStr;
		this.DownLoadHandle = DownLoadHandle;
		String[] apkmessage = urlStr.split("/");
		for (int i = 0; i < apkmessage.length; i++) {

			System.out.println("appname=" + apkmessage[i]);
		}
		this.text = TextID;
		this.context = context;
		apkname = apkmessage[apkmessage.length - 1];
		System.out.println("appname=" + appname + "urlStr=" + urlStr);
	}

	int position;
	ProgressBar progressBar = null;
	public PopupWindow pw;

	
	@Override
	protected void onProgressUpdate(Integer... progresses) {
		try {
			super.onProgressUpdate(progresses);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PopupWindow getPw() {
		return pw;
	}

	public void setPw(PopupWindow pw) {
		this.pw = pw;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setText(TextView text) {
		this.text = text;
	}

	public Handler getDownLoadHandle() {
		return DownLoadHandle;
	}

	public void setDownLoadHandle(Handler downLoadHandle) {
		DownLoadHandle = downLoadHandle;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
		onProgressUpdate();
	}

	TextView text = null;
	public SQLiteDatabase dataBase = null;

	public String getAppname() {
		return appname;
	}

	public int getDSize() {
		return dSize;
	}

	public int getLength() {
		return length;
	}

	/**
	 * url here is a filesystem path, not a web address. context must be an Activity, otherwise the
	 * cast throws and the catch only prints the stack trace.
	 */
	public void installApk(String url) {
		try {
			File apkfile = new File(url);


			Intent it = new Intent();
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.setAction(Intent.ACTION_VIEW);
			String type = "application/vnd.android.package-archive";
			it.setDataAndType(Uri.fromFile(apkfile), type);
			((Activity) context).startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * apkname travels as obj so a receiver can tell which download the message is about. Nothing
	 * is sent when no Handler was supplied.
	 */
	public void setMessage(int what){
    	if (DownLoadHandle != null) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = apkname;
			DownLoadHandle.sendMessage(msg);
		}
    }

	@Override
	protected String doInBackground(Object... params) {

		File dir = new File(path);

		if (!dir.exists()) {
			dir.mkdir();
		}
		HttpGet get = new HttpGet(urlStr);
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse response = httpclient.execute(get);
			// Any status other than 200 returns null, and onPostExecute then sends no message.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// separate connection, used only to read the content length
				URL url = new URL(urlStr);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setAllowUserInteraction(true);
				length = conn.getContentLength();
				InputStream is = response.getEntity().getContent();
				// MODE_PRIVATE replaces an existing file of the same name, so downloading the same
				// URL again overwrites the earlier copy. The file is written to internal storage,
				// not to the external path checked above.
				FileOutputStream fos = context.openFileOutput(apkname,
						Context.MODE_PRIVATE);

				// Reads in 64-byte chunks. ch is the count actually read, so exactly that many
				// bytes are written and added to dSize.
				byte[] buf = new byte[64];

				int ch = -1;
				while ((ch = is.read(buf)) != -1) {
					dSize += ch;
					if ((dSize * 100 / length) < 1) {
					}
					fos.write(buf, 0, ch);

				}
				fos.close();
				is.close();

			} else {
				return null;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// getFileStreamPath resolves the same name used by openFileOutput, giving the saved file's
		// absolute path.
		return context.getFileStreamPath(apkname).getPath();
	}


	protected void onPostExecute(String url) {
		try {
			Log.d("dltask", "Progress result===" + url);

			if (url != null) {
				// 1006 signals success; a failed download sends no message at all, so receivers
				// get no separate error code.
				setMessage(1006);
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onPostExecute(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
