package com.dorravik.newvideotwo.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * Shares "Links" and its column names with PlayLink but has no albumId field. It has only getters, so
 * no method here sets a value.
 */
@Table(name = "Links")
public class PlayLinkInfo implements Serializable
{
	@Column(name = "sequence")
	private int sequence;
	@Column(name = "contentId", isId = true)
	private String contentId; // 视频id
	@Column(name = "meidiaName")
	private String mediaName;// 视频名称
	@Column(name = "short_title")
	private String shortTitle;
    @Column(name = "recordTime")
    private int recordTime;
    @Column(name = "isPalyfinsh")
    private int playFinished;
    @Column(name = "url")
    private String url;

    public int getSequence() {
        return sequence;
    }

    public String getContentId() {
        return contentId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public int getPlayFinished() {
        return playFinished;
    }

    public String getUrl() {
        return url;
    }
}
