/*
 * Stand-in for the Tencent IM SDK's TIMConversation: the logged-in user's conversation with one peer,
 * its history and unread count kept by the IM store in TIMManager.
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMManager manager;
    private final String peer;

    TIMConversation(TIMManager manager, String peer) {
        this.manager = manager;
        this.peer = peer;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        manager.send(peer, msg, callback);
    }

    /** Up to count messages sent before lastMsg (before none: the newest ones), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        List<TIMMessage> page = new ArrayList<>();
        synchronized (TIMManager.store) {
            List<TIMMessage> messages = history().messages;
            int end = lastMsg == null ? messages.size() : indexOf(messages, lastMsg);
            for (int i = end - 1; i >= 0 && page.size() < count; i--) {
                page.add(messages.get(i));
            }
        }
        callback.onSuccess(page);
    }

    /** Marks the messages up to lastRead (with null: all of them) as read. */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack callback) {
        synchronized (TIMManager.store) {
            TIMManager.History history = history();
            int size = history.messages.size();
            int from = lastRead == null ? size : Math.min(indexOf(history.messages, lastRead) + 1, size);
            history.unread = 0;
            for (TIMMessage message : history.messages.subList(from, size)) {
                history.unread += message.isSelf() ? 0 : 1;
            }
        }
        callback.onSuccess();
    }

    public TIMMessage getLastMsg() {
        synchronized (TIMManager.store) {
            List<TIMMessage> messages = history().messages;
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public long getUnreadMessageNum() {
        synchronized (TIMManager.store) {
            return history().unread;
        }
    }

    private TIMManager.History history() {
        return TIMManager.history(manager.getLoginUser(), peer);
    }

    private static int indexOf(List<TIMMessage> messages, TIMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgUniqueId() == message.getMsgUniqueId()) {
                return i;
            }
        }
        return messages.size();
    }
}
