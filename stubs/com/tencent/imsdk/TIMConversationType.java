/*
 * Stand-in for the Tencent IM SDK's TIMConversationType: only one-to-one chats are used.
 */
package com.tencent.imsdk;

/**
 * The real TIMConversationType also has Group and System; here C2C is the only value.
 */
public enum TIMConversationType {
    C2C
}
