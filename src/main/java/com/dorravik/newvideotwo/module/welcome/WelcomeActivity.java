/*
 * Runs the app's startup handshake: it picks a server, activates or registers the device, and
 * opens MainActivity once registration succeeds. initViews starts startupTask on a worker thread.
 * That task resolves the server host name into serverIps, takes the first address from nextServer
 * and reads the stored encrypted uid. With no uid it sends an activation request whose callback
 * saves the returned id and then registers; with a uid it registers directly. The register
 * callback retries each server three times, walks the remaining addresses, and shows an error
 * dialog when none are left. Meanwhile a connectivity receiver shows or dismisses a network dialog
 * as the connection drops or returns.
 */
package com.dorravik.newvideotwo.module.welcome;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.auth.AuthData;
import com.dorravik.newvideotwo.auth.RegisterResult;
import com.dorravik.newvideotwo.auth.RegisterTask;
import com.dorravik.newvideotwo.auth.RequestAuthDataTask;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.module.main.MainActivity;
import com.dorravik.newvideotwo.util.AppUtils;
import com.dorravik.newvideotwo.view.ConfirmDialog;
import com.dorravik.wonderfulyueplus.R;
import com.branenor.codec.DesUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity {
    private static final String TAG = "WelcomeActivity";
    private String errorCode = null;
    View rootView;
    private ConfirmDialog networkDialog = null;
    /**
     * Counts failed attempts on the current server. Reaching 3 moves on to the next address, and
     * every server switch or fresh start resets it to 0.
     */
    private int failCount = 0;
    /**
     * Holds the plain, decrypted user id sent with each register request. It stays empty until a
     * stored or newly activated id is known.
     */
    private String uid = "";
    private String lastError = null;

    /**
     * Holds the addresses resolved from the server host name, in lookup order. The list is empty
     * when resolution fails, and nextServer then falls back to a single fixed address.
     */
    private List<String> serverIps = new ArrayList<String>();
    /**
     * Marks the next position nextServer will hand out. It only grows, so each address is tried at
     * most once per activity instance.
     */
    private int serverIndex = 0;
    /**
     * This starting value is replaced by startupTask's first nextServer call before any request is
     * made.
     */
    private String serverUrl = "203.0.113.1";
    /**
     * The task references are kept so a running request can be cancelled before a new one starts,
     * and again in onDestroy.
     */
    private RegisterTask registerTask = null;
    private RequestAuthDataTask activateTask = null;

    private LinearLayout loadingLayout;
    /**
     * Set under the activity's lock once registration succeeds, and read together with
     * countingDown before leaving for MainActivity.
     */
    private boolean registered = false;
    private Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    countDownText.setText(Integer.toString(msg.arg1) + "s");
                    synchronized (WelcomeActivity.this) {
                        if (msg.arg1 <= 0) {
                            countingDown = false;
                            if (registered) {
                                hideLoading();
                                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                    break;
            }
        }
    };

    private ImageView welcomeImage = null;
    private TextView countDownText = null;
    /**
     * Runs on the thread started in initViews, because the host-name lookup is a blocking network
     * call that Android does not allow on the main thread.
     */
    private Runnable startupTask = new Runnable() {
        @Override
        public void run() {
            resolveHostAddresses("server.example");

            // This first address serves the activation request and the register requests until the
            // failure ladder in registerCallback moves on.
            serverUrl = nextServer();
            AppLog.i(TAG, "m3AIPPosition=" + serverIndex);
            NewDTVApp.getInstance();
            // activateCallback writes the uid preference encrypted, so it is decrypted here with
            // the same key before use.
            uid = DesUtils.decrypt(NewDTVApp.prefs.getString("uid", ""), "YOUR_KEY");
            AppLog.i(TAG, "mUidString=" + uid);
            // An empty uid means no saved identity, so the device first activates, using "0" as
            // its id. Otherwise failCount is reset and the saved id is registered straight away.
            if (uid.equals("")) {
                AppLog.i(TAG, "no uid,check had activated?");
                startActivate(serverUrl, activateCallback, "0");
            } else {
                failCount = 0;
                startRegister(serverUrl, registerCallback, uid);
            }
        }
    };

    private int countDown = 3;
    private boolean countingDown = false;
    private boolean pictureLoaded = false;

    /**
     * Handles the first activation reply. A reply counts as success only when code parses to 0 and
     * userId is non-empty. On success the id and activation time are saved encrypted and
     * registration uses the new id. Any other reply still goes on to register, with "0" as the id,
     * and activation is not retried.
     */
    RequestAuthDataTask.AuthCallback activateCallback = new RequestAuthDataTask.AuthCallback() {
        @Override
        public void onAuthResult(AuthData authData) {
            // Loading is hidden on every reply. A null reply returns here, and no further request
            // is made.
            hideLoading();
            if (authData == null) {
                return;
            }

            String code = authData.code;
            String info = authData.info;
            AppLog.i(TAG, "code=" + code + " info=" + info);

            if (Integer.valueOf(authData.code) == 0 && authData.code.length() != 0 && authData.userId != null
                    && authData.userId.length() != 0) {
                Toast.makeText(WelcomeActivity.this, getString(R.string.activate_login), Toast.LENGTH_SHORT).show();

                failCount = 0;
                String sUid = DesUtils.encrypt(authData.userId, "YOUR_KEY");
                NewDTVApp.getInstance();
                // commit writes synchronously, so the encrypted uid is stored before the register
                // request starts.
                NewDTVApp.prefs.edit().putString("uid", sUid).commit();
                String strTime = DesUtils.encrypt(authData.activateTime, "YOUR_KEY");
                NewDTVApp.getInstance();
                NewDTVApp.prefs.edit().putString("atime", strTime).commit();
                uid = authData.userId;
                startRegister(serverUrl, registerCallback, authData.userId);
            } else {
                AppLog.i(TAG, "no active,need to activate");
                failCount = 0;
                startRegister(serverUrl, registerCallback, "0");
            }
        }
    };

    RequestAuthDataTask.AuthCallback activateRetryCallback = new RequestAuthDataTask.AuthCallback() {
        @Override
        public void onAuthResult(AuthData authData) {
            hideLoading();
            if (authData == null) {
                return;
            }
            String code = authData.code;
            String info = authData.info;
            AppLog.i(TAG, "code=" + code + " info=" + info);

            if (Integer.valueOf(authData.code) == 0 && authData.code.length() != 0 && authData.userId != null
                    && authData.userId.length() != 0) {
                Toast.makeText(WelcomeActivity.this, getString(R.string.activate_login), Toast.LENGTH_SHORT).show();

                failCount = 0;
                String sUid = DesUtils.encrypt(authData.userId, "YOUR_KEY");
                NewDTVApp.getInstance();
                NewDTVApp.prefs.edit().putString("uid", sUid).commit();
                String strTime = DesUtils.encrypt(authData.activateTime, "YOUR_KEY");
                NewDTVApp.getInstance();
                NewDTVApp.prefs.edit().putString("atime", strTime).commit();
                uid = authData.userId;
                startRegister(serverUrl, registerCallback, authData.userId);
            } else {
                failCount++;
                if (failCount < 3) {
                    AppLog.w(TAG, "activate fail.try again mCountFail=" + failCount + " code=" + errorCode);
                    startActivate(serverUrl, activateRetryCallback, "0");
                } else {
                    serverUrl = nextServer();
                    if (serverUrl != null) {
                        failCount = 0;
                        startActivate(serverUrl, activateRetryCallback, "0");
                    } else {
                        Toast.makeText(WelcomeActivity.this, getString(R.string.activate_fail) + " " + info,
                                Toast.LENGTH_SHORT).show();
                        hideLoading();
                        AppUtils.showErrorDialog(WelcomeActivity.this, getString(R.string.str_data_loading_error));
                        AppUtils.getErrorDialog().show();
                    }
                }
            }
        }
    };

    /**
     * On success (code parses to 0) it opens MainActivity and finishes this screen. Failures go
     * through the retry ladder below.
     */
    RegisterTask.RegisterCallback registerCallback = new RegisterTask.RegisterCallback() {
        @Override
        public void onRegisterResult(RegisterResult registerResult) {
            hideLoading();
            if (registerResult == null) {
                return;
            }
            String code = registerResult.code;
            String info = registerResult.info;
            AppLog.i(TAG, "code=" + code + " info=" + info);

            if (Integer.valueOf(registerResult.code) == 0 && registerResult.code.length() != 0) {
                Toast.makeText(WelcomeActivity.this, getString(R.string.register_success), Toast.LENGTH_SHORT).show();

                // The activity's lock is also taken by the countdown handler, so setting
                // registered and leaving the screen happen as one step for it.
                synchronized (WelcomeActivity.this) {
                    registered = true;
                    AppLog.i(TAG, "bGotPicture:" + pictureLoaded + " isRun:" + countingDown + " count:" + countDown);
                    hideLoading();
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                // Example with two resolved addresses. The first request and two retries go to
                // address one, raising failCount to 1, 2 and 3. At 3, nextServer returns address
                // two and failCount resets, and three more attempts follow. nextServer then
                // returns null and the error dialog appears, after six requests in all.
                failCount++;
                if (failCount < 3) {
                    AppLog.w(TAG, "register fail.try again mCountFail=" + failCount + " uid=" + uid);
                    startRegister(serverUrl, registerCallback, uid);
                } else {
                    serverUrl = nextServer();
                    if (serverUrl != null) {
                        failCount = 0;
                        startRegister(serverUrl, registerCallback, uid);
                    } else {
                        Toast.makeText(WelcomeActivity.this, getString(R.string.register_fail) + " " + info,
                                Toast.LENGTH_SHORT).show();
                        hideLoading();
                        AppUtils.showErrorDialog(WelcomeActivity.this, getString(R.string.str_data_loading_error));
                        AppUtils.getErrorDialog().show();
                        // For these two reply codes only, the saved uid is cleared, so the next
                        // launch takes the activation path in startupTask again.
                        if (Integer.valueOf(code) == 20100 || Integer.valueOf(code) == 20001) {
                            NewDTVApp.getInstance();
                            NewDTVApp.prefsEditor.putString("uid", "").commit();
                        }
                    }
                }
            }
        }
    };

    /**
     * Hands out the resolved addresses in order, one per call, and returns null once all have been
     * used. With nothing resolved it returns the fixed fallback only on the first call. Because
     * startupTask makes that call, a later switch gets null at once, and failures end after the
     * first server's three attempts.
     */
    private String nextServer() {
        if (serverIps.size() > 0) {
            if (serverIndex < serverIps.size()) {
                return serverIps.get(serverIndex++);
            } else {
                return null;
            }
        } else {
            if (serverIndex == 0) {
                serverIndex++;
                return "203.0.113.2";
            }
        }

        return null;
    }

    /**
     * Adds every address the host name resolves to into serverIps. getAllByName runs once just for
     * the logged count and again for the array that is walked. On UnknownHostException the list is
     * left unchanged, which means empty on the first call.
     */
    private void resolveHostAddresses(String hostName) {
        try {
            AppLog.i(TAG, "使用InetAddress类的方法获取网站" + hostName + "的IP地址...");
            AppLog.i(TAG, "总共ip个数：" + InetAddress.getAllByName(hostName).length);
            InetAddress[] ips = InetAddress.getAllByName(hostName);
            for (int index = 0; index < ips.length; index++) {
                AppLog.i(TAG, "第" + (index + 1) + "个ip：" + ips[index].getHostAddress());
                if (ips[index].getHostAddress() != null) {
                    serverIps.add(ips[index].getHostAddress());
                }
            }
        } catch (UnknownHostException e) {
            AppLog.i(TAG, "获取" + hostName + "的IP地址失败！没有对应的IP！");
        }
    }

    /**
     * An AsyncTask instance can execute only once, so every request builds a new task. A
     * still-running earlier task is cancelled first, and AsyncTask then calls its onCancelled
     * instead of onPostExecute.
     */
    public void startRegister(String serverUrl, RegisterTask.RegisterCallback registerCallback, String uid) {
        if (registerTask != null && registerTask.getStatus() == AsyncTask.Status.RUNNING) {
            registerTask.cancel(true);
            registerTask = null;
        }
        registerTask = new RegisterTask();
        registerTask.setListener(registerCallback);
        registerTask.setDomain(serverUrl);
        registerTask.execute(new String[]{uid});
    }

    /**
     * Follows the same pattern as startRegister for the activation request. Callers pass uid "0"
     * when no id is known yet.
     */
    public void startActivate(String serverUrl, RequestAuthDataTask.AuthCallback authCallback, String uid) {
        if (activateTask != null && activateTask.getStatus() == AsyncTask.Status.RUNNING) {
            activateTask.cancel(true);
            activateTask = null;
        }
        activateTask = new RequestAuthDataTask();
        activateTask.setListener(authCallback);
        activateTask.setDomain(serverUrl);
        activateTask.execute(new String[]{uid});
    }

    /**
     * Acts only while the loading layout is visible, so the callbacks that call it on every reply
     * can repeat the call without effect.
     */
    private void hideLoading() {
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.clearAnimation();
            loadingLayout.setVisibility(View.GONE);
            AppLog.i(TAG, "hide load");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews also starts the startup thread, so the network receiver is registered after
        // the handshake is already under way. The receiver is released again in onDestroy.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_welcome, null);
        setContentView(rootView);
		initViews();
        registerNetworkReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void initViews(){
        welcomeImage = ((ImageView) findViewById(R.id.welcome_date));
        loadingLayout = ((LinearLayout) findViewById(R.id.LoadingLayout));
        countDownText = ((TextView) findViewById(R.id.count_down));

        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        String pkg = getPackageName();
        try {
            if (!TextUtils.isEmpty(pkg)) {
                // Shows the installed version name prefixed with "V:". If the package lookup
                // fails, only the stack trace is printed and the label keeps its layout text.
                String versionName = getPackageManager().getPackageInfo(pkg, 1).versionName;
                if (versionName != null) {
                    tvVersion.setText("V:"+versionName);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The handshake starts as soon as the views exist, once per onCreate.
        new Thread(startupTask).start();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Back or Enter skips straight to MainActivity only while countingDown and registered both
     * hold. In every other case the key gets default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ENTER)
                && event.getAction() == KeyEvent.ACTION_DOWN && countingDown && registered) {
            countingDown = false;
            hideLoading();
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // The error dialog is shared through AppUtils. Dismissing it here keeps it from staying
        // attached to the window of this finished activity.
        Dialog dlg = AppUtils.getErrorDialog();
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }

        unregisterNetworkReceiver();
        // Running tasks are cancelled with interruption allowed and their references dropped, so
        // nothing from them outlives the screen through these fields.
        if (registerTask != null && registerTask.getStatus() == AsyncTask.Status.RUNNING) {
            registerTask.cancel(true);
            registerTask = null;
        }
        if (activateTask != null && activateTask.getStatus() == AsyncTask.Status.RUNNING) {
            activateTask.cancel(true);
            activateTask = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Listens only for CONNECTIVITY_ACTION. The matching unregister happens in onDestroy.
     */
    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * The field is nulled after unregistering, so this must run at most once per registration.
     */
    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
        networkReceiver = null;
    }

    /**
     * On each connectivity change it asks ConnectivityManager for the active network. If there is
     * none, or it is unavailable, it shows the network dialog, building it with its two button
     * listeners on first use and reusing it afterwards. A working network dismisses the dialog if
     * it is showing. Any exception is caught and only logged.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    NetworkInfo networkInfo = ((ConnectivityManager) getApplicationContext().getSystemService(
                            Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    if (networkInfo == null || !networkInfo.isAvailable()) {
                        AppLog.e(TAG, "NET DOWN");
                        if (null == networkDialog) {
                            AppLog.e(TAG, "mDlg == null " + "NET DOWN");
                            networkDialog = new ConfirmDialog(WelcomeActivity.this, R.style.dialog);
                            networkDialog.setExitListener(exitListener);
                            networkDialog.setSettingListener(settingsListener);
                            networkDialog.show();
                        } else {
                            AppLog.e(TAG, "mDlg != null " + "NET DOWN");
                            networkDialog.show();
                        }
                    } else {
                        AppLog.i(TAG, "NET UP " + " network is ok.");
                        if (networkDialog != null && networkDialog.isShowing()) {
                            networkDialog.dismiss();
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.e(TAG, "error");
            }
        }
    };

    /**
     * The exit button closes the dialog and finishes the activity, which leads into the cleanup in
     * onDestroy.
     */
    private ConfirmDialog.ButtonClickListener exitListener = new ConfirmDialog.ButtonClickListener() {
        @Override
        public void onButtonClick(Dialog dialog, View view) {
            if (null != networkDialog) {
                networkDialog.dismiss();
                WelcomeActivity.this.finish();
            }
        }
    };

    /**
     * The settings button opens the system Settings screen by explicit class name. It then drops
     * the dialog so the next outage builds a fresh one, and shows the loading layout again.
     */
    private ConfirmDialog.ButtonClickListener settingsListener = new ConfirmDialog.ButtonClickListener() {
        @Override
        public void onButtonClick(Dialog dialog, View view) {
            Intent intent = new Intent();
            intent.setClassName("com.android.settings", "com.android.settings.Settings");
            startActivity(intent);
            if (null != networkDialog) {
                networkDialog.dismiss();
                networkDialog = null;
                if (null != loadingLayout) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };
}
