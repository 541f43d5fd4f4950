// Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp): a player that decodes nothing.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Keeps what it is told (view, URL, render and mute settings, position) and its state.
 * startPlay reports play-begin (2004) to the listener on the main thread; it plays at once when
 * auto-play is on, else on resume(). pause/resume/stopPlay change the state. The end of a video
 * is never reached, so 2006 is never reported.
 */
public class TXVodPlayer {
    private static final int PLAY_EVT_PLAY_BEGIN = 2004;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private ITXVodPlayListener listener;
    private TXCloudVideoView playerView;
    private String playUrl;
    private boolean autoPlay = true;
    private boolean mute;
    private int renderRotation;
    private int renderMode;
    private int seconds;
    private boolean started;
    private boolean playing;
    /** Counts startPlay/stopPlay so a stopped start reports nothing. */
    private int session;

    public TXVodPlayer(Context context) {
        this.context = context;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    /** @return 0 when started, -1 for an empty URL */
    public int startPlay(String url) {
        if (url == null || url.length() == 0) {
            return -1;
        }
        playUrl = url;
        started = true;
        playing = autoPlay;
        seconds = 0;
        final int current = ++session;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (current == session && listener != null) {
                    Bundle param = new Bundle();
                    param.putString("EVT_MSG", "play begin");
                    listener.onPlayEvent(TXVodPlayer.this, PLAY_EVT_PLAY_BEGIN, param);
                }
            }
        });
        return 0;
    }

    /**
     * clearLastFrame is ignored here, since this view never holds a frame; the real player clears
     * the last frame when it is true.
     */
    public int stopPlay(boolean clearLastFrame) {
        session++;
        started = false;
        playing = false;
        return 0;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        playing = started;
    }

    /**
     * Only the value is kept here; the real player moves playback to that second.
     */
    public void seek(int seconds) {
        this.seconds = seconds;
    }

    public boolean isPlaying() {
        return playing;
    }
}
