package com.qualatra.nissanda.dautil.daconnector.msgserver;

import android.content.Intent;

import com.autonavi.cvc.app.da.Phone;
import com.qualatra.nissanda.dautil.daconnector.DaConnector;
import com.qualatra.nissanda.dautil.daconnector.HeadUnit;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * The link service as the app starts and binds it (DaConnector.startConnecting), with a head unit
 * connected to its control port.
 */
public class CarLink {
    public final Phone phone;
    public final DaService service;
    public HeadUnit car;

    public CarLink() throws Exception {
        Phone.grantPermissions();
        phone = new Phone().offerServices();
        DaConnector.getInstance().startConnecting(Phone.app());
        // Binding is asynchronous, so the daemon waits until DaConnector holds its link info.
        Phone.idleUntil(() -> DaConnector.getInstance().getDaInfo() != null);
        // Runs the service starts requested meanwhile, so DaService is created and listens on
        // 9998.
        phone.startRequestedServices();
        service = phone.service(DaService.class.getName());
        car = new HeadUnit(9998);
        // Frame 16 is the phone's first frame after a connect; waiting for it means the head unit
        // has been accepted.
        car.expect(16);
    }

    /**
     * The user's exit in the notification. On a phone the service's process ends with it; here
     * its control server is let go and the port waited for, for the next test.
     */
    public void close() throws Exception {
        Phone.app().sendBroadcast(new Intent("navinfo.da.closeservice"));
        car.expect(10);
        service.socket_server = null;
        car.close();
        // Waits up to 15 seconds for 9998 to be bindable again, so the next test's server can
        // listen on it.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            try (ServerSocket free = new ServerSocket(9998)) {
                return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }
}
