// Stand-in for the NetEase playerkit buffering strategies.
package com.netease.neliveplayer.playerkit.sdk.model;

public enum VideoBufferStrategy {
    LOW_LATENCY,
    SMOOTH
}
