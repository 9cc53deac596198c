/*
 * Registers the device in the background. It takes a code from the task argument or from the
 * stored uid, sends it with the domain and channel package name through
 * SwitchableCipherProvider.encrypt, and parses the &-separated KEY=value reply into a
 * RegisterResult. While parsing, the token, auth time and EPG server are also pushed into the app
 * singleton and saved encrypted to preferences. setDomain must be called before execute, because
 * with a null domain the task returns null without making any request. The result reaches the
 * callback on the UI thread unless the task was cancelled.
 */
package com.dorravik.newvideotwo.auth;

import android.os.AsyncTask;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.util.PackageHelper;
import com.branenor.codec.DesUtils;
import com.branenor.codec.SwitchableCipherProvider;

public class RegisterTask extends AsyncTask<String, String, RegisterResult> {
	private RegisterCallback listener;
	
	private String domain=null;
	
	/**
	 * Returns this so setting the listener can be chained after the constructor.
	 */
	public RegisterTask setListener(RegisterCallback l) {
		listener = l;
		return this;
	}
	
	public void setDomain(String domain) {
		this.domain = domain;
	}
	
	@Override
	protected RegisterResult doInBackground(String... params) {
		return register(params);
	}
	
	protected RegisterResult register(String... params){
		if (domain == null) {
			return null;
		}		
		
		AppLog.log("AAARegisterTask", "aaa domain1="+domain);
		AppLog.log("AAARegisterTask", "packageName="+PackageHelper.getChannelPackageName(NewDTVApp.getInstance()));
		String code = null;
		// An explicit code argument takes precedence; without one, the stored uid is decrypted and
		// used instead.
		if(params!=null&&params.length>0){
			code = params[0];
		}else{
			code = DesUtils.decrypt(NewDTVApp.prefs.getString("uid", ""), "YOUR_KEY");
		}
		AppLog.log("AAARegisterTask", "code="+code);
		// The auth string is cleared before the request, so an empty reply or one without TOKEN
		// leaves no old token in the app.
		NewDTVApp.getInstance().setAuthString(null);
		SwitchableCipherProvider cp = new SwitchableCipherProvider(NewDTVApp.getInstance().prefs);
		String result = cp.encrypt(domain, code,PackageHelper.getChannelPackageName(NewDTVApp.getInstance()));
		
		// the result carries the token, so only its length is logged
		AppLog.log("AAARegisterTask", "result length="+(result == null ? 0 : result.length()));
		
		if (result != null && result.length() > 0) {
			RegisterResult regResult = new RegisterResult();
			// For example, CODE=0&TOKEN=ab&AREAID=5 splits into three rows. Each row is matched by
			// a case-sensitive prefix of its key, and its value is everything after KEY=, so code
			// becomes 0, token ab and areaId 5.
			String[] row = result.split("&");
			for (int i=0; i<row.length; i++) {
				// Cancelling during the parse stops at the current row but still returns the
				// partly filled result.
				if (isCancelled()) {
					break;
				}
				// Only the first matching branch runs, so each row fills one field; rows with
				// unknown keys are ignored.
				if (row[i].regionMatches(false, 0, "CODE", 0, 4)) {
					regResult.code = row[i].substring("CODE=".length());
					AppLog.log("AAARegisterTask", "CODE="+regResult.code);
				} else if (row[i].regionMatches(false, 0, "INFO", 0, 4)) {
					regResult.info = row[i].substring("INFO=".length());
					AppLog.log("AAARegisterTask", "INFO="+regResult.info);
				} else if (row[i].regionMatches(false, 0, "USERID", 0, 5)) {
					regResult.userId = row[i].substring("USERID=".length());
					AppLog.log("AAARegisterTask", "USERID="+regResult.userId);
				} else if (row[i].regionMatches(false, 0, "AUTHTM", 0, 6)) {
					regResult.authTime = row[i].substring("AUTHTM=".length());
					AppLog.log("AAARegisterTask", "AUTHTM="+regResult.authTime);
					
					String content = DesUtils.encrypt(regResult.authTime, "CHANGEME");
					// commit() writes synchronously, which is acceptable because this runs off the
					// UI thread.
					NewDTVApp.getInstance().prefs.edit().putString("auth_time", content).commit();
					
				} else if (row[i].regionMatches(false, 0, "TOKEN", 0, 5)) {
					regResult.token = row[i].substring("TOKEN=".length());
					
					AppLog.log("AAARegisterTask", "TOKEN received");
					// The token takes effect in the app at once and is also saved encrypted under
					// authString.
					NewDTVApp.getInstance().setAuthString(regResult.token);
					
					String content = DesUtils.encrypt(regResult.token, "CHANGEME");
					NewDTVApp.getInstance().prefs.edit().putString("authString", content).commit();
					
				} else if (row[i].regionMatches(false, 0, "EPGSVR", 0, 6)) {
					regResult.epgServer = row[i].substring("EPGSVR=".length());
					
					AppLog.log("AAARegisterTask", "EPGSVR="+regResult.epgServer);
					
					// selectEpgIp runs only after both the app value and the stored epgip value
					// hold the new servers.
					NewDTVApp.getInstance().setEpgServers(regResult.epgServer);
					
					String content = DesUtils.encrypt(regResult.epgServer, "CHANGEME");
					NewDTVApp.getInstance().prefsEditor.putString("epgip", content).commit();// 更新epg数据
					NewDTVApp.getInstance().selectEpgIp();
				} else if (row[i].regionMatches(false, 0, "VODGSLBSVR", 0, 10)) {
					regResult.vodGslbServer = row[i].substring("VODGSLBSVR=".length());
					AppLog.log("AAARegisterTask", "VODGSLBSVR="+regResult.vodGslbServer);
				} else if (row[i].regionMatches(false, 0, "LIVEGSLBSVR", 0, 11)) {
					regResult.liveGslbServer = row[i].substring("LIVEGSLBSVR=".length());
					AppLog.log("AAARegisterTask", "LIVEGSLBSVR="+regResult.liveGslbServer);
				} else if (row[i].regionMatches(false, 0, "AREAID", 0, 6)) {
					regResult.areaId = row[i].substring("AREAID=".length());
					AppLog.log("AAARegisterTask", "AREAID="+regResult.areaId);
				} 
			}			
			// A reply with no recognized keys still gives a non-null result with every field null.
			return regResult;
		}
		
		
		// A null or empty reply gives null, which the callback receives as is.
		return null;
	}

	@Override
	protected void onPostExecute(RegisterResult regResult) {
		deliverResult(regResult);
	}
	
	protected void deliverResult(RegisterResult regResult) {
		super.onPostExecute(regResult);
		
		// The listener may get null, which means either no domain was set or the reply was empty.
		if (isCancelled()) {
			return;
		}
		if (listener != null) {
			listener.onRegisterResult(regResult);
		}
	}
	
	public interface RegisterCallback {
		public void onRegisterResult(RegisterResult result);			
	}
	
}
