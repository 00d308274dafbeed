/*
 * Keeps a single binding to the local DaService and forwards calls to it over AIDL.
 * startConnecting starts and binds the service with the application context. onServiceConnected
 * wraps the binder, watches for its death and registers a callback through which the remote side
 * reports car connection changes or asks this side to unbind. Outgoing calls do nothing while no
 * proxy is held, and a dead binder leads to a fresh start and bind.
 */
package com.qualatra.nissanda.dautil.daconnector;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.qualatra.nissanda.dautil.daconnector.model.DaInfo;
import com.qualatra.nissanda.dautil.daconnector.msgserver.DaMessageCallback;
import com.qualatra.nissanda.dautil.daconnector.msgserver.DaService;
import com.qualatra.nissanda.dautil.daconnector.msgserver.IDaServiceAidlInterface;

public class DaConnector {
    private static DaConnector daConnector = new DaConnector();

    public static DaConnector getInstance() {
        return daConnector;
    }

    private IDaServiceAidlInterface daService;
    private Context mContext;

    //桌面消失
    public static final String QUIT_LAUNCHER = "com.qualatra.panasonic.launcherGone";

    public void startConnecting(Context context) {
        mContext = context.getApplicationContext();
        startDaService(mContext);
    }

    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // When the service process dies, the stale proxy is dropped and the service is started
            // and bound again.
            // Read once: onServiceDisconnected may clear the field on the main thread meanwhile.
            IDaServiceAidlInterface service = daService;
            if (service != null) {
                service.asBinder().unlinkToDeath(mDeathRecipient, 0);
                daService = null;
                startDaService(mContext);
            }
        }
    };

    private void startDaService(Context context) {
        Intent intent = new Intent().setClass(context, DaService.class);
        context.startService(intent);
        bindService(context);
    }

    private void bindService(Context context) {
        // Skipped while a proxy is held, so an already bound connection is not bound again.
        if (daService == null) {
            Intent intent = new Intent().setClass(context, DaService.class);
            context.bindService(intent, daServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void unBindService(Context context) {
        if (daService != null) {
            context.unbindService(daServiceConnection);
            // Cleared so that a later startConnecting binds again.
            daService.asBinder().unlinkToDeath(mDeathRecipient, 0);
            daService = null;
        }
    }

    private ServiceConnection daServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // The proxy is stored before linking to death so that binderDied can find and
                // clear it. If linkToDeath throws, setCallback is never reached and the proxy
                // stays set without a callback.
                daService = IDaServiceAidlInterface.Stub.asInterface(service);
                try {
                    service.linkToDeath(mDeathRecipient, 0);
                    daService.setCallback(messageCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service process goes away. The binding itself remains, so the system
            // may call onServiceConnected again later.
            daService = null;
        }
    };

    /**
     * These methods run on a binder thread, so the listener is notified off the main thread.
     */
    private DaMessageCallback messageCallback = new DaMessageCallback.Stub() {

        @Override
        public void receiveMessage(int messageId, byte[] payload) throws RemoteException {

        }

        @Override
        public void onCarConnect(boolean isConnect) throws RemoteException {
            // Cached so that isConnected still has a value while no DaInfo can be fetched.
            isConnected = isConnect;
            if (onConnectListener != null) {
                onConnectListener.onConnect(isConnected);
            }
        }

        @Override
        public void stopService() throws RemoteException {
            // Lets the service end the binding from its side.
            unBindService(mContext);
        }

    };

    private OnConnectListener onConnectListener;

    public interface OnConnectListener {
        void onConnect(boolean connected);
    }

    public void removeOnConnectListener(OnConnectListener onConnectListener) {
        this.onConnectListener = null;
    }

    public void setOnConnectListener(OnConnectListener onConnectListener) {
        this.onConnectListener = onConnectListener;
    }


    private boolean isConnected = false;

    /**
     * Prefers the live state reported by the service. It falls back to the last onCarConnect value
     * when unbound or when the remote call fails.
     */
    public boolean isConnected() {
        DaInfo daInfo = getDaInfo();
        if (daInfo != null) {
            this.isConnected = daInfo.connected();
        }
        return isConnected;
    }


    public void sendMessageToDa(int messageId, byte[] payload) {
        // Messages sent before the service is bound are dropped, not queued.
        if (daService != null) {
            try {
                daService.sendSerMsg(messageId, payload);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when unbound or when the remote call throws.
     */
    public DaInfo getDaInfo() {
        DaInfo daInfo = null;
        if (daService != null) {
            try {
                daInfo = daService.getDaInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return daInfo;
    }

    public void appChange(Context context, String pkg) {
        try {
            if (daService != null)
                daService.appChange(pkg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
