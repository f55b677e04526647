/*
 * Base for handlers bound to a single connection: subclasses must implement run and may override
 * any of the empty event hooks. The two final notify helpers route through notifyCodeDetails and
 * pass null for whatever they leave out.
 */
package com.ixnotec.dispatch;

public abstract class BaseHandler {
  protected final Connection connection;

  public BaseHandler(Connection connection) {
    this.connection = connection;
  }

  public abstract void run();

  public void handleResult(RecognitionResult recognitionResult) {
  }

  public void handleText(String text) {
  }

  public void stop() {
  }

  public void handleAlert(String alert) {
  }

  public void pause() {
  }

  public void resume() {
  }

  public void onDestroyed() {
  }

  public void close() {
  }

  protected final void notifyCode(int errorCode) {
    notifyCodeDetails(errorCode, null, null);
  }

  protected final void notifyCodeMessage(int errorCode, String errorMessage) {
    notifyCodeDetails(errorCode, errorMessage, null);
  }

  /**
   * This does nothing by default, so error notices are dropped unless a subclass overrides it.
   */
  protected void notifyCodeDetails(int errorCode, String errorMessage, String errorDetails) {
  }
}
