// Stand-in for the NetEase playerkit factory; builds recording VodPlayers and keeps the last one.
package com.netease.neliveplayer.playerkit.sdk;

import android.content.Context;

import com.netease.neliveplayer.playerkit.sdk.model.VideoOptions;

public class PlayerManager {

    private static VodPlayer lastPlayer;

    public static synchronized VodPlayer buildVodPlayer(Context context, String url, VideoOptions options) {
        lastPlayer = new VodPlayer(url, options);
        return lastPlayer;
    }

    /**
     * The player built most recently, or null.
     */
    public static synchronized VodPlayer getLastPlayer() {
        return lastPlayer;
    }
}
