/*
 * Callbacks for a connection closing or reporting an error message.
 */
package com.ixnotec.dispatch;

public abstract interface ConnectionEvents
{
  public abstract void onClosed();
  
  public abstract void onError(String errorMessage);
}
