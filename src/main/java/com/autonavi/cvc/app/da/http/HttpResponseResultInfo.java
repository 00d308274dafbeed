/*
 * Mutable outcome of one HttpConnectWork request, including a 0–100 progress value; each progress
 * change is posted to HttpHandler when one is set.
 */
package com.autonavi.cvc.app.da.http;

import android.os.Handler;
import android.os.Message;

import com.autonavi.cvc.app.da.util.ShareMethod;

/*
 * 封装数据从http的post数据
 */
public class HttpResponseResultInfo {
	public Boolean IsSuccess = false;
	public String requestInfor;
	
	public String ResultFlagInfo = "";
	public StringBuffer ResponseContent = new StringBuffer();

	public Exception ExceptionInfo = null;
	public int SyncDataLength = 0;
	public int ResponseCode = 0;
	public String ErrorCode = null;

	public Boolean IsHasSyncFile = false;
	/**
	 * Gzip response lines are written to this file, under the path from
	 * ShareMethod.getSdcardPath().
	 */
	public String SyncFilePath = ShareMethod.getSdcardPath() + "/aaa.xml";
	public SendState HttpSendState = SendState.NotSend;

	private int ProgressVal = 0; // 总进度为100

	public Handler HttpHandler = null;


	/**
	 * Does nothing without a Handler; otherwise the message object is this result itself.
	 */
	public void setMessage(int what) {
		if (HttpHandler != null) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = this;
			HttpHandler.sendMessage(msg);
		}
	}

	
	public int getProgressVal() {
		return this.ProgressVal;

	}

	public void setProgressStep(int Val) {

		this.ProgressVal = Val;
		this.setMessage(1);
	}

	
	public void addProgressStep(int Val) {

		this.ProgressVal += Val;
		// Capped at 100, e.g. 90 plus 20 stores 100.
		if (this.ProgressVal > 100) {
			this.ProgressVal = 100;
		}
		this.setMessage(1);
	}

}
