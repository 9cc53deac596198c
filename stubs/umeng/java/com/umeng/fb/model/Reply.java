/*
 * Stand-in for the feedback service's SDK (com.umeng.fb.model.Reply), which no registry serves:
 * one message of a conversation.
 */
package com.umeng.fb.model;

public class Reply {
    public final String content;

    public Reply(String content) {
        this.content = content;
    }
}
