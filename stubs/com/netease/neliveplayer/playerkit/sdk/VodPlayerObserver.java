// Stand-in for the NetEase playerkit player callbacks.
package com.netease.neliveplayer.playerkit.sdk;

import com.netease.neliveplayer.playerkit.sdk.model.MediaInfo;
import com.netease.neliveplayer.playerkit.sdk.model.StateInfo;
import com.netease.neliveplayer.sdk.NELivePlayer;

public interface VodPlayerObserver {

    void onPreparing();

    void onPrepared(MediaInfo mediaInfo);

    void onCurrentPlayProgress(long progress, long duration, float percentage, long cacheBufferProgress);

    void onBufferingStart();

    void onBuffering(int percent);

    void onBufferingEnd();

    void onNetStateBad();

    void onSeekCompleted();

    void onCompletion();

    void onError(int error, int extra);

    void onVideoFrameFilter(NELivePlayer.NEVideoRawData videoRawData);

    void onAudioFrameFilter(NELivePlayer.NEAudioRawData audioRawData);

    void onDecryption(int result);

    void onHttpResponseInfo(int code, String header);

    void onHardwareDecoderOpen();

    void onStateChanged(StateInfo stateInfo);

    void onFirstVideoRendered();

    void onFirstAudioRendered();

    void onAudioVideoUnsync();
}
