/*
 * Declares the requests a speech client makes of the car app: searching, browsing album tracks,
 * hot content, categories, listening history and albums by category. It also covers starting
 * playback, changing the play mode and exiting. Results come back through an IMainDataCallback
 * typed per method. registerServiceBindSuccessCallBack tells the client when the player service is
 * bound. SpeechControler implements it.
 */
package com.ximalaya.speechcontrol;

import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.category.CategoryModel;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

public interface IControler {


    <T> void getSourseLists(String key,int category, int page, int pageCount, int type, IMainDataCallback<T> callback);

    /**
     * isAsc and pageCount go to the service unchanged; the reply arrives as a CommonTrackList of
     * tracks.
     */
    void browseAlbums(long albumId,int isAsc,int pageCount,IMainDataCallback<CommonTrackList<Track>> callback);

    void setPlayByTrack(Track track, IMainDataCallback<String> callback);

    void setPlayByAlbumTracks(CommonTrackList<Track> trackList, int index,IMainDataCallback<String> callback);

    void getCategoryList(IMainDataCallback<List<CategoryModel>> callback);

    void setCategoryId(int categoryId,IMainDataCallback<String> callback);

    <T> void getHotContent(boolean isTrack, int categoryId, int count, IMainDataCallback<T> callback);

    /**
     * SpeechControler hands the reply string to the callback without parsing it.
     */
    void setPlayModel(String modeName,int from,IMainDataCallback<String> callback);

    void getTrackListByLastTrackId(long albumid, long trackId, int pageCount, IMainDataCallback<LastPlayTrackList> callback);

    void getHisListTracks(IMainDataCallback<List<Track>> callback);

    void getAlbumByCategoryId(long categoryid, int tag, int pageCount, IMainDataCallback<AlbumList> callback);

    void stopAndExitApp();

    void registerServiceBindSuccessCallBack(IServiceBindSuccessCallBack serviceBindSuccessCallBack);

}
