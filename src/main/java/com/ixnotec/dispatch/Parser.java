package com.ixnotec.dispatch;

// Turns a RecognitionResult into the object that the recognizer's listener receives
interface Parser {
  boolean isAsync();

  Object getResult();

  boolean parseResult(Object result);
}
