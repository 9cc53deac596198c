/*
 * Shows a network speed sent in broadcasts on two text views. register and unregister attach and
 * detach the receiver on the given context and must be called in pairs. Each matching broadcast
 * copies the speed text to both views, at most once per second.
 */
package com.dorravik.newvideotwo.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.dorravik.newvideotwo.service.FloatService;

import java.util.ArrayList;
import java.util.List;

public class SpeedTextUpdater {

    private Context context;
    private List<TextView> textViews;
    private long lastUpdateTime;

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The action is checked first, so any other broadcast that reaches this receiver is
            // ignored.
            if (intent.getAction().equals(FloatService.ACTION_NET_CHANGED)) {
                String speed = intent.getStringExtra(FloatService.EXTRA_NET_SPEED);
                // lastUpdateTime starts at 0, so the first broadcast always updates; any broadcast
                // within 1000 ms of the last update is dropped, not deferred.
                if (textViews == null || (System.currentTimeMillis() - lastUpdateTime) < 1000) {
                    return;
                }

                lastUpdateTime = System.currentTimeMillis();
                for (int i = 0; i < textViews.size(); i++) {
                    // Joining with "" turns a missing extra into the text "null".
                    textViews.get(i).setText("" + speed);
                }
            }
        }
    };

    public SpeedTextUpdater(Context context, TextView textView1, TextView textView2) {
        this.context = context;
        if (textViews == null) {
            textViews = new ArrayList<>();
        }
        textViews.add(textView2);
        textViews.add(textView1);
    }

    public void register() {
        context.registerReceiver(receiver, new IntentFilter(FloatService.ACTION_NET_CHANGED));
    }

    public void unregister() {
        context.unregisterReceiver(receiver);

    }

}
