// Stand-in for the NetEase live player core; only the raw frame types the observer receives.
package com.netease.neliveplayer.sdk;

public abstract class NELivePlayer {

    public static class NEVideoRawData {
    }

    public static class NEAudioRawData {
    }
}
