/*
 * Keeps the identifiers the speech controller uses to reach the car app: its package, player and
 * local media services, and exit broadcast action. It also holds an error code, a version
 * threshold, and the callback type codes that tell SpeechControler how to parse each reply.
 */
package com.ximalaya.speechcontrol;

public class Constants {

    //所在的APP包名
    public final static String PAGE_NAME = "com.ximalaya.ting.android.car";
    //播放服务名称
    public final static String PLAY_SERVICE_NAME = "com.ximalaya.ting.android.opensdk.player.service.XmPlayerService";
    //exitappbro
    public final static String EXIT_APP_BRO = "com.ting.car.byd.exitApp";
    public static final String LOCAL_SERVICE_NAME = "com.ximalaya.ting.android.car.service.LocalMediaServiceByd";

    //错误码
    public final static int CodeErr = 404;


    /**
     * SpeechControler.isOldSDK treats an installed version code at or below this value, or -1 when
     * the app is absent, as old. Replies then use the custom callback.
     */
    public static final int IS_OLD = 4;//当车载应用+OpenSDK版本还旧，判断版本调旧接口

    //CallBackType
    public static final int CodeModelName = 0;
    public static final int CodeSearchAlbumList = 1;
    public static final int CodeSearchTrackList = 2;
    public static final int CodeCommonTrackList = 3;
    public static final int CodeGetCategoryModel = 4;
    public static final int CodeGetHotTrack = 5;
    public static final int CodeGetHotAlbum = 6;
    public static final int CodeGetHisTrack = 7;
    public static final int CodeGetListByHisTrack = 8;
    public static final int CodeGetAlbumByCategoryId = 9;
    public static final int CodeSetPlayByTrack = 10;
    public static final int CodeSetPlayByAlbumTracks = 11;
    public static final int CodeSetCategoryId = 12;
    public static final int CodeGetAlbum = 13;



}
