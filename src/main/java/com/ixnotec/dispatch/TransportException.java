package com.ixnotec.dispatch;

/**
 * A checked exception, so callers of Operation.execute must handle or declare it.
 */
public final class TransportException extends Exception {

	
	/** Creates an exception */
	public TransportException()
	{
		super();
	}

	/** Creates an exception with a message */
	public TransportException(String msg)
	{
		super(msg);
	}
}
