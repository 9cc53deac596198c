/*
 * Stand-in for the feedback service's SDK (com.umeng.fb.FeedbackAgent), which no registry serves.
 * It keeps the user info and the one conversation it is handed for the life of the process and
 * sends nothing over the network.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
    private static UserInfo userInfo;
    private static final Conversation conversation = new Conversation();

    public FeedbackAgent(Context context) {
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    /**
     * Reports success without sending anything, while the real agent uploads the user info.
     */
    public boolean updateUserInfo() {
        return true;
    }

    public Conversation getDefaultConversation() {
        return conversation;
    }
}
