package com.autonavi.cvc.app.da.http;

/**
 * HTTP请求方法<br>
 * 
 */
public enum HttpRequestMethod {
	/**
	 * Only Get is checked; every other value is sent as POST with a body.
	 */
	Get,// HTTP GET 方法取数据
	Post// HTTP POST 方法取数据
};
