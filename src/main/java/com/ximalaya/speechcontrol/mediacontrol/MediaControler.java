/*
 * Wraps a remote player service, reached through an Android binder, in a local controller. A
 * subclass completes it with the service action, the target package, the data callbacks and a
 * callback-id mapper. init starts and binds the service. Once connected, the service gets the
 * credentials, the callbacks and two event stubs, and a saved history playlist is restored. Each
 * playback command first passes checkConnectionStatus, which rebinds when needed and makes the
 * command return a default instead of waiting. Player and ad events arrive on binder threads, are
 * posted to a main-looper handler, and are fanned out there to the registered listener lists.
 */
package com.ximalaya.speechcontrol.mediacontrol;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.speechcontrol.IMainDataCallback;
import com.ximalaya.speechcontrol.IServiceBindSuccessCallBack;
import com.ximalaya.speechcontrol.IServiceDeathListener;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmAdsEventDispatcher;
import com.ximalaya.ting.android.opensdk.player.service.IXmCustomDataCallBack;
import com.ximalaya.ting.android.opensdk.player.service.IXmMainDataSupportDataCallback;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayer;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerEventDispatcher;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Subclasses must assign mContext before calling init, because init reads the content resolver
 * from it and starts the service with it.
 */
public abstract class MediaControler implements IMediaControler {
    private String mAppSecret;
    private String mAppKey;
    private String mPackId;
    /**
     * True once bindService has reported success. It is cleared by destory, by disconnection and
     * by binder death. init and checkConnectionStatus both check it, so they do not issue a second
     * bind while one is held.
     */
    private boolean mBindRet = false;
    /**
     * True only between onServiceConnected and a disconnect or binder death. checkConnectionStatus
     * requires it together with a non-null mSpeechControler.
     */
    private boolean mConnected = false;
    private static final String TAG = "MediaControler";
    /**
     * Pending-resume flag. It is set when the service disconnects or when play() is called while
     * unconnected. The next onServiceConnected consumes it by calling startPlay and then clears
     * it.
     */
    private boolean isDeath = false;
    private AliBroadcastReceiver mAliReceiver;


    @Override
    public void init(String appsecret, String appkey, String packid) {
        mAppSecret = appsecret;
        mAppKey = appkey;
        mPackId = packid;
        // The resolver is needed later by initAndSetHisPlayList, which runs from
        // onServiceConnected.
        mResolver = mContext.getContentResolver();
        // Handler on the main looper, so event callbacks that arrive on binder threads reach the
        // listeners on the UI thread.
        mUiHandler = new UIHandler(Looper.getMainLooper());

        // With an empty action the Intent cannot name the service, so init fails with a
        // RuntimeException before starting anything. The credentials and resolver are already
        // stored at this point.
        if (TextUtils.isEmpty(getPlayServiceName())) {
            throw new RuntimeException("请传入 PlayServiceName");
        }
        Log.e(TAG, "init ---  PlayServiceName = " + getPlayServiceName() + "    | pageName = " + getPageName());
        Intent intent = new Intent(getPlayServiceName());
        intent.setPackage(getPageName());
        // Starting the service before binding keeps it running after an unbind, until destory
        // calls stopService.
        mContext.startService(intent);
        Log.d(TAG, "init---mBindRet = " + mBindRet);
        // The bind is skipped when one is already held, so repeated init calls do not stack
        // bindings. bindService's result is stored as-is: a failed bind leaves mBindRet false, and
        // a later call tries again.
        if (!mBindRet) {
            mBindRet = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            Log.d(TAG, "init2---mBindRet = " + mBindRet);
        }
        // One receiver is registered until destory(), however often init runs.
        if (mAliReceiver == null) {
            mAliReceiver = new AliBroadcastReceiver();
            IntentFilter filter = new IntentFilter("com.ximalaya.ali");
            mContext.registerReceiver(mAliReceiver, filter);
        }
    }

