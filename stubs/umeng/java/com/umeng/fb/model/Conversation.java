/*
 * Stand-in for the feedback service's SDK (com.umeng.fb.model.Conversation), which no registry
 * serves. It records the user's replies; sync sends nothing and reports them as sent.
 */
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final List<Reply> replies = new ArrayList<Reply>();

    public void addUserReply(String content) {
        replies.add(new Reply(content));
    }

    public List<Reply> getReplyList() {
        return replies;
    }

    /**
     * No developer replies are fetched, so onReceiveDevReply never fires here.
     */
    public void sync(SyncListener listener) {
        listener.onSendUserReply(replies);
    }
}
