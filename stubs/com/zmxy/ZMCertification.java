/*
 * Plain stand-in for com.zmxy.ZMCertification of the Zhima certification SDK (a vendor SDK no
 * registry serves; the real one hands the user to Alipay's face check). It keeps the certification
 * that was started and reports its end to the listener when finish() is called, as the user's
 * check would: passed, failed or cancelled.
 */
package com.zmxy;

import android.app.Activity;

import java.util.Map;

public class ZMCertification {

    private static final ZMCertification INSTANCE = new ZMCertification();

    private ZMCertificationListener listener;
    private String bizNo;

    public static ZMCertification getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "stand-in";
    }

    public void setZMCertificationListener(ZMCertificationListener listener) {
        this.listener = listener;
    }

    public void startCertification(Activity activity, String bizNo, String merchantId, Map<String, String> extParams) {
        this.bizNo = bizNo;
    }

    /** The business number of the certification under way, or null. */
    public String getBizNo() {
        return bizNo;
    }

    /** Ends the certification under way and reports it to the listener. */
    public void finish(boolean isCanceled, boolean isPassed, int errorCode) {
        bizNo = null;
        if (listener != null) {
            listener.onFinish(isCanceled, isPassed, errorCode);
        }
    }
}
