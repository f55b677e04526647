package com.ixnotec.dispatch;

public interface ResponseListener {

	/**
	 * Only a listener registered under request id 0 receives this, with the packet's cookie byte.
	 */
	public void onData(byte byte_type, byte[] response);

	public void onStatus(byte eventType, short eventCode);

	/**
	 * Delivers the session id once the connection is established.
	 */
	public void onMessage(byte[] data);

	/**
	 * Delivers the status code of a pending request.
	 */
	public void onResult(long call_uid, short result);

	/**
	 * Delivers the final result of a request.
	 */
	public void onResultData(long call_uid, short completionStatus, byte[] result);

	/**
	 * This is delivered when the Transport closes the connection.
	 */
	public void onClosed(short state);

	/**
	 * Delivered after a locally completed 2608 request has been sent.
	 */
	public void onStart();

	public void onError(long call_uid, short errorStatus, byte[] result);

	/**
	 * Delivered before stream data is sent.
	 */
	public void onReset();

}
