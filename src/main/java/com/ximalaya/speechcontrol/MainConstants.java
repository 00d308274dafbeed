/*
 * Collects constants for the main listening app rather than the car app: its package and player
 * service, and tag strings for collected albums and listening history. It also holds rank type
 * names, hot content kinds, and hex request codes for album details, rankings, hot content,
 * downloads, user info, history, collection state and data-change notices. SpeechControler reads
 * only HISTORY_LISTENER_DATA from this class.
 */
package com.ximalaya.speechcontrol;

public class MainConstants {
    // 喜马拉雅的包名
    public final static String PAGE_NAME = "com.ximalaya.ting.android";
    //播放服务名称
    public final static String PLAY_SERVICE_NAME = "com.ximalaya.ting.android.mainapp.player.service.XmPlayerService";
    // 收藏专辑的 tag
    public static final String COLLECT_ALLBUM = "COLLECT_ALLBUM";
    /**
     * Column read from the shared-data cursor in SpeechControler.getHisListTracks; its string
     * holds the history as a JSON array of tracks.
     */
    public static final String HISTORY_LISTENER_DATA = "history_listener_data";


    // 专辑排行榜
    public final static String TYPE_RANK_ALBUM = "album";
    // 声音排行榜
    public final static String TYPE_RANK_TRACK = "track";
    // 主播排行榜
    public final static String TYPE_RANK_ANCHOR = "anchor";

    public final static int TYPE_HOT_TRACK = 1;
    public final static int TYPE_HOT_ALBUM = 2;

    // 获取专辑详情
    public static final int CODE_ALBUM_INFO = 0x65;
    // 获取声音排行榜
    public static final int CODE_RANK_TRACK = 0x66;
    // 获取专辑排行榜
    public static final int CODE_RANK_ALBUM = 0x67;
    // 获取主播排行榜
    public static final int CODE_RANK_ANCHOR = 0x68;
    // 获取热门内容
    public static final int CODE_HOT_TRACK = 0x69;
    // 获取已下载列表
    public static final int CODE_DOWNLOADER_TRACK = 0x6b;
    // 获取用户信息
    public static final int CODE_USER_INFO = 0x6a;
    // 获取历史播放列表
    public static final int CODE_LISTENTER = 0x6d;
    // 数据变更通知
    public static final int CODE_DATA_CHANGE = 0x6e;
    // 查询是否收藏了专辑
    public static final int CODE_COLLECT_ALBUM = 0x64;
    // 已收藏专辑列表
    public static final int CODE_COLLECTED_ALBUM = 0x6c;
    // 数据变更通知 查询专辑收藏状态
    public static final int CODE_DATA_CHANGE_COLLECT_ALBUM = 0x70;
    // 数据变更通知 获取已下载过的声音列表
    public static final int CODE_DATA_CHANGE_DOWN_TRACK = 0x6f;
    // 数据变更通知 获取可收听的节目列表
    public static final int CODE_DATA_CHANGE_LISTENT_TRACK = 0x72;
    // 数据变更通知 登录或者注销的变化
    public static final int CODE_DATA_CHANGE_LOGIN_INOROUT = 0x74;
    // 获取在收听设备的设备列表
    public static final int CODE_GET_PARSE_DEVICE_INFO = 0x75;
    // for hotalbum
    public static final int CODE_HOT_ALBUM = 0x73;

    /**
     * Same value as Constants.CodeErr.
     */
    public static final int CODEERR = 404;
}
