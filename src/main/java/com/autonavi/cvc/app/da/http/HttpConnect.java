/*
 * Runs GET and POST requests and file downloads over HttpURLConnection, each on a new Thread
 * started for that call, so every callback arrives on that worker thread and not on the UI thread.
 * Both get methods and both post methods go through request, which writes an optional JSON body
 * and reads a 200 response as a UTF-8 string through FileUtil.readStream. downloadFile copies a
 * 200 response into a file instead. Both paths take their method and timeouts from open.
 */
package com.autonavi.cvc.app.da.http;

import com.autonavi.cvc.app.da.data.CommonConstant;
import com.autonavi.cvc.app.da.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP requests of the app; each runs on a thread of its own and calls back there.
 */
public class HttpConnect {
    /**
     * 15 * 1000 = 15000 ms, used as both the connect and the read timeout, so a stalled server
     * fails a call after about 15 s in either phase.
     */
    private static final int TIME_OUT = 15 * 1000;

    /**
     * OnSuccess gets the response body; OnError stands for any status other than 200 or an
     * IOException on the way.
     */
    public interface Listener {
        void OnSuccess(String result);

        void OnError();
    }

    public interface DownloadListener {
        void onSuccess(File file);
    }

    public static void get(String url, Listener listener) {
        request("GET", url, null, listener);
    }

    /**
     * A POST with no body: no Content-Type is set and nothing is written before the response is
     * read.
     */
    public static void post(String url, Listener listener) {
        request("POST", url, null, listener);
    }

    public static void post(String url, String body, Listener listener) {
        request("POST", url, body, listener);
    }

    /**
     * Saves the file under CommonConstant.DADBPath; a failed download calls nothing.
     */
    public static void downloadFile(final String fileName, final String url, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An existing file of the same name is overwritten, because FileOutputStream
                // truncates it.
                File file = new File(CommonConstant.DADBPath, fileName);
                try {
                    HttpURLConnection connection = open("GET", url);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buf = new byte[4096];
                            int len;
                            // read returns -1 at end of stream, which ends the copy.
                            while ((len = in.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }
                        }
                        // Runs only after try-with-resources has closed both streams, so the file
                        // is complete when the listener gets it.
                        listener.onSuccess(file);
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static void request(final String method, final String url, final String body, final Listener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    HttpURLConnection connection = open(method, url);
                    // Only a non-null body turns on output and the JSON content type; an empty
                    // string still sends the header and zero bytes.
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body.getBytes("UTF-8"));
                        }
                    }
                    // Any other status, for example 201 or 204, leaves result null and ends in
                    // OnError.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        result = FileUtil.readStream(connection.getInputStream());
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Exactly one of the two callbacks fires per request, after the connection has
                // been handled.
                if (result != null) {
                    listener.OnSuccess(result);
                } else {
                    listener.OnError();
                }
            }
        }).start();
    }

    /**
     * openConnection does not connect yet; the first getResponseCode or getOutputStream call does,
     * which is why request can still set output and headers after this returns.
     */
    private static HttpURLConnection open(String method, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIME_OUT);
        connection.setReadTimeout(TIME_OUT);
        return connection;
    }
}
