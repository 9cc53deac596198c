/*
 * Reports a submitted feedback choice by writing its type together with serial, version, country
 * and channel as a single info log line.
 */
package com.dorravik.newvideotwo.feedback;

import android.content.Context;

import com.dorravik.newvideotwo.log.AppLog;

public class FeedbackReporter {
	private static final String TAG = "FeedbackReporter";

	public static void report(Context context, String serialNumber,
			String appVersion, String country, String channelName, String type) {
		AppLog.info(TAG, "type=" + type + " serial=" + serialNumber + " version=" + appVersion
				+ " country=" + country + " channel=" + channelName);
	}
}
