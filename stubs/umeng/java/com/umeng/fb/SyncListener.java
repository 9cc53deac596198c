/*
 * Stand-in for the feedback service's SDK (com.umeng.fb.SyncListener), which no registry serves:
 * what a conversation's sync reports back.
 */
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {
    void onReceiveDevReply(List<Reply> replies);

    void onSendUserReply(List<Reply> replies);
}
