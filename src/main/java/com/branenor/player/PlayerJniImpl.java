package com.branenor.player;

import com.dorravik.newvideotwo.log.AppLog;
import com.branenor.ukingmodule.ukingjnic;

public class PlayerJniImpl implements PlayerJni {
	private com.branenor.ukingmodule.StateChangeListener listener = null;

	public PlayerJniImpl(com.branenor.ukingmodule.StateChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public int init(int type, int port) {
		ukingjnic.getInstance().setListener(listener);
		return 1;
	}

	@Override
	public int startDownload(int player_type, String vod_name) {
		int result = -1;
		String resultString = ukingjnic.getInstance().startDownload(
				player_type, vod_name);
		AppLog.debug("PlayerJniImple",
				"onDoWork startDownload result=" + resultString);
		if (resultString != null && resultString.contains("CODE=0")) {
			result = 1;
		}
		return result;
	}

	@Override
	public int stop(int player_type) {
		int result = -1;
		String resultString = ukingjnic.getInstance().closeContent(player_type);
		if (resultString != null && resultString.contains("CODE=0")) {
			result = 1;
		}
		return result;
	}

	@Override
	public int initDownloadModule(int player_type, int port) {
		int result = -1;
		String resultString = ukingjnic
				.getInstance().newModule(player_type, port);
		AppLog.debug("PlayerJniImple",
				"initDownloadModul initDownloadModul result=" + resultString);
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
