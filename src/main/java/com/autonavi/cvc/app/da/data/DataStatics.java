package com.autonavi.cvc.app.da.data;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.autonavi.cvc.app.da.http.HttpConnect;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that buffers location points in memory and uploads them in batches of six.
 */
public class DataStatics {
    public static final String URL_FLOWUI_NETWORK_BASE          = "https://service.example";
    private static final String apiKey = "?apiKey=YOUR_API_KEY";
    public static final String URL_FLOWUI_NETWORK_POI_SAVE      = URL_FLOWUI_NETWORK_BASE + "/VUI/acquisition/location" + apiKey;  // 定位上传接口
    /**
     * Eagerly created, so getInstance never returns null.
     */
    private static DataStatics instance = new DataStatics();
    /**
     * Null means no batch has been started; it is reset to null only after a successful upload.
     */
    JSONArray locationInfoList;
    /** True while an upload is in flight. */
    private volatile boolean posting;
    private DataStatics() {

    }

    public static DataStatics getInstance() {
        return instance;
    }

    /**
     * 定位上传数据，每积累6个定位点上传一次
     */
    public void poiSave(Context context,double latitude,double longitude){
        // A null context returns before anything is buffered, so that point is lost.
        if (context == null){
            return;
        }
        try {
            if (locationInfoList==null){
                locationInfoList = new JSONArray();
            }
            // Once the list holds six points, new points are no longer added, so positions that
            // arrive while an upload is pending or after one failed are dropped.
            if (locationInfoList.length()<6){
                JSONObject item = new JSONObject();
                item.put("location", "(" + longitude + "," + latitude + ")");
                item.put("height", 0.0);
                item.put("speed", 0.0);
                item.put("bearing", 0.0);
                // 将时间转换成字符串
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                String str = formatter.format(curDate);
                item.put("localTime",str);
                locationInfoList.put(item);
            }
            // Checked after the add, so the sixth point triggers the upload in the same call, and
            // a later call retries it, once the upload in flight has ended, until one succeeds.
            if (locationInfoList.length()>=6 && !posting) {
                String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                JSONObject param = new JSONObject();
                try {
                    param.put("deviceId", android_id);
                    // The live array is sent, not a copy, and it is cleared only in OnSuccess, so
                    // on error the same six points are posted again next time.
                    param.put("locationInfoList", locationInfoList);
                    String entity = param.toString();
                    // One upload at a time: the batch is posted again only after this one ends.
                    posting = true;
                    HttpConnect.post(URL_FLOWUI_NETWORK_POI_SAVE, entity, new HttpConnect.Listener() {
                            @Override
                            public void OnSuccess(String resultStr) {
                                // 同步成功
                                Log.d("", "");
                                // The next call starts a fresh batch.
                                locationInfoList = null;
                                posting = false;
                            }
                            @Override
                            public void OnError() {
                                posting = false;
                                // 服务器请求异常
                                Log.d("", "");
                            }
                        });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
