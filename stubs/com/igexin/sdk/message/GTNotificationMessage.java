/*
 * Stand-in for com.igexin.sdk.message.GTNotificationMessage of the Getui push SDK: a notification
 * message; our code reads none of it.
 */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
