/*
 * Declares one callback, onForceOffline, which implementers supply; it takes nothing and returns
 * nothing.
 */
package com.tencent.imsdk.session;

public abstract interface IForceOfflineListener
{
  public abstract void onForceOffline();
}
