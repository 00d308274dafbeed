package com.autonavi.cvc.app.da.http;

/**
 * HTTP请求数据类型<br>
 * 文件上传时使用,Stream<br>
 * xml数据或文件共享时用<br>
 * 
 */
public  enum HttpContentType {
	/**
	 * Text sends the bytes of SendString; Stream sends SendBytes.
	 */
	Text, // 内容：text
	Stream // 内容：Stream
};
