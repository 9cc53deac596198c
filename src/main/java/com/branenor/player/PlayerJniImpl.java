/*
 * Adapts the ukingjnic singleton to PlayerJni by turning its string replies into 1 for success and
 * -1 otherwise. A reply counts as success only when it is non-null and contains "CODE=0". init
 * only hands over the listener given at construction, so state changes from the module reach
 * VideoPlayer's jniListener.
 */
package com.branenor.player;

import com.dorravik.newvideotwo.log.AppLog;
import com.branenor.ukingmodule.StateChangeListener;
import com.branenor.ukingmodule.ukingjnic;

public class PlayerJniImpl implements PlayerJni {
	private StateChangeListener listener = null;

	public PlayerJniImpl(StateChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public int init(int type, int port) {
		// Both arguments are ignored: this only registers the listener and always reports 1.
		ukingjnic.getInstance().setListener(listener);
		return 1;
	}

	@Override
	public int startDownload(int playerType, String mediaCode) {
		int result = -1;
		String resultString = ukingjnic.getInstance().startDownload(
				playerType, mediaCode);
		AppLog.debug("PlayerJniImple",
				"onDoWork startDownload result=" + resultString);
		if (resultString != null && resultString.contains("CODE=0")) {
			result = 1;
		}
		return result;
	}

	@Override
	public int stop(int playerType) {
		int result = -1;
		String resultString = ukingjnic.getInstance().closeContent(playerType);
		if (resultString != null && resultString.contains("CODE=0")) {
			result = 1;
		}
		return result;
	}

	@Override
	public int initDownloadModule(int playerType, int port) {
		int result = -1;
		String resultString = ukingjnic
				.getInstance().newModule(playerType, port);
		AppLog.debug("PlayerJniImple",
				"initDownloadModul initDownloadModul result=" + resultString);
		// A null reply leaves the result at -1, the same as a reply without "CODE=0".
		if (resultString != null) {
			if (resultString.contains("CODE=0")) {
				result = 1;
			} else {
				result = -1;
			}
		}
		return result;
	}
}
