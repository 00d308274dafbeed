/*
 * Performs one blocking HTTP request described by an HttpResponseData and records its outcome in a
 * new HttpResponseResultInfo, which it returns. Exceptions raised during the request are caught
 * and stored rather than thrown. In every case progress is then set to 100, which also notifies
 * the optional Handler. A 200 response is read line by line: a result flag, then a data length,
 * then either the rest of a gzip body written to a file or, for other types, an error line when
 * the length does not parse.
 */
package com.autonavi.cvc.app.da.http;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class HttpConnectWork {
	private HttpConnectWork() {
	}

	public static HttpResponseResultInfo httpSendData(
			HttpResponseData responseData) {
		// Uses no Handler and the 60 000 ms OVER_TIME.
		return httpSendData(null, responseData, OVER_TIME);
	}

	public static HttpResponseResultInfo httpSendData(
			HttpResponseData responseData, int overTime) {
		return httpSendData(null, responseData, overTime);
	}

	/** 超时60秒 */
	public static final int OVER_TIME = 60 * 1000;

	public static HttpResponseResultInfo httpSendData(Handler mHandler,
			HttpResponseData responseData, int overTime) {
		URL url;
		InputStream is = null;
		HttpURLConnection httpURLConnection = null;
		OutputStream os;
		BufferedReader br;
		String contentType = null;

		HttpResponseResultInfo resultinfo = new HttpResponseResultInfo();
		resultinfo.requestInfor = responseData.SendString;

		resultinfo.HttpSendState = SendState.Sending;
		// 发送消息到Handler方式
		resultinfo.HttpHandler = mHandler;
		
		try {
			url = new URL(responseData.URI);
			httpURLConnection = (HttpURLConnection) url.openConnection();

			// 下面就可以进行提交设置了
			if (responseData.RequestMethod == HttpRequestMethod.Get)
				httpURLConnection.setRequestMethod("GET");
			else
				httpURLConnection.setRequestMethod("POST");

			httpURLConnection.setDoInput(true);
			// A GET sends no body: opening the output stream would turn it into a POST.
			httpURLConnection.setDoOutput(responseData.RequestMethod != HttpRequestMethod.Get);

			httpURLConnection.setUseCaches(false);
			// overTime, in milliseconds, limits only the connection attempt.
			httpURLConnection.setConnectTimeout(overTime);

			// 发送数据
			System.out.println("ApiSendString>>>" + responseData.SendString);
			if (responseData.RequestMethod != HttpRequestMethod.Get) {
				os = httpURLConnection.getOutputStream();
				if (responseData.ContentType == HttpContentType.Text)
					os.write(responseData.SendString.getBytes()); // 发送字符串
				else
					os.write(responseData.SendBytes); // 发送字节数据

				os.close();
			}

			// 获取返回类型
			resultinfo.ResponseCode = httpURLConnection.getResponseCode();
			System.out.println("<returnCode>: " + resultinfo.ResponseCode);

			// Any other code skips reading and leaves IsSuccess at its default false, with
			// ResponseCode filled in.
			if (resultinfo.ResponseCode == 200) {
				contentType = httpURLConnection.getContentType();
				// 获取返回数据
				is = httpURLConnection.getInputStream();
				System.out.println("contentType" + contentType);
				System.out.println("avilable=" + is.available());
				// Exact match: a type such as "application/octet-stream; charset=utf-8" goes to
				// the text branch, and a null type throws into the catch.
				if (contentType.equals("application/octet-stream")) {
					// 拿到压缩数据后，生成文件
					GZIPInputStream gis = new GZIPInputStream(is);
					br = new BufferedReader(new InputStreamReader(gis, "utf-8"));
					resultinfo.ResultFlagInfo = br.readLine(); // 应答的结果
					// A non-numeric second line throws to the outer catch, marking the request
					// failed.
					resultinfo.SyncDataLength = Integer.parseInt(br.readLine());
					String responseStr;
					FileOutputStream fo = new FileOutputStream(
							resultinfo.SyncFilePath);
					// readLine drops line endings, so each line is rewritten with "\n"; CRLF input
					// comes out as LF.
					while ((responseStr = br.readLine()) != null) {
						fo.write((responseStr + "\n").getBytes());
					}
					resultinfo.IsHasSyncFile = true;
					br.close();
					fo.close();

				} else { // 可处理 ContentType为 text,html,xml,等
					br = new BufferedReader(new InputStreamReader(is));
					resultinfo.ResultFlagInfo = br.readLine(); // 应答结果
					// Lines are appended with no separator, e.g. "OK" then "12" gives "OK12"; a
					// missing line appends the text "null".
					resultinfo.ResponseContent.append(resultinfo.ResultFlagInfo);

					String dataLen = br.readLine(); // 从服务端得到 同步班数据的长度
					resultinfo.ResponseContent.append(dataLen);

					if (dataLen != null) {
						try {
							resultinfo.SyncDataLength = Integer
									.parseInt(dataLen);
						} catch (Exception e) {
							// 得到错误原因
							String respondLine = br.readLine();
							if (respondLine != null) {
								resultinfo.ResponseContent.append(respondLine);
							}
							System.out.println("HttpResponseResultInfo error "
									+ e);

						}
					}

				}
				System.out.println("result====" + resultinfo.ResultFlagInfo);
				// Set even when the body was empty or its length line did not parse.
				resultinfo.IsSuccess = true;

			}
		} catch (Exception ex) {

			resultinfo.IsSuccess = false;
			resultinfo.ExceptionInfo = ex;
			ex.printStackTrace();
			System.out.println("http error ex " + ex);
		} finally {
			// 发送完成
			resultinfo.HttpSendState = SendState.Finished;
			// Posts what=1 with this result to the Handler, if one was given.
			resultinfo.setProgressStep(100);
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		return resultinfo;

	}

}
