/*
 * Stand-in for the Tencent IM SDK's TIMElemType: the kinds of message element our code tells apart.
 */
package com.tencent.imsdk;

/**
 * The real TIMElemType has more kinds, such as Sound, File and Location.
 */
public enum TIMElemType {
    Text, Image, Custom
}
