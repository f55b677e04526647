package com.ixnotec.dispatch;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import java.io.IOException;

/**
 * A prompt: a raw sound resource that a recognition plays at one of its points (see
 * BaseRecognizer). The speech kit's prompts are com.ixnotec.a.a.Prompt.
 */
public class Event implements Callback, Player {
  private final Context context;
  private final int resId;

  protected Event(Context context, int resId) {
    this.context = context;
    this.resId = resId;
  }

  @Override
  public void invoke() {
    MainThread.post(new AssetPlayback(this, context.getResources().openRawResourceFd(resId)));
  }

  @Override
  public void play(AssetFileDescriptor descriptor) {
    MediaPlayer player = new MediaPlayer();
    player.setOnCompletionListener(MediaPlayer::release);
    try {
      player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
      descriptor.close();
      player.prepare();
      player.start();
    } catch (IOException e) {
      ByteUtils.error(this, "Unable to play prompt", e);
      player.release();
    }
  }
}
