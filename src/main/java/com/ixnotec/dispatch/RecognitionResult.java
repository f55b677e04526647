package com.ixnotec.dispatch;

import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A result as the server sends it: a UTF-8 JSON object with the lists "transcriptions" and
 * "confidences" and the string "prompt". It is read when asked, so a missing or broken result
 * throws inside the parser.
 */
final class RecognitionResult {
  private final byte[] data;

  RecognitionResult(byte[] data) {
    this.data = data;
  }

  ResultList getList(String key) throws JSONException {
    return new ResultList(json().getJSONArray(key));
  }

  String getString(String key) throws JSONException {
    return json().getString(key);
  }

  private JSONObject json() throws JSONException {
    return new JSONObject(new String(data, StandardCharsets.UTF_8));
  }
}
