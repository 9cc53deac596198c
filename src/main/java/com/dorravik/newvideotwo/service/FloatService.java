/*
 * A started service that samples network byte counters on a fixed interval and broadcasts a speed
 * string. onStart registers a receiver for connectivity and Wi-Fi state changes, takes a first
 * reading for interfaceName, and schedules speedRunnable. Each run calls updateSpeed, broadcasts
 * ACTION_NET_CHANGED with speedText under EXTRA_NET_SPEED, and then reposts itself. The receiver
 * switches interfaceName to the interface of the first connected network, falling back to "eth0".
 * onDestroy unregisters the receiver and stops the loop.
 */
package com.dorravik.newvideotwo.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;

import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.util.NetTrafficReader;

public class FloatService extends Service {

    public static String ACTION_NET_CHANGED = "actionnetchanged";
    public static String EXTRA_NET_SPEED = "keynetchanged";
    public String connectivityAction = ConnectivityManager.CONNECTIVITY_ACTION;
    /**
     * Static, so the latest value stays readable from other code in the process without waiting
     * for a broadcast.
     */
    public static String speedText = "0KB/S";
    /**
     * Milliseconds, used both as the first delay and as the repeat period of the sampling loop.
     */
    int interval = 1000;
    String interfaceName = "eth0";
    long currentRx;
    long currentTx;
    long lastRx;
    long lastTx;

    private Handler handler = new Handler();

    private BroadcastReceiver netReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on each connectivity or Wi-Fi state change; the next sample then reads the
            // newly chosen interface.
            interfaceName = getActiveInterface(getApplicationContext());
            if (interfaceName == null) {
                interfaceName = "eth0";
            }
        }
    };

    private Runnable speedRunnable = new Runnable() {

        @Override
        public void run() {
            updateSpeed();


            Intent intent = new Intent();
            intent.setAction(ACTION_NET_CHANGED);
            intent.putExtra(EXTRA_NET_SPEED, speedText);
            sendBroadcast(intent);
            handler.postDelayed(this, interval);
        }
    };

    /**
     * Before reading, the two values of the previous reading are copied into lastTx and currentTx.
     * After reading, the two new values go into lastRx and currentRx. The speed is the total
     * growth of both counters over one interval, which is per second at 1000 ms. Example: previous
     * {1000, 500} and new {3000, 700} give (3000-1000)+(700-500)=2200, and 2200/1024 is "2KB/S".
     */
    public void updateSpeed() {
        if (trafficCounters != null && trafficCounters.length > 1) {
            lastTx = trafficCounters[0];
            currentTx = trafficCounters[1];
        }
        trafficCounters = NetTrafficReader.getTrafficBytes(interfaceName);
        // If the reader returns null or fewer than two values, speedText keeps its old value. The
        // next call then has no prior reading to copy, so lastTx and currentTx keep older values.
        if (trafficCounters != null && trafficCounters.length > 1) {
            lastRx = trafficCounters[0];
            currentRx = trafficCounters[1];
            long curSpeed = (lastRx - lastTx) + (currentRx - currentTx);
            //get speed
            if (curSpeed < 0) {
                // A negative difference, as when counters restart lower, is shown as zero.
                speedText = "0B/S";
            } else if (curSpeed > 0 && curSpeed < 1024) {
                speedText = curSpeed + "B/S";
            } else if (curSpeed >= 1024 * 1024) {
                speedText = (curSpeed / (1024 * 1024)) + "MB/S";
            } else {
                // Covers 1024 up to 1048575 and also exactly 0, which prints "0KB/S". For example,
                // 1048576 goes to the MB branch as "1MB/S".
                speedText = (curSpeed / 1024) + "KB/S";
            }
        }

    }

    /**
     * Starts as {0, 0} and is replaced by a real reading in onStart before the loop first runs.
     */
    long[] trafficCounters = new long[2];

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        AppLog.debug("FloatService", "onStart");
        // 实例化过滤器并设置要过滤的广播
        super.onStart(intent, startId);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(connectivityAction);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(netReceiver, intentFilter);

        trafficCounters = NetTrafficReader.getTrafficBytes(interfaceName);

        // Removing any pending run first keeps repeated onStart calls from starting a second
        // parallel loop.
        handler.removeCallbacks(speedRunnable);
        handler.postDelayed(speedRunnable, interval);
    }

    @Override
    public void onDestroy() {
        // Stopping the callbacks here ends the self-reposting loop; otherwise it would keep
        // broadcasting after the service is gone.
        unregisterReceiver(netReceiver);
        handler.removeCallbacks(speedRunnable);
        AppLog.debug("FloatService", "onDestroy");
        super.onDestroy();
    }


    /**
     * 返回已连接网络对应的网卡名,没有网络返回null
     * <p>
     * "eth0", "wlan0", "ippp0"
     */
    public static String getActiveInterface(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
        if (networkInfo == null)
            return null;
        // Only the first connected entry counts. "WIFI" gives "wlan0", "MOBILE" gives "ippp0", any
        // other connected type gives "eth0", and no connected entry gives null.
        for (int i = 0; i < networkInfo.length; i++) {
            if (networkInfo[i].isConnected()) {
                if (networkInfo[i].getTypeName().equals("WIFI")) {
                    return "wlan0";
                } else if (networkInfo[i].getTypeName().equals("MOBILE")) {
                    return "ippp0";
                } else {
                    return "eth0";
                }
            }
        }
        return null;
    }
}
