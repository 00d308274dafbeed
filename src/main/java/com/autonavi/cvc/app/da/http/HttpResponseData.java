/*
 * Request description read by HttpConnectWork: target URI, method, and a text or byte body chosen
 * by ContentType.
 */
package com.autonavi.cvc.app.da.http;

/*
 * 上传到http的post数据格式和类型
 */
public class HttpResponseData {
	public String URI = null;
	public HttpContentType ContentType = HttpContentType.Stream;
	public HttpRequestMethod RequestMethod = HttpRequestMethod.Post;

	public String SendString = null;
	public byte[] SendBytes = null;
}
