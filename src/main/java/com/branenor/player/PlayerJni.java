package com.branenor.player;

public abstract interface PlayerJni {
	public abstract int init(int type,int port);
	public abstract int startDownload(int player_type, String vod_name);
	public abstract int stop(int player_type);
	public abstract int initDownloadModule(int player_type, int port);
}
