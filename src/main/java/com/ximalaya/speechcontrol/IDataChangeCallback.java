/*
 * Receives one changed value of type T through change.
 */
package com.ximalaya.speechcontrol;

public interface IDataChangeCallback<T> {

    void change(T t);

}
