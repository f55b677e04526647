/*
 * A single action, execute, which may throw TransportException.
 */
package com.ixnotec.dispatch;

public interface Operation
{
  public abstract void execute()
    throws TransportException;
}
