/*
 * Singleton client that forwards speech requests to the car app's player service and returns each
 * reply to the caller's callback. A request first registers its callback and a type code through
 * putMapCallBack, and the resulting key goes along with the remote call. The reply lands on one of
 * two binder stubs, chosen once by the installed app's version: the newer stub returns the key,
 * the older one only the type. loadSuccessBack parses the JSON by type in getSuccessInfo, posts
 * the result to the UI thread and drops the entry; loadErrBack does the same for errors.
 */
package com.ximalaya.speechcontrol;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.speechcontrol.mediacontrol.MediaControler;
import com.ximalaya.speechcontrol.util.ScContentProviderUtil;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.category.CategoryModel;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackHotList;
import com.ximalaya.ting.android.opensdk.player.service.IXmCustomDataCallBack;
import com.ximalaya.ting.android.opensdk.player.service.IXmMainDataSupportDataCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * mSpeechControler, mUiHandler, mResolver and mContext used below are inherited through
 * MediaControler.
 */
public class SpeechControler extends MediaControler implements IControler {


    private static final String TAG = "SpeechControler";
    /**
     * Created only in init; every album-collection method goes through it.
     */
    private ScContentProviderUtil mScContentProviderUtil;

    /**
     * Pending requests by key; an entry stays until the runnable posted for its reply removes it.
     * This map's monitor also guards callBackType.
     */
    private Map<Long, IMainDataCallback<?>> mcallback = new HashMap<>();
    /**
     * Fixed in the constructor from the car app's version code; it decides which stub the base
     * class receives.
     */
    private boolean isOldSDK = false;

    /**
     * Type code to the newest key registered for that type, needed because the old stub's replies
     * carry a type but no key.
     */
    private Map<Integer, Long> callBackType = new HashMap<>();
    private boolean isConnected = false;
    /**
     * Set by registerServiceBindSuccessCallBack and handed to the base class through
     * getServiceBindSuccessCallBack.
     */
    private IServiceBindSuccessCallBack serviceBindSuccessCallBack;


    /**
     * Reply stub for newer app versions; each reply names the key it answers, so it reaches that
     * one callback.
     */
    private IXmMainDataSupportDataCallback.Stub mMainDataCallBack = new IXmMainDataSupportDataCallback.Stub() {
        @Override
        public void onSuccess(String content, int type, long key) throws RemoteException {
            loadSuccessBack(content, type, key);
        }

        @Override
        public void onError(String errorMessage, long randomkey) throws RemoteException {
            loadErrBack(errorMessage, randomkey);
        }
    };
    /**
     * Reply stub for old app versions, whose replies and errors carry no key.
     */
    @Deprecated
    private IXmCustomDataCallBack.Stub mCustomCallBack = new IXmCustomDataCallBack.Stub() {
        @Override
        public void onSuccess(String content, int type) throws RemoteException {
            Long key;
            synchronized (mcallback) {
                // key is null only when no request of this type was ever registered; a key whose
                // callback is already gone is ignored later in loadSuccessBack.
                key = callBackType.get(type);
            }
            if (key != null) {
                loadSuccessBack(content, type, key);
            }
        }

        @Override
        public void onError(String errorMessage) throws RemoteException {
            // putMapCallBack keys come from System.currentTimeMillis() and are positive, so -100
            // never clashes with one; loadErrBack reads it as "tell every pending callback".
            loadErrBack(errorMessage, -100);
        }
    };

    @Override
    protected IXmMainDataSupportDataCallback.Stub getMainDataCallBack() {
        // With the paired method below, exactly one stub is non-null, so replies reach this class
        // through a single path.
        return isOldSDK ? null : mMainDataCallBack;
    }

    @Override
    protected IXmCustomDataCallBack.Stub getCustomDataCallBack() {
        return isOldSDK ? mCustomCallBack : null;
    }


    private SpeechControler(Context context) {
        super();
        this.mContext = context;

        // Needs mContext, so it has to come after the assignment above.
        isOldSDK = isOldSDK(mContext);
    }

