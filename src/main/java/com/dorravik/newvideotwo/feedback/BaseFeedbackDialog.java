/*
 * Dialog base whose subclasses take the channel name, app version and country through three
 * setters. The theme passed in goes straight to Dialog.
 */
package com.dorravik.newvideotwo.feedback;

import android.app.Dialog;
import android.content.Context;

/**
 * A feedback dialog as the screens that open it see it: the movie or channel, the app version
 * and the country that go with the feedback.
 */
public abstract class BaseFeedbackDialog extends Dialog {

	public BaseFeedbackDialog(Context context, int theme) {
		super(context, theme);
	}

	public abstract void setChannelName(String channelName);

	public abstract void setAppVersion(String appVersion);

	public abstract void setCountry(String country);
}
