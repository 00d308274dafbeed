/*
 * Receives one result: the parsed value or an error message.
 */
package com.ximalaya.speechcontrol;

public interface IMainDataCallback<T> {

    void successCallBack(T t);

    void errCallBack(String err);
}
