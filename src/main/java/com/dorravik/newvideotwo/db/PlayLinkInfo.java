package com.dorravik.newvideotwo.db;

import org.c.b.a.a_2;
import org.c.b.a.b_2;

import java.io.Serializable;

/**
 * Shares "Links" and its a_2 names with PlayLink but has no albumId field. It has only getters, so
 * no method here sets a value.
 */
@b_2(a = "Links")
public class PlayLinkInfo implements Serializable
{
	@a_2(a="sequence")
	private int sequence;
	@a_2(a = "contentId", c = true)
	private String contentId; // 视频id
	@a_2(a = "meidiaName")
	private String mediaName;// 视频名称
	@a_2(a = "short_title")
	private String shortTitle;
    @a_2(a = "recordTime")
    private int recordTime;
    @a_2(a = "isPalyfinsh")
    private int playFinished;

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
}
