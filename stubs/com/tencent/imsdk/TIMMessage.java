/*
 * Stand-in for the Tencent IM SDK's TIMMessage: a message of one or more elements. Sending gives it
 * its sender, ids and time (in seconds); each side of a conversation holds its own copy, which knows
 * whether that side sent it.
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {
    private static final AtomicLong lastId = new AtomicLong();

    private final List<TIMElem> elements = new ArrayList<>();
    private String sender = "";
    private long uniqueId;
    private long timestamp;
    private boolean self;

    /** Returns 0 when the element was added. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public long getElementCount() {
        return elements.size();
    }

    public String getSender() {
        return sender;
    }

    public String getMsgId() {
        return String.valueOf(uniqueId);
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public boolean isSelf() {
        return self;
    }

    public long timestamp() {
        return timestamp;
    }

    /** Stamps this message as sent now by the sender and returns the copy the receiver keeps. */
    TIMMessage send(String sender) {
        this.sender = sender;
        uniqueId = lastId.incrementAndGet();
        timestamp = System.currentTimeMillis() / 1000;
        self = true;
        TIMMessage received = new TIMMessage();
        received.elements.addAll(elements);
        received.sender = sender;
        received.uniqueId = uniqueId;
        received.timestamp = timestamp;
        return received;
    }
}
