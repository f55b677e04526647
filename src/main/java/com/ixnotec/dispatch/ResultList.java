/*
 * Gives indexed, read-only access to one JSON array of a result, such as its transcriptions or
 * confidences.
 */
package com.ixnotec.dispatch;

import org.json.JSONArray;
import org.json.JSONException;

// A list in a RecognitionResult
final class ResultList {
  private final JSONArray array;

  ResultList(JSONArray array) {
    this.array = array;
  }

  int size() {
    return array.length();
  }

  /**
   * Throws JSONException for an index past size().
   */
  String getString(int index) throws JSONException {
    return array.getString(index);
  }

  int getInt(int index) throws JSONException {
    return array.getInt(index);
  }
}
