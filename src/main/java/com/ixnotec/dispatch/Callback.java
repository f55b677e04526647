/*
 * Callback with one no-argument invoke method that returns nothing.
 */
package com.ixnotec.dispatch;

public interface Callback
{
  public void invoke();
}
