/*
 * Mutable holder for an accepted flag, text and prompt, defaulting to false and null.
 */
package com.ixnotec.dispatch;

public final class RecognitionOutcome {
  public boolean accepted = false;
  public String text = null;
  public String prompt = null;
}
