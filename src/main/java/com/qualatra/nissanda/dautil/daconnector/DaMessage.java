/*
 * Shared constants for messages exchanged with the car connection service. They cover car model
 * codes with their names, state values carried in payload bytes, and int message ids of the kind
 * passed as messageId to DaConnector.sendMessageToDa and received in receiveMessage. Constants are
 * grouped by the message they describe.
 */
package com.qualatra.nissanda.dautil.daconnector;

public class DaMessage {
    /**
     * Names are ordered so that a car type byte maps to index code minus one. For example,
     * P32R_XTRAIL = 0x06 gives CarTypeArray[5], which is "P32R_XTRAIL".
     */
    public static final String[] CarTypeArray = {
            "L12M_LANNIA",
            "B12L_TIIDA",
            "L12F_SYLPHY",
            "NWB_TEANA",
            "LWB_TEANA_VIP",
            "P32R_XTRAIL",
            "P32S_QASHAQI",
            "P42M_MURANO"
    };

    //车型种类
    public final static byte L12M_LANNIA = 0x01;
    public final static byte B12L_TIIDA = 0x02;
    public final static byte L12F_SYLPHY = 0x03;
    public final static byte NWB_TEANA = 0x04;
    public final static byte LWB_TEANA_VIP = 0x05;
    public final static byte P32R_XTRAIL = 0x06;
    public final static byte P32S_QASHAQI = 0x07;
    public final static byte P42M_MURANO = 0x08;


    // Android传送给大联接状态以及大联接传送给Android状态值
    // GPS_OPEN： 表示GPS处于打开状态
    // GPS_CLOSE： 表示GPS处于关闭状态
    // GPS_CLOSED： 表示大联接告诉Android应当关闭GPS
    public final static byte GPS_OPEN = 0x00;
    public final static byte GPS_CLOSE = 0x01;
    /**
     * GPS_CLOSED has the same value as GPS_OPEN. The comments above read them by sending
     * direction, so the value alone does not tell them apart.
     */
    public final static byte GPS_CLOSED = 0x00;

    public final static byte GPS_OPENED_TIME_OK = 0x01;
    public final static byte GPS_OPENED_TIME_FAILED = 0x02;
    public final static byte GPS_OPENED_TIME_ERROR = 0x03;

    // 输入输出设备 非工作状态为0
    public final static byte NOT_WORKING_STATE = 0;
    public final static byte MIRROR_STATE = 1;
    public final static byte SMARTPHONE_STATE = 2;

    // 屏幕状态
    public final static byte SCREEN_LANDSCAPE = 0;
    public final static byte SCREEN_PORTRAIT = 1;

    public final static byte SCREEN_UNLOCK = 0;
    public final static byte SCREEN_LOCK = 1;

    // 图片格式
    public final static byte IMAGE_FORMAT_PNG = 1;

    // 图片显示状态
    public final static byte IMAGE_SHOW_START = 1;
    public final static byte IMAGE_SHOW_PAUSE = 2;
    public final static byte IMAGE_SHOW_SUCCESS = 3;
    public final static byte IMAGE_SHOW_FAILED = 4;
    // 语音播放状态
    public final static byte PLAY_START = 1;
    public final static byte PLAY_END = 2;

    // 语音识别状态
    public final static byte VOICE_RECOGNITION_RQ_START = 1;
    public final static byte VOICE_RECOGNITION_RQ_END = 2;
    public final static byte VOICE_RECOGNITION_RQ_CANCEL = 3;

    // 语音录入状态
    public final static byte VOICE_RECORD_STATE_START = 1;
    public final static byte VOICE_RECORD_STATE_END = 2;
    /**
     * Record states jump from 2 to 4; no constant has the value 3.
     */
    public final static byte VOICE_RECORD_STATE_FINISH = 4;


    /**
     * Each request and its response use consecutive ids, with the response one above the request.
     * The pairs are GPS date-time 2/3, capability 4/5, device state 13/14, vehicle info 16/17 and
     * checkout 32/33.
     */
    public final static int NET_MESSAGE_GPS_DATETIME_RQ = 2;
    public final static int NET_MESSAGE_GPS_DATETIME_RS = 3;
    public final static int NET_MESSAGE_CAPABILITY_GET_RQ = 4;
    public final static int NET_MESSAGE_CAPABILITY_GET_RS = 5;
    public final static int NET_MESSAGE_WORK_MODE_CHANGE = 10;
    public final static int NET_MESSAGE_DEVICE_STATE_GET_RQ = 13;
    public final static int NET_MESSAGE_DEVICE_STATE_GET_RS = 14;
    public final static int NET_MESSAGE_VEHICLE_TRAVEL_STATE = 15;
    public final static int NET_MESSAGE_VEHICLE_INFO_RQ = 16;
    public final static int NET_MESSAGE_VEHICLE_INFO_RS = 17;
    public final static int NET_MESSAGE_HEART_BREAK = 18;
    public final static int NET_MESSAGE_APP_ILLEGAL = 19;
    public final static int NET_MESSAGE_SCREEN_LOCK_STATE = 20;
    public final static int NET_MESSAGE_FORCE_SWITCH_SCREEN = 21;
    public final static int NET_MESSAGE_APP_CHANGED = 28;

    public final static int NET_MESSAGE_MEDIA_STREAM_RESOLUTION = 30; //通知Android端需要的视频分辨率
    public final static int NET_MESSAGE_RS = 31;

    public final static int NET_MESSAGE_CHECKOUT_RQ = 32;
    public final static int NET_MESSAGE_CHECKOUT_RS = 33;
    public final static int NET_MESSAGE_CHECKOUT_RESULT = 34;
    public final static int NET_MESSAGE_NAVI_START = 35;
    public final static int NET_MESSAGE_GPS_STATE = 36;
    public final static int NET_MESSAGE_TRACK_UP_DOWN = 37; //按下或者抬起
    public final static int NET_MESSAGE_VOICE_RECOGNITION_RQ = 42;
    public final static int NET_MESSAGE_VOICE_RECOGNITION_STATE = 43;

    /**
     * Ids skip values; for example, 22 to 27 and 38 to 41 have no constant here. A new id should
     * therefore be checked against the whole list.
     */
    public final static int NET_MESSAGE_IMAGE_TRANSPORTATION = 44;
    public final static int NET_MESSAGE_IMAGE_TRANSPORTATION_STATE = 45;

}
