package com.ixnotec.nmdp.speechkit;

/**
 * Why a recognition ended without results. Codes other than these are the status of the server's
 * error frame.
 */
public interface SpeechError {
  /** The audio could not be recorded. */
  int RECORDING_ERROR = 1;
  /** The server could not be reached, or the connection to it closed. */
  int NETWORK_ERROR = 2;
  /** The recognition was cancelled. */
  int CANCELLED = 5;

  int getErrorCode();
}
