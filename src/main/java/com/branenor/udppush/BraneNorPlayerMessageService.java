/*
 * Android service that bound clients reach through a local binder to start and stop a UDP
 * listener. startListening stops any current receiver, builds a new UdpMessageReceiver for the
 * given port and runs it on a fresh thread. stopListening and onUnbind stop it again. The receiver
 * field is the state these calls share, and it only ever holds the latest receiver.
 */
package com.branenor.udppush;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;

public class BraneNorPlayerMessageService extends Service {

    String tag = "KbMessageService";
    UdpMessageReceiver receiver;

    /**
     * LocalBinder binder
     */
    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private int port = 9998;

    @SuppressLint("WifiManagerLeak")
    public void startListening(int listeningPort) {
        // Stopping the previous receiver first keeps two listener threads from running at once;
        // closing its socket also releases the port before it is bound again.
        stopListening();
        port = listeningPort;
        Context context = getApplicationContext();
        WifiManager manager = (WifiManager) getApplication().getSystemService(
                Context.WIFI_SERVICE);
        receiver = new UdpMessageReceiver(context, manager, port);
        new Thread(receiver).start();
        super.onCreate();
    }

    public void stopListening() {
        if (receiver != null) {
            receiver.stop();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        stopListening();
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if its process is killed while
        // started.
        return START_STICKY;
    }

    /**
     * Gives bound clients access to this service.
     *
     * @return instance of BraneNorPlayerMessageService
     */
    public class LocalBinder extends Binder {
        /**
         * Returns the outer service instance, so clients in the same process call its methods
         * directly rather than through IPC.
         */
        public BraneNorPlayerMessageService getService() {
            return BraneNorPlayerMessageService.this;

        }
    }
}
