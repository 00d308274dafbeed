package com.autonavi.cvc.app.da.interfaces;

/**
 * 用于定义不同service需要使用的一些通用方法接口
 * */
public interface ServiceMessage {
}
