package com.ixnotec.nmdp.speechkit;

/**
 * The hypotheses of a recognition, best first.
 */
public interface Recognition {
  int getResultCount();

  Result getResult(int index);

  public interface Result {
    String getText();

    /** The server's confidence, 100 when it sent none. */
    int getConfidence();
  }
}
