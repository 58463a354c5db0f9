/*
 * Stand-in for com.igexin.sdk.message.GTCmdMessage of the Getui push SDK: the result of a command;
 * our code reads none of it.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
