/*
 * Fetches authorization data in the background. Using the domain, channel package name and a code
 * (the task argument or a built-in default), it calls SwitchableCipherProvider.decrypt, backed by
 * the address preferences, and parses the &-separated KEY=value reply into AuthData. Unlike
 * registration, it writes nothing back to the app or to preferences. A null domain or an empty
 * reply gives null, and the result reaches the callback on the UI thread unless the task was
 * cancelled.
 */
package com.dorravik.newvideotwo.auth;

import android.os.AsyncTask;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.util.PackageHelper;
import com.branenor.codec.SwitchableCipherProvider;

public class RequestAuthDataTask extends AsyncTask<String, String, AuthData> {
	private AuthCallback listener;
	
	private String domain = null;
	
	public void setDomain(String domain) {
		this.domain = domain;
	}
	
	public RequestAuthDataTask setListener(AuthCallback l) {
		listener = l;
		return this;
	}
	
	@Override
	protected AuthData doInBackground(String... params) {
		return requestAuthData(params);
	}
	
	/**
	 * 解析authData
	 */
	protected AuthData requestAuthData(String... params){
		if (domain == null) {
			return null;
		}		
		AppLog.log("RequestAuthDataTask", "aaa domain1="+domain);
		AppLog.log("RequestAuthDataTask", "packageName="+PackageHelper.getChannelPackageName(NewDTVApp.getInstance()));
		String code = null;
		// An explicit code argument takes precedence over the built-in default.
		if(params!=null&&params.length>0){
			code = params[0];
		}else{
			code = "YOUR_DEFAULT_CODE";
		}
		AppLog.log("RequestAuthDataTask", "aaa code="+code);
		
		SwitchableCipherProvider cp = new SwitchableCipherProvider(PackageHelper.getAddrPreferences(NewDTVApp.getInstance()));
		String result = cp.decrypt(domain, PackageHelper.getChannelPackageName(NewDTVApp.getInstance()), code);
		AppLog.log("RequestAuthDataTask", "result="+result);
		
		if (result != null && result.length() > 0) {
			AuthData authData = new AuthData();
			// For example, CODE=0&USERID=42 gives code 0 and userId 42. Unrecognized rows are
			// skipped, and cancelling during the loop returns what has been parsed so far.
			String[] row = result.split("&");
			for (int i=0; i<row.length; i++) {
				if (isCancelled()) {
					break;
				}
				if (row[i].regionMatches(false, 0, "CODE", 0, 4)) {
					authData.code = row[i].substring("CODE=".length());
					AppLog.log("RequestAuthDataTask", "CODE="+authData.code);
				} else if (row[i].regionMatches(false, 0, "INFO", 0, 4)) {
					authData.info = row[i].substring("INFO=".length());
					AppLog.log("RequestAuthDataTask", "INFO="+authData.info);
				} else if (row[i].regionMatches(false, 0, "USERID", 0, 5)) {
					authData.userId = row[i].substring("USERID=".length());
					AppLog.log("RequestAuthDataTask", "USERID="+authData.userId);
				} else if (row[i].regionMatches(false, 0, "ACTIVATETM", 0, 4)) {
					authData.activateTime = row[i].substring("ACTIVATETM=".length());
					AppLog.log("RequestAuthDataTask", "ACTIVATETM="+authData.activateTime);
				} 
			}
			
			// Fields missing from the reply stay null.
			return authData;
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(AuthData authData) {
		deliverResult(authData);
	}
	
	protected void deliverResult(AuthData authData) {
		super.onPostExecute(authData);
		
		if (isCancelled()) {
			return;
		}
		if (listener != null) {
			// The listener may get null when no domain was set or the reply was empty.
			listener.onAuthResult(authData);
		}
	}
	
	public interface AuthCallback {
		public void onAuthResult(AuthData auth);			
	}
}
