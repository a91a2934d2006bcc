// Stand-in for the NetEase playerkit VOD player. There is no decoder or device: it records what it
// is told, and tests raise the observer callbacks the real player would (see getObservers()).
package com.netease.neliveplayer.playerkit.sdk;

import com.netease.neliveplayer.playerkit.sdk.model.VideoOptions;
import com.netease.neliveplayer.playerkit.sdk.model.VideoScaleMode;
import com.netease.neliveplayer.playerkit.sdk.view.AdvanceTextureView;

import java.util.ArrayList;
import java.util.List;

public class VodPlayer {

    private final VideoOptions options;
    private final List<VodPlayerObserver> observers = new ArrayList<>();
    private String url;
    private boolean playing;
    private boolean stopped;
    private boolean resumeOnActivityResume;
    private long duration;
    private long currentPosition;
    private AdvanceTextureView renderView;

    VodPlayer(String url, VideoOptions options) {
        this.url = url;
        this.options = options;
    }

    public void registerPlayerObserver(VodPlayerObserver observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    public void start() {
        playing = true;
        stopped = false;
    }

    public void pause() {
        playing = false;
    }

    /**
     * Releases playback; a later start() plays again.
     */
    public void stop() {
        playing = false;
        stopped = true;
        resumeOnActivityResume = false;
    }

    /**
     * Playback paused by onActivityStop goes on again here.
     */
    public void onActivityResume(boolean isForeground) {
        if (resumeOnActivityResume) {
            playing = true;
            resumeOnActivityResume = false;
        }
    }

    /**
     * Pauses playback unless the options allow playing in the background.
     */
    public void onActivityStop(boolean isBackground) {
        if (playing && (options == null || !options.isPlayLongTimeBackground)) {
            playing = false;
            resumeOnActivityResume = true;
        }
    }

    public void switchContentUrl(String url) {
        this.url = url;
        currentPosition = 0;
    }

    public void setupRenderView(AdvanceTextureView view, VideoScaleMode scaleMode) {
        renderView = view;
    }

    public long getDuration() {
        return duration;
    }

    public void seekTo(long position) {
        currentPosition = position;
    }

    // ---- state for tests ----

    /**
     * Sets the media length getDuration() reports (default 0).
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Last position passed to seekTo, 0 after a URL switch.
     */
    public long getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Copy of the registered observers, in registration order.
     */
    public List<VodPlayerObserver> getObservers() {
        return new ArrayList<>(observers);
    }
}
