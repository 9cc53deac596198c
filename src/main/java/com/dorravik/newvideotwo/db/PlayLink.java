package com.dorravik.newvideotwo.db;

import org.c.b.a.a_2;
import org.c.b.a.b_2;

import java.io.Serializable;

/**
 * Same b_2 value "Links" as PlayLinkInfo; the a_2 names match it except albumId, which only this
 * class has.
 */
@b_2(a = "Links")
public class PlayLink implements Serializable
{
	@a_2(a="sequence")
	private int sequence;
	@a_2(a = "contentId", c = true)
	private String contentId; // 视频id
	/**
	 * The a_2 values "meidiaName" and "isPalyfinsh" differ from the field names; renaming a field
	 * leaves them unchanged.
	 */
	@a_2(a = "meidiaName")
	private String mediaName;// 视频名称
	@a_2(a = "albumId")
	private String albumId;
	@a_2(a = "short_title")
	private String shortTitle;
    @a_2(a = "recordTime")
    private int recordTime;
    @a_2(a = "isPalyfinsh")
    private int playFinished;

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
