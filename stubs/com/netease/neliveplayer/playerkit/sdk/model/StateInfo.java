// Stand-in for the NetEase playerkit state change details.
package com.netease.neliveplayer.playerkit.sdk.model;

public class StateInfo {

    private final int causeCode;

    public StateInfo(int causeCode) {
        this.causeCode = causeCode;
    }

    public int getCauseCode() {
        return causeCode;
    }
}
