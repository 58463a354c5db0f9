/*
 * Stand-in for the Tencent IM SDK's TIMCallBack (the SDK needs its native library and servers): the
 * result of an operation that gives back no value.
 */
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
