package com.autonavi.cvc.app.da.http;

/**
 * The declaration order fixes ordinal() and compareTo, so reordering these constants changes both.
 */
public enum SendState {
    //未发送
    NotSend,
    //正在发送
    Sending,
    //发送完成
    Finished,
    //其他
    Other,
    //关闭连接
    Close,
}
