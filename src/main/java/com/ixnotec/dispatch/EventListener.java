/*
 * Callback contract for receiving event data, optionally with a code, message and details.
 */
package com.ixnotec.dispatch;

public interface EventListener {
  void onEvent(EventData eventData);

  void onEventDetails(EventData eventData, int code, String message, String details);
}
