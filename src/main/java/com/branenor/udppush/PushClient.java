/*
 * Turns broadcast intents that carry a text message into authorization callbacks on one
 * PushListener. start registers the receiver for the module's message action, and stop unregisters
 * it. The started flag makes both calls idempotent, so the receiver is never registered or
 * unregistered twice. For each message, the receiver takes the text between "CODE=" and "&INFO",
 * trims it and compares it with the two code constants. Any other code, or a message missing
 * either marker, is ignored.
 */
package com.branenor.udppush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorravik.newvideotwo.log.AppLog;

/**
 * Listens to the messages of the UDP push service ("CODE=..&INFO=..") for the box's authorization
 * of the content: CODE=768 withdraws it, CODE=0 grants it.
 */
public class PushClient {

    public static final int CODE_AUTHORIZED = 0;
    public static final int CODE_UNAUTHORIZED = 768;

    public interface PushListener {
        void onUnauthorized();

        void onAuthorized();
    }

    private Context context;
    private PushListener listener;
    private boolean started;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("udp_message");
            int codeIndex = message == null ? -1 : message.indexOf("CODE=");
            int infoIndex = message == null ? -1 : message.indexOf("&INFO");
            // The code must start after the five characters of "CODE=". For example,
            // "CODE=768&INFO=x" gives codeIndex 0 and infoIndex 8, so the substring is "768". The
            // listener field is read on every message, so a listener set after start is still
            // used.
            if (codeIndex == -1 || infoIndex < codeIndex + 5 || listener == null) {
                return;
            }
            String code = message.substring(codeIndex + 5, infoIndex).trim();
            AppLog.info("PushClient", "push code = " + code);
            if (code.equals(String.valueOf(CODE_UNAUTHORIZED))) {
                listener.onUnauthorized();
            } else if (code.equals(String.valueOf(CODE_AUTHORIZED))) {
                listener.onAuthorized();
            }
        }
    };

    public PushClient(Context context) {
        this.context = context;
    }

    public void setListener(PushListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (!started) {
            context.registerReceiver(receiver, new IntentFilter("com.branenor.ukingmodule.udpmessage"));
            started = true;
        }
    }

    public void stop() {
        if (started) {
            context.unregisterReceiver(receiver);
            started = false;
        }
    }
}
