/*
 * A JDK HttpServer on loopback is started before each test with three contexts: a 3-byte APK, a
 * plain-text /version that answers 405 to anything but GET, and a gzip-compressed /sync body. The
 * tests check that DownLoadTask saves into private files and reports progress only on success,
 * that HttpConnectWork keeps a GET as a GET and writes the sync lines to a file, and that Copyfile
 * fails for a missing asset.
 */
package com.autonavi.cvc.app.da.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.autonavi.cvc.app.da.Phone;
import com.autonavi.cvc.app.da.http.HttpConnectWork;
import com.autonavi.cvc.app.da.http.HttpContentType;
import com.autonavi.cvc.app.da.http.HttpRequestMethod;
import com.autonavi.cvc.app.da.http.HttpResponseData;
import com.autonavi.cvc.app.da.http.HttpResponseResultInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/** The older transfer helpers: DownLoadTask, HttpConnectWork and Copyfile. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsAndCopiesTest {
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apk/partner.apk", exchange -> {
            // The declared length 3 matches the three body bytes, so the client sees a complete
            // file.
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write("APK".getBytes());
            exchange.close();
        });
        server.createContext("/version", exchange -> {
            // The test expects SyncDataLength 5, which comes from the second line of this body.
            byte[] body = "0\n5".getBytes();
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            // Any method other than GET gets 405, so a request sent as POST would fail the 200 and
            // IsSuccess assertions.
            exchange.sendResponseHeaders("GET".equals(exchange.getRequestMethod()) ? 200 : 405, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/sync", exchange -> {
            // The body is compressed before sending; the sync file must end up holding only the
            // lines after the first two.
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (OutputStream out = new GZIPOutputStream(zipped)) {
                out.write("0\n22\nfirst line\nsecond line\n".getBytes());
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            // The declared length is the compressed size, matching the bytes actually written.
            exchange.sendResponseHeaders(200, zipped.size());
            exchange.getResponseBody().write(zipped.toByteArray());
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * The handler records each msg.what on the main looper. execute().get() blocks until the
     * background result is ready, and idling afterwards delivers the posted messages before the
     * list is read.
     */
    private String download(String url, final List<Integer> messages) throws Exception {
        DownLoadTask task = new DownLoadTask(Phone.app(), url, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        });
        String path = task.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        return path;
    }

    @Test
    public void aDownloadIsKeptPrivatelyWhereItsPathPointsAndAMissingOneIsNotReportedDone() throws Exception {
        List<Integer> messages = new ArrayList<>();
        String path = download(base + "/apk/partner.apk", messages);
        // The file is saved in the app's private files under the URL's last segment, here
        // partner.apk.
        assertEquals(Phone.app().getFileStreamPath("partner.apk").getPath(), path);
        assertEquals("APK", new String(Files.readAllBytes(new File(path).toPath())));
        assertEquals(1006, (int) messages.get(0));

        messages.clear();
        // No context matches /apk/missing.apk, so the server answers 404. The task then returns
        // null and posts no message.
        assertNull(download(base + "/apk/missing.apk", messages));
        assertEquals(new ArrayList<Integer>(), messages);
    }

    @Test
    public void aGetStaysAGetAndASyncFileKeepsItsLines() throws Exception {
        HttpResponseData get = new HttpResponseData();
        get.URI = base + "/version";
        get.RequestMethod = HttpRequestMethod.Get;
        get.ContentType = HttpContentType.Text;
        HttpResponseResultInfo answer = HttpConnectWork.httpSendData(get);
        assertEquals(200, answer.ResponseCode);
        assertTrue(answer.IsSuccess);
        assertEquals(5, answer.SyncDataLength);

        // The sync file is written below the sdcard path, so that folder must exist first.
        new File(ShareMethod.getSdcardPath()).mkdirs();
        HttpResponseData sync = new HttpResponseData();
        sync.URI = base + "/sync";
        // An empty SendBytes is set and no method is given, so this request uses the default
        // method.
        sync.SendBytes = new byte[0];
        answer = HttpConnectWork.httpSendData(sync);
        assertEquals("first line\nsecond line\n", new String(Files.readAllBytes(new File(answer.SyncFilePath).toPath())));
    }

    @Test
    public void copyingAMissingAssetFailsThoughAnEarlierCopyIsThere() throws Exception {
        // A file already in files dir, as from an earlier copy, does not make copying a missing
        // asset report success.
        Files.write(new File(Phone.app().getFilesDir(), "device").toPath(), "old".getBytes());
        assertFalse(Copyfile.copyAssetsfile(Phone.app(), "missing"));
    }
}
