/*
 * Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player), a native renderer that no
 * registry serves. It decodes and shows nothing: it keeps the data source and a play clock, and
 * calls its listeners on the main looper as the real player does. prepareAsync leads to
 * onPrepared; a started stream runs for DURATION_MS on the main looper's clock and then completes;
 * seekTo moves the clock and leads to onSeekComplete; a test's error(what, extra) fails the stream.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int IJK_LOG_INFO = 4;
    public static final int IJK_LOG_SILENT = 8;

    /** The length every stream has here: 45 minutes. */
    public static final long DURATION_MS = 45 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnSeekCompleteListener onSeekComplete;
    private OnErrorListener onError;
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private long position;
    private long startedAt;

    private final Runnable complete = new Runnable() {
        public void run() {
            position = DURATION_MS;
            playing = false;
            if (onCompletion != null) {
                onCompletion.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    /** The real one loads its native libraries through libLoader (an IjkLibLoader, or null). */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_setLogLevel(int level) {
    }

    /**
     * Options are ignored in this stub, while the real player passes them on to its native
     * decoder.
     */
    public void setOption(int category, String name, long value) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    /**
     * The listener is dropped here, so buffering updates never arrive, unlike the real player.
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekComplete = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    /**
     * The listener is dropped as well, so no info codes such as buffering start or end are ever
     * reported.
     */
    public void setOnInfoListener(OnInfoListener listener) {
    }

    /**
     * Nothing is drawn to the holder here, while the real player renders video onto its surface.
     */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setDataSource(String path) {
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void prepareAsync() {
        handler.post(new Runnable() {
            public void run() {
                if (dataSource != null && !prepared) {
                    prepared = true;
                    onPrepared.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    public void start() {
        if (prepared && !playing) {
            playing = true;
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(complete, DURATION_MS - position);
        }
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(complete);
    }

    public void stop() {
        pause();
        prepared = false;
    }

    public void reset() {
        stop();
        handler.removeCallbacksAndMessages(null);
        dataSource = null;
        position = 0;
    }

    public void release() {
        reset();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long msec) {
        boolean wasPlaying = playing;
        pause();
        position = Math.max(0, Math.min(msec, DURATION_MS));
        if (wasPlaying) {
            start();
        }
        handler.post(new Runnable() {
            public void run() {
                if (onSeekComplete != null) {
                    onSeekComplete.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    public long getCurrentPosition() {
        return playing ? position + SystemClock.uptimeMillis() - startedAt : position;
    }

    public long getDuration() {
        return prepared ? DURATION_MS : 0;
    }

    /**
     * Fixed at 1920 by 1080 here, whatever the source, while the real player reports the stream's
     * own size.
     */
    public int getVideoWidth() {
        return 1920;
    }

    public int getVideoHeight() {
        return 1080;
    }

    /** Reports a playback error as the real player does when its stream fails: an error not
     * handled by the listener is followed by the completion. */
    public void error(int what, int extra) {
        pause();
        if ((onError == null || !onError.onError(this, what, extra)) && onCompletion != null) {
            onCompletion.onCompletion(this);
        }
    }
}
