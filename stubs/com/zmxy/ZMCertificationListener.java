/*
 * Stand-in for com.zmxy.ZMCertificationListener of the Zhima certification SDK (a vendor SDK no
 * registry serves): how the SDK reports the end of a certification.
 */
package com.zmxy;

public interface ZMCertificationListener {

    void onFinish(boolean isCanceled, boolean isPassed, int errorCode);
}
