// Stand-in for the NetEase playerkit video scaling modes.
package com.netease.neliveplayer.playerkit.sdk.model;

public enum VideoScaleMode {
    NONE,
    FIT,
    FILL,
    FULL
}
