/*
 * Declares what a media controller offers: setup through init, reading the play list and current
 * position, moving between tracks, starting a radio or a track list, and adding or removing player
 * and ad status listeners. Only signatures are given, so how bad indexes or empty lists are
 * handled is left to each implementation.
 */
package com.ximalaya.speechcontrol.mediacontrol;

import com.ximalaya.speechcontrol.IMainDataCallback;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;

import java.util.List;

public interface IMediaControler {
    public void init(String appid, String pakageName, String clazz);

    public boolean isOnlineSource();

    public List<Track> getPlayList();

    /**
     * play(int) and seekTo report success as a boolean, while playNext and playPre return nothing,
     * so hasNext or hasPre can be checked first.
     */
    public boolean play(int index);

    public boolean seekTo(int position);

    public int getCurrIndex();

    public int getPlayListSize();

    boolean playRadio(Radio mRadio);

    public void playNext();

    public void playPre();

    public boolean hasNext();

    public boolean hasPre();

    public boolean isPlaying();

    public int getCurPosition();

    public int getDuration();

    public Track getCurrentTrack();

    public void stop();

    public void pause();

    public void play();

    /**
     * The three list-playing methods report their outcome through an IMainDataCallback typed to
     * String rather than through a return value.
     */
    public void playCommontTrackList(CommonTrackList<Track> list, int index, IMainDataCallback<String> callback);

    public void playTrackList(List<Track> list, int index, IMainDataCallback<String> callback);

    public void playTrack(Track track, IMainDataCallback<String> callback);

    void addPlayerStatusListener(IXmPlayerStatusListener listener);

    void removePlayerStatusListener(IXmPlayerStatusListener listener);

    boolean isAdsActive();

    void addAdsStatusListener(IXmAdsStatusListener listener);

    void removeAdsStatusListener(IXmAdsStatusListener listener);

    int getPlayerStatus();
}
