/*
 * Links this app to a content provider in two ways: it watches a data-change URI and passes each
 * change to callbacks grouped by an integer key, and it reads, adds and removes collected albums
 * through a shared-data URI. getInstance builds the shared instance, and its constructor registers
 * the observer. putDataCallBack files callbacks under a key, and dataChange reaches that key when
 * the observer maps a URI id to it. Albums cross the provider as Gson JSON, in a column, in
 * ContentValues or as a selection string.
 */
package com.ximalaya.speechcontrol.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.speechcontrol.IDataChangeCallback;
import com.ximalaya.speechcontrol.IMainDataCallback;
import com.ximalaya.speechcontrol.MainConstants;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScContentProviderUtil {

	/**
	 * Observed with descendants included, so a change on a child URI, such as this one with /2
	 * appended, is delivered, and its last segment chooses the callback key.
	 */
	public final static Uri dataChange = Uri.parse("content://com.ximalaya.ting.android.dataChange");
	public final static int TypeLoginIn = 0;
	public final static int TypeLoginOut = 1;
	public final static int TypeListenerChange = 2;
	public final static int TypeDownLoadTrack = 3;

	/**
	 * Authority of the shared-data provider; SHARE_DATA_CONTENT_URI appends the sharedpreferences
	 * path and is the URI that every album method queries, inserts into or deletes from.
	 */
	public final static String SHARE_DATA_HOST = "com.ximalaya.ting.android.util.TingSharedDataContentProvider";

	public final static Uri SHARE_DATA_BASE_URI = Uri.parse("content://" + SHARE_DATA_HOST);

	public final static Uri SHARE_DATA_CONTENT_URI = Uri.withAppendedPath(SHARE_DATA_BASE_URI, "sharedpreferences");

	private ContentResolver mResolver;

	private Context mContext;


	/**
	 * 数据变化的回调监听，按回调类型分组
	 */
	private Map<Integer, List<IDataChangeCallback>> mDataChangeCallBack = Collections.synchronizedMap(new HashMap<Integer, List<IDataChangeCallback>>());

	public ScContentProviderUtil(Context context) {
		this.mContext = context;
		mResolver = context.getContentResolver();
		mResolver.registerContentObserver(dataChange, true, new ContentObserver(new Handler(Looper.getMainLooper())) {

			public void onChange(boolean selfChange, Uri uri) {
				super.onChange(selfChange, uri);
				System.err.println("uri发生改变了   " + uri);
				// The id is the URI's last path segment cast to int; for example .../dataChange/2
				// gives 2, which is TypeListenerChange, so the listen-track key gets a null
				// payload.
				int parseId = (int) ContentUris.parseId(uri);
				switch (parseId) {
				case TypeLoginIn:
					// Login and logout share one callback key and differ only in the Boolean
					// passed to change().
					dataChange(selfChange, MainConstants.CODE_DATA_CHANGE_LOGIN_INOROUT, true);
					break;
				case TypeLoginOut:
					dataChange(selfChange, MainConstants.CODE_DATA_CHANGE_LOGIN_INOROUT, false);
					break;
				case TypeListenerChange:
					dataChange(selfChange, MainConstants.CODE_DATA_CHANGE_LISTENT_TRACK, null);
					break;
				case TypeDownLoadTrack:
					dataChange(selfChange, MainConstants.CODE_DATA_CHANGE_DOWN_TRACK, null);
					break;
				default:
					// Any id outside 0..3 is delivered to the collect-album key with a null payload.
					dataChange(selfChange, MainConstants.CODE_DATA_CHANGE_COLLECT_ALBUM, null);
					break;
				}
			}
		});
	}

	private static ScContentProviderUtil mInstance;
	
	

	/**
	 * The context passed when the instance is first created is the one kept; later calls ignore
	 * their argument.
	 */
	public static ScContentProviderUtil getInstance(Context context) {

		if (mInstance == null)
			synchronized (ScContentProviderUtil.class) {
				if (mInstance == null)
					mInstance = new ScContentProviderUtil(context);
			}
		return mInstance;
	}

	/**
	 * A null callback is ignored, and the same callback is added at most once per key, though it
	 * may still be listed under several keys.
	 */
	public void putDataCallBack(int key, IDataChangeCallback dataCallback) {
		if (dataCallback == null)
			return;
		List<IDataChangeCallback> list = mDataChangeCallBack.get(key);
		if (list == null)
			list = new ArrayList<IDataChangeCallback>();
		if (!list.contains(dataCallback)) {
			list.add(dataCallback);
			mDataChangeCallBack.put(key, list);
		}
	}

	/**
	 * Walks the keys and stops after the first list that holds the callback, so a callback listed
	 * under two keys loses only one entry per call.
	 */
	public void removeDataChange(IDataChangeCallback dataCallback) {
		if (dataCallback == null)
			return;
		List<IDataChangeCallback> list;
		Iterator<Map.Entry<Integer, List<IDataChangeCallback>>> iterator = mDataChangeCallBack.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, List<IDataChangeCallback>> next = iterator.next();
			list = next.getValue();
			if (list != null && list.contains(dataCallback)) {
				list.remove(dataCallback);
				break;
			}
		}
	}

	/**
	 * Returns quietly when the key has no list; otherwise every callback listed under it gets
	 * change(t), where t is a Boolean for login events and null for the others.
	 */
	private <T> void dataChange(boolean selfChange, int key, T t) {
		if (mDataChangeCallBack == null || !mDataChangeCallBack.containsKey(key))
			return;
		List<IDataChangeCallback> list = mDataChangeCallBack.get(key);
		if (list != null) {
			// A copy is iterated, so a callback may remove itself while it is told.
			Iterator<IDataChangeCallback> iterator = new ArrayList<IDataChangeCallback>(list).iterator();
			while (iterator.hasNext())
				iterator.next().change(t);
		}

	}

	public void getCollectedByLocalAlbum(IMainDataCallback<List<Album>> callBack) {
		Cursor cursor = mResolver.query(ScContentProviderUtil.SHARE_DATA_CONTENT_URI, null, null, null, null);
		List<Album> collectedFaves = new ArrayList<Album>();
		// A missing or empty cursor yields an empty list; a missing COLLECT_ALLBUM column yields
		// null. The cursor is closed on each path.
		if (cursor != null && cursor.moveToFirst()) {
			if (cursor.getColumnIndex(MainConstants.COLLECT_ALLBUM) < 0) {
				cursor.close();
				callBack.successCallBack(null);
				return;
			}
			String values = cursor.getString(cursor.getColumnIndexOrThrow(MainConstants.COLLECT_ALLBUM));
			try {
				Type type = new TypeToken<List<Album>>() {
				}.getType();
				collectedFaves = new Gson().fromJson(values, type);
			} catch (JsonSyntaxException e) {
				// On malformed JSON, the empty list made earlier is still passed on.
				e.printStackTrace();
			}
			callBack.successCallBack(collectedFaves);
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (cursor != null) {
				cursor.close();
			}
			callBack.successCallBack(collectedFaves);
		}
	}

	public boolean isCollectedAlbum(Album model) {
		try {
			// The Album JSON is sent as the selection string; the result is true when a cursor
			// comes back, whatever its rows, and false on null or on any exception.
			Cursor cursor = mResolver.query(ScContentProviderUtil.SHARE_DATA_CONTENT_URI, null,
					new GsonBuilder().serializeSpecialFloatingPointValues().create().toJson(model), null, null);
			if (cursor == null)
				return false;
			cursor.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void collectAlbum(Album album) {
		ContentValues values = new ContentValues(1);
		try {
			// serializeSpecialFloatingPointValues lets NaN or infinite float fields be written
			// instead of making Gson throw; any insert failure is only printed.
			values.put("album", new GsonBuilder().serializeSpecialFloatingPointValues().create().toJson(album));
			mResolver.insert(ScContentProviderUtil.SHARE_DATA_CONTENT_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void unCollectAlbum(Album album) {
		try {
			mResolver.delete(ScContentProviderUtil.SHARE_DATA_CONTENT_URI, new GsonBuilder().serializeSpecialFloatingPointValues().create().toJson(album), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isCollectedAlbum(long albumId) {
		// The id is bound as a string argument, so album 42 becomes selection id == ? with args
		// {"42"}; true again means only that a cursor came back.
		Cursor cursor = mResolver.query(ScContentProviderUtil.SHARE_DATA_CONTENT_URI, null, "id == ?", new String[] { "" + albumId }, null);
		if (cursor == null)
			return false;
		try {
			cursor.close();
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
				return false;
			}
		}
		return true;
	}

}
