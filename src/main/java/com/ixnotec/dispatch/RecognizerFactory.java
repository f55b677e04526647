/*
 * Builds each EventData of one session, handing the callbacks, parser and listeners on unchanged.
 */
package com.ixnotec.dispatch;

// Makes the low-level recognizers of a session
final class RecognizerFactory {
  final Session session;

  RecognizerFactory(Session session) {
    this.session = session;
  }

  EventData createRecognizer(String language, boolean isBeep, boolean isVAD, String topic,
      Callback begin, Callback partial, Callback result, Callback finish, Parser parser,
      ProgressCallback listener, RecognizerEvents cb) {
    // Each new EventData draws fresh request and stream ids from the session's connection.
    return new EventData(session, language, isBeep, isVAD, topic, begin, partial, result, finish,
        parser, listener, cb);
  }
}
