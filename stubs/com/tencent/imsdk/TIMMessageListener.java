/*
 * Stand-in for the Tencent IM SDK's TIMMessageListener: told of the messages that reach the logged-in
 * user; returning true keeps them from the listeners registered after it.
 */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
