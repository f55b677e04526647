/*
 * Connection reports: the session key as text, then onConnected or onFailed.
 */
package com.ixnotec.dispatch;

public interface ConnectionListener
{
  public void onConnected();
  
  public void onSessionKey(String sessionKey);
  
  public void onFailed();
}
