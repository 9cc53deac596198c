/*
 * Base activity that runs an app self-update check and shows a dialog when the network is lost.
 * Each onResume registers a connectivity receiver and posts an update check through
 * GetApkInfoPresenter. onApkInfoLoaded either starts DownloadApkThread or schedules another check
 * in five minutes. The thread writes the APK into app file storage, updates a floating progress
 * window, and broadcasts a completion or failure action. The receiver registered in onCreate
 * installs the APK on completion. The static fields updateState, updateVersion and
 * downloadFinished are shared by every subclass instance, so a download started in one activity
 * stops the others from starting another.
 */
package com.dorravik.newvideotwo.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.mvp.bean.ApkInfoItem;
import com.dorravik.newvideotwo.mvp.presenter.GetApkInfoPresenter;
import com.dorravik.newvideotwo.mvp.view.ApkInfoView;
import com.dorravik.newvideotwo.view.ConfirmDialog;
import com.dorravik.newvideotwo.view.DialogCallbackWrapper;
import com.dorravik.newvideotwo.view.FloatProgressWindow;
import com.dorravik.wonderfulyueplus.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends FragmentActivity implements ApkInfoView {
	private static final String logTag = "BaseActivity";

	/**
	 * Set true only when a download reaches end of stream; nothing in this class sets it back to
	 * false.
	 */
	public static boolean downloadFinished = false;
	public static int updateState = 0; // 0 :空闲， 1 ：正在下载 ，2:下载成功，3 下载失败
	/**
	 * Version code of the APK being or last downloaded. It is reset to 0 on failure so the same
	 * version is not treated as already fetched.
	 */
	public static int updateVersion = 0;

	private ConfirmDialog netDialog = null;
	/**
	 * Written by the activity's thread and the download thread. cancel sets it, and the copy loop
	 * checks it after each chunk.
	 */
	private boolean downloadCancelled = false;
	private GetApkInfoPresenter presenter = new GetApkInfoPresenter(this);
	private DownloadApkThread downloadThread = null;
	private int currentVersionCode = 0;

	/**
	 * Asks the presenter for update info. Its callbacks either start a download or post this
	 * runnable again with a delay.
	 */
	private Runnable recheckRunnable = new Runnable() {
		@Override
		public void run() {
			if (presenter != null) {
				presenter.requestData(false);
			}
		}
	};

	/**
	 * Created together with the activity, so posted checks run on the activity's thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.info(logTag, "class name activity: " + getClass().getName());
		IntentFilter filter = new IntentFilter();
		filter.addAction("WonderfulYuePlus.download.compelet");
		filter.addAction("WonderfulYuePlus.download.failed");
		// Registered here and removed in onDestroy, so completion broadcasts are handled for the
		// whole life of the activity. The network receiver only lives between onResume and
		// onPause.
		registerReceiver(downloadReceiver, filter);
		// Read once and reused for every version comparison.
		currentVersionCode = getVersionCode(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onTrimMemory(int level) {
		AppLog.debug(logTag,"level="+level);
		super.onTrimMemory(level);
		// When the UI is hidden the whole Glide memory cache is cleared. trimMemory then runs for
		// every level.
		if (level == TRIM_MEMORY_UI_HIDDEN) {
			Glide.get(this).clearMemory();
		}
		Glide.get(this).trimMemory(level);
	}

	@Override
	protected void onDestroy() {
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
		// Pending checks are dropped before presenter is nulled. recheckRunnable also checks for
		// null in case one still runs.
		presenter.cancel();
		handler.removeCallbacksAndMessages(null);
		presenter = null;
		netDialog = null;
		Glide.get(this).clearMemory();
		// Glide's disk cache clearing has to run off the main thread, so it gets its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 清除磁盘缓存
				Glide.get(BaseActivity.this).clearDiskCache();
			}
		}).start();
		super.onDestroy();
	}

	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
	}

	private void unregisterNetworkReceiver() {
		// Called from onPause, pairing with the registration done in onResume.
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
	}

	@Override
	protected void onPause() {
		AppLog.debug(logTag, "onPause");
		super.onPause();
		unregisterNetworkReceiver();
		// Stops any pending five-minute check while the activity is not in front; onResume posts a
		// fresh check at once.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerNetworkReceiver();
		handler.post(recheckRunnable);
	}

	/**
	 * Returns 0 when the package lookup fails, which makes any positive server version count as
	 * newer.
	 */
	private int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode =
					context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return versionCode;
	}

	@Override
	public void onApkInfoLoaded(ApkInfoItem updateInfo, int rspCode) {
		if (updateInfo != null) {
			int versionCode = currentVersionCode;
			AppLog.info(logTag, "CHECK_UPDATE versioncode=" + versionCode + " updateInfo.getVersioncode()="
					+ updateInfo.getVersioncode());
			// For example, installed 10 and server "12" with an APK path takes the update branch.
			// Server "10", or a null path, schedules another check instead.
			if (versionCode < Integer.valueOf(updateInfo.getVersioncode()) && updateInfo.getApk_path()
					!= null) {
				// 已经下载好的apkVersion和最新的一样，那就5分钟后再check一下
				if (downloadFinished && updateVersion == Integer.valueOf(updateInfo.getVersioncode())) {
					handler.postDelayed(recheckRunnable, 5 * 60000);
				} else if (updateState != 1 && updateState != 2) {
					Toast.makeText(NewDTVApp.getInstance(), getString(R.string.force_update),
							Toast.LENGTH_LONG).show();  // 强制更新时Toast提醒
					downloadApk(updateInfo.getApk_path());
					// Recorded so that a later response with the same version is recognised by the
					// downloadFinished test above.
					updateVersion = Integer.valueOf(updateInfo.getVersioncode());
				}
			} else {
				handler.postDelayed(recheckRunnable, 5 * 60000);
			}
		}
	}

	@Override
	public void onApkInfoError(String reason, int rspCode) {
		handler.postDelayed(recheckRunnable, 5 * 60000);
	}

	private void downloadApk(String url) {
		AppLog.info(logTag, "downloadApk url=" + url);
		File dir = new File(getFilesDir() + "/download");
		// Creates the download folder and makes it world-readable and executable with mode 755.
		if (!dir.exists() || dir.isFile()) {
			dir.mkdirs();
			grantExecutePermission(dir.getAbsolutePath());
		}
		ApkInfoItem apk = new ApkInfoItem();
		apk.setPackageName(getPackageName());
		apk.setApk_path(url);
		apk.setFile(dir.getAbsolutePath() + "/" + apk.getPackageName() + ".apk");
		File file = new File(apk.getFile());
		AppLog.error("判断文件是否存在", "paht=" + apk.getFile());
		// A missing target is probed by creating it, changing its mode and deleting it. If
		// creating it throws, the APK goes directly into the files directory instead.
		if (!file.exists()) {
			AppLog.error("文件是否存在", "文件不存在！");
			try {
				file.createNewFile();
				grantExecutePermission(apk.getFile());
				file.delete();
			} catch (Exception e) {
				apk.setFile(
						new File(getFilesDir().toString()).getAbsolutePath() + "/" + apk.getPackageName() + ".apk");
			}
		} else {
			// An existing file is removed so the download starts from empty. RandomAccessFile does
			// not truncate, so a longer old file would keep trailing bytes.
			this.deleteFile(file);
		}
		downloadCancelled = false;
		// Uses the application context, which the thread later uses to send its broadcast.
		downloadThread = new DownloadApkThread(getApplicationContext(), apk);
		downloadThread.start();
		updateState = 1;    // 正在下载
	}

	/**
	 * Runs chmod 755 as a child process. It returns true only when the process exits with status
	 * 0; any exception gives false.
	 */
	public static boolean grantExecutePermission(String path) {
		boolean result = false;
		try {
			Process proc = Runtime.getRuntime().exec(new String[] {"chmod", "755", path});
			result = (proc.waitFor() == 0);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	private void deleteFile(File delFile) {
		if (!delFile.exists()) {
			return;
		}
		delFile.delete();
	}

	public void installApk(ApkInfoItem apkInfo) {
		AppLog.info(logTag, "installApk ");
		File file = new File(apkInfo.getFile());
		if (!file.exists()) return;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd" + "" + "" +
				".android" + "" + "" + "" + "" +
				".package-archive");
		startActivity(intent);
		// Back to idle, so a later check can start another download.
		updateState = 0;
	}

	public void installDownloadedApk() {
		AppLog.info(logTag, "installApk ");
		// Always uses download/<package>.apk and ignores the fallback location that downloadApk
		// can choose.
		File file = new File(this.getFilesDir() + "/download/" + this.getPackageName() + ".apk");
		if (!file.exists()) return;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd" + "" + "" +
				".android" + "" + "" + "" + "" +
				".package-archive");
		startActivity(intent);
		updateState = 0;
	}

	@Subscribe
	public void onEvent(Object event) {}

	public class DownloadApkThread extends Thread {
		private ApkInfoItem apkInfo = null;
		private Context context = null;
		private FloatProgressWindow progressDialog = null;

		public DownloadApkThread(Context context, ApkInfoItem item) {
			AppLog.debug(logTag, "downloadApkThread");

			this.context = context;
			this.apkInfo = item;

			progressDialog = new FloatProgressWindow();
			progressDialog.init();
			// The thread registers itself with the application here. Both cancel and the end of
			// run clear that registration.
			NewDTVApp.getInstance().setDownloadThread(this);
		}

		public void cancel() {
			// The copy loop sees this after its next chunk and stops without broadcasting; the
			// partial file stays on disk.
			downloadCancelled = true;
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			NewDTVApp.getInstance().setDownloadThread(null);
		}

		@Override
		public void run() {
			AppLog.debug(logTag, "downloadApkThread run");
			Intent intent = null;
			try {
				if (apkInfo == null) return;

				URL url = new URL(apkInfo.getApk_path());
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty("User-Agent", "Crowne");
				conn.connect();
				// Will be -1 when the server sends no length; the value is passed to the progress
				// window as is.
				int max = conn.getContentLength();
				InputStream stream = conn.getInputStream();

				File file = new File(apkInfo.getFile());
				file.createNewFile();
				grantExecutePermission(file.getAbsolutePath());

				// Opened for writing from offset 0.
				RandomAccessFile savedFile = new RandomAccessFile(apkInfo.getFile(), "rw");

				int count = 0;
				byte[] buffer = new byte[1024];

				while (true) {
					int read = stream.read(buffer);

					// read returns -1 at end of stream. Treating 0 the same way also ends the
					// loop.
					if (read <= 0) {
						downloadFinished = true;
						if (null != progressDialog) {
							progressDialog.hide(count);
						}
						AppLog.info(logTag, "download finish!");

						intent = new Intent("WonderfulYuePlus.download.compelet");
						intent.putExtra("start", true);
						intent.putExtra("pname", apkInfo.getPackageName());
						intent.putExtra("apk", apkInfo);
						updateState = 2;

						downloadCancelled = true;
						break;
					}
					// Running byte total. For example, three full 1024-byte reads give 3072 for
					// the progress window.
					count += read;
					savedFile.write(buffer, 0, read);
					if (null != progressDialog) {
						progressDialog.updateProgress(count, max);
					}
					// The cancel check comes after the write, so the chunk just read is always
					// saved. The null intent suppresses any broadcast.
					if (downloadCancelled) {
						intent = null;
						break;
					}
				}
				savedFile.close();
				stream.close();
				conn.disconnect();

			} catch (MalformedURLException e) {
				// Failure resets updateVersion and sets state 3, so the next check may download
				// again.
				intent = new Intent("WonderfulYuePlus.download.failed");
				intent.putExtra("pkg", apkInfo.getPackageName());
				ThrowableExtension.printStackTrace(e);
				updateVersion = 0;
				updateState = 3;
			} catch (IOException e) {
				intent = new Intent("WonderfulYuePlus.download.failed");
				intent.putExtra("pkg", apkInfo.getPackageName());
				ThrowableExtension.printStackTrace(e);
				updateVersion = 0;
				updateState = 3;
			}
			// Runs after both success and caught failure; the early return for a null apkInfo
			// skips these steps.
			NewDTVApp.getInstance().setDownloadThread(null);
			if (intent != null) {
				context.sendBroadcast(intent);
			}
			if (null != progressDialog) {
				progressDialog.dismiss();
			}
		}
	}

	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Completion installs using the ApkInfoItem carried in the broadcast; failure is only
			// logged.
			if (intent.getAction().equals("WonderfulYuePlus.download.compelet")) {
				AppLog.info(logTag, "DOWNLOAD_ACTION_COMPELETE!!!");
				ApkInfoItem apkInfo = (ApkInfoItem) intent.getSerializableExtra("apk");
				installApk(apkInfo);
			} else if (intent.getAction().equals("WonderfulYuePlus.download.failed")) {
				AppLog.info(logTag, "DOWNLOAD_ACTION_FAILED!!!");
			}
		}
	};

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					ConnectivityManager manager =
							(ConnectivityManager) getApplicationContext().getSystemService(
									Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = manager.getActiveNetworkInfo();
					// When a network is available an open dialog is dismissed. Otherwise a single
					// dialog is created on first loss and shown again on later losses.
					if (networkInfo != null && networkInfo.isAvailable()) {
						AppLog.debug(logTag, "NET UP  network is ok.");
						if (null != netDialog) {
							if (netDialog.isShowing()) {
								netDialog.dismiss();
							}
						}
					} else {
						AppLog.error(logTag, "NET DOWN");
						if (netDialog == null) {
							AppLog.error(logTag, "mDlg == null NET DOWN");
							netDialog = new ConfirmDialog(BaseActivity.this, R.style.dialog);
							netDialog.setExitListener(exitListener);
							netDialog.setSettingListener(settingsListener);
							netDialog.show();
						} else {
							AppLog.error(logTag, "mDlg != null NET DOWN");
							netDialog.show();
						}
					}
				}
			} catch (Exception e) {
				// Any exception while checking connectivity is logged and then ignored.
				AppLog.error(logTag, "error");
			}
		}
	};

	private DialogCallbackWrapper exitListener = DialogCallbackWrapper.wrap(new ConfirmDialog.ButtonClickListener() {
		@Override
		public void onButtonClick(Dialog dialog, View v) {
			// Dismisses the dialog, drops the reference and finishes the activity; nothing happens
			// if no dialog is held.
			if (netDialog != null) {
				netDialog.dismiss();
				netDialog = null;
				exitListener = null;
				finish();
			}
		}
	});

	private DialogCallbackWrapper settingsListener = DialogCallbackWrapper.wrap(new ConfirmDialog.ButtonClickListener() {

		@Override
		public void onButtonClick(Dialog dialog, View v) {
			Intent setNetIntent = new Intent();
			// Opens the system Settings screen by explicit component. Dropping the dialog means a
			// later network loss builds a new one.
			setNetIntent.setClassName("com.android.settings", "com.android.settings.Settings");
			startActivity(setNetIntent);
			if (netDialog != null) {
				netDialog.dismiss();
				netDialog = null;
			}
		}
	});
}
