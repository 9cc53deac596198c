/*
 * Plays a video-on-demand title, either a single film or a multi-episode serial, on a
 * remote-controlled screen by driving a VideoPlayer that renders into a SurfaceView. onCreate
 * reads the MovieDetail and episode index from the intent and builds the episode list, reversed
 * unless the sort preference is on. It then calls startPlayback, which may show a resume dialog
 * with a countdown before calling playUrl. Player events reach eventHandler, which sets the
 * duration, seeks to the saved position, updates progress, saves history every 120 ticks and moves
 * to the next episode at the end, while errorHandler and a Timer-based timeout raise error
 * dialogs. Overlays such as the controls, the episode list and the volume bar hide themselves
 * through delayed Handler messages, and watch history is kept through VodDao in records keyed by
 * the movie id plus "_0" or "_1".
 */
package com.dorravik.newvideotwo.module.play;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.adapter.SerialListAdapter;
import com.dorravik.newvideotwo.base.BaseActivity;
import com.dorravik.newvideotwo.db.PlayLink;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.db.WatchRecord;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.util.AnimationHelper;
import com.dorravik.newvideotwo.util.AppUtils;
import com.dorravik.newvideotwo.util.DisplayUtil;
import com.dorravik.newvideotwo.util.LayoutUtils;
import com.dorravik.newvideotwo.util.SortPreferences;
import com.dorravik.newvideotwo.util.SpeedTextUpdater;
import com.dorravik.newvideotwo.mvp.bean.MovieDetail;
import com.dorravik.newvideotwo.mvp.bean.StreamInfo;
import com.dorravik.newvideotwo.service.FloatService;
import com.dorravik.newvideotwo.view.FocusLinearLayoutManager;
import com.dorravik.newvideotwo.view.NumberSeekBar;
import com.dorravik.newvideotwo.view.RoundProgressBar;
import com.dorravik.wonderfulyueplus.R;
import com.branenor.player.VideoPlayer;
import com.branenor.udppush.PushClient;
import com.branenor.udppush.BraneNorPlayerMessageService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MoviePlayActivity extends BaseActivity implements View.OnClickListener {

    private TextView videoNameText, networkSpeedText, videoNumText;//片名 及网速 序号
    private NumberSeekBar seekBar;
    /**
     * Created in bindViews with eventHandler, seekBar and errorHandler, so every player event and
     * error comes back through those two handlers.
     */
    private VideoPlayer player;
    private SurfaceView videoView;//播放的视图

    private ViewGroup progressLayout;//控制条
    private ImageView progressStateIcon;//快进和暂停状态提示
    private TextView totalTimeText, currentTimeText, passedTimeText;//总时长, 当前时刻, 已播放时长
    TextView statusInfoText;//加载状态提示
    private LinearLayout chListLayout;//节目列表布局
    private RecyclerView chRecyclerView;//节目列表
    private RelativeLayout titleLayout;//标题布局
    private TextView loadingSpeedText;//加载网速
    private LinearLayout loadingLayout;//加载布局 image text
    private RelativeLayout nextPlayLayout;//自动播放下一集提示布局
    private TextView nextPlayText;//自动播放提示文字

    private RelativeLayout controlLayout;//快慢进控制布局
    private ImageView controlIcon;//快慢进图标
    ImageView muteIcon;
    private LinearLayout promptLayout;

    ImageView voiceIcon;
    RoundProgressBar voiceProgress;
    private ImageView bufferIcon;
    private AnimationDrawable bufferAnimation;

    private TextView promptText;
    private Dialog continueDialog;
    private Button continueButton;

    /**
     * Set true when the centre key resumes playback and false when it pauses.
     */
    private boolean playing = true;//是否正在播放

    /**
     * What-codes handled by playHandler; MSG_HIDE_VOLUME and MSG_SHOW_VOLUME go to the separate
     * volumeHandler, so their small values cannot clash with these.
     */
    private static final int MSG_UNAUTHORIZED = 768;    //视频不在认证文件内
    private static final int MSG_COUNTDOWN = 769;  //显示续播弹窗时刷新
    private static final int MSG_HIDE_CONTROLS = 770;   //隐藏控制条
    private static final int MSG_HIDE_CHANNEL_LIST = 771;   //隐藏列表
    private static final int MSG_SEEK = 773;   //快进或者快退
    private static final int MSG_SPARE_774 = 774;
    private static final int MSG_SPARE_784 = 784;
    private static final int MSG_HIDE_NEXT_PROMPT = 800;
    private static final int MSG_HIDE_VOLUME = 1;
    private static final int MSG_SHOW_VOLUME = 2;
    private Context context;//Context
    /**
     * Cleared to null by cancelErrorTimer and rebuilt by scheduleErrorTimer, because a cancelled
     * java.util.Timer cannot schedule new tasks.
     */
    private Timer errorTimer; // 播放出错计时器
    private TimerTask errorTimerTask; // 播放出错计时器任务

    /**
     * Updated only by progress ticks while playbackState is 3 and the player is playing;
     * saveHistory and the play-error branch read this value, not the live player position.
     */
    private long playPositionMs;//当前播放时间点
    /**
     * Together with hasResumePoint, this carries a position across a restart after a play error;
     * the buffer-end handler prefers it to the stored record and then clears it.
     */
    private long resumePositionMs;//要续播放的时间点
    private boolean hasResumePoint;//是否有续播点
    private int seekHint;

    private VodDao dao;//数据库操作对象
    /**
     * A second VodDao instance, handed to the episode list adapter and used by findRecordByIndex
     * when the time-tip icon of a row is refreshed.
     */
    private VodDao listDao = new VodDao();
    /**
     * A value of 1 means the duration is not known yet: adjustPosition and markRecordWatched treat
     * anything at or below 1 as unknown, and resetPlaybackState puts it back to 1 for each new
     * stream.
     */
    private long videoDuration = 1;//影片总时长
    private long resumePosition = 0;//续播点的时长

    private MovieDetail movieDetail = null;//影片详细信息
    /**
     * The background countdown thread decrements this while playHandler reads it to decide when to
     * start playing; switchEpisode sets it back to 5 before the next dialog.
     */
    private int countdownSeconds = 5;//弹窗的倒计时秒数
    /**
     * Loop guard for the countdown thread. It is cleared when either dialog button is pressed,
     * when the countdown runs out or in onDestroy, and resetPlaybackState sets it again.
     */
    private boolean countdownActive = true;
    private PushClient pushClient;
    /**
     * A copy of the movie's streaming list, reversed when the sort preference is off; playIndex
     * and the adapter index into this copy, and it stays null for non-serial titles.
     */
    private List<StreamInfo> streams = null;

    private AnimationHelper chListAnimator;
    private View lastClickedView = null;
    private SerialListAdapter chAdapter;
    /**
     * Index into streams, not into the raw streaming list; it is also handed back as the activity
     * result code on every exit path.
     */
    private int playIndex = 0;//播放的集数索引

    private boolean loadingTimedOut = false;//加载超时
    private String programCode;//播放码
    private String errorMessage = null;//错误信息
    /**
     * The next-episode prompt appears in the last 20000 ms; a record counts as finished, and its
     * resume point drops to 0, in the last half of that, which is 10000 ms.
     */
    private int nextPlayThresholdMs = 20000;
    /**
     * Counts progress-update events; when it reaches 120 the history is saved and the count starts
     * again.
     */
    private long saveCounter = 0;
    private long lastPositionMs = 0;
    private WatchRecord albumRecord;

    private int resumeIndex;
    private boolean wasPlaying;
    /**
     * Counts clock ticks of one second; every 60th tick calls System.gc and resets the count.
     */
    private int uiTickCount = 0;

    private TableLayout hudView;//异常信息日志
    /**
     * Throttles the dialog check in errorHandler so it runs at most once every 10000 ms, however
     * often the player reports errors.
     */
    private long lastErrorCheckTime = System.currentTimeMillis();

    private int retryCount = 0;
    private boolean readyToPlay = true;

    /**
     * 1 while seeking backward, 2 while seeking forward or jumping to a resume point, 3 for normal
     * playback; progress ticks and the centre-key pause toggle act only in state 3, and the
     * seek-end event returns to 3.
     */
    private int playbackState = 3;
    /**
     * Must equal the seekBar max set in configureSeekBar. Positions convert as progress = ms *
     * (10000 / duration): with a duration of 3,600,000 ms, a position of 900,000 ms becomes 2500.
     */
    private float progressMax = 10000.0f;//进度条最大进度

    /**
     * Event time of the last digit accepted into secretCodeBuffer; a gap of 1000 ms or more breaks
     * the sequence.
     */
    private long lastKeyTime = 0;
    private StringBuilder secretCodeBuffer = new StringBuilder();
    private boolean secretUnlocked = false;

    /**
     * The call order matters: initAnimatorAndTimer sets context, which getAspectRatio reads inside
     * bindViews; readIntent must run before movieDetail is read; streams must be built before
     * setupChannelList hands it to the adapter; clampIndex runs before startPlayback uses
     * playIndex.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vod_player);
        dao = new VodDao();
        initAnimatorAndTimer();
        initPushClient();
        bindViews();
        showControls();
        seekBar.requestFocus();
        readIntent();

        // FloatService is started only when it is not already running; onDestroy stops it again.
        if (!LayoutUtils.isServiceRunning(this, "com.dorravik.newvideotwo.service.FloatService")) {
            startService(new Intent(this, FloatService.class));
        }
        bindPushService();
        // Requires readIntent to have produced a MovieDetail whose media type is not null; only
        // "serial" titles get the episode number, the prompt and a streams list.
        if (movieDetail.getMedia_type().equals("serial") && movieDetail.getStreaming() != null) {
            promptText.setVisibility(View.VISIBLE);
            videoNumText.setVisibility(View.VISIBLE);
            streams = new ArrayList<>();
            List<StreamInfo> streaminfos = movieDetail.getStreaming();
            if (streaminfos != null && streaminfos.size() > 0) {
                for (int i = 0; i < streaminfos.size(); i++) {
                    streams.add(streaminfos.get(i));
                }
                // With the sort preference off, the copy is reversed, so index 0 holds the last
                // element of the streaming list; mapIndex, getNextPlayMark and the end-of-play
                // logic all rely on this orientation.
                if (!SortPreferences.isSortEnabled()) {
                    Collections.reverse(streams);   //逆序
                }
                if (chRecyclerView.getAdapter() != null) {
                    chRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }

        } else {

            // For films streams stays null; code that indexes it first checks for the serial media
            // type or falls back to the raw streaming list.
            promptText.setVisibility(View.GONE);
            videoNumText.setVisibility(View.GONE);
        }
        setupChannelList();
        // clampIndex writes playIndex directly: with 10 episodes, an intent value of 12 becomes 9
        // and -3 becomes 0.
        clampIndex(playIndex);
        startPlayback(playIndex);
    }

    /**
     * Builds the vertical episode list once with the current episode selected;
     * ensureChannelAdapter builds another adapter only when chAdapter is still null.
     */
    private void setupChannelList() {
        if (chRecyclerView != null) {
            FocusLinearLayoutManager linearLayoutManager = new FocusLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);   //创建布局展示形式
            chRecyclerView.setLayoutManager(linearLayoutManager);   //为RecyclerView设置布局展示形式
            chAdapter = new SerialListAdapter(listDao, streams);
            chAdapter.setSelectedPosition(playIndex);
            chAdapter.setClickListener(chClickListener);
            chRecyclerView.setAdapter(chAdapter);    //为RecyclerView设置Adapter，提供数据
        }
    }

    /**
     * 初始化列表动画、上下文和出错计时器
     */
    public void initAnimatorAndTimer() {

        chListAnimator = new AnimationHelper();
        // Must be set before bindViews, because applyAspectRatio reads the shared preferences
        // through context.
        context = this;
        // The timer and task are created here but not scheduled; startPlayback arms them through
        // scheduleErrorTimer, which first throws both away and builds new ones.
        errorTimer = new Timer(); // 播放出错计时器
        errorTimerTask = new PlayTimeoutTask();
    }

    /**
     * Looks up every view, creates the player and wires it to the handlers, applies the stored
     * aspect ratio and seek-bar layout, reads the initial volume, installs the D-pad seek handling
     * and starts the speed monitor and the one-second clock.
     */
    private void bindViews() {
        seekBar = (NumberSeekBar) findViewById(R.id.sb_progress);
        videoView = (SurfaceView) findViewById(R.id.VideoView);
        videoNameText = (TextView) findViewById(R.id.tv_videoName);
        videoNameText.setSelected(true);
        videoNumText = (TextView) findViewById(R.id.tv_videoNum);
        networkSpeedText = (TextView) findViewById(R.id.tv_networkSpeed);
        promptText = (TextView) findViewById(R.id.tv_prompt);

        // The handler fields are instance field initializers, so they already exist when onCreate
        // runs and can be passed to the player here.
        player = new VideoPlayer(this, videoView, eventHandler, seekBar, errorHandler, false);
        progressLayout = (ViewGroup) findViewById(R.id.rl_progress);
        progressStateIcon = (ImageView) findViewById(R.id.iv_progress_state);
        totalTimeText = (TextView) findViewById(R.id.tv_progress_timelong);
        // videoDuration is still 1 at this point, so 1 / 1000 = 0 and the label reads 00:00:00
        // until buffering finishes.
        totalTimeText.setText(formatTime(videoDuration / 1000));
        passedTimeText = (TextView) findViewById(R.id.tv_progress_timepass);
        statusInfoText = (TextView) findViewById(R.id.status_info);

        chListLayout = (LinearLayout) findViewById(R.id.ll_vodBlues);
        titleLayout = (RelativeLayout) findViewById(R.id.ll_play_title);
        chRecyclerView = (RecyclerView) findViewById(R.id.lv_vodBlues);
        chRecyclerView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    AppLog.info("MoviePlayActivity", "lv_vodBlues keyCode=" + keyCode);
                }
                return false;
            }
        });

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) chRecyclerView.getLayoutParams();
        params1.width = (int) DisplayUtil.scaleWidth(278.0F);
        chRecyclerView.setLayoutParams(params1);

        currentTimeText = (TextView) findViewById(R.id.tv_currentTime);
        bufferIcon = (ImageView) findViewById(R.id.img_playerhold);
        bufferIcon.setImageResource(R.drawable.play_buffer_anime);
        // The cast works only while play_buffer_anime is an animation-list drawable; the spinner
        // is started once here and keeps running.
        bufferAnimation = (AnimationDrawable) bufferIcon.getDrawable();
        bufferAnimation.start();

        loadingSpeedText = (TextView) findViewById(R.id.LoadingSpeed);
        loadingLayout = (LinearLayout) findViewById(R.id.LoadingLayout1);
        nextPlayLayout = (RelativeLayout) findViewById(R.id.next_play_promptlayout);
        nextPlayText = (TextView) findViewById(R.id.next_play_prompt);


        controlLayout = (RelativeLayout) findViewById(R.id.ll_play_control);
        controlIcon = (ImageView) findViewById(R.id.iv_play_control);
        muteIcon = (ImageView) findViewById(R.id.iv_mute_voice);
        promptLayout = (LinearLayout) findViewById(R.id.ll_prompt);

        hudView = (TableLayout) findViewById(R.id.hud_view);
        hudView.setVisibility(View.GONE);
        // The stats table stays hidden until the digit sequence in onKeyDown makes it visible.
        player.setStatsTable(hudView);


        applyAspectRatio();
        configureSeekBar();

        // audioManager must be assigned before getVolumeLevel and before any volume or mute key is
        // handled.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (getVolumeLevel() <= 0) {
            muteIcon.setVisibility(View.VISIBLE);
        }
        // Every path returns false, so the SeekBar still moves its own progress by the key
        // increment; this listener marks the seek state on key-down and, on key-up, sends the
        // position the bar reached to the player.
        seekBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // videoDuration is 1 until buffering ends, so this check lets seek keys through
                // even before the real duration is known.
                if (videoDuration <= 0) {
                    //视频时间不可变
                    return false;
                }
                // A visible pause icon means playback is paused; seeking is ignored until the
                // centre key resumes.
                if (isProgressIconVisible()) {//播放暂停或播放
                    //之前已经暂停，暂不处理
                    return false;
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        showControls();
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (player.getMediaPlayer() != null) {
                                playHandler.removeMessages(MSG_SEEK);
                                showSeekIcon(false);
                                seekBar.setTextVisible(true);
                                // Leaving state 3 stops progress ticks from overwriting the bar
                                // while the user holds the key.
                                playbackState = 1;//进度条后退播放状态
                            }
                        } else if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (player.getMediaPlayer() != null) {
                                int progress = seekBar.getProgress();
                                playHandler.removeMessages(MSG_SEEK);
                                // Removing pending MSG_SEEK first keeps only the latest target;
                                // the message carries the raw progress value that playHandler
                                // converts to milliseconds.
                                Message msg = playHandler.obtainMessage(MSG_SEEK);
                                msg.obj = progress;
                                playHandler.sendMessageDelayed(msg, 0);
                            }
                            seekBar.setTextVisible(false);
                            playHandler.removeMessages(MSG_HIDE_CONTROLS);
                            // After a left seek, the controls hide 3000 ms after the key is
                            // released.
                            playHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 3000);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        showControls();
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (player.getMediaPlayer() != null) {
                                playHandler.removeMessages(MSG_SEEK);
                                showSeekIcon(true);
                                seekBar.setTextVisible(true);
                                playbackState = 2;//进度条快进播放状态

                            }
                        } else if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (player.getMediaPlayer() != null) {
                                int progress = seekBar.getProgress();
                                playHandler.removeMessages(MSG_SEEK);
                                Message msg = playHandler.obtainMessage(MSG_SEEK);
                                msg.obj = progress;
                                playHandler.sendMessageDelayed(msg, 0);
                            }
                            seekBar.setTextVisible(false);
                            playHandler.removeMessages(MSG_HIDE_CONTROLS);
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }
        });

        // Shows the network speed in both the status bar and the loading layout; it is registered
        // in onResume and unregistered in onPause.
        speedMonitor = new SpeedTextUpdater(getApplicationContext(), networkSpeedText, loadingSpeedText);
        // Starts clockTicker, which reposts itself every second until onDestroy removes it.
        clockHandler.postDelayed(clockTicker, 1000L);
    }

    /**
     * With a max of 10000 and a key increment of 50, each D-pad step moves 0.5% of the duration;
     * for a 7,200,000 ms film that is 36,000 ms per step.
     */
    private void configureSeekBar() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
        params.topMargin = (int) DisplayUtil.scaleHeight(-20.0F);
        params.width = (int) DisplayUtil.scaleHeight(1532.0F);
        seekBar.setLayoutParams(params);
        seekBar.setTextSize(20);
        seekBar.setTextColor(Color.WHITE);
        seekBar.setMax(10000);
        seekBar.setKeyProgressIncrement(50);
        seekBar.setTextVisible(false);
    }

    /**
     * startPlayback clears this state, the play-error branch sets it with the last tick position,
     * and the buffer-end handler reads it once and clears it.
     */
    private void setResumeState(boolean hasPoint, long positionMs) {
        this.hasResumePoint = hasPoint;
        this.resumePositionMs = positionMs;
    }

    private boolean hasResumePoint() {
        // A stored point of 0 ms does not count, so an error before the first progress tick leaves
        // nothing to resume.
        return hasResumePoint && resumePositionMs > 0;
    }

    private long getResumePosition() {
        return resumePositionMs;
    }

    private void setSeekEnabled(boolean enable) {
        seekBar.setEnabled(enable);
    }


    /**
     * 设置视频播放时间
     *
     * @param seekSizeMax
     */
    public void setSeekDuration(long seekSizeMax) {
        // Narrows to int, which holds millisecond durations up to about 24.8 days.
        seekBar.setDuration((int) seekSizeMax);
    }


    private void applyAspectRatio() {
        player.setScreenRatio(getAspectRatio());
    }

    /**
     * 读取设置中的播放画面比例
     *
     * @return
     */
    private VideoPlayer.ScreenRatio getAspectRatio() {
        // Reads "play_ratio" from the "yuevideo" preferences with 3 (the default ratio) as
        // fallback; values other than 0 to 3 give null, which is passed to the player unchanged.
        int ratio = context.getSharedPreferences("yuevideo", MODE_PRIVATE).getInt("play_ratio", 3);
        // 拉伸的标准
        if (ratio == 2) {
            return VideoPlayer.ScreenRatio.VKPlayer_ORIGINAL;

        } else if (ratio == 3) {
            return VideoPlayer.ScreenRatio.VKPlayer_DEFAULT;

        } else if (ratio == 0) {
            return VideoPlayer.ScreenRatio.VKPlayer_4_3;

        } else if (ratio == 1) {
            return VideoPlayer.ScreenRatio.VKPlayer_16_9;

        } else {
            return null;
        }
    }

    //传Bundle值
    private void readIntent() {
        // The launching intent must carry extras with a Serializable MovieDetail under
        // "videoinfo"; "sets" is the starting episode index and defaults to 0.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        movieDetail = (MovieDetail) bundle.getSerializable("videoinfo");
        playIndex = intent.getIntExtra("sets", 0);
        AppLog.debug("MoviePlayActivity", " movie_id =" + movieDetail.getMovie_id());
        AppLog.debug("MoviePlayActivity", "playIndex =" + playIndex);
    }


    private void clampIndex(int index) {
        // Clamps playIndex into the range of the streaming list; the argument is only compared and
        // never assigned.
        if (index < 0) {
            playIndex = 0;
        }
        if (movieDetail != null && movieDetail.getStreaming() != null && index >= movieDetail.getStreaming().size()) {
            playIndex = movieDetail.getStreaming().size() - 1;
        }
    }

    /**
     * 若有播放记录可续播，将记录时间传给dialog并开始倒计时
     */
    public void startCountdown(int index) {
        AppLog.error("MoviePlayActivity", "countDown index  =  " + index);
        // Resume is offered only when a stored PlayLink for this episode has a positive record
        // time; otherwise the stream is played at once with no dialog.
        final PlayLink recordInfo = findRecordForIndex(index);
        if (null != recordInfo) {
            AppLog.info("MoviePlayActivity", "countDown recordInfo.getRecordTime()=" + recordInfo.getRecordTime());
            if ((recordInfo.getRecordTime()) > 0) {
                showContinueDialog(recordInfo.getRecordTime());
                // Posts one MSG_COUNTDOWN per second with the current count, for example 5, 4, 3,
                // 2, 1, 0, leaving the shared counter at -1; the handler reads that shared field,
                // not arg1, to decide when to start playback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (countdownSeconds >= 0 && countdownActive) {
                            Message msg = playHandler.obtainMessage();
                            msg.arg1 = countdownSeconds;
                            msg.what = MSG_COUNTDOWN;
                            playHandler.sendMessage(msg);
                            --countdownSeconds;
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException ex) {
                                ThrowableExtension.printStackTrace(ex);
                            }
                        }

                    }
                }).start();
            } else {
                AppLog.info("MoviePlayActivity", " Program_code  =  .... " + programCode);
                // A record with time 0 means a fresh start or a finished episode, so playback
                // begins directly.
                player.playUrl(programCode);
            }
        } else {
            AppLog.info("MoviePlayActivity", " 正是,我想要播放的URL是   Program_code  =  .... " + programCode);
            player.playUrl(programCode);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with register in onResume, so the speed updates run only while the activity is in
        // the foreground.
        speedMonitor.unregister();
    }

    @Override
    public void onResume() {
        super.onResume();
        speedMonitor.register();
        if (player != null) {
            // Resumes the player after onStop paused it; player.resume is also called on the first
            // onResume, before any URL has been played.
            player.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.pause();//暂停播放
        }
    }

    @Override
    public void onTrimMemory(int level) {
        AppLog.info("MoviePlayActivity", "level=" + level);
        super.onTrimMemory(level);
    }

    //退出activity的时候，停止播放并停止服务
    @Override
    public void onDestroy() {
        // The player is stopped and closed first, before the services and handlers it reports
        // through are torn down.
        if (player != null) {
            player.stop();
            player.close();

        }
        pushClient.stop();


        // Ends the countdown thread at its next loop check, within one second of sleep.
        countdownActive = false;
        stopService(new Intent(this, FloatService.class));
        unbindPushService();
        releaseResources();
        if (clockHandler != null) {
            // clockTicker reposts itself, so removing all callbacks on clockHandler is what stops
            // the clock; the other three handlers are cleared so delayed hides or seeks do not run
            // after destruction.
            clockHandler.removeCallbacksAndMessages(null);
        }
        if (errorHandler != null) {
            errorHandler.removeCallbacksAndMessages(null);
        }
        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);
        }

        if (eventHandler != null) {
            eventHandler.removeCallbacksAndMessages(null);
        }
        // The episode index is the result code, as on the back-key and end-of-play exits.
        setResult(playIndex);//返回当前播放的位置
        super.onDestroy();
    }

    /**
     * Cancels the timeout timer and clears and drops the movie's own streaming list; streams is a
     * separate ArrayList, so the episode list adapter keeps its entries.
     */
    private void releaseResources() {
        try {
            cancelErrorTimer();
        } catch (Exception e) {
            AppLog.info("MoviePlayActivity", "timer isn't running ------");
        }

        if (movieDetail != null) {
            if (movieDetail.getStreaming() != null) {
                // movieDetail is nulled only when it had a streaming list.
                movieDetail.getStreaming().clear();
                movieDetail = null;
            }
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLog.info("MoviePlayActivity", "in activity-onKeyUp, keyCode=" + keyCode + " v=" + getCurrentFocus());
        // Digit keys feed a hidden sequence: pressing 1, 2, 3, 1, 2, 3 with less than 1000 ms
        // between keys builds "123123" and shows the playback stats table; any digit that does not
        // continue the sequence clears the buffer.
        switch (keyCode) {
            case KeyEvent.KEYCODE_1:  //遥控器上的1键 数字键盘
                if (!secretUnlocked) {
                    String currentBuffer = secretCodeBuffer.toString();
                    // A 1 starts or restarts the sequence when the buffer is empty or the last key
                    // is at least 1000 ms old; otherwise it is accepted only right after a 3.
                    if (currentBuffer.length() <= 0 || event.getEventTime() - lastKeyTime >= 1000) {
                        secretCodeBuffer.append("1");//输入 1
                        lastKeyTime = event.getEventTime();
                        return false;
                    }
                    char lastKey = currentBuffer.charAt(currentBuffer.length() - 1);
                    if (lastKey == '3') {
                        secretCodeBuffer.append("1");//输入 1
                        lastKeyTime = event.getEventTime();
                        return false;
                    }
                }
                secretCodeBuffer = new StringBuilder();
                break;
            case KeyEvent.KEYCODE_2:  //遥控器上的2键
                // A 2 is accepted only within 1000 ms of the previous key and only after a 1.
                if (!secretUnlocked && event.getEventTime() - lastKeyTime < 1000) {
                    String buffer = secretCodeBuffer.toString();
                    if (buffer.length() > 0 && buffer.charAt(buffer.length() - 1) == '1') {//之前如果输入 1
                        secretCodeBuffer.append("2");//输入2
                        lastKeyTime = event.getEventTime();
                        return false;
                    }
                }
                secretCodeBuffer = new StringBuilder();
                break;
            case KeyEvent.KEYCODE_3: //遥控器上的3键
                if (!secretUnlocked && event.getEventTime() - lastKeyTime < 1000) {
                    String buffer = secretCodeBuffer.toString();
                    if (buffer.length() > 0 && buffer.charAt(buffer.length() - 1) == '2') {//之前如果输入  12
                        secretCodeBuffer.append("3");
                        lastKeyTime = event.getEventTime();
                        // Only the full six-key string unlocks; after one "123" the buffer simply
                        // keeps growing.
                        if (secretCodeBuffer.toString().equals("123123")) {
                            hudView.setVisibility(View.VISIBLE);//播放日志
                            // Once unlocked, every digit key goes straight to clearing the buffer,
                            // so the table stays visible.
                            secretUnlocked = true;
                        }
                        return false;
                    }
                }
                secretCodeBuffer = new StringBuilder();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:     //遥控器右移键
                // While the list has focus, D-pad keys restart its 5000 ms auto-hide, so browsing
                // keeps it open.
                if (isChannelListFocused()) {
                    resetChannelListTimeout();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN://遥控器下移键
                if (isChannelListFocused()) {
                    resetChannelListTimeout();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP: //遥控器上移键

                if (isChannelListFocused()) {
                    resetChannelListTimeout();
                } else {
                    // With the list not focused, Up toggles the progress and title bars.
                    toggleControls();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT: //遥控器左移键

                if (isChannelListFocused()) {
                    resetChannelListTimeout();
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back closes one layer at a time: visible controls are hidden and the key is
                // consumed, then the episode list is hidden, and only then is the history saved
                // and the activity finished.
                if (isControlsVisible()) {
                    hideControls();
                    return true;
                } else if (chListLayout.getVisibility() == View.VISIBLE) {//播放节目列表
                    hideChannelList();
                    return false;
                } else {
                    saveHistory(movieDetail);
                    // The timeout timer is cancelled before finish so its task cannot post an
                    // error dialog for a closing activity.
                    cancelErrorTimer();
                    dismissErrorDialog();
                    setResult(playIndex);
                    finish();
                    overridePendingTransition(0, 0);
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER://遥控器中间键
                showControls();
                // The pause toggle works only in normal playback (state 3) with a media player; it
                // does nothing while a seek or resume jump is still pending.
                if (player == null || player.getMediaPlayer() == null || playbackState != 3) {
                    break;
                }
                if (videoDuration <= 0) {
                    break;
                }
                // Pauses when the media player reports playing, or when the pause icon is hidden
                // and wasPlaying is set; otherwise resumes. The pause icon is the paused flag that
                // isProgressIconVisible and the seek key listener read.
                if (!(player.getMediaPlayer() != null && (player.getMediaPlayer().isPlaying() || (!isProgressIconVisible() && wasPlaying)))) {
                    player.resume();
                    showProgressIcon(R.color.transparent, false);
                    playing = true;
                    seekBar.setPause(false);
                    playHandler.removeMessages(MSG_HIDE_CONTROLS);
                    playHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 3000);
                } else {
                    hidePlayControl();
                    showProgressIcon(R.mipmap.play_pause, true);
                    playing = false;
                    player.pause();
                    seekBar.setPause(true);
                    playHandler.removeMessages(MSG_HIDE_CONTROLS);
                    playHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 3000);
                }

                break;
            case KeyEvent.KEYCODE_VOLUME_UP:     //遥控器加音量
                // Volume changes only while the music stream is not muted; returning true keeps
                // the key from reaching the superclass.
                if (!AppUtils.isStreamMute(audioManager)) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                            AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    showVolumeBar();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:   //遥控器减音量
                if (!AppUtils.isStreamMute(audioManager)) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    showVolumeBar();
                }

                return true;
            case KeyEvent.KEYCODE_VOLUME_MUTE:   //遥控器静音键
            case KeyEvent.KEYCODE_MUTE:          //静音键
                // The visibility of muteIcon serves as the mute state: GONE mutes the music stream
                // and shows the icon, anything else unmutes.
                if (muteIcon.getVisibility() == View.GONE) {
                    muteIcon.setVisibility(View.VISIBLE);
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                } else {
                    muteIcon.setVisibility(View.GONE);
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

                }
                return true;
            case KeyEvent.KEYCODE_MENU:  //遥控器菜单键  调出播放列表
                // Menu opens the episode list only for a serial with at least one stream; films
                // get the control bars instead.
                if (movieDetail.getMedia_type().equals("serial") && movieDetail.getStreaming() != null && movieDetail.getStreaming().size() > 0) {
                    toggleChannelList();
                } else {
                    toggleControls();
                }
                return true;
            case KeyEvent.KEYCODE_TAB: //tab 键
                showControls();
                // The earlier hide message is not removed here, so one queued from before may hide
                // the controls sooner than 5000 ms.
                playHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 5000);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Separate from playHandler so the values 1 and 2 have no meaning clash; the overlay is added
     * or removed on the main thread through these messages.
     */
    private Handler volumeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_VOLUME:
                    hideVolumeOverlay();

                    break;
                case MSG_SHOW_VOLUME:
                    showVolumeOverlay();
                    break;
            }
        }
    };

    /**
     * 隐藏播放列表
     */
    public void hideChannelList() {
        AppLog.info("MoviePlayActivity", "hideChList");
        // Gives focus back to the seek bar, which showChannelList made non-focusable so D-pad keys
        // would stay inside the list.
        chListLayout.setVisibility(View.GONE);
        chListAnimator.slideOut(chListLayout);
        showControls();
        playHandler.removeMessages(MSG_HIDE_CONTROLS);
        playHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 3000);
        seekBar.setFocusable(true);
        seekBar.requestFocus();
    }

    /**
     * 显示播放列表
     */
    public void showChannelList() {
        AppLog.info("MoviePlayActivity", "showChList");
        // The control bars are hidden and the seek bar loses focusability while the list is open.
        hideControls();
        chListLayout.setVisibility(View.VISIBLE);
        seekBar.setFocusable(false);
        // Focus goes back to the row last clicked if there is one, otherwise to the row of the
        // current episode.
        if (lastClickedView != null) {
            lastClickedView.requestFocus();
        } else {
            chRecyclerView.scrollToPosition(playIndex);
            // Right after scrollToPosition the row may not be laid out yet, so a null holder
            // triggers one retry after 500 ms.
            RecyclerView.ViewHolder viewHolder = chRecyclerView.findViewHolderForAdapterPosition(playIndex);
            if (viewHolder != null) {
                viewHolder.itemView.requestFocus();
                lastClickedView = viewHolder.itemView;
            } else {
                chRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final RecyclerView.ViewHolder viewHolder = chRecyclerView.findViewHolderForAdapterPosition(playIndex);
                        if (viewHolder != null) {
                            viewHolder.itemView.requestFocus();
                            lastClickedView = viewHolder.itemView;
                        }
                    }
                }, 500);
            }
        }

        // The list hides itself after 5 s unless a key inside it calls resetChannelListTimeout.
        playHandler.sendEmptyMessageDelayed(MSG_HIDE_CHANNEL_LIST, 5000);

    }

    /**
     * 设置进度状态图标并显示或隐藏
     */
    public void showProgressIcon(int resid, boolean visible) {
        // The icon's visibility is read elsewhere as the paused flag, so hiding it here also marks
        // playback as not paused.
        progressStateIcon.setBackgroundResource(resid);
        if (visible) {
            progressStateIcon.setVisibility(View.VISIBLE);
        } else {
            progressStateIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 判断暂停时暂停是否显示
     *
     * @return true是显示 false是不显示
     */
    public boolean isProgressIconVisible() {
        return progressStateIcon.getVisibility() == View.VISIBLE;
    }

    public void showSeekIcon(boolean fast) {
        if (fast) {
            controlIcon.setImageResource(R.mipmap.play_fast);
        } else {
            controlIcon.setImageResource(R.mipmap.play_slow);
        }
        // The loading layout is hidden so the seek icon does not overlap it.
        if (isLoadingVisible()) {
            loadingLayout.setVisibility(View.GONE);
        }
        controlLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏快进和慢进图标和布局
     */
    public void hidePlayControl() {
        controlLayout.setVisibility(View.GONE);
    }


    public boolean isLoadingVisible() {
        return loadingLayout.getVisibility() == View.VISIBLE;
    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void toggleControls() {
        // Showing the bars also restarts their 3000 ms auto-hide; hiding them cancels nothing,
        // because the queued hide does nothing when they are already gone.
        if (progressLayout.getVisibility() == View.GONE) {
            showControls();
            playHandler.removeMessages(MSG_HIDE_CONTROLS);
            playHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 3000);
        } else {
            hideControls();
        }
    }

    public void toggleChannelList() {
        // The adapter is created before toggling so the list has rows to focus; a list in
        // INVISIBLE state is neither shown nor hidden.
        ensureChannelAdapter();
        if (chListLayout.getVisibility() == View.VISIBLE) {
            hideChannelList();
        } else if (chListLayout.getVisibility() == View.GONE) {
            showChannelList();
        }
    }

    public void ensureChannelAdapter() {
        // Builds the adapter only when none exists and the title is a serial with streams, then
        // tries to focus the current episode's row.
        if (chAdapter == null && movieDetail.getMedia_type().equals("serial") && movieDetail.getStreaming() != null && movieDetail.getStreaming().size() > 0) {
            AppLog.error("MoviePlayActivity", " mMovieItem.getStreaming().size = = " + movieDetail.getStreaming().size());
            chAdapter = new SerialListAdapter(listDao, streams);
            chAdapter.setSelectedPosition(playIndex);
            chAdapter.setClickListener(chClickListener);
            chRecyclerView.setAdapter(chAdapter);
            focusCurrentChannel();
        }
    }

    public void focusCurrentChannel() {
        // Focus moves only if the row for playIndex is currently bound; otherwise nothing happens.
        final RecyclerView.ViewHolder viewHolder = chRecyclerView.findViewHolderForAdapterPosition(playIndex);
        if (viewHolder != null) {
            viewHolder.itemView.requestFocus();
        }
    }

    private boolean isChannelListFocused() {
        // True only when the list is visible and focus is inside the RecyclerView, so D-pad keys
        // elsewhere do not extend the list's timeout.
        return chListLayout.getVisibility() == View.VISIBLE && chRecyclerView.hasFocus();
    }

    private boolean isControlsVisible() {
        return progressLayout.getVisibility() == View.VISIBLE;
    }

    private void showControls() {
        // Each bar is checked on its own, so showing is harmless when a bar is already visible.
        if (progressLayout.getVisibility() == View.GONE) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        if (titleLayout.getVisibility() == View.GONE) {
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideControls() {
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
            progressLayout.requestFocus();
        }
        if (titleLayout.getVisibility() == View.VISIBLE) {
            titleLayout.setVisibility(View.GONE);
            titleLayout.requestFocus();
        }
    }

    private void onPlaybackTick(long positionMs) {
        // Callers check getMediaPlayer for null before calling; once frames are playing the status
        // text is blanked and the loading layout hidden.
        if (player.getMediaPlayer().isPlaying()) {
            showStatusText(R.string.blank);//设置显示错误信息为空白
            loadingLayout.setVisibility(View.GONE);//加载信息隐藏
        }
    }

    private void showStatusText(int id) {
        statusInfoText.setText(id);
        statusInfoText.setVisibility(View.VISIBLE);//设置加载提示显示
    }

    /**
     * 显示自动播放下一集的提示
     */
    private void showNextPrompt(String nextPlayName) {
        // The text is set only when the prompt first appears, so repeated ticks do not rewrite it
        // while it is visible.
        if (nextPlayLayout.getVisibility() != View.VISIBLE) {
            nextPlayLayout.setVisibility(View.VISIBLE);
            nextPlayText.setText(getString(R.string.play_prompt_str) + "  " + nextPlayName);
        }
    }

    private void hideNextPrompt() {
        // INVISIBLE rather than GONE keeps the prompt's space in the layout.
        if (nextPlayLayout.getVisibility() != View.INVISIBLE) {
            nextPlayLayout.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isNextPromptVisible() {
        return nextPlayLayout.getVisibility() == View.VISIBLE;
    }

    private String getNextPlayMark(int index) {
        // Returns "+" when the sort preference is on and a later index exists, "-" when it is off
        // and an earlier index exists, and "" otherwise. With 10 episodes and sort off, index 3
        // gives "-" (next is index 2) and index 0 gives "".
        if ((movieDetail.getMedia_type().equals("serial") && movieDetail.getStreaming() != null && movieDetail.getStreaming().size() > 0)) {
            if (SortPreferences.isSortEnabled()) {
                if ((movieDetail.getStreaming().size() > 1 && (index < movieDetail.getStreaming().size() - 1) && (index >= 0))) {
                    return "+";
                }
            } else {
                if ((movieDetail.getStreaming().size() > 1 && (index <= movieDetail.getStreaming().size() - 1) && (index > 0))) {
                    return "-";
                }
            }
        }
        return "";
    }

    /**
     * 将秒数格式化为 时:分:秒
     */

    public static String formatTime(long timeSeconds) {
        // Worked example: 3725 s gives hours = 1, 125 s left, then 2 minutes and 5 seconds, so
        // "01:02:05"; hours are not capped, so 360000 s prints "100:00:00".
        int totalSeconds = (int) timeSeconds;
        int secondsInMinute = 60;
        int secondsInHour = 60 * secondsInMinute;

        int hours = totalSeconds / secondsInHour;

        totalSeconds -= hours * secondsInHour;

        int minutes = totalSeconds / secondsInMinute;
        int seconds = totalSeconds % secondsInMinute;
        String COLON_SEPARATOR = ":";
        String TIME_STAMP_TEXT = "%02d" + COLON_SEPARATOR + "%02d" + COLON_SEPARATOR + "%02d";
        return String.format(Locale.US, TIME_STAMP_TEXT, hours, minutes, seconds);
    }


    /**
     * Returns the stored PlayLink for the episode at select, or null when there is no album
     * record, no link, or an exception such as an index out of range.
     */
    public PlayLink findRecordForIndex(int select) {
        WatchRecord watchRecord = dao.findRecordByMovieIdAndType(movieDetail.getMovie_id(), 0);
        // A record found under the bare movie id is moved: it is saved again under the id with
        // "_0" when its typeId is 0 or "_1" otherwise, and the bare-id rows of that type are
        // deleted.
        if (watchRecord != null) {
            if (watchRecord.getTypeId() == 0) {
                watchRecord.setMovieId(movieDetail.getMovie_id() + "_0");
                watchRecord.setMediaType(movieDetail.getMedia_type());
                dao.saveRecord(watchRecord);
                dao.deleteRecordsByTypeAndMovieId(0, movieDetail.getMovie_id());
            } else {
                watchRecord.setMovieId(movieDetail.getMovie_id() + "_1");
                watchRecord.setMediaType(movieDetail.getMedia_type());
                dao.saveRecord(watchRecord);
                dao.deleteRecordsByTypeAndMovieId(1, movieDetail.getMovie_id());
            }
        }
        albumRecord = dao.findRecordByMovieIdAndType(movieDetail.getMovie_id() + "_0", 0);
        AppLog.error("MoviePlayActivity", "getVideoOperation albums = " + albumRecord);
        if (null != albumRecord) {
            try {
                AppLog.error("MoviePlayActivity", "getVideoOperation album.palyIndex = " + albumRecord.getPostivePlayIndex());
                String mediaCode = "";
                // For a serial the media code of the chosen episode in streams identifies the
                // link; for a film the movie's own media code is used.
                if (movieDetail.getMedia_type().equals("serial") && movieDetail.getStreaming() != null && streams.get(select) != null) {
                    mediaCode = streams.get(select).getMedia_code();
                } else
                    mediaCode = movieDetail.getMedia_code();
                AppLog.error("MoviePlayActivity", "getVideoOperation mMovieItem.getStreaming().get(select).getMeidiaCode() = " + mediaCode);
                List<PlayLink> playLinks = dao.findContentsByContentId(mediaCode);
                if (null != playLinks && playLinks.size() > 0) {
                    return playLinks.get(0);
                }
            } catch (Exception e) {
                AppLog.error("MoviePlayActivity", "getVideoOperation ....has Exception = " + e.getLocalizedMessage());
            }
        }
        return null;
    }

    /**
     * Updates history only when a "_0" album record already exists; saveHistory creates that
     * record the first time and calls here afterwards.
     */
    public void saveVideoOperation(int select, long playTime) {
        albumRecord = dao.findRecordByMovieIdAndType(movieDetail.getMovie_id() + "_0", 0);
        if (null != albumRecord) {
            try {
                AppLog.error("MoviePlayActivity", "setVideoOperation mplayerCurPostin = " + playPositionMs);
                String mediaCode = "";
                if (movieDetail.getMedia_type().equals("serial") && streams != null && streams.get(select) != null) {
                    albumRecord.setPlayIndexTitle(getString(R.string.thexone, streams.get(playIndex).getSequence()));
                    albumRecord.setStreamNumber(movieDetail.getStreaming().size());
                    mediaCode = streams.get(select).getMedia_code();
                } else {
                    albumRecord.setPlayIndexTitle(movieDetail.getTitle());
                    mediaCode = movieDetail.getMedia_code();
                }
                // mapIndex turns the streams index back into the index in the unreversed streaming
                // list when the sort preference is off.
                albumRecord.setDecplayIndex(mapIndex(playIndex, false));
                albumRecord.setPostivePlayIndex(mapIndex(playIndex, true));
                List<PlayLink> playLinks = dao.findContentsByContentId(mediaCode);
                if (null != playLinks && playLinks.size() > 0) {
                    PlayLink link = playLinks.get(0);
                    // The finished flag and the stored time share one cutoff: with a duration of
                    // 3,000,000 ms, any position from 2,990,000 ms is saved as finished with
                    // record time 0.
                    markRecordWatched(link, videoDuration, playTime);
                    link.setRecordTime((int) adjustPosition(videoDuration, playTime));
                    link.setContentId(mediaCode);
                    dao.saveContent(link);
                } else {
                    // With no link for this media code yet, a new one is created under the "_0"
                    // album id, named after the selected stream's subtitle.
                    PlayLink pl = new PlayLink();
                    pl.setAlbumId(movieDetail.getMovie_id() + "_0");
                    pl.setContentId(mediaCode);
                    pl.setMediaName((streams != null ? streams : movieDetail.getStreaming()).get(select).getSubtitle());
                    pl.setShortTitle((streams != null ? streams : movieDetail.getStreaming()).get(select).getSubtitle());
                    markRecordWatched(pl, videoDuration, playTime);
                    pl.setRecordTime((int) adjustPosition(videoDuration, playTime));
                    dao.saveContent(pl);
                }
                albumRecord.setTitle(movieDetail.getTitle());
                albumRecord.setTime(AppUtils.getCurrentDate());
                albumRecord.setMediaType(movieDetail.getMedia_type());
                albumRecord.setCategoryId(movieDetail.getCategory_id());
                dao.saveRecord(albumRecord);
                // If a "_1" record exists, it gets the same title, time, category, episode label
                // and indexes so both records stay in step.
                WatchRecord favoriteRecord = dao.findRecordByMovieIdAndType(movieDetail.getMovie_id() + "_1", 1);
                if (null != favoriteRecord) {
                    favoriteRecord.setTitle(movieDetail.getTitle());
                    favoriteRecord.setTime(AppUtils.getCurrentDate());
                    favoriteRecord.setMediaType(movieDetail.getMedia_type());
                    favoriteRecord.setCategoryId(movieDetail.getCategory_id());
                    favoriteRecord.setPlayIndexTitle(albumRecord.getPlayIndexTitle());
                    favoriteRecord.setStreamNumber(albumRecord.getStreamNumber());
                    favoriteRecord.setDecplayIndex(mapIndex(playIndex, false));
                    favoriteRecord.setPostivePlayIndex(mapIndex(playIndex, true));
                    dao.saveRecord(favoriteRecord);
                }
            } catch (Exception e) {
                AppLog.error("MoviePlayActivity", "setVideoOperation ....has Exception = " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * 根据播放列表位置取到播放名称
     *
     * @return
     */
    private String getPlayTitle(int select) {
        // For a serial index in range the result is the title followed by the localized episode
        // label around the stream's sequence; otherwise it is the title alone, and "" when
        // movieDetail is null.
        String title = "";
        String subTitle = "";
        StreamInfo link = null;
        if (null != movieDetail) {
            if (movieDetail.getMedia_type().equals("serial") && movieDetail.getStreaming() != null && select < movieDetail.getStreaming().size() && select >= 0) {
                link = streams.get(select);
                if (null != link) {
                    title = movieDetail.getTitle() != null ? movieDetail.getTitle() : "";
                    subTitle = getResources().getString(R.string.set) + link.getSequence() + getResources().getString(R.string.sets);
                }
            } else {
                title = movieDetail.getTitle() != null ? movieDetail.getTitle() : "";
            }
        }
        return title + subTitle;
    }

    //开始播放初始化
    private void startPlayback(final int index) {
        AppLog.error("MoviePlayActivity", "==========================>现在开始要播放啦,准备好!!!");
        // Any current stream is stopped and its MediaPlayer reset before the new one is set up.
        if (player.getMediaPlayer() != null) {
            player.stop();
            player.getMediaPlayer().reset();
        }

        // A fresh start clears any resume point carried from an error restart, so the stored
        // record decides the start position.
        setResumeState(false, 0);
        //清理的一些点播标志
        resetPlaybackState();
        resetProgressView();
        // If nothing cancels the timer within 30000 ms, PlayTimeoutTask shows the last error
        // message, provided one was recorded.
        scheduleErrorTimer(30 * 1000);//启动出错计时器
        AppLog.error("MoviePlayActivity", "==========================>mMovieItem=" + movieDetail + ",index=" + index);
        if (movieDetail != null && movieDetail.getStreaming() != null && movieDetail.getStreaming().size() > 0) {
            AppLog.error("MoviePlayActivity", "==========================>mMovieItem=" + movieDetail);
            setTitleText(videoNameText, movieDetail, index);
            if (movieDetail.getMedia_type().equals("serial")) {
                // An index out of range leaves programCode as it was.
                if (index < movieDetail.getStreaming().size() && index >= 0) {
                    videoNumText.setText(getString(R.string.thexone, streams.get(index).getSequence()));
                    AppLog.error("MoviePlayActivity", "mVod.getTitle()=" + movieDetail.getTitle());
                    programCode = streams.get(index).getMedia_code();
                }
            } else {
                // Films always play the first entry of the streaming list.
                programCode = movieDetail.getStreaming().get(0).getMedia_code();
            }
            // Either shows the resume dialog or calls playUrl directly, depending on the stored
            // record time.
            startCountdown(index);

        } else {
            // Without streams nothing is played; the error timer armed above still runs.
            AppUtils.showToast(this, getResources().getString(R.string.flow_hint), R.mipmap.toast_err);

        }

    }

    /**
     * Shows only the movie title; startPlayback puts the episode number into videoNumText.
     */
    private void setTitleText(TextView titleText, MovieDetail vod, int index) {
        if (!TextUtils.isEmpty(vod.getTitle())) {
            titleText.setText(vod.getTitle());
        } else {
            titleText.setText("");
        }
    }

    private void restartPlayback(final int index) {
        // Unlike startPlayback, this skips the resume dialog, leaves the progress view alone and
        // keeps the resume point, so the next buffer-end event can seek back to where the error
        // happened.
        resetPlaybackState();
        scheduleErrorTimer(30 * 1000);
        if (player.getMediaPlayer() != null) {
            player.stop();
            player.getMediaPlayer().reset();
        }
        if (movieDetail != null && movieDetail.getStreaming() != null && movieDetail.getStreaming().size() > 0) {
            // A serial episode plays its stream's media code without updating programCode; any
            // other case plays the first stream and stores its code.
            if (movieDetail.getMedia_type().equals("serial") && (index < movieDetail.getStreaming().size()) && (index >= 0)) {
                StreamInfo stream = streams.get(index);
                AppLog.info("MoviePlayActivity", "restartplay index=" + index + " link0.getMedia_code()  =  .... " + stream.getMedia_code());
                player.playUrl(stream.getMedia_code());

            } else {
                programCode = movieDetail.getStreaming().get(0).getMedia_code();
                AppLog.info("MoviePlayActivity", "restartplay index=" + index + " mMovieItem.getMedia_code() =  .... " + programCode);
                player.playUrl(programCode);
            }
        } else {
            AppLog.info("MoviePlayActivity", "restartplay faied");
        }

    }

    private void resetPlaybackState() {
        countdownActive = true;
        // Duration goes back to the unknown value 1 and the seek bar stays disabled until the
        // buffer-end event enables it.
        videoDuration = 1;
        wasPlaying = false;
        loadingTimedOut = false;
        resumeIndex = -1;
        readyToPlay = true;
        retryCount = 0;
        setSeekEnabled(false);

    }

    private void resetProgressView() {
        // The progress bar, the elapsed label and playPositionMs all go back to zero, so a save
        // before the first tick records nothing.
        if (seekBar != null) {
            seekBar.setProgress(0);
        }

        passedTimeText.setText(formatTime(0));
        playPositionMs = 0;
        seekHint = 0;
    }

    /**
     * 保存播放进度
     * 退出，播放结束还是播放进度列表中，之前已播放记录都需要保存播放记录
     *
     * @param vod
     */
    private void saveHistory(MovieDetail vod) {

        // Writes the current position of the current episode to history, creating the "_0" album
        // record with its first PlayLink when none exists.
        if (player != null) {
            if (player.getMediaPlayer() != null) {
                long positionMs = playPositionMs;
                // Positions under 1000 ms are not saved; quitting at 800 ms keeps whatever record
                // was stored before.
                if (positionMs >= 1000) {
                    String mediaCode = vod.getMedia_code();
                    WatchRecord albums = dao.findRecordByMovieIdAndType(vod.getMovie_id() + "_0", 0);
                    if (null == albums) {
                        WatchRecord al = new WatchRecord();
                        al.setMovieId(vod.getMovie_id() + "_0");
                        al.setCategoryId(vod.getCategory_id());
                        PlayLink pl = null;
                        // Films use the movie's own media code and subtitle; serials use the
                        // stream at playIndex, which must be within the streaming list for
                        // anything to be saved.
                        if (!vod.getMedia_type().equals("serial")) {
                            al.setPlayIndexTitle(vod.getTitle());
                            pl = new PlayLink();
                            pl.setAlbumId(vod.getMovie_id() + "_0");
                            pl.setContentId(vod.getMedia_code());
                            pl.setMediaName(vod.getSubtitle());
                            pl.setShortTitle(vod.getSubtitle());
                            markRecordWatched(pl, videoDuration, positionMs);
                            pl.setRecordTime((int) adjustPosition(videoDuration, positionMs));
                            dao.saveContent(pl);
                        } else if (vod.getStreaming() != null && vod.getStreaming().size() > 0 && playIndex < vod.getStreaming().size()) {
                            al.setStreamNumber(movieDetail.getStreaming().size());
                            al.setPlayIndexTitle(getString(R.string.thexone, streams.get(playIndex).getSequence()));
                            pl = new PlayLink();
                            pl.setAlbumId(vod.getMovie_id() + "_0");
                            pl.setContentId(streams.get(playIndex).getMedia_code());
                            pl.setMediaName(streams.get(playIndex).getSubtitle());
                            pl.setShortTitle(streams.get(playIndex).getSubtitle());
                            markRecordWatched(pl, videoDuration, positionMs);
                            pl.setRecordTime((int) adjustPosition(videoDuration, positionMs));
                            dao.saveContent(pl);
                        }
                        // Both index fields take the mapIndex value, which follows the order of
                        // the unreversed streaming list.
                        al.setDecplayIndex(mapIndex(playIndex, false));//播放列表中序号
                        al.setPostivePlayIndex(mapIndex(playIndex, true));
                        al.setAlbumType(vod.getSubtitle());
                        al.setMediaType(movieDetail.getMedia_type());
                        al.setTitle(movieDetail.getTitle());
                        al.setTypeId(0);
                        al.setMediaCode(mediaCode);
                        al.setAlbumPic(AppUtils.getPosterPath(vod));
                        al.setTime(AppUtils.getCurrentDate());//当前时间
                        dao.saveRecord(al);
                        // An existing "_1" record is updated from the new album record in the same
                        // way as in saveVideoOperation.
                        WatchRecord favoriteRecord = dao.findRecordByMovieIdAndType(movieDetail.getMovie_id() + "_1", 1);
                        if (null != favoriteRecord) {
                            favoriteRecord.setTitle(movieDetail.getTitle());
                            favoriteRecord.setTime(AppUtils.getCurrentDate());
                            favoriteRecord.setMediaType(movieDetail.getMedia_type());
                            favoriteRecord.setCategoryId(movieDetail.getCategory_id());
                            favoriteRecord.setPlayIndexTitle(al.getPlayIndexTitle());
                            favoriteRecord.setStreamNumber(al.getStreamNumber());
                            favoriteRecord.setDecplayIndex(mapIndex(playIndex, false));
                            favoriteRecord.setPostivePlayIndex(mapIndex(playIndex, true));
                            dao.saveRecord(favoriteRecord);
                        }
                        AppLog.error("MoviePlayActivity", "dao.addAlbums(al)....... ");
                    } else {
                        // An existing album record goes through the update path, which also writes
                        // the PlayLink.
                        saveVideoOperation(playIndex, positionMs);
                        AppLog.error("MoviePlayActivity", "setVideoOperation....... mplayerCurPostin=" + playPositionMs);
                    }
                } else {
                    AppLog.debug("MoviePlayActivity", "save Current mPlayer Postion less than 1 s !");
                }

            }
        } else {
            AppLog.info("MoviePlayActivity", "mPlayer == null");
        }


    }


    /**
     * With sort on, the index is returned unchanged; with sort off, streams is reversed, so with
     * 10 streams index 2 maps to 10 - 2 - 1 = 7. The asc argument does not affect the result.
     */
    private int mapIndex(int select, boolean asc) {
        if (SortPreferences.isSortEnabled()) {
            return select;
        } else {
            return movieDetail.getStreaming().size() - select - 1;
        }
    }


    private long adjustPosition(long duration, long position) {
        // With an unknown duration the position is stored as it is.
        if (duration <= 1) {
            return position;
        }
        // The cutoff is duration - 10000 ms: with a duration of 3,000,000 ms, 2,995,000 ms is
        // stored as 0 but 2,980,000 ms is kept, so a near-finished episode restarts from the
        // beginning.
        if (position >= duration - nextPlayThresholdMs / 2) {
            return 0;
        }
        return position;
    }

    private void markRecordWatched(PlayLink item, long duration, long position) {
        // The same cutoff as adjustPosition marks the link as finished with 1; an unknown duration
        // is marked 0.
        if (duration <= 1) {
            item.setPlayFinished(0);
            return;
        }
        if (position >= duration - nextPlayThresholdMs / 2) {
            item.setPlayFinished(1);
        } else {
            item.setPlayFinished(0);
        }
    }

    private void initPushClient() {
        // The push client starts here and is stopped in onDestroy; when it reports the title as
        // unauthorized, progress is saved and the activity closes.
        pushClient = new PushClient(this);
        pushClient.setListener(new PushClient.PushListener() {
            @Override
            public void onUnauthorized() {
                saveHistory(movieDetail);
                player.close();
                setResult(playIndex);
                finish();
            }

            @Override
            public void onAuthorized() {
            }
        });
        pushClient.start();
    }


    /**
     * Runs on the main thread; it handles countdown updates, auto-hides, the episode-list timeout
     * and seeks requested by the seek key listener.
     */
    @SuppressLint("HandlerLeak")
    private Handler playHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UNAUTHORIZED:
                    onFileUnauthorized();
                    break;
                case MSG_COUNTDOWN:
                    continueButton.setText(getResources().getString(R.string.play_continue) + "(" + msg.arg1 + ")");
                    // The shared counter, not arg1, decides the end: once the thread has
                    // decremented past zero, the dialog closes and programCode starts playing.
                    if (countdownSeconds < 0) {
                        countdownActive = false;
                        continueDialog.dismiss();
                        player.playUrl(programCode);
                    }
                    break;
                case MSG_HIDE_CONTROLS:
                    hideControls();
                    break;
                case MSG_HIDE_CHANNEL_LIST:
                    if (chListLayout.getVisibility() == View.VISIBLE) {
                        hideChannelList();
                    }
                    break;
                case MSG_SEEK://seek 搜索
                    if (player != null) {
                        int seekSize = (Integer) msg.obj;
                        // Converts progress to milliseconds: progress 2500 with a duration of
                        // 3,600,000 ms gives 2500 * 360 = 900,000 ms.
                        player.seekTo((int) (seekSize * (videoDuration / progressMax)));
                    }
                    break;

                default:
                    break;

            }
        }

    };


    /**
     * Only stops the player; the activity stays open.
     */
    public void onFileUnauthorized() {
        AppLog.debug("MoviePlayActivity", "file is unauth");
        player.stop();

    }


    public void showContinueDialog(long timerecord) {
        // A new dialog is built on each call; both buttons stop the countdown and play
        // programCode, and the continue button takes focus first.
        continueDialog = new Dialog(this, R.style.continue_play_dialog);
        continueDialog.setContentView(R.layout.continue_dialog);
        TextView timePlay = (TextView) continueDialog.findViewById(R.id.tv_play_date);
        // The stored time is in milliseconds, so it is divided by 1000 before formatting.
        timePlay.setText(getResources().getString(R.string.playDate) + formatTime(timerecord / 1000L));
        View fromStart = continueDialog.findViewById(R.id.btn_toPlay);
        fromStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting over writes position 0 into the stored record before playback, so the
                // buffer-end handler later finds no position to seek to.
                if (player != null && player.getMediaPlayer() != null) {
                    saveVideoOperation(playIndex, 0);
                }
                countdownActive = false;
                continueDialog.dismiss();
                player.playUrl(programCode);
            }
        });
        continueButton = (Button) continueDialog.findViewById(R.id.btn_play_continue);
        continueButton.requestFocus();
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                countdownActive = false;
                continueDialog.dismiss();
                player.playUrl(programCode);
            }
        });
        continueDialog.show();
    }


    @SuppressLint("HandlerLeak")
    Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AppLog.info("MoviePlayActivity", "knJniHander msg.what=" + msg.what);
            switch (msg.what) {
                case 20600:
                    errorMessage = getString(R.string.error_code_play_type) + 0x01 + getString(R.string.error_code_play_string);
                    break;
                case 20700:
                    errorMessage = getString(R.string.error_code_play_type) + 0x02 + getString(R.string.error_code_play_string);
                    break;
                case 20800:
                    errorMessage = getString(R.string.error_code_play_type) + 0x03 + getString(R.string.error_code_play_string);
                    break;
                case 20900:
                    errorMessage = getString(R.string.error_code_play_type) + 0x04 + getString(R.string.error_code_play_string);
                    break;
                case 21000:
                    errorMessage = getString(R.string.error_code_play_type) + 0x05 + getString(R.string.error_code_play_string);
                    break;
                case 21010:
                    errorMessage = getString(R.string.error_code_play_type) + 0x06 + getString(R.string.error_code_play_string);
                    cancelErrorTimer();
                    AppUtils.showErrorDialog(MoviePlayActivity.this, errorMessage);
                    break;
                case 21100:
                    errorMessage = getString(R.string.error_code_play_type) + 0x07 + getString(R.string.error_code_play_string);
                    break;
                case 21500:
                    errorMessage = getString(R.string.error_code_play_type) + 0x08 + getString(R.string.error_code_play_string);
                    break;
                case 21600:
                    errorMessage = getString(R.string.error_code_play_type) + 0x09 + getString(R.string.error_code_play_string);
                    break;

                case 21700:
                    errorMessage = getString(R.string.error_code_play_type) + 0x0a + getString(R.string.error_code_play_string);
                    break;
                case 21710:
                    errorMessage = getString(R.string.error_code_play_type) + 0x0b + getString(R.string.error_code_play_string);
                    break;
            }
            // At most every 10000 ms, the stored message is shown if the timeout timer is not
            // armed, the player is stopped but not paused, the activity is not finishing and no
            // error dialog is already up.
            if ((System.currentTimeMillis() - lastErrorCheckTime) >= 10000) {
                lastErrorCheckTime = System.currentTimeMillis();
                if (errorMessage != null && errorTimer == null && errorTimerTask == null) {
                    if (player.getMediaPlayer() != null && !player.getMediaPlayer().isPlaying() && !isFinishing() && !isProgressIconVisible() && !AppUtils.isErrorDialogShowing()) {
                        hideNextPrompt();
                        AppUtils.showErrorDialog(MoviePlayActivity.this, errorMessage);
                    }
                }
            }
        }
    };

    /**
     * Runs on the Timer thread when startPlayback's 30000 ms or the buffering 60000 ms window runs
     * out; it clears the timer fields and posts the dialog to the main looper.
     */
    class PlayTimeoutTask extends TimerTask {
        /**
         * 计时结束时，若仍未播放则显示错误信息
         */
        @Override
        public void run() {
            AppLog.info("MoviePlayActivity", "*********** timer end ***********");
            cancelErrorTimer();
            // With no error recorded, the timeout passes without a dialog.
            if (errorMessage != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {    //在UI线程显示
                    @Override
                    public void run() {
                        // Checked again on the main thread, because playback may have started
                        // between the timer firing and this runnable running.
                        if (!isFinishing() && (player != null && player.getMediaPlayer() != null && !player.getMediaPlayer().isPlaying() && !isProgressIconVisible())) {
                            AppUtils.showErrorDialog(MoviePlayActivity.this, errorMessage);
                        }
                    }
                });
            }
        }

    }


    protected Toast toast = null;
    private WindowManager windowManager = null;
    private View volumeOverlayView = null;
    private WindowManager.LayoutParams floatLayoutParams;
    /**
     * Keeps addView and removeView paired; WindowManager rejects adding a view that is already
     * attached and removing one that is not.
     */
    boolean volumeOverlayShown = false;
    protected AudioManager audioManager = null;
    private int prevVolume;
    private int volume;

    /**
     * Runs from volumeHandler on the main thread; nothing happens until showVolumeBar has built
     * the window, view and parameters.
     */
    private void showVolumeOverlay() {

        if (!volumeOverlayShown) {
            if (windowManager != null && volumeOverlayView != null && floatLayoutParams != null) {
                windowManager.addView(volumeOverlayView, floatLayoutParams);
                volumeOverlayShown = true;
            }
        }
    }

    private void hideVolumeOverlay() {
        if (volumeOverlayShown) {
            if (windowManager != null && volumeOverlayView != null && floatLayoutParams != null) {
                windowManager.removeView(volumeOverlayView);
                volumeOverlayShown = false;
            }

        }
    }

    /**
     * 显示声音进度条
     */
    private void showVolumeBar() {
        // The overlay is inflated once as a TYPE_TOAST window that cannot take focus, so remote
        // keys keep reaching the activity; each call then refreshes the icon and ring from the
        // current music volume.
        if (volumeOverlayView == null) {
            windowManager = (WindowManager) NewDTVApp.getInstance().getSystemService(Context.WINDOW_SERVICE);

            floatLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST);
            LayoutInflater li = (LayoutInflater) NewDTVApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            volumeOverlayView = li.inflate(R.layout.voice, null);

            floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            floatLayoutParams.width = (int) DisplayUtil.scaleWidth(400.0F);
            floatLayoutParams.height = (int) DisplayUtil.scaleHeight(400.0F);
            floatLayoutParams.gravity = Gravity.TOP;
            floatLayoutParams.format = PixelFormat.RGBA_8888;
            floatLayoutParams.x = (int) DisplayUtil.scaleWidth(0.0F);
            floatLayoutParams.y = (int) DisplayUtil.scaleHeight(0.0F);

            voiceIcon = (ImageView) volumeOverlayView.findViewById(R.id.iv_voice);
            voiceProgress = (RoundProgressBar) volumeOverlayView.findViewById(R.id.pb_voice);
            prevVolume = getVolumeSnapshot();
            volume = getVolumeLevel();
            // The ring uses a fixed scale of 15 whatever the stream's maximum is; a volume of 0
            // switches both the ring icon and muteIcon to the muted image.
            voiceProgress.setMax(15);
            voiceProgress.setProgress(volume);

            if (volume <= 0) {
                voiceIcon.setImageResource(R.mipmap.mute_iocn);
                muteIcon.setVisibility(View.VISIBLE);

            } else {
                muteIcon.setVisibility(View.GONE);
                voiceIcon.setImageResource(R.mipmap.voice_icon);
            }
        } else {
            voiceIcon = (ImageView) volumeOverlayView.findViewById(R.id.iv_voice);

            voiceProgress = (RoundProgressBar) volumeOverlayView.findViewById(R.id.pb_voice);
            prevVolume = getVolumeSnapshot();
            volume = getVolumeLevel();
            voiceProgress.setMax(15);
            voiceProgress.setProgress(volume);
            if (volume <= 0) {
                muteIcon.setVisibility(View.VISIBLE);
                voiceIcon.setImageResource(R.mipmap.mute_iocn);
            } else {
                muteIcon.setVisibility(View.GONE);
                voiceIcon.setImageResource(R.mipmap.voice_icon);
            }

        }
        if (volume >= 0) {
            // Removing the queued hide before scheduling a new one lets repeated presses keep the
            // overlay up until 2000 ms after the last press.
            volumeHandler.removeMessages(MSG_HIDE_VOLUME);
            volumeHandler.sendEmptyMessage(MSG_SHOW_VOLUME);
            volumeHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME, 2000);
        }
    }

    @Override
    public void onClick(View v) {

    }

    private int getVolumeLevel() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private int getVolumeSnapshot() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Called for every D-pad key inside the list, so the list closes 5000 ms after the last such
     * key.
     */
    private void resetChannelListTimeout() {
        playHandler.removeMessages(MSG_HIDE_CHANNEL_LIST);
        playHandler.sendEmptyMessageDelayed(MSG_HIDE_CHANNEL_LIST, 5000);
    }


    /**
     * Looks up the stored link for the stream at index directly by media code, without the record
     * migration or album check of findRecordForIndex; a bad index is logged and gives null.
     */
    private PlayLink findRecordByIndex(VodDao dao, int index) {
        String mediaCode;
        PlayLink contentBean = null;
        try {
            mediaCode = streams.get(index).getMedia_code();
            List<PlayLink> playLinks = dao.findContentsByContentId(mediaCode);
            if (null != playLinks && playLinks.size() > 0) {
                contentBean = playLinks.get(0);
            }
        } catch (Exception e) {
            AppLog.error("NumberListAdapter", "queryLinkById ....has Exception = " + e.getLocalizedMessage());
        }
        return contentBean;
    }

    /**
     * Switching needs an existing MediaPlayer; without one the call only changes the overlays.
     */
    public void switchEpisode(int select) {
        hidePlayControl();
        hideNextPrompt();
        showControls();
        if (player != null && player.getMediaPlayer() != null) {

            countdownSeconds = 5;
            // The outgoing episode is saved while playIndex still points at it, and its row's
            // time-tip icon is refreshed from the database before the index changes.
            saveHistory(movieDetail);//先要保存前一集的播放进度记录
            RecyclerView.ViewHolder viewHolder = chRecyclerView.findViewHolderForAdapterPosition(playIndex);
            if (viewHolder != null) {
                ImageView timeTip = (ImageView) viewHolder.itemView.findViewById(R.id.detail_item_time_tip);
                if (timeTip != null) {
                    PlayLink contentBean = findRecordByIndex(listDao, playIndex);

                    if (null != contentBean && contentBean.getRecordTime() > 0) {
                        timeTip.setVisibility(View.VISIBLE);
                    } else {
                        timeTip.setVisibility(View.GONE);
                    }
                }
            }
            // Only after the old row is updated does playIndex move, so startPlayback and the list
            // focus follow the new episode.
            playIndex = select;
            startPlayback(playIndex);
            ensureChannelAdapter();
            focusCurrentChannel();
        }
    }

    /**
     * Replays the given index through restartPlayback, with no resume dialog, and keeps any resume
     * point set by the error handler.
     */
    public void restartAtIndex(int select) {
        hideNextPrompt();
        showControls();
        if (player != null && player.getMediaPlayer() != null) {
            restartPlayback(select);
            ensureChannelAdapter();
            focusCurrentChannel();
            showStatusText(R.string.film_reloading);

        }
    }


    /**
     * When the bound service connects it is told to start listening on a fixed UDP port; onDestroy
     * unbinds it.
     */
    private ServiceConnection pushServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            BraneNorPlayerMessageService myService = ((BraneNorPlayerMessageService.LocalBinder) service).getService();
            int machineUdpPort = 9998;
            myService.startListening(machineUdpPort);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private void bindPushService() {
        bindService(new Intent(this, BraneNorPlayerMessageService.class), pushServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindPushService() {
        if (pushServiceConnection != null) {
            unbindService(pushServiceConnection);
        }
    }

    private void dismissErrorDialog() {
        AppUtils.dismissErrorDialog();
    }

    /**
     * cancelErrorTimer leaves both fields null, so a new Timer and task are built on each call;
     * synchronized because PlayTimeoutTask calls cancelErrorTimer from the timer thread.
     */
    private synchronized void scheduleErrorTimer(int timeoutMs) {
        cancelErrorTimer();
        if (errorTimer != null && errorTimerTask != null) {
            errorTimer.schedule(errorTimerTask, timeoutMs);
        } else {
            errorTimer = new Timer();
            errorTimerTask = new PlayTimeoutTask();
            errorTimer.schedule(errorTimerTask, timeoutMs);
        }
    }

    private synchronized void cancelErrorTimer() {
        if (errorTimer != null) {
            errorTimer.cancel();
            errorTimer = null;
        }
        if (errorTimerTask != null) {
            errorTimerTask.cancel();
            errorTimerTask = null;
        }
    }


    private SpeedTextUpdater speedMonitor;


    //界面更新时间
    private Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            currentTimeText.setText(AppUtils.buildTimeKey(":"));
            clockHandler.postDelayed(MoviePlayActivity.this.clockTicker, 1000L);
            uiTickCount++;
            if (uiTickCount >= 60) {
                uiTickCount = 0;
                System.gc();
            }
        }
    };

    private Handler clockHandler = new Handler();

    //点击节目列表中的某一集
    private View.OnClickListener chClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view != null) {
                lastClickedView = view;
                // Relies on each row's tag being its Integer adapter position; clicking the
                // episode already playing does nothing.
                int position = (Integer) view.getTag();
                if (position != playIndex) {
                    switchEpisode(position);
                }
            }
        }
    };

    /**
     * The callback returns false in every case, leaving the message to the handler's own
     * handleMessage as well.
     */
    private Handler eventHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 61696://缓冲开始
                    showStatusText(R.string.film_loading);
                    break;
                case 61697://缓冲结束
                    // On buffer end the timeout is cancelled, seeking is enabled and the list is
                    // closed, then the start position is chosen from the error-restart point first
                    // and the stored record second.
                    cancelErrorTimer();
                    dismissErrorDialog();
                    setSeekEnabled(true);
                    showStatusText(R.string.film_load_ok);
                    if (chListLayout.getVisibility() == View.VISIBLE) {
                        hideChannelList();
                    }
                    if (player != null && player.getMediaPlayer() != null) {
                        if (hasResumePoint()) {
                            resumePosition = getResumePosition();
                        } else {
                            PlayLink recordInfo = findRecordForIndex(playIndex);
                            if (null != recordInfo && !recordInfo.equals("")) {
                                resumePosition = recordInfo.getRecordTime();
                            } else {
                                resumePosition = 0;
                            }
                        }
                        AppLog.debug("MoviePlayActivity", "playIndex == " + playIndex + "mElapseMsec = " + resumePosition);
                        // The real duration replaces the placeholder 1 here; the bar's progress
                        // comes from the same ratio as the progress ticks.
                        videoDuration = player.getMediaPlayer().getDuration();
                        if (videoDuration > 0) {
                            setSeekDuration(videoDuration);//设置进度条
                            totalTimeText.setText(formatTime(videoDuration / 1000L));
                            // For example, a resume point of 900,000 ms in a 3,600,000 ms stream
                            // sets the bar to 2500.
                            float resumeProgress = resumePosition * (progressMax / videoDuration);
                            seekBar.setProgress((int) resumeProgress);
                            if (resumePosition > 0) {
                                player.seekTo(resumePosition);
                                // State 2 keeps progress ticks from moving the bar until the
                                // seek-end event sets state 3.
                                playbackState = 2;//一键跳转
                            } else {
                                playHandler.removeMessages(MSG_HIDE_CONTROLS);
                                playHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 3000);
                                playbackState = 3;//播放
                            }
                        } else {
                            Toast.makeText(MoviePlayActivity.this, "The total playing time is 0！", Toast.LENGTH_SHORT).show();
                            // A duration of 0 or less shows a toast and reloads the same episode.
                            restartAtIndex(playIndex);
                        }

                    }
                    // Any error-restart point is used once; later buffer-end events fall back to
                    // the stored record.
                    setResumeState(false, 0);
                    break;
                case 61698://缓冲超时
                    // Buffering that runs long gives the timeout 60000 ms from now instead of the
                    // original 30000 ms.
                    scheduleErrorTimer(60 * 1000);
                    loadingTimedOut = true;
                    showStatusText(R.string.film_loading);
                    showLoading();
                    break;
                case 61699:
                    cancelErrorTimer();
                    showStatusText(R.string.blank);
                    loadingLayout.setVisibility(View.GONE);
                    // Queues MSG_HIDE_NEXT_PROMPT 3000 ms ahead after clearing any earlier one.
                    playHandler.removeMessages(MSG_HIDE_NEXT_PROMPT);
                    playHandler.sendEmptyMessageDelayed(MSG_HIDE_NEXT_PROMPT, 3000);
                    break;
                case 61700://播放出错
                    // Errors whose arg1 is -38 are ignored; any other error reloads the same
                    // episode at the last position recorded by progress ticks.
                    if (msg.arg1 != -38) {
                        showStatusText(R.string.film_load_error);
                        AppLog.error("MoviePlayActivity", "----------play_error --------");
                        cancelErrorTimer();
                        dismissErrorDialog();
                        setResumeState(true, playPositionMs);
                        restartAtIndex(playIndex);
                    }

                    break;
                case 61701://seek 结束
                    hidePlayControl();
                    playHandler.removeMessages(MSG_HIDE_CONTROLS);
                    playHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 3000);
                    AppLog.info("MoviePlayActivity", "seek 结束");
                    playbackState = 3;
                    break;
                case 61702://播放进度更新
                    if (player != null && playbackState == 3 && player.getMediaPlayer() != null && player.getMediaPlayer().isPlaying()) {
                        // Progress is read only in normal playback while the player is playing, so
                        // pauses and pending seeks leave the bar and elapsed time unchanged.
                        playPositionMs = player.getMediaPlayer().getCurrentPosition();
                        if (playPositionMs > 0) {
                            passedTimeText.setText(formatTime(playPositionMs / 1000L));
                        }
                        onPlaybackTick(playPositionMs);
                        if (videoDuration == 0) {
                            seekBar.setProgress(0);
                        } else {
                            seekBar.setProgress((int) (playPositionMs * (progressMax / videoDuration)));
                            // History is also saved every 120 progress events while the duration
                            // is non-zero, so an abrupt exit loses at most that many ticks of
                            // progress.
                            saveCounter++;
                            if (saveCounter >= 120) {
                                AppLog.info("MoviePlayActivity", "saving...");
                                saveHistory(movieDetail);
                                saveCounter = 0;
                            }
                        }
                        if (player.getMediaPlayer().isPlaying()) {
                            cancelErrorTimer();
                            dismissErrorDialog();
                        }
                        // In the last 20000 ms the prompt names the neighbouring episode that will
                        // play next: with a duration of 3,000,000 ms it appears from 2,980,000 ms
                        // on; the breaks skip the hide check below.
                        if (videoDuration > 1 && playPositionMs >= videoDuration - nextPlayThresholdMs && !isNextPromptVisible()) {
                            String nextMark = getNextPlayMark(playIndex);
                            if (nextMark.equals("+")) {
                                showNextPrompt(getPlayTitle(playIndex + 1));
                                break;
                            }
                            if (nextMark.equals("-")) {
                                showNextPrompt(getPlayTitle(playIndex - 1));
                                break;
                            }
                            hideNextPrompt();
                            break;
                        }
                        if (videoDuration > 1 && playPositionMs < videoDuration - nextPlayThresholdMs) {
                            hideNextPrompt();
                        }
                    }
                    break;
                case 61703://播放结束
                    cancelErrorTimer();
                    dismissErrorDialog();
                    // At the end of a stream with sort off, playback moves to playIndex - 1 while
                    // that is at least 0; at index 0, or for a single stream, history is saved and
                    // the activity finishes.
                    if (!SortPreferences.isSortEnabled() && movieDetail.getStreaming() != null && movieDetail.getStreaming().size() > 1 && (playIndex <= movieDetail.getStreaming().size() - 1) && (playIndex >= 1)) {
                        int nextPlayIndex = playIndex - 1;
                        switchEpisode(nextPlayIndex);
                    } else if (!SortPreferences.isSortEnabled()) {
                        saveHistory(movieDetail);
                        setResult(playIndex);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                    // With sort on, playback moves to playIndex + 1 until the last index, after
                    // which history is saved and the activity finishes; the two orders match
                    // getNextPlayMark.
                    if (SortPreferences.isSortEnabled() && movieDetail.getStreaming() != null && movieDetail.getStreaming().size() > 1 && (playIndex < movieDetail.getStreaming().size() - 1) && (playIndex >= 0)) {
                        int nextPlayIndex = playIndex + 1;
                        switchEpisode(nextPlayIndex);
                        break;
                    }
                    if (SortPreferences.isSortEnabled()) {
                        saveHistory(movieDetail);
                        setResult(playIndex);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                    break;
                case 61704:
                    // This event is only logged; the seek state is left as it is.
                    AppLog.info("MoviePlayActivity", "不能seek");
                    break;
                default:
                    break;
            }
            return false;
        }
    });

}
