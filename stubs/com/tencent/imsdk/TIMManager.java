/*
 * Stand-in for the Tencent IM SDK's TIMManager (the SDK runs only with its native library and its
 * own servers). It also plays the IM service: an in-memory store, shared by every client in the
 * process, of each user's conversations (history and unread count). A sent message lands in the
 * sender's and the peer's conversations, counts as unread for the peer and reaches the message
 * listeners of every client logged in as the peer; a login puts the other clients of that user
 * offline (their IForceOfflineListener is told). getInstance() is the app's client; another user
 * (the guest's app) is a client of its own: new TIMManager(), then login, getConversation and
 * sendMessage. The signature is passed on, not checked: only the real service has its key.
 */
package com.tencent.imsdk;

import com.tencent.imsdk.session.IForceOfflineListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {

    /** One user's conversation with one peer. */
    static class History {
        final List<TIMMessage> messages = new ArrayList<>();
        int unread;
    }

    /** user -> peer -> conversation; also the lock of the whole service. */
    static final Map<String, Map<String, History>> store = new HashMap<>();
    private static final List<TIMManager> clients = new ArrayList<>();
    private static TIMManager instance = new TIMManager();

    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private IForceOfflineListener forceOfflineListener;
    private volatile String loginUser = "";

    public static TIMManager getInstance() {
        return instance;
    }

    /** A fresh service, with no users, messages or clients (each test starts with one). */
    public static void reset() {
        synchronized (store) {
            store.clear();
            clients.clear();
            instance = new TIMManager();
        }
    }

    static History history(String user, String peer) {
        Map<String, History> conversations = store.get(user);
        if (conversations == null) {
            conversations = new HashMap<>();
            store.put(user, conversations);
        }
        History history = conversations.get(peer);
        if (history == null) {
            history = new History();
            conversations.put(peer, history);
        }
        return history;
    }

    public void login(String identifier, String userSig, TIMCallBack callback) {
        if (identifier == null || identifier.isEmpty() || userSig == null) {
            callback.onError(6017, "identifier or userSig is empty");
            return;
        }
        List<TIMManager> offline = new ArrayList<>();
        synchronized (store) {
            for (TIMManager client : clients) {
                if (client != this && identifier.equals(client.loginUser)) {
                    client.loginUser = "";
                    offline.add(client);
                }
            }
            clients.remove(this);
            clients.add(this);
            loginUser = identifier;
        }
        for (TIMManager client : offline) {
            if (client.forceOfflineListener != null) {
                client.forceOfflineListener.onForceOffline();
            }
        }
        // In this stub the callback runs before login returns. The real SDK calls back later, once
        // its server has replied.
        callback.onSuccess();
    }

    public void logout(TIMCallBack callback) {
        synchronized (store) {
            loginUser = "";
            clients.remove(this);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The identifier logged in on this client, or "". */
    public String getLoginUser() {
        return loginUser;
    }

    public void setForceOfflineListener(IForceOfflineListener listener) {
        forceOfflineListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(this, peer);
    }

    /** Deletes the logged-in user's conversation with the peer, messages and all. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        synchronized (store) {
            Map<String, History> conversations = store.get(loginUser);
            return conversations != null && conversations.remove(peer) != null;
        }
    }

    void send(String peer, TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        String sender = loginUser;
        if (sender.isEmpty()) {
            callback.onError(6014, "not logged in");
            return;
        }
        TIMMessage received = msg.send(sender);
        List<TIMManager> receivers = new ArrayList<>();
        synchronized (store) {
            history(sender, peer).messages.add(msg);
            History peerHistory = history(peer, sender);
            peerHistory.messages.add(received);
            peerHistory.unread++;
            for (TIMManager client : clients) {
                if (peer.equals(client.loginUser)) {
                    receivers.add(client);
                }
            }
        }
        for (TIMManager client : receivers) {
            for (TIMMessageListener listener : client.listeners) {
                if (listener.onNewMessages(new ArrayList<>(Collections.singletonList(received)))) {
                    break;
                }
            }
        }
        // In this stub the callback runs before sendMessage returns, after the peer's listeners.
        // The real SDK calls back only once its server has taken the message.
        callback.onSuccess(msg);
    }
}
