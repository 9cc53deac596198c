/*
 * Java front end to a native library that is loaded once when the class initializes; most public
 * methods wrap one native call and return its string result unchanged. A single lazily created
 * instance is obtained through double-checked locking. newModule hands the instance itself to
 * native code, which later calls the static postEventFromNative with that object so events reach
 * the registered listener. registerAuth and startDownload append the app's files directory as a
 * default path argument.
 */
package com.branenor.ukingmodule;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.log.AppLog;

public class ukingjnic {
    private static String TAG = "ukingjnic";
    private static volatile ukingjnic instance = null;
    private int debug;
    private String moduleInfo;
    private com.branenor.ukingmodule.StateChangeListener listener;
    static {
        // c++_shared is loaded first so the proxy library's dependency on it is already present
        // when the proxy library loads.
        System.loadLibrary("c++_shared");
        System.loadLibrary("BraneNor_STBProxy");
    }
    public interface StateChangeListener {
        void onStateChanged(int msgWhat, String msgContent);
    }

    public static ukingjnic getInstance() {
        if (instance == null) {
            synchronized (ukingjnic.class) {
                if (instance == null) {
                    // The volatile field ensures a thread that sees a non-null instance also sees
                    // it fully constructed.
                    instance = new ukingjnic();
                }
            }
        }
        return instance;
    }
    private ukingjnic() {

    }

    // Called from native code
    public static void postEventFromNative(Object weakThiz, int msgWhat, String msgContent) {
        AppLog.info(TAG,"msgWhat="+msgWhat+",msgContent="+msgContent);
        // The cast expects the object that was passed to native_newmodule; an object of another
        // type would throw ClassCastException, while null is logged and ignored.
        final ukingjnic mp = (ukingjnic) weakThiz;
        if (mp == null) {
            AppLog.info(TAG,"mp is null");
            return;
        }
        mp.notifyStateChanged(msgWhat,msgContent);
    }

    public void notifyStateChanged(int msgWhat, String msgContent){
        // With no listener set, events are only logged and are otherwise lost.
        if(listener != null){
             listener.onStateChanged(msgWhat, msgContent);
         }else{
            AppLog.info(TAG,"monStateChangeLisenser is null");
         }
    }

    /**
     * Takes the top-level StateChangeListener type from this package, not the nested interface
     * declared above.
     */
    public void setListener(com.branenor.ukingmodule.StateChangeListener listener) {
        this.listener = listener;
    }

    public String activateAuth(String domain, String username, String password) {
        return native_activateauth(domain, username, password);
    }

    public String registerAuth(String homepath, String mac1, String snkey) {
        return native_registerauth(homepath, mac1, snkey, NewDTVApp.getInstance().getFilesDir().getAbsolutePath());
    }

    public String newModule(int type, int debug) {
        this.debug = debug;
        // Passing this lets native code call back into this instance; moduleInfo keeps only the
        // most recent result.
        moduleInfo = native_newmodule(this, type, debug);
        return moduleInfo;
    }

    public String startDownload(int restart, String restartcode) {
        return native_startdownload(restart, restartcode, NewDTVApp.getInstance().getFilesDir().getAbsolutePath());
    }

    public String closeContent(int closecode) {
        return native_closecontent(closecode);
    }

    public String releaseModule(int closecode) {
        return native_releasemodule(closecode);
    }



    // native methods
    private native String native_activateauth(String domain, String username, String password);

    private native String native_registerauth(String homepath, String mac1, String snkey, String defaultpath);

    private native String native_newmodule(Object weak_this, int type, int debug);

    private native String native_releasemodule(int releasecode);

    private native String native_codeauthentication(int contentid, String platformContentID);

    private native String native_closecontent(int closecode);

    private native String native_startdownload(int restart, String restartcode, String defaultpath);

    private native String native_getplayurl(int moduleID, String platformContentID, String content);
}
