/*
 * A TextView clock showing hours and minutes in 24-hour or 12-hour form, following the system
 * setting. init, run by both constructors, registers a SettingsObserver that re-picks the format
 * on changes. onAttachedToWindow builds a fresh Handler and a tick runnable that sets the text
 * from the current time and reposts itself at the next whole second of uptime.
 * onDetachedFromWindow stops the ticks, unregisters the observer and nulls it, so the next attach
 * registers a new one.
 */
package com.dorravik.newvideotwo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.AppCompatTextView;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Calendar;

public class DigitalClockEx extends AppCompatTextView {
    Calendar calendar;
    /**
     * Read by the tick, so a tick already running when the view detaches does not reschedule
     * itself.
     */
    private boolean detached = false;
    String format;
    private Handler handler;
    private Runnable tickRunnable;
    private SettingsObserver settingsObserver;

    @SuppressLint("NewApi")
    private class SettingsObserver extends ContentObserver {
        public SettingsObserver() {
            // onChange is delivered through this Handler, on the thread that builds the observer.
            super(new Handler());
        }

        @Override
        @SuppressLint("NewApi")
        public void onChange(boolean selfChange) {
            // Fires on any change under Settings.System, not only the time-format setting, and
            // re-derives the format each time.
            DigitalClockEx.this.updateTimeFormat();
        }
    }

    public DigitalClockEx(Context context) {
        super(context);
        init();
    }

    public DigitalClockEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (this.calendar == null) {
            this.calendar = Calendar.getInstance();
        }
        this.settingsObserver = new SettingsObserver();
        // The observer watches all of Settings.System including descendants. It is registered at
        // construction and again on an attach after a detach, and unregistered in onDetachedFromWindow.
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this.settingsObserver);
        updateTimeFormat();
    }

    @Override
    protected void onAttachedToWindow() {
        this.detached = false;
        super.onAttachedToWindow();
        if (this.settingsObserver == null) {
            this.settingsObserver = new SettingsObserver();
            getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this.settingsObserver);
            // The format is re-read here because setting changes made while detached had no
            // observer to catch them.
            updateTimeFormat();
        }
        // A new Handler on each attach; detach cleared everything queued on the previous one.
        this.handler = new Handler();
        this.tickRunnable = new Runnable() {
            @Override
            public void run() {
                if (!DigitalClockEx.this.detached) {
                    DigitalClockEx.this.calendar.setTimeInMillis(System.currentTimeMillis());
                    DigitalClockEx.this.setText(DateFormat.format(DigitalClockEx.this.format, DigitalClockEx.this.calendar));
                    DigitalClockEx.this.invalidate();
                    long now = SystemClock.uptimeMillis();
                    // Uptime is used because postAtTime takes an uptimeMillis time. For example,
                    // now=12345 gives 12345 % 1000 = 345, so the next tick is at 12345 + 655 =
                    // 13000. At an exact multiple such as 13000, the next tick is a full second
                    // later at 14000.
                    DigitalClockEx.this.handler.postAtTime(DigitalClockEx.this.tickRunnable, now + (1000 - (now % 1000)));
                }
            }
        };
        // The first tick runs at once, so the text is set on attach without waiting up to a
        // second.
        this.tickRunnable.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        this.detached = true;
        this.handler.removeCallbacksAndMessages(null);
        if (this.settingsObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(this.settingsObserver);
            this.settingsObserver = null;
        }
        super.onDetachedFromWindow();
    }

    private boolean get24HourMode() {
        return DateFormat.is24HourFormat(getContext());
    }

    /**
     * The chosen format is applied by DateFormat.format on each tick; "k" is the hour of day from
     * 1 to 24, "h" the hour from 1 to 12 followed by the AM/PM marker.
     */
    private void updateTimeFormat() {
        if (get24HourMode()) {
            this.format = "k:mm";
        } else {
            this.format = "h:mm aa";
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports this class name rather than the TextView base class to accessibility services.
        event.setClassName(DigitalClockEx.class.getName());
    }

    @Override
    @SuppressLint("NewApi")
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(DigitalClockEx.class.getName());
    }
}
