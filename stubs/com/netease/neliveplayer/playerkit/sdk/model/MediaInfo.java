// Stand-in for the NetEase playerkit media details.
package com.netease.neliveplayer.playerkit.sdk.model;

public class MediaInfo {

    private final long duration;

    public MediaInfo(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
