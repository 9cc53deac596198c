/*
 * Shows a feedback dialog where the user checks one problem option and submits it to the Umeng
 * feedback service. onCreate inflates the given layout, creates the FeedbackAgent and wires the
 * option buttons and the submit and back layouts to this class. Each checked option records its
 * FeedbackType and its visible text. A submit click swaps the info panel for the thanks panel,
 * logs the type through FeedbackReporter and sends the text with device details as a user reply.
 * The country, version and channel setters must be called before submit for their values to be
 * sent.
 */
package com.dorravik.newvideotwo.feedback;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.view.FeedBackOptionView;
import com.dorravik.wonderfulyueplus.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: Feedback dialog
 */
@SuppressLint("ResourceAsColor")
public class FeedbackDialog extends BaseFeedbackDialog implements View.OnClickListener,
		RadioButton.OnCheckedChangeListener, SyncListener {
	private String TAG = "FeedbackDialog";
	private Context context;
	private int layoutId;
	private FeedbackType feedbackType;
	private LinearLayout infoLayout;
	private LinearLayout thanksLayout;
	private RadioButton kadunRadio;
	private RadioButton bufferRadio;
	private RadioButton blackRadio;
	private RadioButton mosaicRadio;
	private RadioButton noMatchRadio;
	private RadioButton nonSyncRadio;
	private RadioButton otherRadio;
	/**
	 * Text of the last checked button; it is the message sent on submit and stays null until an
	 * option is checked.
	 */
	private String selectedOption;
	protected RelativeLayout submitLayout;
	protected Button submitButton;
	protected RelativeLayout backLayout;

	private FeedbackAgent feedbackAgent;
	private String serialNumber; // not use now
	private String appVersion;
	private String country;
	private String channelName;

	public FeedbackDialog(Context context, int layoutId) {
		// Applies the dialog style from resources; layoutId is only inflated later in onCreate.
		super(context, R.style.feedbackDilog);
		this.context = context;
		this.layoutId = layoutId;
	}

	/**
	 * Set channel name
	 * **/
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}


	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Default type before any check event, so a submit with nothing checked passes the
		// validity test in onClick and reports FB_BUFFERRING, while submitFeedback sends nothing
		// because selectedOption is still null.
		feedbackType = FeedbackType.FB_BUFFERRING;
		setContentView(layoutId);
		// The agent must exist before any submit, because submitFeedback and its background thread
		// use it.
		feedbackAgent = new FeedbackAgent(context);
		initViews();
	}

	private void initViews() {
		// Views are looked up first because bindListeners dereferences every field set here.
		findViews();
		bindListeners();
	}

	private void bindListeners() {
		// Starts on the option panel; the thanks panel is shown only after a valid submit.
		infoLayout.setVisibility(View.VISIBLE);
		thanksLayout.setVisibility(View.GONE);
		submitLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);

		kadunRadio.setOnCheckedChangeListener(this);
		bufferRadio.setOnCheckedChangeListener(this);
		blackRadio.setOnCheckedChangeListener(this);
		mosaicRadio.setOnCheckedChangeListener(this);
		noMatchRadio.setOnCheckedChangeListener(this);
		nonSyncRadio.setOnCheckedChangeListener(this);
		otherRadio.setOnCheckedChangeListener(this);
	}

	private void findViews() {
		infoLayout = ((LinearLayout) findViewById(R.id.feedback_info));
		thanksLayout = ((LinearLayout) findViewById(R.id.feedback_thks));
		kadunRadio = ((RadioButton) findViewById(R.id.feedback_kadun));
		bufferRadio = ((RadioButton) findViewById(R.id.feedback_buffer));
		blackRadio = ((RadioButton) findViewById(R.id.feedback_black));
		mosaicRadio = ((RadioButton) findViewById(R.id.feedback_mosaic));
		noMatchRadio = ((RadioButton) findViewById(R.id.feedback_nomatch));
		nonSyncRadio = ((RadioButton) findViewById(R.id.feedback_nonsyn));
		otherRadio = ((RadioButton) findViewById(R.id.feedback_other));
		submitLayout = (RelativeLayout) findViewById(R.id.feedback_submit);
		submitButton = (Button) findViewById(R.id.feedback_submit_button);
		backLayout = ((RelativeLayout) findViewById(R.id.feedback_back));
	}

	/**
	 * Execute when the layout is clicked
	 */
	@Override
	public void onClick(View v) {
		if (v == submitLayout) {
			// A null or invalid type closes the dialog without reporting or sending anything.
			if (feedbackType == null || feedbackType == FeedbackType.FB_INVALID) {
				this.dismiss();
				return;
			}
			infoLayout.setVisibility(View.GONE);
			thanksLayout.setVisibility(View.VISIBLE);
			// Moves focus to the back control because the option buttons are now hidden.
			backLayout.requestFocus();
			reportSelection();
			submitFeedback(selectedOption);
		} else if (v == backLayout) {
			this.dismiss();
		}
	}

	/**
	 * Execute when the item is selected
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking also fires for the previously selected button; only the newly checked one is
		// handled.
		if (!isChecked) {
			// Nothing
		} else {
			// Buttons of any other class keep the previously recorded type, so only the text
			// changes.
			if (buttonView instanceof FeedBackOptionView) {
				this.feedbackType = ((FeedBackOptionView) buttonView)
						.getFeedbackType();
			}
			submitButton.setText(R.string.feedback_submit);
			selectedOption = buttonView.getText().toString();
			AppLog.log(TAG, selectedOption);
		}
	}

	/**
	 * Submit feedback info
	 */
	@SuppressLint("SimpleDateFormat")
	private void submitFeedback(String msg) {
		// Empty or null text skips the whole upload, including the user-info update.
		if (!TextUtils.isEmpty(msg)) {
			// Set user contact info
			UserInfo info = feedbackAgent.getUserInfo();
			// Reuses stored user info and its contact map when present, so existing entries
			// survive and only the keys below are overwritten.
			if (info == null) {
				info = new UserInfo();
			}
			Map<String, String> contact = info.getContact();
			if (contact == null) {
				contact = new HashMap<String, String>();
			}
			
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			contact.put("os", Build.VERSION.RELEASE);
			contact.put("time", df.format(new Date()));
			// Missing values are sent as a literal placeholder instead of being left out of the
			// map.
			if (TextUtils.isEmpty(serialNumber)) {
				contact.put("sn", "unkown");
			} else {
				contact.put("sn", serialNumber);
			}
			if (TextUtils.isEmpty(appVersion)) {
				contact.put("apk_version", "unkown");
			} else {
				contact.put("apk_version", appVersion);
			}
			if (TextUtils.isEmpty(country)) {
				contact.put("country", "unkown");
			} else {
				contact.put("country", country);
			}
			if (TextUtils.isEmpty(channelName)) {
				contact.put("channelName", "unkown");
			} else {
				contact.put("channelName", channelName);
			}
			info.setContact(contact);
			feedbackAgent.setUserInfo(info);
			// updateUserInfo runs on a new thread, so it is not ordered with the reply sync below.
			new Thread(new Runnable() {
				@Override
				public void run() {
					feedbackAgent.updateUserInfo();
				}
			}).start();
			Conversation conversation = feedbackAgent.getDefaultConversation();
			// The reply is the option text, a colon, then the map's toString, e.g. text X becomes
			// X:{key=value, ...}.
			conversation.addUserReply(msg + ":" + contact.toString());
			AppLog.log(TAG, "msg=" + msg);
			// Passes this dialog as the SyncListener, so the two callbacks below receive the sync
			// results and only log them.
			conversation.sync(this);
		}

	}

	/**
	 * Report user-selected feedback type
	 */
	private void reportSelection() {
		String label = feedbackType.getLabel();
		// FB_INVALID has an empty label, so it is never reported.
		if (!TextUtils.isEmpty(label)) {
			FeedbackReporter.report(context, serialNumber, appVersion, country, channelName, label);
		}
	}

	@Override
	public void onReceiveDevReply(List<Reply> arg0) {
		AppLog.log(TAG, "收到开发者信息");
	}

	@Override
	public void onSendUserReply(List<Reply> arg0) {
		AppLog.log(TAG, "发送反馈信息");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

		// Menu closes the dialog, but the event still goes on to the default key handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (this.isShowing()) {
				this.dismiss();
			}
		}
		return super.onKeyDown(keyCode, keyEvent);
	}
}
