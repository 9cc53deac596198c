/*
 * Builds three label-value rows in the given table at construction and keeps their value views for
 * later updates. setMediaPlayer starts a one-second loop on the handler that writes position and
 * duration. It removes any pending run first, so changing the player never leaves two loops
 * running. Passing null ends the loop at its next run, since the runnable reposts itself only
 * while a player is set. The handler binds to the constructing thread's looper, so construct this
 * on the UI thread.
 */
package com.dorravik.newvideotwo.stats;

import android.content.Context;
import android.os.Handler;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorravik.wonderfulyueplus.R;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The playback log table: the time the last prepare and seek took, and the player's position and
 * duration, refreshed every second while a player is set.
 */
public class PlaybackStats {

    private Context context;
    private TableLayout table;
    private TextView prepareText;
    private TextView seekText;
    private TextView positionText;
    private IjkMediaPlayer mediaPlayer;
    private Handler handler = new Handler();

    private Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                positionText.setText(mediaPlayer.getCurrentPosition() + " / " + mediaPlayer.getDuration() + " ms");
                handler.postDelayed(this, 1000);
            }
        }
    };

    public PlaybackStats(Context context, TableLayout table) {
        this.context = context;
        this.table = table;
        prepareText = addRow(R.string.stats_prepare);
        seekText = addRow(R.string.stats_seek);
        positionText = addRow(R.string.stats_position);
    }

    /**
     * Returns the value view, so callers can update the value without finding the row again.
     */
    private TextView addRow(int label) {
        TableRow row = new TableRow(context);
        TextView name = new TextView(context);
        name.setText(label);
        TextView value = new TextView(context);
        row.addView(name);
        row.addView(value);
        table.addView(row);
        return value;
    }

    public void setMediaPlayer(IjkMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        handler.removeCallbacks(refresh);
        handler.post(refresh);
    }

    public void recordPrepareTime(long ms) {
        prepareText.setText(ms + " ms");
    }

    public void recordSeekTime(long ms) {
        seekText.setText(ms + " ms");
    }
}
