/*
 * Stand-in for the Tencent IM SDK's TIMValueCallBack: the result of an operation that gives back a
 * value.
 */
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T value);
}
