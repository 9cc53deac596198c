/*
 * Declares the calls the player makes into the native download module: setup, module creation,
 * starting a download and stopping it.
 */
package com.branenor.player;

public interface PlayerJni {
	int init(int type, int port);
	int startDownload(int playerType, String mediaCode);
	int stop(int playerType);
	int initDownloadModule(int playerType, int port);
}
