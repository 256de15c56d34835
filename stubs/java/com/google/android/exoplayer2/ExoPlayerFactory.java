/*
 * A stand-in for ExoPlayer's ExoPlayerFactory, because the app calls its 2.10/2.11 newSimpleInstance
 * methods, which the served ExoPlayer (2.14.2) no longer has, and because real playback can't happen
 * in the Robolectric host the app runs in (no media codecs, no audio output).
 *
 * The players it gives are real SimpleExoPlayer objects (volume and repeat mode are kept by the
 * library) whose playback is simulated on the application looper: prepare(), and every move to
 * another item of the playlist, opens that item's media URI once (as a streaming player loads what
 * it is about to play) on a background thread, reporting BUFFERING, then READY, or an error when it
 * can't be opened. While READY and playWhenReady, the position runs with the looper's clock; each
 * item lasts ITEM_DURATION_MS, after which the repeat mode picks the next item, loops the same one
 * or reports ENDED.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.ExoFlags;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExoPlayerFactory {

  /** How long one media item plays: the media itself is never decoded. */
  private static final long ITEM_DURATION_MS = 30_000;

  private ExoPlayerFactory() {}

  public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
    return new StandInPlayer(context);
  }

  public static SimpleExoPlayer newSimpleInstance(
      Context context, TrackSelector trackSelector, LoadControl loadControl) {
    return new StandInPlayer(context);
  }

  public static SimpleExoPlayer newSimpleInstance(
      Context context,
      RenderersFactory renderersFactory,
      TrackSelector trackSelector,
      LoadControl loadControl) {
    return new StandInPlayer(context);
  }

  private static final class StandInPlayer extends SimpleExoPlayer {
    private final Context context;
    private final Handler handler;
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable itemEnd = this::onItemEnd;

    private List<Uri> uris = new ArrayList<>();
    private int itemIndex;
    // The position at positionTime (looper clock); it runs on from there while playing.
    private long position;
    private long positionTime;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    // Bumped by every prepare, stop and release, so the result of an older load is dropped.
    private int generation;
    private boolean released;

    StandInPlayer(Context context) {
      // The library's own parts stay idle: nothing is given to them to decode or render.
      super(new SimpleExoPlayer.Builder(context));
      this.context = context.getApplicationContext();
      handler = new Handler(getApplicationLooper());
    }

    @Override
    public void addListener(Player.EventListener listener) {
      listeners.add(listener);
    }

    @Override
    public void addListener(Player.Listener listener) {
      listeners.add(listener);
    }

    @Override
    public void prepare(MediaSource mediaSource) {
      List<Uri> uris = new ArrayList<>();
      if (mediaSource instanceof ConcatenatingMediaSource) {
        ConcatenatingMediaSource playlist = (ConcatenatingMediaSource) mediaSource;
        for (int i = 0; i < playlist.getSize(); i++) {
          uris.add(uriOf(playlist.getMediaSource(i)));
        }
      } else {
        uris.add(uriOf(mediaSource));
      }
      sync();
      this.uris = uris;
      itemIndex = 0;
      position = 0;
      load();
    }

    /** Opens the current item's media in the background: BUFFERING, then READY or the error. */
    private void load() {
      int load = ++generation;
      Uri uri = itemIndex < uris.size() ? uris.get(itemIndex) : null;
      setState(STATE_BUFFERING);
      new Thread(() -> {
        IOException error = uri == null ? null : open(uri);
        handler.post(() -> {
          if (load != generation) return;
          if (error != null) {
            fail(error);
          } else {
            setState(uri == null ? STATE_ENDED : STATE_READY);
          }
        });
      }, "ExoPlayerFactory stand-in load").start();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
      if (this.playWhenReady == playWhenReady) return;
      sync();
      this.playWhenReady = playWhenReady;
      Player.Events events = events(EVENT_PLAY_WHEN_READY_CHANGED);
      for (Player.EventListener listener : listeners) {
        listener.onPlayWhenReadyChanged(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
        listener.onPlayerStateChanged(playWhenReady, state);
        listener.onEvents(this, events);
      }
      schedule();
    }

    @Override
    public boolean getPlayWhenReady() {
      return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
      return state;
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
      sync();
      boolean other = windowIndex != itemIndex;
      itemIndex = windowIndex;
      position = Math.max(0, positionMs);
      if (other && state != STATE_IDLE) {
        load();
      } else if (state == STATE_ENDED) {
        setState(STATE_READY);
      } else {
        schedule();
      }
    }

    @Override
    public void stop(boolean reset) {
      generation++;
      setState(STATE_IDLE);
    }

    @Override
    public void release() {
      generation++;
      handler.removeCallbacks(itemEnd);
      listeners.clear();
      if (!released) {
        released = true;
        super.release();
      }
    }

    @Override
    public int getCurrentWindowIndex() {
      return itemIndex;
    }

    @Override
    public long getCurrentPosition() {
      if (!playing()) return position;
      return Math.min(ITEM_DURATION_MS, position + SystemClock.uptimeMillis() - positionTime);
    }

    private boolean playing() {
      return playWhenReady && state == STATE_READY;
    }

    /** Fixes the running position, before anything that starts or stops it changes. */
    private void sync() {
      position = getCurrentPosition();
      positionTime = SystemClock.uptimeMillis();
    }

    private void schedule() {
      handler.removeCallbacks(itemEnd);
      if (playing()) handler.postDelayed(itemEnd, ITEM_DURATION_MS - position);
    }

    private void onItemEnd() {
      sync();
      position = 0;
      if (getRepeatMode() == REPEAT_MODE_ONE) {
        // the same item again
      } else if (itemIndex + 1 < uris.size()) {
        itemIndex++;
        load();
        return;
      } else if (getRepeatMode() == REPEAT_MODE_ALL) {
        itemIndex = 0;
      } else {
        position = ITEM_DURATION_MS;
        setState(STATE_ENDED);
        return;
      }
      schedule();
    }

    private void setState(int state) {
      if (this.state == state) return;
      sync();
      this.state = state;
      Player.Events events = events(EVENT_PLAYBACK_STATE_CHANGED);
      for (Player.EventListener listener : listeners) {
        listener.onPlaybackStateChanged(state);
        listener.onPlayerStateChanged(playWhenReady, state);
        listener.onEvents(this, events);
      }
      schedule();
    }

    private void fail(IOException cause) {
      setState(STATE_IDLE);
      ExoPlaybackException error = ExoPlaybackException.createForSource(cause);
      Player.Events events = events(EVENT_PLAYER_ERROR);
      for (Player.EventListener listener : listeners) {
        listener.onPlayerError(error);
        listener.onEvents(this, events);
      }
    }

    private static Player.Events events(int event) {
      return new Player.Events(new ExoFlags.Builder().add(event).build());
    }

    private static Uri uriOf(MediaSource source) {
      MediaItem.PlaybackProperties properties = source.getMediaItem().playbackProperties;
      return properties == null ? null : properties.uri;
    }

    /** Opens the media as the player would to load it; returns why it can't be opened, or null. */
    private IOException open(Uri uri) {
      if (uri == null) return new IOException("media source without a URI");
      DataSource dataSource = new DefaultDataSourceFactory(context, "ExoPlayerFactory stand-in").createDataSource();
      try {
        dataSource.open(new DataSpec(uri));
        return null;
      } catch (IOException e) {
        return e;
      } finally {
        try {
          dataSource.close();
        } catch (IOException | RuntimeException ignored) {
          // nothing was read; closing a raw resource's descriptor can fail in this host (no access to java.io)
        }
      }
    }
  }
}