    /**
     * Reacts to the "com.ximalaya.ali" broadcast by re-running init with the stored credentials.
     * It does so only while unconnected, and only after init has stored a non-empty secret.
     */
    public class AliBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive");
            if (!mConnected && !TextUtils.isEmpty(mAppSecret)) {
                init(mAppSecret, mAppKey, mPackId);
            }
        }

    }

    /**
     * Tears down in order: pause while still connected, unbind, stop the started service, then
     * unregister the receiver. If unconnected, pause's connection check may start a new bind; the
     * unbind step then releases it, because mBindRet is set.
     */
    public void destory() {
        pause();
        if (mBindRet) {
            mContext.unbindService(mServiceConnection);
            mBindRet = false;
        }
        if (mContext != null) {
            Intent intent = new Intent(getPlayServiceName());
            intent.setPackage(getPageName());
            mContext.stopService(intent);
        }
        // Cleared to null so that a later init registers a fresh receiver.
        if (mAliReceiver != null) {
            mContext.unregisterReceiver(mAliReceiver);
            mAliReceiver = null;
        }
    }

    /**
     * One connection object is used for every bind and unbind. unbindService must receive the same
     * instance that bindService got.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            mConnected = true;
            // Wraps the raw binder in the player's AIDL proxy. Every command goes through this
            // field.
            mSpeechControler = IXmPlayer.Stub.asInterface(service);
            try {
                // The death recipient runs on a binder thread, so the service-death listeners are
                // called there. It then clears the binding state, so the next command rebinds.
                // Unlike onServiceDisconnected, it does not set isDeath.
                mSpeechControler.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        for (IServiceDeathListener serviceDeathListener : mServiceDeathListeners) {
                            serviceDeathListener.onServiceDeath();
                        }
                        mBindRet = false;
                        mSpeechControler = null;
                        mConnected = false;
                    }
                }, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The service receives credentials only when init stored a non-empty secret. A
                // connection made through checkConnectionStatus before init has none to send.
                if (!TextUtils.isEmpty(mAppSecret)) {
                    mSpeechControler.init(mAppSecret, mAppKey, mPackId);
                }
                // The optional subclass callbacks are registered only when non-null. The two event
                // stubs below are always registered, and they are what feeds mUiHandler.
                if (getMainDataCallBack() != null) {
                    mSpeechControler.registeMainDataSupportCallBack(getMainDataCallBack());
                }
                if (getCustomDataCallBack() != null) {
                    mSpeechControler.registeCustomDataCallBack(getCustomDataCallBack());
                }
                mSpeechControler.registePlayerListener(mListenerStub);
                mSpeechControler.registeAdsListener(mAdsListenerStub);
                // Called after all registrations, and skipped if any earlier remote call in this
                // block threw.
                if (getServiceBindSuccessCallBack() != null) {
                    getServiceBindSuccessCallBack().success();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Runs before the pending resume, so startPlay below acts on the restored list when
            // one was loaded.
            initAndSetHisPlayList();
            // Resumes playback when the previous connection was lost, or when play() was requested
            // while unbound.
            if (isDeath) {
                try {
                    mSpeechControler.startPlay();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            isDeath = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Marks isDeath so the next connection restarts playback. It clears mBindRet so the
            // next checkConnectionStatus calls bindService again.
            mConnected = false;
            isDeath = true;
            mSpeechControler = null;
            mBindRet = false;
            Log.d(TAG, "onServiceDisconnected");
        }

    };

    /**
     * 获取当前正在播放的track
     */
    public Track getCurrentTrack() {
        // Makes two remote calls: first the current index, then the item at it. Returns null when
        // unconnected, when the item is missing, on RemoteException, and for any item whose kind
        // is not "track". Radio items built by radioToTrack have kind "radio" and so give null.
        if (!checkConnectionStatus()) {
            return null;
        }
        try {
            Track track = mSpeechControler.getTrack(mSpeechControler.getCurrIndex());
            if (track == null) {
                return null;
            }
            if (!"track".equals(track.getKind())) {
                return null;
            }
            return track;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 播放下一个
    public void playNext() {
        // Like the other wrappers, an unconnected call is dropped rather than queued, after
        // checkConnectionStatus has started a rebind.
        if (!checkConnectionStatus()) {
            return;
        }
        try {
            mSpeechControler.playNext();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // 播放上一个
    public void playPre() {
        if (!checkConnectionStatus()) {
            return;
        }
        try {
            mSpeechControler.playPre();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // 暂停播放
    public void pause() {
        // destory calls this as its first step.
        if (!checkConnectionStatus()) {
            return;
        }
        try {
            mSpeechControler.pausePlay();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    //stop播放
    public void stop() {
        if (!checkConnectionStatus()) {
            return;
        }
        try {
            mSpeechControler.stopPlay();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false both when unconnected and when the remote call fails, so false does not prove
     * that playback is stopped.
     */
    public boolean isPlaying() {
        boolean isPlaying = false;
        if (!checkConnectionStatus()) {
            return isPlaying;
        }
        try {
            isPlaying = mSpeechControler.isPlaying();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isPlaying;
    }

    //当前是否是直播源
    public boolean isOnlineSource() {
        boolean isOnlineSource = false;
        if (!checkConnectionStatus()) {
            return isOnlineSource;
        }
        try {
            isOnlineSource = mSpeechControler.isOnlineSource();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isOnlineSource;
    }

    /**
     * 开始播放；未连接时记下，连接后再播放
     */
    public void play() {
        // The only command that is remembered while unconnected: isDeath makes the next
        // onServiceConnected call startPlay.
        if (!checkConnectionStatus()) {
            isDeath = true;
            return;
        }
        try {
            mSpeechControler.startPlay();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    //是否含有下一个
    public boolean hasNext() {
        boolean haveNext = false;
        // False when unconnected or on failure, the same as a real "no next item".
        if (!checkConnectionStatus()) {
            return haveNext;
        }
        try {
            haveNext = mSpeechControler.hasNextSound();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return haveNext;
    }

    //是否含有上一个
    public boolean hasPre() {
        boolean havePre = false;
        if (!checkConnectionStatus()) {
            return havePre;
        }
        try {
            havePre = mSpeechControler.hasPreSound();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return havePre;
    }

    //获取播放器的状态
    public int getPlayerStatus() {
        // -1 marks an unconnected controller or a failed call. Other values come from the service
        // unchanged.
        int pstatus = -1;
        if (!checkConnectionStatus()) {
            return pstatus;
        }
        try {
            pstatus = mSpeechControler.getPlayerStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return pstatus;
    }

    //获取当前播放位置
    public int getCurPosition() {
        // 0 when unconnected or on failure, which cannot be told apart from a real start position.
        int pos = 0;
        if (!checkConnectionStatus()) {
            return pos;
        }
        try {
            pos = mSpeechControler.getPlayCurrPosition();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return pos;
    }

    //获取播放列表的长度
    public int getPlayListSize() {
        int size = 0;
        if (!checkConnectionStatus()) {
            return size;
        }
        try {
            size = mSpeechControler.getPlayListSize();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return size;
    }

    //获取当前播放列表位置，从开始算
    public int getCurrIndex() {
        // -1 when unconnected or when the call fails. initAndSetHisPlayList treats any negative
        // value as "no current list".
        int index = -1;
        if (!checkConnectionStatus()) {
            return index;
        }
        try {
            index = mSpeechControler.getCurrIndex();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return index;
    }

    //滑动到指定位置
    public boolean seekTo(int position) {
        // False when unconnected; otherwise the service's own success flag.
        boolean seek = false;
        if (!checkConnectionStatus()) {
            return seek;
        }
        try {
            seek = mSpeechControler.seekTo(position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return seek;
    }

    //获取总时长
    public int getDuration() {
        int duration = 0;
        if (!checkConnectionStatus()) {
            return duration;
        }
        try {
            duration = mSpeechControler.getDuration();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return duration;
    }

    //当前是否处于广告状态
    public boolean isAdsActive() {
        boolean isAdsActive = false;
        if (!checkConnectionStatus()) {
            return isAdsActive;
        }
        try {
            isAdsActive = mSpeechControler.isAdsActive();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isAdsActive;
    }

    /**
     * 播放单个track
     */
    public void playTrack(Track track, IMainDataCallback<String> callback) {
        // The track is sent as a Gson JSON string. The subclass turns the callback into a long id
        // under code 10. A null track or a missing connection returns without calling the
        // callback.
        if (!checkConnectionStatus() || track == null) {
            return;
        }
        try {
            mSpeechControler.setPlayByTrack(new Gson().toJson(track), getCallBackMap(callback, 10));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 该方法可设置整个专辑的track为播放列表
     */
    public void playCommontTrackList(CommonTrackList<Track> commonTrackList, int playIndex, IMainDataCallback<String> callback) {
        // A negative playIndex is rejected locally, and an index past the end is left to the
        // service. Code 11 sets this request apart from playTrack's 10 in getCallBackMap.
        if (!checkConnectionStatus() || commonTrackList == null || playIndex < 0) {
            return;
        }
        try {
            mSpeechControler.setPlayByAlbumTracks(new Gson().toJson(commonTrackList), playIndex, getCallBackMap(callback, 11));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulls the service's list in pages of MaxNum, asking for page 0, 1, 2 and so on until a page
     * is null or shorter than MaxNum. For 65 tracks the pages hold 30, 30 and 5, and the page of 5
     * ends the loop. For exactly 60, a third request is made and ends the loop if it returns null
     * or fewer than 30. Returns null when unconnected or on RemoteException, and an empty list
     * when the first page is null.
     */
    public List<Track> getPlayList() {
        if (!checkConnectionStatus()) {
            return null;
        }
        try {
            int index = 0;
            List<Track> list = new ArrayList<Track>();
            while (true) {
                List<Track> ls = mSpeechControler.getPlayList(index);
                if (ls == null) {
                    break;// 跳出循环
                }
                list.addAll(ls);
                if (ls.size() < MaxNum) {
                    break;
                }
                ++index;
            }
            return list;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Plays the item at the given list index. Returns false when unconnected or when the service
     * reports failure.
     */
    public boolean play(int index) {
        boolean isSuccess = false;
        if (!checkConnectionStatus()) {
            return isSuccess;
        }
        try {
            isSuccess = mSpeechControler.play(index);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 设置播放列表并从指定位置开始播放
     */
    public void playTrackList(List<Track> tracks, int index, IMainDataCallback<String> callback) {
        // Passes null for testParams.
        playTrackList(null, tracks, index, callback);
    }

    /**
     * 设置播放列表并从指定位置开始播放
     */
    public void playTrackList(Map testParams, List<Track> tracks, int index, IMainDataCallback<String> callback) {
        // Passes true for isStartPlay, so the list starts playing at index.
        playTrackList(testParams, tracks, index, callback, true);
    }

    /**
     * 分批设置播放列表；isStartPlay为false时只设置播放位置
     */
    public void playTrackList(Map testParams, List<Track> tracks, int index, IMainDataCallback<String> callback, boolean isStartPlay) {
        // tracks is sent in chunks of at most MaxNum items: the first chunk through setPlayList,
        // carrying testParams, and the rest through addPlayList. A null list or a missing
        // connection returns without calling the callback.
        if (!checkConnectionStatus() || tracks == null) {
            return;
        }
        try {
            boolean isSuccess = false;
            int size = tracks.size();
            // Fewer than 30 tracks, including an empty list, go in a single setPlayList call.
            if (size < MaxNum) {
                mSpeechControler.setPlayList(testParams, tracks);
            } else {
                // Example with 65 tracks: size / MaxNum is 2, so chunk [0,30) goes through
                // setPlayList and [30,60) through addPlayList. yu is then 5, so [60,65) follows.
                // With exactly 30 tracks the loop runs once and yu is 0.
                for (int i = 0; i < size / MaxNum; i++) {
                    if (i == 0) {
                        mSpeechControler.setPlayList(testParams, tracks.subList(i * MaxNum, (i + 1) * MaxNum));
                    } else {
                        mSpeechControler.addPlayList(tracks.subList(i * MaxNum, (i + 1) * MaxNum));
                    }
                }
                int yu = size % MaxNum;
                if (yu != 0) {
                    mSpeechControler.addPlayList(tracks.subList(MaxNum * (size / MaxNum), (MaxNum * (size / MaxNum)) + yu));
                }
            }
            // index is not checked against the list size here; the service's boolean decides
            // success. The callback only ever hears about failure, never about success.
            if (isStartPlay) {
                isSuccess = mSpeechControler.play(index);
                if (callback != null) {
                    if (!isSuccess) {
                        callback.errCallBack("播放失败");
                    }
                }
            } else {
                // Only sets the current position without starting playback. initAndSetHisPlayList
                // uses this path.
                isSuccess = mSpeechControler.setPlayIndex(index);
                if (callback != null) {
                    if (!isSuccess) {
                        callback.errCallBack("设置列表失败");
                    }
                }
            }
        } catch (RemoteException e) {
            // Any RemoteException, including one midway through the chunks, reports a
            // communication failure to the callback. Chunks already sent are left in place.
            if (callback != null) {
                callback.errCallBack("通信失败");
            }
            e.printStackTrace();
        }

    }

    /**
     * 播放电台
     */
    public boolean playRadio(Radio radio) {
        // Wraps the radio as a one-item list, with total count and total pages both 1, and plays
        // index 0 with no callback. A true result only means the request was handed to
        // playCommontTrackList. Any exception while building the list gives false.
        if (!checkConnectionStatus() || radio == null) {
            return false;
        }
        try {
            CommonTrackList<Track> playlist = new CommonTrackList<>();
            List<Track> list = new ArrayList<>();
            Track track = radioToTrack(radio, false);
            list.add(track);
            playlist.setTracks(list);
            playlist.setTotalCount(1);
            playlist.setTotalPage(1);

            playCommontTrackList(playlist, 0, null);
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Copies the radio's fields into a Track with kind "radio", which getCurrentTrack then filters
     * out. isActivity is stored through setExtra. It is static and needs no connection.
     */
    public static Track radioToTrack(Radio radio, boolean isActivity) {
        if (radio == null) {
            return null;
        }
        Track msc = new Track();
        msc.setDataId(radio.getDataId());
        msc.setKind("radio");
        msc.setTrackTitle(radio.getRadioName());
        msc.setTrackIntro(radio.getRadioDesc());
        msc.setScheduleId(radio.getScheduleID());
        msc.setRadioRate24AacUrl(radio.getRate24AacUrl());
        msc.setRadioRate24TsUrl(radio.getRate24TsUrl());
        msc.setRadioRate64AacUrl(radio.getRate64AacUrl());
        msc.setRadioRate64TsUrl(radio.getRate64TsUrl());
        msc.setPlayCount(radio.getRadioPlayCount());
        msc.setCoverUrlLarge(radio.getCoverUrlLarge());
        msc.setCoverUrlSmall(radio.getCoverUrlSmall());
        msc.setUpdatedAt(radio.getUpdateAt());
        msc.setPlayCount(radio.getRadioPlayCount());
        msc.setExtra(isActivity);
        return msc;
    }

    // 播放器还没有列表时，恢复共享数据中保存的历史播放列表
    private void initAndSetHisPlayList() {
        // Runs only when the player has no current index. It reads the first row from the
        // shared-data provider. Its history_play_list column holds a JSON CommonTrackList<Track>,
        // and history_play_index holds the saved position.
        if (getCurrIndex() < 0) {
            Cursor cursor = null;
            try {
                cursor = mResolver.query(SHARE_DATA_CONTENT_URI, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String tracksStr = cursor.getString(cursor.getColumnIndexOrThrow("history_play_list"));
                    if (!TextUtils.isEmpty(tracksStr)) {
                        try {
                            // The TypeToken keeps the generic Track type, so Gson builds Track
                            // elements instead of untyped maps.
                            Type type = new TypeToken<CommonTrackList<Track>>() {
                            }.getType();
                            CommonTrackList<Track> TrackList = new Gson().fromJson(tracksStr, type);
                            // A null parse result or an empty track list ends the restore
                            // silently. Parse exceptions are also swallowed by the catch below.
                            if (TrackList == null) {
                                return;
                            }
                            List<Track> HistoryTracks = TrackList.getTracks();
                            if (HistoryTracks == null || HistoryTracks.size() == 0) {
                                return;
                            }

                            int index = cursor.getInt(cursor.getColumnIndexOrThrow("history_play_index"));
                            // An out-of-range index skips the restore; for example, 5 with a
                            // 5-track list. A valid index sets the list with isStartPlay false, so
                            // nothing starts playing.
                            if (index < HistoryTracks.size() && index >= 0) {
                                playTrackList(null, HistoryTracks, index, null, false);
                            }
                        } catch (Exception e) {
                        } finally {
                            try {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 检查链接状态
    public boolean checkConnectionStatus() {
        Log.d(TAG, "checkConnectionStatus---mConnected---" + mConnected);
        // Returns whether a command may reach the service now. When it may not, it starts the
        // service and binds again if no bind is held, yet still returns false. The caller's
        // command is then dropped, and the connection arrives later through onServiceConnected.
        if (!mConnected || mSpeechControler == null) {
            Intent intent = new Intent(getPlayServiceName());
            intent.setPackage(getPageName());
            mContext.startService(intent);
            if (!mBindRet) {
                mBindRet = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            }
            return false;
        }
        return true;
    }

    @Override
    public void addPlayerStatusListener(IXmPlayerStatusListener l) {
        // Duplicates are ignored through contains. Adding or removing during dispatch is allowed
        // by the copy-on-write list.
        if (!mPlayerStatusListeners.contains(l)) {
            mPlayerStatusListeners.add(l);
        }
    }

    @Override
    public void removePlayerStatusListener(IXmPlayerStatusListener l) {
        mPlayerStatusListeners.remove(l);
    }

    @Override
    public void addAdsStatusListener(IXmAdsStatusListener l) {
        // Same duplicate rule as the player listeners.
        if (!mAdsStatusListeners.contains(l)) {
            mAdsStatusListeners.add(l);
        }

    }

    @Override
    public void removeAdsStatusListener(IXmAdsStatusListener l) {
        mAdsStatusListeners.remove(l);
    }

    public void addServiceDeathListener(IServiceDeathListener serviceDeathListener) {
        // These listeners are called from binderDied, on a binder thread rather than the main
        // thread.
        if (!mServiceDeathListeners.contains(serviceDeathListener)) {
            mServiceDeathListeners.add(serviceDeathListener);
        }
    }

    /**
     * Removing a listener that is not registered changes nothing.
     */
    public void removerServiceDeathListener(IServiceDeathListener serviceDeathListener) {
        mServiceDeathListeners.remove(serviceDeathListener);
    }

    /**
     * Copy-on-write lists: the handler and binderDied iterate over a snapshot, so a change made
     * during dispatch does not throw and takes effect from the next event.
     */
    private List<IXmPlayerStatusListener> mPlayerStatusListeners = new CopyOnWriteArrayList<>();
    private List<IXmAdsStatusListener> mAdsStatusListeners = new CopyOnWriteArrayList<>();
    private List<IServiceDeathListener> mServiceDeathListeners = new CopyOnWriteArrayList<>();

    /**
     * Must be assigned by the subclass before init or any command runs.
     */
    protected Context mContext;
    /**
     * Proxy to the remote player; null whenever not connected.
     */
    protected IXmPlayer mSpeechControler;
    /**
     * The last current sound reported through a sound-switch event, written on the main thread.
     */
    private PlayableModel mCurModel;

    protected ContentResolver mResolver;

    public static final String SHARE_DATA_HOST = "com.ximalaya.ting.android.util.TingSharedDataContentProvider";
    public static final Uri SHARE_DATA_BASE_URI = Uri.parse("content://" + SHARE_DATA_HOST);
    /**
     * Content URI queried by initAndSetHisPlayList: the sharedpreferences path under the provider
     * authority above.
     */
    public static final Uri SHARE_DATA_CONTENT_URI = Uri.withAppendedPath(SHARE_DATA_BASE_URI, "sharedpreferences");

    // 监听广告状态的回调
    private IXmAdsEventDispatcher.Stub mAdsListenerStub = new IXmAdsEventDispatcher.Stub() {

        @Override
        public void onStartPlayAds(Advertis ad, int position) throws RemoteException {
            // Each ad callback runs on a binder thread and only packs its arguments into a Message
            // for mUiHandler. The ad listeners therefore run on the main thread, in arrival order.
            Message msg = mUiHandler.obtainMessage(MSG_START_PLAY_ADS);
            msg.arg1 = position;
            msg.obj = ad;
            msg.sendToTarget();
        }

        @Override
        public void onStartGetAdsInfo() throws RemoteException {
            Message msg = mUiHandler.obtainMessage(MSG_START_GET_ADS_INFO);
            msg.sendToTarget();
        }

        @Override
        public void onGetAdsInfo(AdvertisList ads) throws RemoteException {
            Message msg = mUiHandler.obtainMessage(MSG_GET_ADS_INFO);
            msg.obj = ads;
            msg.sendToTarget();
        }

        @Override
        public void onError(int what, int extra) throws RemoteException {
            Message msg = mUiHandler.obtainMessage(MSG_PLAY_ADS_ERROR);
            msg.arg1 = what;
            msg.arg2 = extra;
            msg.sendToTarget();
        }

        @Override
        public void onCompletePlayAds() throws RemoteException {
            Message msg = mUiHandler.obtainMessage(MSG_COMPLETE_PLAY_ADS);
            msg.sendToTarget();
        }

        @Override
        public void onAdsStopBuffering() throws RemoteException {
            Message msg = mUiHandler.obtainMessage(MSG_ADS_BUFFERING_STOP);
            msg.sendToTarget();

        }

        @Override
        public void onAdsStartBuffering() throws RemoteException {
            Message msg = mUiHandler.obtainMessage(MSG_ADS_BUFFERING_START);
            msg.sendToTarget();
        }
    };

    private IXmPlayerEventDispatcher.Stub mListenerStub = new IXmPlayerEventDispatcher.Stub() {

        @Override
        public void onSoundPrepared() throws RemoteException {
            // Registered with the service in onServiceConnected. Like the ad stub, it forwards
            // each event as one Message, with ints in arg1 and arg2 and objects in obj.
            Message msg = mUiHandler.obtainMessage(MSG_SOUND_PREPARED);
            msg.sendToTarget();
        }

        @Override
        public void onPlayStop() throws RemoteException {
            Message msg = mUiHandler.obtainMessage(MSG_PLAY_STOP);
            msg.sendToTarget();
        }

        @Override
        public void onPlayStart() throws RemoteException {
            Message msg = mUiHandler.obtainMessage(MSG_PLAY_START);
            msg.sendToTarget();
        }

        /**
         * 播放进度回调
         *
         * @param currPos  当前位置
         * @param duration 总时长
         */
        @Override
        public void onPlayProgress(int currPos, int duration)
                throws RemoteException {
            Message msg = mUiHandler.obtainMessage(MSG_PROGRESS_CHANGE);
            msg.arg1 = currPos;
            msg.arg2 = duration;
            msg.sendToTarget();
        }

        @Override
        public void onPlayPause() throws RemoteException {
            Message msg = mUiHandler.obtainMessage(MSG_PLAY_PAUSE);
            msg.sendToTarget();
        }

        @Override
        public void onSoundPlayComplete() throws RemoteException {
            Message msg = mUiHandler.obtainMessage(MSG_PLAY_COMPLETE);
            msg.sendToTarget();
        }

        /**
         * 播放过程中发生异常时回调此方法
         */
        @Override
        public void onError(XmPlayerException exception) throws RemoteException {
            Message msg = mUiHandler.obtainMessage(MSG_PLAY_ERROR);
            msg.obj = exception;
            msg.sendToTarget();
        }

        @Override
        public void onBufferProgress(int position) throws RemoteException {
            Message msg = mUiHandler.obtainMessage(MSG_BUFFER_PROGRESS_CHANGE);
            msg.arg1 = position;
            msg.sendToTarget();
        }

        @Override
        public void onBufferingStart() throws RemoteException {
            Message msg = mUiHandler.obtainMessage(MSG_BUFFER_STATUS_CHANGE);
            // Buffering start and stop share one message code and are told apart by the Boolean in
            // obj.
            msg.obj = true;
            msg.sendToTarget();
        }

        @Override
        public void onBufferingStop() throws RemoteException {
            Message msg = mUiHandler.obtainMessage(MSG_BUFFER_STATUS_CHANGE);
            msg.obj = false;
            msg.sendToTarget();
        }

        @Override
        public void onSoundSwitch(Track lastSound, Track curSound) throws RemoteException {
            Message msg = mUiHandler.obtainMessage(MSG_SOUND_CHANGE);
            // Both tracks travel in one Object array, which UIHandler unpacks in the same order.
            msg.obj = new Object[]{lastSound, curSound};
            msg.sendToTarget();
        }

    };

    /**
     * Created in init on the main looper.
     */
    protected UIHandler mUiHandler;

    /**
     * Message codes shared by the two stubs and UIHandler. Each stub method posts exactly one of
     * them.
     */
    private static final int MSG_PLAY_START = 1;
    private static final int MSG_PLAY_PAUSE = 2;
    private static final int MSG_PLAY_STOP = 3;
    private static final int MSG_PLAY_COMPLETE = 4;
    private static final int MSG_SOUND_PREPARED = 5;
    private static final int MSG_BUFFER_STATUS_CHANGE = 6;
    private static final int MSG_PROGRESS_CHANGE = 7;
    private static final int MSG_SOUND_CHANGE = 8;
    private static final int MSG_BUFFER_PROGRESS_CHANGE = 9;
    private static final int MSG_PLAY_ERROR = 10;
    private static final int MSG_START_GET_ADS_INFO = 12;
    private static final int MSG_GET_ADS_INFO = 13;
    private static final int MSG_ADS_BUFFERING_START = 14;
    private static final int MSG_ADS_BUFFERING_STOP = 15;
    private static final int MSG_START_PLAY_ADS = 16;
    private static final int MSG_COMPLETE_PLAY_ADS = 17;
    private static final int MSG_PLAY_ADS_ERROR = 18;

    /**
     * Batch size for moving tracks: getPlayList's pages and playTrackList's chunks both hold at
     * most 30 items.
     */
    private static final int MaxNum = 30;

    /**
     * Optional; a null return skips registration in onServiceConnected.
     */
    protected abstract IXmMainDataSupportDataCallback.Stub getMainDataCallBack();

    /**
     * Package that the service Intent is restricted to, in init, destory and
     * checkConnectionStatus.
     */
    protected abstract String getPageName();

    /**
     * Intent action of the player service. It must be non-empty, or init throws.
     */
    protected abstract String getPlayServiceName();

    /**
     * Optional; a null return skips registration in onServiceConnected.
     */
    protected abstract IXmCustomDataCallBack.Stub getCustomDataCallBack();

    /**
     * Optional. When non-null, it is called after each connection's setup calls succeed.
     */
    protected abstract IServiceBindSuccessCallBack getServiceBindSuccessCallBack();

    /**
     * Maps a callback and a request code to the long id sent with the request. The code is 10 for
     * playTrack and 11 for playCommontTrackList.
     */
    protected abstract long getCallBackMap(IMainDataCallback<?> callback, int code);

    public class UIHandler extends Handler {

        public UIHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Unknown codes are ignored. Each cast must match what the posting stub put in obj.
            switch (msg.what) {
                case MSG_SOUND_PREPARED:
                    handleSoundPrepared();
                    break;
                case MSG_SOUND_CHANGE:
                    Object arr[] = (Object[]) msg.obj;
                    handleSoundChange((PlayableModel) arr[0], (PlayableModel) arr[1]);
                    break;
                case MSG_PLAY_ERROR:
                    handlePlayError((XmPlayerException) msg.obj);
                    break;
                case MSG_PLAY_COMPLETE:
                    handlePlayComplete();
                    break;
                case MSG_PLAY_PAUSE:
                    handlePlayPause();
                    break;
                case MSG_PROGRESS_CHANGE:
                    handlePlayProgressChange(msg.arg1, msg.arg2);
                    break;
                case MSG_PLAY_START:
                    handlePlayStart();
                    break;
                case MSG_PLAY_STOP:
                    handlePlayStop();
                    break;
                case MSG_BUFFER_STATUS_CHANGE:
                    handleBufferStatusChange((Boolean) msg.obj);
                    break;
                case MSG_BUFFER_PROGRESS_CHANGE:
                    handleBufferChange(msg.arg1);
                    break;
                case MSG_ADS_BUFFERING_START:
                    handleAdsBufferingStart();
                    break;
                case MSG_ADS_BUFFERING_STOP:
                    handleAdsBufferingStop();
                    break;
                case MSG_COMPLETE_PLAY_ADS:
                    handleCompletePlayAds();
                    break;
                case MSG_START_GET_ADS_INFO:
                    handleStartGetAdsInfo();
                    break;
                case MSG_GET_ADS_INFO:
                    AdvertisList ads = (AdvertisList) msg.obj;
                    handleGetAdsInfo(ads);
                    break;
                case MSG_START_PLAY_ADS:
                    handleStartPlayAds((Advertis) msg.obj, msg.arg1);
                    break;
                case MSG_PLAY_ADS_ERROR:
                    handlePlayAdsError(msg.arg1, msg.arg2);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Each handle method runs on the main thread and calls its listeners in registration order.
     */
    private void handleSoundPrepared() {
        for (IXmPlayerStatusListener listener : mPlayerStatusListeners) {
            listener.onSoundPrepared();
        }
    }

    private void handleSoundChange(PlayableModel lastSound, PlayableModel curSound) {
        // The new sound is recorded before the listeners are notified.
        mCurModel = curSound;
        for (IXmPlayerStatusListener listener : mPlayerStatusListeners) {
            listener.onSoundSwitch(lastSound, curSound);
        }
    }

    private void handlePlayStop() {
        for (IXmPlayerStatusListener listener : mPlayerStatusListeners) {
            listener.onPlayStop();
        }
    }

    private void handlePlayStart() {
        for (IXmPlayerStatusListener listener : mPlayerStatusListeners) {
            listener.onPlayStart();
        }
    }

    private void handlePlayProgressChange(int currPosition, int duration) {
        for (IXmPlayerStatusListener listener : mPlayerStatusListeners) {
            listener.onPlayProgress(currPosition, duration);
        }
    }

    private void handlePlayPause() {
        for (IXmPlayerStatusListener listener : mPlayerStatusListeners) {
            listener.onPlayPause();
        }
    }

    private void handlePlayComplete() {
        for (IXmPlayerStatusListener listener : mPlayerStatusListeners) {
            listener.onSoundPlayComplete();
        }
    }

    private void handlePlayError(XmPlayerException exception) {
        for (IXmPlayerStatusListener listener : mPlayerStatusListeners) {
            listener.onError(exception);
        }
    }

    private void handleBufferChange(int percent) {
        for (IXmPlayerStatusListener listener : mPlayerStatusListeners) {
            listener.onBufferProgress(percent);
        }
    }

    private void handleBufferStatusChange(boolean isBuffering) {
        for (IXmPlayerStatusListener listener : mPlayerStatusListeners) {
            // One message carries both buffering edges. The flag picks which listener method every
            // listener receives.
            if (isBuffering) {
                listener.onBufferingStart();
            } else {
                listener.onBufferingStop();
            }
        }
    }

    private void handleStartGetAdsInfo() {
        // Ad events go only to mAdsStatusListeners, never to the player listeners.
        for (IXmAdsStatusListener listener : mAdsStatusListeners) {
            listener.onStartGetAdsInfo();
        }
    }

    private void handleGetAdsInfo(AdvertisList ads) {
        for (IXmAdsStatusListener listener : mAdsStatusListeners) {
            listener.onGetAdsInfo(ads);
        }
    }

    private void handleAdsBufferingStart() {
        for (IXmAdsStatusListener listener : mAdsStatusListeners) {
            listener.onAdsStartBuffering();
        }
    }

    private void handleAdsBufferingStop() {
        for (IXmAdsStatusListener listener : mAdsStatusListeners) {
            listener.onAdsStopBuffering();
        }
    }

    private void handleStartPlayAds(Advertis ad, int position) {
        for (IXmAdsStatusListener listener : mAdsStatusListeners) {
            listener.onStartPlayAds(ad, position);
        }
    }

    private void handleCompletePlayAds() {
        for (IXmAdsStatusListener listener : mAdsStatusListeners) {
            listener.onCompletePlayAds();
        }
    }

    private void handlePlayAdsError(int what, int extra) {
        for (IXmAdsStatusListener listener : mAdsStatusListeners) {
            // what and extra arrive unchanged from the service's ad onError through arg1 and arg2.
            listener.onError(what, extra);
        }
    }
}
