package com.ixnotec.dispatch;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import com.ixnotec.nmdp.speechkit.SpeechError;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * One low-level recognition; its events carry it as their EventData. start sends the query
 * (2585, a JSON object of language, topic, vad and the stream id), then a thread records 16 kHz
 * 16-bit mono PCM, reports its level, streams it in 100 ms chunks and, with VAD on, ends the
 * recording after a second of quiet that follows speech. The server answers the final result
 * (2582) or an error frame (2584); a connection that closes first is a network error. stop ends
 * the recording, cancel drops the query.
 */
final class EventData implements ResponseListener, Runnable {
  private static final int SAMPLE_RATE = 16000;
  private static final int CHUNK = SAMPLE_RATE / 10 * 2;
  // Speech is at least this loud, in dB of 16-bit samples
  static final float SPEECH_LEVEL = 50;
  // Bytes of quiet after speech that end the recording with VAD on
  private static final int END_QUIET = SAMPLE_RATE * 2;

  private final Session session;
  private final Connection connection;
  private final String language;
  private final boolean isBeep;
  private final boolean isVAD;
  private final String topic;
  private final Callback begin;
  private final Callback partial;
  private final Callback result;
  private final Callback finish;
  private final Parser parser;
  private final ProgressCallback progress;
  private final RecognizerEvents events;
  private final int requestId;
  private final int streamId;
  private volatile boolean stopped;
  // Set once it has failed or was cancelled: the recording then reports nothing more
  private volatile boolean ended;

  EventData(Session session, String language, boolean isBeep, boolean isVAD, String topic,
            Callback begin, Callback partial, Callback result, Callback finish, Parser parser,
            ProgressCallback progress, RecognizerEvents events) {
    this.session = session;
    this.connection = session.connection;
    this.language = language;
    this.isBeep = isBeep;
    this.isVAD = isVAD;
    this.topic = topic;
    this.begin = begin;
    this.partial = partial;
    this.result = result;
    this.finish = finish;
    this.parser = parser;
    this.progress = progress;
    this.events = events;
    requestId = connection.nextId();
    streamId = connection.nextId();
  }

  void start() {
    // Registered first, so that a connection failing from here on reaches onClosed
    connection.addListener(this);
    new ResumeTask(session).run();
    Map<String, Object> query = new HashMap<>();
    query.put("language", language);
    query.put("topic", topic);
    query.put("vad", isVAD);
    query.put("stream", streamId);
    connection.sendRequest((short)2585, "SEND_BCP_BEGIN_QUERY",
        new JSONObject(query).toString().getBytes(StandardCharsets.UTF_8), null,
        connection.nextByteSequence(), requestId, this, false);
    events.onStarted(this);
    new Thread(this, "EventData").start();
  }

  void stop() {
    stopped = true;
  }

  void cancel() {
    ended = true;
    stopped = true;
    connection.removeListener(this);
    connection.cancelRequest(requestId);
  }

  @Override
  public void run() {
    AudioRouter router = AudioRouteSupport.create(session.context);
    if (router != null)
      router.startRouting();
    AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, SAMPLE_RATE,
        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(CHUNK,
        AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
    if (record.getState() != AudioRecord.STATE_INITIALIZED) {
      record.release();
      if (router != null)
        router.stopRouting();
      connection.cancelRequest(requestId);
      fail(SpeechError.RECORDING_ERROR, "audio", "Unable to record");
      return;
    }
    if (isBeep && begin != null)
      begin.invoke();
    record.startRecording();
    // Checked and reported under the lock that fail holds, so that no begin follows an error
    synchronized (this) {
      if (!ended)
        events.onStopped(this);
    }
    byte[] buffer = new byte[CHUNK];
    boolean spoke = false;
    int quiet = 0;
    while (!stopped) {
      int count = record.read(buffer, 0, buffer.length);
      if (count < 0)
        break;
      float level = level(buffer, count);
      progress.onProgress(level);
      connection.sendData(Arrays.copyOf(buffer, count), streamId);
      if (level >= SPEECH_LEVEL) {
        spoke = true;
        quiet = 0;
      } else if (isVAD && spoke && (quiet += count) >= END_QUIET) {
        break;
      }
    }
    record.stop();
    record.release();
    if (router != null)
      router.stopRouting();
    synchronized (this) {
      if (ended)
        return;
      events.onCancelled(this);
    }
    if (partial != null)
      partial.invoke();
    connection.closeStream(streamId);
  }

  // RMS level of 16-bit little-endian samples in dB: 0 for silence, about 90 at full scale
  private static float level(byte[] buffer, int count) {
    double sum = 0;
    for (int i = 0; i + 1 < count; i += 2) {
      int sample = (short)((buffer[i + 1] << 8) | (buffer[i] & 0xFF));
      sum += (double)sample * sample;
    }
    double rms = Math.sqrt(sum / Math.max(1, count / 2));
    return rms < 1 ? 0 : (float)(20 * Math.log10(rms));
  }

  private synchronized void fail(int code, String source, String text) {
    ended = true;
    stopped = true;
    connection.removeListener(this);
    if (finish != null)
      finish.invoke();
    events.onError(this, code, source, text);
  }

  @Override
  public void onResultData(long call_uid, short completionStatus, byte[] data) {
    connection.removeListener(this);
    parser.parseResult(new RecognitionResult(data));
    if (result != null)
      result.invoke();
    events.onFinished(this);
  }

  @Override
  public void onError(long call_uid, short errorStatus, byte[] data) {
    fail(errorStatus, "server", data == null ? null : new String(data, StandardCharsets.UTF_8));
  }

  @Override
  public void onClosed(short state) {
    fail(SpeechError.NETWORK_ERROR, "connection", "Closed with status " + state);
  }

  @Override
  public void onData(byte byte_type, byte[] response) {
  }

  @Override
  public void onStatus(byte eventType, short eventCode) {
  }

  @Override
  public void onMessage(byte[] data) {
  }

  @Override
  public void onResult(long call_uid, short result) {
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onReset() {
  }
}