    private void getAlbumById(final long id, final IMainDataCallback callback) {
        // Registered as CodeGetAlbum, so the reply on mCustomCallBack finds this callback through
        // callBackType and is parsed into an Album.
        long key = putMapCallBack(callback, Constants.CodeGetAlbum);
        try {
            mSpeechControler.getAlbumById(id, mCustomCallBack);
        } catch (Exception e) {
            // Not connected, or the call failed: the callback hears of it and its entry goes.
            loadErrBack(e.toString(), key);
        }


    }


    private void loadSuccessBack(final String content, int type, final long key) {
        synchronized (mcallback) {
            // A reply whose key is not pending, because it was already answered or never
            // registered, is dropped.
            final IMainDataCallback callback = mcallback.get(key);
            if (callback != null) {
                try {
                    // Parsing runs here, on the binder thread and inside the lock, so a JSON
                    // failure is caught before anything is posted.
                    final Object object = getSuccessInfo(type, content);
                    // The callback runs on the UI thread via mUiHandler, and its entry is removed
                    // only after it returns, inside the same runnable.
                    mUiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (mDubugCallBack != null) {
                                mDubugCallBack.successCallBack(content);
                            }
                            callback.successCallBack(object);

                            synchronized (mcallback) {
                                mcallback.remove(key);
                            }
                        }
                    });

                } catch (JSONException | JsonParseException e) {
                    // A parse failure is reported at once on the binder thread rather than posted.
                    callback.errCallBack("Json格式出错");
                    e.printStackTrace();
                }

            }
        }
    }


    private void loadErrBack(final String errorMessage, final long randomkey) {
        synchronized (mcallback) {
            // Broadcast case from the old stub: every pending callback gets the message
            // synchronously, while the lock is held.
            if (randomkey == -100) {
                Iterator<Map.Entry<Long, IMainDataCallback<?>>> iterator = mcallback.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Long, IMainDataCallback<?>> next = iterator.next();
                    next.getValue().errCallBack(errorMessage);
                }
            } else {
                // Single-key case matches loadSuccessBack: post to the UI thread, notify the debug
                // callback, call the real callback, then remove the entry.
                final IMainDataCallback callback = mcallback.get(randomkey);
                if (callback != null) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mDubugCallBack != null) {
                                mDubugCallBack.errCallBack(errorMessage);
                            }
                            callback.errCallBack(errorMessage);
                            synchronized (mcallback) {
                                mcallback.remove(randomkey);
                            }
                        }
                    });

                }
            }
        }
    }

    private Object getSuccessInfo(int type, final String content) throws JSONException {
        Object object = null;
        // Null or empty content yields null, which loadSuccessBack still delivers as a success.
        if (!TextUtils.isEmpty(content)) {
            // CodeModelName passes the raw string through; codes with no branch here also yield
            // null, e.g. CodeSetPlayByTrack, CodeSetPlayByAlbumTracks and CodeSetCategoryId.
            if (type == Constants.CodeModelName) {
                object = content;
            } else if (type == Constants.CodeSearchAlbumList) {
                object = new Gson().fromJson(content, SearchAlbumList.class);
            } else if (type == Constants.CodeSearchTrackList) {
                object = new Gson().fromJson(content, SearchTrackList.class);
            } else if (type == Constants.CodeCommonTrackList) {
                // Generic targets need a TypeToken because erasure hides the element type; a raw
                // class would leave Gson filling the list with maps instead of Track objects.
                Type type1 = new TypeToken<CommonTrackList<Track>>() {
                }.getType();
                object = new Gson().fromJson(content, type1);
            } else if (type == Constants.CodeGetCategoryModel) {
                object = new Gson().fromJson(content, new TypeToken<List<CategoryModel>>() {
                }.getType());
            } else if (type == Constants.CodeGetHotTrack) {
                object = new Gson().fromJson(content, TrackHotList.class);
            } else if (type == Constants.CodeGetHotAlbum) {
                object = new Gson().fromJson(content, AlbumList.class);
            } else if (type == Constants.CodeGetHisTrack) {
                object = new Gson().fromJson(content, new TypeToken<List<Track>>() {
                }.getType());
            } else if (type == Constants.CodeGetListByHisTrack) {
                object = new Gson().fromJson(content, LastPlayTrackList.class);
            } else if (type == Constants.CodeGetAlbumByCategoryId) {
                object = new Gson().fromJson(content, AlbumList.class);
            } else if (type == Constants.CodeGetAlbum) {
                object = new Gson().fromJson(content, Album.class);
            }
        }
        return object;
    }


    /**
     * The key is System.currentTimeMillis(), moved on past any key still pending, so two
     * requests in the same millisecond keep their own callbacks. A null callback is not stored but
     * still yields a key.
     */
    public <T> long putMapCallBack(IMainDataCallback<T> callback, int type) {
        // The same lock guards both maps, so a key and its type entry are added together.
        synchronized (mcallback) {
            long s = System.currentTimeMillis();
            // Example: with keys 1000 and 1001 pending and the clock at 1000, the loop returns
            // 1002.
            while (mcallback.containsKey(s)) {
                s++;
            }
            if (callback != null) {
                mcallback.put(s, callback);
                // Replaces any older key for the same type; only the old stub reads this map.
                callBackType.put(type, s);
            }
            return s;
        }


    }

    private static SpeechControler mInstance = null;

    /**
     * The static synchronized method already locks the class, and the inner check repeats the
     * test. The application context keeps the long-lived singleton from holding a caller's
     * Activity.
     */
    public static synchronized SpeechControler getInstance(Context context) {

        if (mInstance == null) {
            synchronized (SpeechControler.class) {
                if (mInstance == null) {
                    mInstance = new SpeechControler(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    @Override
    public void init(String appsecret, String appkey, String packid) {
        super.init(appsecret, appkey, packid);

        // Starts the car app's local media service with the startLocalService extra; setPackage
        // makes the intent explicit, which Android requires for startService on current versions.
        Intent intent = new Intent(Constants.LOCAL_SERVICE_NAME);
        intent.putExtra("startLocalService",true);
        intent.setPackage(Constants.PAGE_NAME);
        mContext.startService(intent);
        mScContentProviderUtil = ScContentProviderUtil.getInstance(mContext);
    }

    public void destroy() {
        super.destory();

        Intent intent = new Intent(Constants.LOCAL_SERVICE_NAME);
        intent.setPackage(Constants.PAGE_NAME);
        mContext.stopService(intent);

        // Clearing the singleton makes the next getInstance build a fresh controller, which must
        // be initialised again.
        mInstance = null;
    }


    @Override
    public void setPlayModel(String model, int from, IMainDataCallback<String> callback) {

        // When checkConnectionStatus returns false the request is skipped and the callback is
        // never called; the same holds for each method below that checks it.
        if (checkConnectionStatus()) {
            try {
                // Only the key crosses to the service; CodeModelName makes the reply reach the
                // callback as the raw string.
                mSpeechControler.setPlayModel(model, from, putMapCallBack(callback, Constants.CodeModelName));
            } catch (RemoteException e) {
                e.printStackTrace();
                // A failed remote call is reported directly on the calling thread, not through
                // mUiHandler.
                if (callback != null) {
                    callback.errCallBack(e.getMessage());
                }
            }
        }

    }

    @Override
    public <T> void getSourseLists(String key, int category, int page, int pageCount, int type, IMainDataCallback<T> callback) {

        if (checkConnectionStatus()) {
            try {
                // type 1 parses the reply as SearchAlbumList; any other value, such as 2, as
                // SearchTrackList.
                mSpeechControler.getSourseLists(key, category, page, pageCount, type, putMapCallBack(callback, type == 1 ? Constants.CodeSearchAlbumList : Constants.CodeSearchTrackList));
            } catch (RemoteException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.errCallBack(e.getMessage());
                }
            }
        }

    }

    @Override
    public void browseAlbums(long albumId, int isAsc, int pageCount, IMainDataCallback<CommonTrackList<Track>> callback) {
        if (checkConnectionStatus()) {
            try {
                mSpeechControler.browseAlbums(albumId, isAsc, pageCount, putMapCallBack(callback, Constants.CodeCommonTrackList));
            } catch (RemoteException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.errCallBack(e.getMessage());
                }
            }
        }
    }

    @Override
    public void setPlayByTrack(Track track, IMainDataCallback<String> callback) {
        playTrack(track, callback);

    }

    @Override
    public void setPlayByAlbumTracks(CommonTrackList<Track> trackList, int index, IMainDataCallback<String> callback) {
        playCommontTrackList(trackList, index, callback);

    }

    @Override
    public void getCategoryList(IMainDataCallback<List<CategoryModel>> callback) {
        if (checkConnectionStatus()) {
            try {
                mSpeechControler.getCategoryModelList(putMapCallBack(callback, Constants.CodeGetCategoryModel));
            } catch (RemoteException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.errCallBack(e.getMessage());
                }
            }
        }
    }

    @Override
    public void setCategoryId(int categoryId, IMainDataCallback<String> callback) {
        if (checkConnectionStatus()) {
            try {
                // CodeSetCategoryId has no branch in getSuccessInfo, so a success delivers null.
                mSpeechControler.setCategoryId(categoryId, putMapCallBack(callback, Constants.CodeSetCategoryId));
            } catch (RemoteException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.errCallBack(e.getMessage());
                }
            }
        }
    }

    @Override
    public <T> void getHotContent(boolean isTrack, int categoryId, int count, IMainDataCallback<T> callback) {
        if (checkConnectionStatus()) {
            try {
                // isTrack picks the parse target: TrackHotList when true, AlbumList when false.
                long callBack = putMapCallBack(callback, isTrack ? Constants.CodeGetHotTrack : Constants.CodeGetHotAlbum);
                mSpeechControler.getHotContent(isTrack, categoryId, count, callBack);
            } catch (RemoteException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.errCallBack(e.getMessage());
                }
            }
        }

    }

    @Override
    public void getHisListTracks(IMainDataCallback<List<Track>> callback) {
        String info = null;
        // History is read straight from the shared-data provider on the caller's thread: no
        // service connection is checked, and nothing is posted to the UI thread.
        Cursor query = mResolver.query(SHARE_DATA_CONTENT_URI, null, null, null, null);
        List<Track> tracks = new ArrayList<>();
        try {
            // A null cursor or no rows leaves tracks as the empty list, which is still passed to
            // successCallBack; only the first row is read.
            if (query != null && query.moveToFirst()) {
                int i = query.getColumnIndexOrThrow(MainConstants.HISTORY_LISTENER_DATA);
                info = query.getString(i);
                Type type1 = new TypeToken<List<Track>>() {
                }.getType();
                tracks = new Gson().fromJson(info, type1);
                if (mDubugCallBack != null) {
                    mDubugCallBack.successCallBack(info);
                }
            }
            callback.successCallBack(tracks);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.errCallBack(e.getMessage());
            }
            if (mDubugCallBack != null) {
                mDubugCallBack.errCallBack(e.getMessage());
            }
        }
    }

    public void openAppAndContinuePlay(Context context) {
        try {
            Intent intent = new Intent();
            // msg_type 标识参数类型
            intent.setData(Uri.parse("tingcar://welcome?msg_type=continue_play"));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getTrackListByLastTrackId(long albumid, long trackId, int pageCount, IMainDataCallback<LastPlayTrackList> callback) {

        if (checkConnectionStatus()) {
            try {
                // The reply is parsed as a LastPlayTrackList.
                mSpeechControler.getTrackListByLastTrack(albumid, trackId, pageCount, putMapCallBack(callback, Constants.CodeGetListByHisTrack));
            } catch (RemoteException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.errCallBack(e.getMessage());
                }
            }
        }

    }

    @Override
    public void getAlbumByCategoryId(long categoryid, int tag, int pageCount, IMainDataCallback<AlbumList> callback) {
        if (checkConnectionStatus()) {
            try {
                // The reply is parsed as an AlbumList.
                mSpeechControler.getAlbumByCategoryId(categoryid, tag, pageCount, putMapCallBack(callback, Constants.CodeGetAlbumByCategoryId));
            } catch (RemoteException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.errCallBack(e.getMessage());
                }
            }
        }
    }

    @Override
    public void stopAndExitApp() {
        // Playback is paused before the exit broadcast goes out to the car app.
        pause();
        Intent intent = new Intent();
        intent.setAction(Constants.EXIT_APP_BRO);
        mContext.sendBroadcast(intent);
    }


    private boolean isOldSDK(Context context) {
        boolean res = false;
        int versionCode = getVersionCode(context);
        // Example: version code 5 counts as new, while 4, anything lower, or -1 for a missing app
        // counts as old.
        if (versionCode > Constants.IS_OLD) {

        } else {
            res = true;
            if (versionCode == -1) {
                Log.e(TAG, "没有安装车载应用");
            }
        }
        return res;
    }

    private int getVersionCode(Context context) {
        int versionCode = -1;
        // Installed packages are scanned with system apps skipped, so the result is -1 unless a
        // non-system copy of the car app is found.
        List<PackageInfo> pInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (int i = 0; i < pInfos.size(); i++) {
            PackageInfo pInfo = pInfos.get(i);
            if ((ApplicationInfo.FLAG_SYSTEM & pInfo.applicationInfo.flags) == 0) {
                if (Constants.PAGE_NAME.equals(pInfo.packageName)) {
                    versionCode = pInfo.versionCode;
                    return versionCode;
                }
            }
        }
        return versionCode;
    }

    /**
     * This override and getPageName point the base class at the car app's player service and
     * package.
     */
    @Override
    protected String getPlayServiceName() {
        return Constants.PLAY_SERVICE_NAME;
    }

    @Override
    protected String getPageName() {
        return Constants.PAGE_NAME;
    }

    public void collectAlbum(Album album) {

        mScContentProviderUtil.collectAlbum(album);
    }

    /**
     * Fetches the album from the service, writes it through the provider helper, then re-reads the
     * collected state to choose success or defail.
     */
    public void collectAlbum(final long id, final ICollectCallback collectCallback) {

        getAlbumById(id, new IMainDataCallback<Album>() {
            @Override
            public void successCallBack(Album album) {
                mScContentProviderUtil.collectAlbum(album);
                // Success means the album now reads as collected.
                if (isCollectedAlbum(id)) {
                    collectCallback.success();
                } else {
                    collectCallback.defail();
                }
            }

            @Override
            public void errCallBack(String s) {
                // A failed fetch means the provider was never touched.
                collectCallback.defail();
            }
        });


    }

    public void unCollectAlbum(Album album) {

        mScContentProviderUtil.unCollectAlbum(album);
    }

    public void unCollectAlbum(final long id, final ICollectCallback collectCallback) {

        getAlbumById(id, new IMainDataCallback<Album>() {
            @Override
            public void successCallBack(Album album) {
                mScContentProviderUtil.unCollectAlbum(album);
                // Inverted check: success means the album no longer reads as collected.
                if (isCollectedAlbum(id)) {
                    collectCallback.defail();
                } else {
                    collectCallback.success();
                }
            }

            @Override
            public void errCallBack(String s) {
                collectCallback.defail();
            }
        });


    }

    public boolean isCollectedAlbum(long albumId) {
        // Only the id is set on this Album before it goes to the provider helper.
        Album album = new Album();
        album.setId(albumId);
        return mScContentProviderUtil.isCollectedAlbum(album);
    }

    /**
     * When set, it receives the raw JSON or error text seen by loadSuccessBack, the single-key
     * path of loadErrBack, and getHisListTracks.
     */
    private IMainDataCallback<String> mDubugCallBack;

    public void setDebugBack(IMainDataCallback<String> stringCallback) {
        this.mDubugCallBack = stringCallback;
    }

    @Override
    public long getCallBackMap(IMainDataCallback<?> callback, int code) {
        // Gives MediaControler, which declares this method, access to putMapCallBack and its
        // pending map.
        return putMapCallBack(callback, code);
    }

    @Override
    protected IServiceBindSuccessCallBack getServiceBindSuccessCallBack() {
        return serviceBindSuccessCallBack;
    }

    @Override
    public void registerServiceBindSuccessCallBack(IServiceBindSuccessCallBack serviceBindSuccessCallBack) {
        // Only the latest registration is kept; the base class reads it through
        // getServiceBindSuccessCallBack.
        this.serviceBindSuccessCallBack = serviceBindSuccessCallBack;
    }


}
