/*
 * Checks that the web touch-injection server frees its only client slot once the client closes its
 * end. A HeadUnit client connects and then closes, and the test retries server_startup on the same
 * port until it succeeds, failing if that takes more than three seconds.
 */
package com.autonavi.cvc.app.da.broadthinking.source;

import static org.junit.Assert.assertTrue;

import com.qualatra.nissanda.dautil.daconnector.HeadUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The touch-injection server of the web version (port 9994), one client at a time. */
@RunWith(RobolectricTestRunner.class)
public class UibcWebServerTest {

    @Test
    public void aClientThatClosesItsSideFreesTheServerWithinTheHeartbeat() throws Exception {
        Socket_server_UIBC_web server = Socket_server_UIBC_web.getInstance();
        server.Socket_server_UIBC_init(new MsgCon_input_event_web(null));
        assertTrue(server.server_startup(Socket_server_UIBC_web.DA_UIBC_INJECT_PORT));
        HeadUnit client = new HeadUnit(Socket_server_UIBC_web.DA_UIBC_INJECT_PORT);
        // Polls until the server reports CONNECTED, so the close below really drops a connection
        // the server holds.
        while (server.socket_state != server.CONNECTED) {
            Thread.sleep(50);
        }
        client.close();

        long deadline = System.currentTimeMillis() + 3000;
        while (!server.server_startup(Socket_server_UIBC_web.DA_UIBC_INJECT_PORT)) {
            assertTrue("the server still holds the closed connection", System.currentTimeMillis() < deadline);
            Thread.sleep(100);
        }
        server.server_close();
    }
}
