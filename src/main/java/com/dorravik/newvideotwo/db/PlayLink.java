package com.dorravik.newvideotwo.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * Same table name "Links" as PlayLinkInfo; the column names match it except albumId, which only this
 * class has.
 */
@Table(name = "Links")
public class PlayLink implements Serializable
{
	@Column(name = "sequence")
	private int sequence;
	@Column(name = "contentId", isId = true)
	private String contentId; // 视频id
	/**
	 * The column names "meidiaName" and "isPalyfinsh" differ from the field names; renaming a field
	 * leaves them unchanged.
	 */
	@Column(name = "meidiaName")
	private String mediaName;// 视频名称
	@Column(name = "albumId")
	private String albumId;
	@Column(name = "short_title")
	private String shortTitle;
    @Column(name = "recordTime")
    private int recordTime;
    @Column(name = "isPalyfinsh")
    private int playFinished;
    @Column(name = "url")
    private String url;

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public int getPlayFinished() {
        return playFinished;
    }

    public void setPlayFinished(int playFinished) {
        this.playFinished = playFinished;
    }
}
