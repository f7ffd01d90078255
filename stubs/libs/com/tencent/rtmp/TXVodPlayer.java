/*
 * Plain stand-in for the Tencent player SDK (com.tencent.rtmp), written for this project. No
 * player is rebuilt: it decodes and draws nothing, and only keeps the state the app's calls give
 * it (started url, playing or paused, looping, view).
 */
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {

    private TXCloudVideoView playerView;
    private boolean loop;
    private String url;
    private boolean playing;

    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView playerView) {
        this.playerView = playerView;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /** Returns 0, the SDK's "started". */
    public int startPlay(String playUrl) {
        url = playUrl;
        playing = true;
        return 0;
    }

    public void pause() {
        playing = false;
    }

    /** Resuming does nothing until a play has been started. */
    public void resume() {
        if (url != null) {
            playing = true;
        }
    }

    public int stopPlay(boolean isNeedClearLastImg) {
        url = null;
        playing = false;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }
}
