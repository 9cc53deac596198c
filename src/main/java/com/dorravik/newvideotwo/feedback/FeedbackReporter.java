package com.dorravik.newvideotwo.feedback;

import android.content.Context;

/**
 * The dialog calls this only for types with a non-empty label.
 */
public class FeedbackReporter {
	public static void report(Context context, String serialNumber,
			String appVersion, String country, String channelName, String type) {
	}
}
