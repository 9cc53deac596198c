/*
 * Plays a media code through an IjkMediaPlayer that reads from a loopback HTTP port, after first
 * asking the native download module to start fetching that code. The constructor hooks the
 * SurfaceView, builds a PlayerJniImpl and registers a broadcast receiver. playUrl starts the
 * download, builds the source URL and calls openVideo. surfaceCreated creates the player and also
 * calls openVideo, so playback begins once both a URL and a surface exist, whichever comes first.
 * Player callbacks and a once-per-second runnable report to notifyHandler, while download failures
 * and broadcast codes go to messageHandler. playState keeps stop and releaseMediaPlayer from
 * stopping the same player twice.
 */
package com.branenor.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TableLayout;

import com.dorravik.config.Flags;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.stats.PlaybackStats;
import com.branenor.ukingmodule.StateChangeListener;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayer implements SurfaceHolder.Callback {

	private Context appContext;

	private IjkMediaPlayer mediaPlayer = null; // 播放对象

	private Handler notifyHandler = null; // 正在播放窗体的notify Handler

	private Handler messageHandler = null; // 正在播放窗体的MessageHandler

	private SurfaceHolder surfaceHolder = null;

	private SurfaceView surfaceView = null;

	/**
	 * Holds the what code of the last error forwarded to notifyHandler; onCompletion reads and
	 * clears it to decide whether a completion should be reported.
	 */
	private int lastErrorWhat = 0;

	private int videoWidth; // 视频的宽度，单位像素

	private int videoHeight; // 视频的高度，单位像素

	private PlaybackStats statsTable; // 播放的状态

	private SeekBar seekBar; // 观看进度的组件

	private ScreenRatio screenRatio;

	/**
	 * Result of the last startJniDownload, where a positive value means the module accepted the
	 * code. It starts at 1, so errors before any download are still forwarded by onError.
	 */
	private int downloadResult = 1;

	// 获取得到得url地址
	private String downloadUrl = null;

	private PlayerJni jni;

	/**
	 * This is the URL the player opens: either the loopback address built by playUrl or a URL
	 * taken from a module state message by jniListener.
	 */
	private String dataSourceUrl = null;

	/**
	 * Last media code passed to playUrl; the next call compares against it to detect a channel
	 * change and reset the counters.
	 */
	private String mediaUrl = null;

	/**
	 * Running total in milliseconds of every buffering start/end gap, summed in infoListener.
	 */
	private long bufferingTime = 0;
	private long lastPlayTime = 0;
	private int retryCount = 0;
	/**
	 * openTime and prepareTime bracket prepareAsync; their difference is the prepare time given to
	 * statsTable.
	 */
	private long openTime = 0;
	private long prepareTime = 0;
	/**
	 * Set by seekTo and onSeekComplete, so the recorded seek time is always measured from the
	 * latest seekTo call.
	 */
	private long seekStartTime = 0;
	private long seekEndTime = 0;

	private boolean isLive = false;
	/**
	 * Ensures udpReceiver is unregistered only once, because close can be reached from
	 * surfaceDestroyed and again from repeated errors.
	 */
	boolean closed = false;

	private int connectTimeout = 4000;

	/**
	 * Reads the holder from the given view and registers this object as its callback; playUrl
	 * calls it with its own view before every open.
	 */
	public void setSurfaceView(SurfaceView surfaceView) {
		AppLog.info("VKPlayer", "open()......");
		this.surfaceView = surfaceView;
		surfaceHolder = this.surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Sizing modes read by adjustVideoSize; DEFAULT and ORIGINAL share the fit-to-screen branch.
	 */
	public enum ScreenRatio {
		VKPlayer_4_3, VKPlayer_16_9, VKPlayer_ORIGINAL, VKPlayer_DEFAULT
	}

	/**
	 * 播放控件
	 * 
	 * @param context
	 * @param surfaceView
	 * @param notifyHandler
	 *            View Handler
	 * @param seekBar
	 *            播放条
	 * @param messageHandler
	 * @param isLive
	 */

	public VideoPlayer(Context context, SurfaceView surfaceView,
			Handler notifyHandler, SeekBar seekBar, Handler messageHandler,
			boolean isLive) {

		this.appContext = context;
		this.notifyHandler = notifyHandler;
		this.messageHandler = messageHandler;
		this.seekBar = seekBar;
		this.surfaceView = surfaceView;
		this.isLive = isLive;
		
		AppLog.warn("VKPlayer", "设置好了播放类型 ======================== mIsLive = "
				+ this.isLive);

		// The holder callback is registered here, so surfaceCreated can fire and build the player
		// before playUrl has supplied any URL.
		surfaceHolder = this.surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// jniListener is declared further down, but field initializers run before the constructor
		// body, so it is already set here.
		jni = new PlayerJniImpl(jniListener);

		// Registered on the caller's context; close unregisters it through appContext, which holds
		// that same context.
		IntentFilter intentFilter = new IntentFilter("com.branenor.ukingmodule.udpmessage");
		context.registerReceiver(udpReceiver, intentFilter);

		// Live playback always uses player type 2 with port 9997, and everything else uses type 1
		// with port 9998. Every jni call and the source URL in playUrl use the same pairs.
		jni.init(this.isLive ? 2 : 1, this.isLive ? 9997 : 9998);

	}

	private boolean enabled = true;
	/**
	 * openVideo and resume set this to 1; stop and releaseMediaPlayer skip mediaPlayer.stop() when
	 * it is already 2.
	 */
	private int playState = -1;

	/**
	 * Cancels the progress runnable and releases the player. All of this, including removing the
	 * receiver, runs only when notifyHandler is non-null, but downloadUrl is cleared either way.
	 */
	public void close() {
		AppLog.info("VKPlayer", "mediaplayer has close()......");

		if (notifyHandler != null) {
			notifyHandler.removeCallbacks(notifyRunnable);
			AppLog.info("VKPlayer", "mNotifyHandler.removeCallbacks(mRunable);");

			releaseMediaPlayer();

			if (!closed) {
				appContext.unregisterReceiver(udpReceiver);
				closed = true;
			}
		}
		downloadUrl = null;
	}

	/**
	 * Applies one fixed option set and ignores a null player. openVideo calls it again after reset
	 * and setDataSource, just before prepareAsync.
	 */
	private static void configurePlayer(IjkMediaPlayer ijkPlayer, boolean isLive) {
		if (ijkPlayer == null) {
			return;
		}

		ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
				"mediacodec-hevc", 1L);
		// The native log level is static, so it applies process-wide and follows the debug flag.
		if (Flags.DEBUG) {
			IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_INFO);
		} else {
			IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
		}

		ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1L);
		// 100L * 1024 = 102400 bytes as the player's maximum buffer size.
		ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 100L * 1024);

		ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect",
				1L);
		ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf",
				1L);

		ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec",
				1L);
		ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
				"mediacodec-auto-rotate", 0L);
		ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
				"mediacodec-handle-resolution-change", 0L);

		ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles",
				0L);

		ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop",
				1L);
		// With start-on-prepared at 0 the player stays paused after preparing, so onPrepared must
		// call start itself.
		ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
				"start-on-prepared", 0L);

		ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
				"http-detect-range-support", 0L);

		ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC,
				"skip_loop_filter", 0L);
	}

	/*
	 * 创建播放实体类方法
	 */

	private void createMediaPlayer() {
		AppLog.info("VKPlayer", "createMediaPlayer()......");
		// The libraries are loaded only on the first call; null selects the library's default
		// loader.
		IjkMediaPlayer.loadLibrariesOnce(null);
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");
		try {
			// Any previous player is released first, so only one native player is bound to the
			// surface at a time.
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			mediaPlayer = new IjkMediaPlayer();
			configurePlayer(mediaPlayer, true);

			mediaPlayer.setOnPreparedListener(preparedListener);
			mediaPlayer.setOnErrorListener(errorListener);
			mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
			mediaPlayer.setOnInfoListener(infoListener);
			mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
			mediaPlayer.setOnCompletionListener(completionListener);
			// Binds to the holder that surfaceCreated stored; openVideo binds again after each
			// reset.
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setScreenOnWhilePlaying(true);

		} catch (Exception e) {
			// If construction fails, mediaPlayer stays null and openVideo only logs and skips the
			// open.
			e.printStackTrace();
		}

	}

	/**
	 * Resizes the view only for non-live video and only after setScreenRatio; a zero width or
	 * height leaves the layout unchanged.
	 */
	private void adjustVideoSize(int videoWidth, int videoHeight, boolean isLive) {
		if (isLive) {
			return;
		}
		if (screenRatio == null)
			return;

		WindowManager wm = (WindowManager) appContext
				.getSystemService(Context.WINDOW_SERVICE);
		int scrWidth = wm.getDefaultDisplay().getWidth();
		int scrHeight = wm.getDefaultDisplay().getHeight();

		ViewGroup.LayoutParams surfaceViewLayoutParams = surfaceView.getLayoutParams();
		if (screenRatio.equals(ScreenRatio.VKPlayer_DEFAULT)
				|| screenRatio.equals(ScreenRatio.VKPlayer_ORIGINAL)) {
			if (videoWidth != 0 && videoHeight != 0) {
				surfaceViewLayoutParams = surfaceView.getLayoutParams();

				// Divides by the larger ratio so the whole frame fits the screen. For example,
				// 640x480 on a 1280x720 screen gives ratios 0.5 and 0.667, so the view becomes
				// 960x720.
				float widthRatio = (float) videoWidth / (float) scrWidth;
				float heightRatio = (float) videoHeight / (float) scrHeight;
				float ratio = Math.max(widthRatio, heightRatio);

				int newVideoWidth = (int) Math.ceil(videoWidth / ratio);
				int newVideoHeight = (int) Math.ceil(videoHeight / ratio);
				surfaceViewLayoutParams.width = newVideoWidth;
				surfaceViewLayoutParams.height = newVideoHeight;

				surfaceView.setLayoutParams(surfaceViewLayoutParams);
				surfaceView.getHolder().setFixedSize(
						surfaceViewLayoutParams.width,
						surfaceViewLayoutParams.height);
			}

		} else if (screenRatio.equals(ScreenRatio.VKPlayer_4_3)) {
			if (videoWidth != 0 && videoHeight != 0) {
				surfaceViewLayoutParams = surfaceView.getLayoutParams();

				int videoWindowWidth = surfaceView.getWidth();
				int videoWindowHeight = surfaceView.getHeight();
				// Fits a 4:3 box inside the view's current size. A 1920x1080 view has 1920*3/4 =
				// 1440 >= 1080, so it becomes 1440x1080. An 800x800 view gives 600 < 800, so it
				// becomes 800x600.
				if ((videoWindowWidth * 3 / 4) >= videoWindowHeight) {

					surfaceViewLayoutParams.width = videoWindowHeight * 4 / 3;
					surfaceViewLayoutParams.height = videoWindowHeight;
				} else {
					surfaceViewLayoutParams.width = videoWindowWidth;
					surfaceViewLayoutParams.height = videoWindowWidth * 3 / 4;
				}
				surfaceView.setLayoutParams(surfaceViewLayoutParams);
				surfaceView.getHolder().setFixedSize(
						surfaceViewLayoutParams.width,
						surfaceViewLayoutParams.height);
			}
		} else if (screenRatio.equals(ScreenRatio.VKPlayer_16_9)) {
			if (videoWidth != 0 && videoHeight != 0) {
				surfaceViewLayoutParams = surfaceView.getLayoutParams();
				int videoWindowWidth = surfaceView.getWidth();
				int videoWindowHeight = surfaceView.getHeight();

				// Same fit for 16:9 with integer division. For example, 1920x1200 gives 1920*9/16
				// = 1080 < 1200, so the view becomes 1920x1080.
				if ((videoWindowWidth * 9 / 16) >= videoWindowHeight) {
					surfaceViewLayoutParams.width = videoWindowHeight * 16 / 9;
					surfaceViewLayoutParams.height = videoWindowHeight;
				} else {
					surfaceViewLayoutParams.width = videoWindowWidth;
					surfaceViewLayoutParams.height = videoWindowWidth * 9 / 16;
				}
				surfaceView.setLayoutParams(surfaceViewLayoutParams);
				surfaceView.getHolder().setFixedSize(
						surfaceViewLayoutParams.width,
						surfaceViewLayoutParams.height);
			}
		}
		surfaceView.invalidate();
	}

	/**
	 * openVideo passes the player to statsTable and the callbacks record timings, so a table set
	 * after an open sees the player only from the next open.
	 */
	public void setStatsTable(TableLayout statsView) {
		statsTable = new PlaybackStats(appContext, statsView);
	}

	/**
	 * Takes effect at the next onPrepared, the only caller of adjustVideoSize.
	 */
	public void setScreenRatio(ScreenRatio screenRatio) {
		this.screenRatio = screenRatio;
	}

	/*
	 * 播放方法
	 * 
	 * @param url 播放的地址
	 */
	public void playUrl(String url) {
		AppLog.info("VKPlayer", "playUrl..." + url);
		this.setSurfaceView(surfaceView);

		// Counters reset only when a different code follows an earlier one; the first call and
		// calls after a live stop leave them untouched.
		if (mediaUrl != null) {
			if (!mediaUrl.trim().equals(url)) { // 换台
				errorCount = 0;
				retryCount = 0;
				bufferingTime = 0;
			}
		}

		// The download starts before the player opens the loopback URL, and its result controls
		// whether onError forwards errors.
		this.startJniDownload(url);
		// The code becomes the path on the loopback host, with 9997 for live and 9998 otherwise.
		this.dataSourceUrl = "http://127.0.0.1:" + (isLive ? 9997 : 9998) + "/" + url;

		this.mediaUrl = url;
		// openVideo needs this URL and a holder; without a surface yet, surfaceCreated performs
		// the open later.
		this.openVideo();
		// Removes any pending progress ticks; onPrepared posts them again once the new source is
		// ready.
		this.stopNotify();
	}

	/*
	 * 停止播放
	 */
	public void stop() {
		AppLog.info("VKPlayer", "stop()......");

		// The download is stopped on every call, even when the player is already stopped.
		jni.stop(isLive ? 2 : 1);

		if (mediaPlayer != null && playState != 2) {
			// For live playback, clearing mediaUrl means the next playUrl skips the channel-change
			// reset.
			if (isLive) {
				mediaUrl = null;
			}
			if (statsTable != null) {
				statsTable.setMediaPlayer(null);
			}
			mediaPlayer.stop();
			playState = 2;

		}
	}

	public void pause() {
		AppLog.info("VKPlayer", "pause()......");
		if (mediaPlayer != null) {
			// Only a playing player is paused, so a pause during preparation leaves playState at
			// 1.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				playState = 3;
			}
		}
	}

	public void resume() {
		AppLog.info("VKPlayer", "resume()......");
		if (mediaPlayer != null) {
			// Only isPlaying is checked, so this also calls start on a player that was stopped or
			// is still preparing.
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
				playState = 1;
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		AppLog.info("VKPlayer", "surfaceChanged()......");
		this.surfaceHolder = holder;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.surfaceHolder = holder;
		AppLog.info("VKPlayer", "surfaceCreated()......" + surfaceHolder);
		// Each new surface gets a fresh player, replacing the old one, and reopens dataSourceUrl
		// if one was already set.
		createMediaPlayer();
		openVideo();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		AppLog.info("VKPlayer", "surfaceDestroyed()......");
		// stop halts the download and the player, then close releases the player and unregisters
		// the receiver.
		stop();
		close();
	}

	private void openVideo() {
		AppLog.info("VKPlayer", "openVideo()......mPlayUrl=" + dataSourceUrl);
		// Holds the same lock as releaseMediaPlayer, so a release cannot run between reset and
		// prepareAsync.
		if (dataSourceUrl != null && surfaceHolder != null) {
			synchronized (this) {
				try {
					if (mediaPlayer != null) {

						// reset returns the player to idle so that a new data source can be set.
						mediaPlayer.reset();
						mediaPlayer.setDataSource(dataSourceUrl);
						configurePlayer(mediaPlayer, true);
						mediaPlayer.setDisplay(surfaceHolder);

						openTime = System.currentTimeMillis();
						// The call returns at once; onPrepared later records the prepare time from
						// openTime and starts playback.
						mediaPlayer.prepareAsync();
						if (statsTable != null) {
							statsTable.setMediaPlayer(mediaPlayer);
						}
						// playState becomes 1 before preparation finishes, so a stop during
						// preparation still calls mediaPlayer.stop().
						playState = 1;

					} else {
						AppLog.info("VKPlayer", "mMediaPlayer is null");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {
			AppLog.info("VKPlayer", "mPlayUrl or mSurfaceHolder is null");
		}
	}

	private void releaseMediaPlayer() {
		AppLog.info("VKPlayer", "mediaplayer has releaseMediaPlayer()......"
				+ "mPlayerStatus=" + playState);

		synchronized (this) {
			// Stops the player unless it is already stopped, then releases it and stops the
			// download. mediaPlayer is set to null in every case.
			if (mediaPlayer != null && playState != 2) {
				AppLog.info("VKPlayer", "mediaplayer has stop()......");
				mediaPlayer.stop();
				playState = 2;
			}
			if (mediaPlayer != null) {
				AppLog.info("VKPlayer", "mediaplayer has release()......"
						+ "mPlayerStatus=" + playState);
				mediaPlayer.release();
				jni.stop(!isLive ? 1 : 2);
			}
			mediaPlayer = null;
		}
	}

	/**
	 * Tries startDownload first. On failure it calls initDownloadModule up to twice and then
	 * startDownload once more. For example, failed start, failed init, successful init and
	 * successful start returns 1 and stores mediaCode in downloadUrl.
	 */
	private int startJniDownload(String mediaCode) {
		AppLog.info("VKPlayer", "startJniDownload(String url)" + mediaCode);
		AppLog.info("VKPlayer", "mediaCode = " + mediaCode + ",mIsLive:"
				+ isLive);

		downloadResult = jni.startDownload(isLive ? 2 : 1, mediaCode);

		AppLog.info("VKPlayer", "StartdownLoadResult  -----> "
				+ downloadResult);

		if (downloadResult < 0) {
			downloadResult = jni.initDownloadModule(isLive ? 2 : 1,
					isLive ? 9997 : 9998);
			if (downloadResult < 0) {
				downloadResult = jni.initDownloadModule(isLive ? 2 : 1,
						isLive ? 9997 : 9998);
			}
			downloadResult = jni.startDownload(isLive ? 2 : 1, mediaCode);
			// downloadUrl is only set on this retry path.
			downloadUrl = mediaCode;
		}

		// A result that is still negative is posted to messageHandler, and from then on onError
		// stops forwarding errors until a download succeeds.
		if (downloadResult < 0) {
			Message msg = messageHandler.obtainMessage(21010);
			messageHandler.sendMessage(msg);

		}

		return downloadResult;
	}

	private void handleBufferingUpdate() { // 缓冲时调用
		
	} 

	/**
	 * Counts onError calls; playUrl resets it on a channel change, and on non-live playback the
	 * sixth error closes the player.
	 */
	int errorCount = 0;

	// 播放器准备好了，准备播放
	IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
		public void onPrepared(IMediaPlayer iMediaPlayer) {
			// Restarts the once-per-second progress ticks that playUrl removed.
			startNotify();
			// 已经准备，开始播放
			// 启动定时器，定时发送消息，让Activity更新界面

			AppLog.info("VKPlayer", "onPrepared()......");

			// mediaPlayer is null if close ran during preparation; then nothing is measured or
			// started.
			if (mediaPlayer != null) {
				prepareTime = System.currentTimeMillis();
				if (statsTable != null) {
					statsTable.recordPrepareTime(prepareTime - openTime);
				}
				// 获取视频的分辨率大小，并设置视频大小

				videoWidth = mediaPlayer.getVideoWidth();
				videoHeight = mediaPlayer.getVideoHeight();
				adjustVideoSize(videoWidth, videoHeight, isLive);

				AppLog.info("VKPlayer", "videoWidth=" + videoWidth);
				AppLog.info("VKPlayer", "videoHeight=" + videoHeight);

				// Both branches notify and then call start, because start-on-prepared is off.
				if (isLive) {
					if (notifyHandler != null) {
						notifyHandler
								.sendEmptyMessage(61697);
					}
					iMediaPlayer.start();
				} else {
					if (notifyHandler != null) {
						notifyHandler
								.sendEmptyMessage(61697);
					}
					iMediaPlayer.start();
				}
			} else {
				AppLog.info("VKPlayer", "mMediaPlayer = null");
			}
		}
	};

	// 播放错误
	private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {

		public boolean onError(IMediaPlayer mp, int what, int extra) {
			errorCount++;
			
			AppLog.info("VKPlayer", "onError()......what= " + what + " extra="
					+ extra);
			// Errors reach notifyHandler only while the last download start succeeded, and
			// lastErrorWhat is updated only then.
			if (notifyHandler != null && downloadResult > 0) {

				Message msg = notifyHandler.obtainMessage(
						61700, what, extra);
				lastErrorWhat = what;
				notifyHandler.sendMessage(msg);
			}

			// errorCount > 5 means the sixth error. Returning false lets the player go on to call
			// the completion listener, which checks lastErrorWhat.
			if (!isLive && errorCount > 5) {
				close();
			}

			return false;
		}
	};

	// 播放完成后调用
	private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(IMediaPlayer iMediaPlayer) {
			AppLog.info("VKPlayer", "onCompletion()......");
			if (notifyHandler != null) {
				AppLog.info("VKPlayer", "点播播放结束");
				// A completion that follows an error with what -38 or 1 is swallowed and the flag
				// cleared; any other completion is reported.
				if (lastErrorWhat == -38 || lastErrorWhat == 1) {
					lastErrorWhat = 0;
				} else {
					notifyHandler.sendEmptyMessage(61703);

					AppLog.warn("VKPlayer", "Flag=" + lastErrorWhat);
				}
			}
		}
	};

	// 拖动进度条（seekTo()调用完后）完成时调用
	private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(IMediaPlayer mp) {
			AppLog.info("VKPlayer", "onSeekComplete()......");
			if (notifyHandler != null) {
				notifyHandler.sendEmptyMessage(61701);
			}
			// The elapsed time runs from the last seekTo, since that call stamps seekStartTime.
			seekEndTime = System.currentTimeMillis();
			if (statsTable != null) {
				statsTable.recordSeekTime(seekEndTime - seekStartTime);
			}

		}
	};

	// 缓冲更新时调用
	private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(IMediaPlayer mp, int percent) {
			handleBufferingUpdate();
		}
	};

	// 进行与播放相关的信息处理
	long bufferStartTime = 0;
	long bufferEndTime = 0;

	private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {

		@Override
		public boolean onInfo(IMediaPlayer mp, int what, int extra) {
			AppLog.info("VKPlayer", "onInfo()......what = " + what
					+ " extra = " + extra);

			switch (what) {
			case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
				AppLog.info("VKPlayer", "BAD_INTERLEAVING...");
				break;
			case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
				AppLog.info("VKPlayer", "NOT_SEEKABLE...");
				if (notifyHandler != null) {
					notifyHandler.sendEmptyMessage(61704); // 无法拖拽进度条调用
				}

				break;
			case IMediaPlayer.MEDIA_INFO_UNKNOWN:
				AppLog.info("VKPlayer", "UNKNOWN...");
				break;
			// Start and end events pair up, so each buffering gap is added to bufferingTime at the
			// end event.
			case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
				// 开始缓冲数据
				bufferStartTime = System.currentTimeMillis();
				if (mediaPlayer != null) {
					// 当前正在缓冲数据。
					if (notifyHandler != null) {
						notifyHandler
								.sendEmptyMessage(61698);
					}
				}
				break;
			case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
				// 缓冲完毕
				bufferEndTime = System.currentTimeMillis();

				// Adds the gap since the matching start; for example, a start at 1000 ms and an
				// end at 3500 ms adds 2500.
				bufferingTime += (bufferEndTime - bufferStartTime);
				if (mediaPlayer != null) {
					if (notifyHandler != null) {
						notifyHandler
								.sendEmptyMessage(61699);
					}
				}
				break;
			}
			return false;
		}
	};

	public IjkMediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * Posting again while a chain is pending starts a second chain, but the 1000 ms gate in
	 * notifyRunnable still limits messages to one per second.
	 */
	public void startNotify() { // 启动控制状态工具
		AppLog.info("VKPlayer", "startNotify()......");

		if (notifyHandler != null) {
			notifyHandler.post(notifyRunnable);
		}
	}

	public void stopNotify() { // 停止控制状态工具
		AppLog.info("VKPlayer", "stopNotify()......");
		if (notifyHandler != null) {
			notifyHandler.removeCallbacks(notifyRunnable);
		}
	}

	/**
	 * Starts at construction time, so the first tick sends only after at least one second has
	 * passed since then.
	 */
	long lastNotifyTime = System.currentTimeMillis();

	Runnable notifyRunnable = new Runnable() {
		public void run() {
			if (notifyHandler != null) {
				// A run that comes 400 ms after the last sent tick sends nothing; the run that
				// comes at 1000 ms or later sends the tick and moves the stamp forward.
				if (System.currentTimeMillis() - lastNotifyTime >= 1000) {
					lastNotifyTime = System.currentTimeMillis();
					Message msg = new Message();
					msg.what = 61702;

					notifyHandler.sendMessage(msg);
				}
				// Reschedules itself every second until stopNotify or close removes it.
				notifyHandler.postDelayed(notifyRunnable, 1000);
			}
		}
	};

	public void seekTo(long msec) {
		AppLog.debug("VKPlayer", "seekTo" + msec);
		if (mediaPlayer != null) {
			seekStartTime = System.currentTimeMillis();
			mediaPlayer.seekTo(msec);
		}
	}

	// -1 初始化state
	// 1 开始播放
	// 2 停止播放
	// 3 暂停播放

	private Runnable startRunnable = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer != null) {
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
				}
			}
			if (notifyHandler != null) {
				notifyHandler
						.sendEmptyMessage(61697);
			}
		}
	};

	/**
	 * Takes the text between "CODE=" and "&INFO" and sends it to messageHandler as the message
	 * what. For example, "CODE=12&INFO=x" sends 12. A missing marker, an unparsable number or 0
	 * sends nothing.
	 */
	BroadcastReceiver udpReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.branenor.ukingmodule.udpmessage".equals(
					intent.getAction())) {
				String receiverMsg = intent
						.getStringExtra("udp_message");

				AppLog.info("VKPlayer", "播放器中间件发送过来的消息 ：receiver_msg = "
						+ receiverMsg);
				if (receiverMsg == null) {
					return;
				}
				int codeIndex = receiverMsg.indexOf("CODE=");
				int infoIndex = receiverMsg.indexOf("&INFO");
				// "&INFO" must come at or after the end of "CODE=", or the substring bounds would
				// be reversed.
				if (codeIndex == -1 || infoIndex < codeIndex + 5) {
					return;
				}
				String type = receiverMsg.substring(codeIndex + 5, infoIndex)
						.trim();
				AppLog.info("VKPlayer", "播放器中间件发送过来的消息 ：type = " + type);

				int code = 0;
				try {
					code = Integer.parseInt(type);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (code != 0) {
					Message message = messageHandler.obtainMessage(code);
					messageHandler.sendMessage(message);

				}
			}
		}
	};

	/**
	 * Only stateType 1 messages act: the text after "INFO=" becomes the new source and the video
	 * is reopened. Other types are only logged.
	 */
	private StateChangeListener jniListener = new StateChangeListener() {

		@Override
		public void onStateChanged(int stateType, String msgContent) {
			AppLog.debug("VKPlayer", "############################得到中间件消息"
					+ "$$$$$$$$$$$$$$$$$$$$$$$$$$" + stateType + "msgContent:"
					+ msgContent);
			if (stateType == 1) {
				int start = msgContent.indexOf("CODE=");
				int end = msgContent.indexOf("INFO=");

				if (start != -1 && end != -1) {
					// For example, "CODE=42INFO=xyz" gives media code "42" and play url "xyz".
					String mediaCode = msgContent.substring(start + 5, end);
					String playUrl = msgContent.substring(end + 5);
					AppLog.debug("VKPlayer", "############################"
							+ "media_code:" + mediaCode + "play_url:" + playUrl
							+ "$$$$$$$$$$$$$$$$$$$$$$$$$$" + stateType
							+ "msgContent:" + msgContent);
					// Replacing dataSourceUrl means a later surfaceCreated reopens this url, not
					// the loopback one.
					dataSourceUrl = playUrl;
					openVideo();
				} else {
					AppLog.debug("VKPlayer", "############################"
							+ "得到中间件消息,但是协议错误" + "$$$$$$$$$$$$$$$$$$$$$$$$$$"
							+ stateType + "msgContent:" + msgContent);
				}
			}
		}
	};
}
