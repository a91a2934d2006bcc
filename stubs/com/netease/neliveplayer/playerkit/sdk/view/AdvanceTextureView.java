// Stand-in for the NetEase playerkit render view: a plain TextureView.
package com.netease.neliveplayer.playerkit.sdk.view;

import android.content.Context;
import android.view.TextureView;

public class AdvanceTextureView extends TextureView {

    private boolean surfaceReleased;

    public AdvanceTextureView(Context context) {
        super(context);
    }

    public void releaseSurface() {
        surfaceReleased = true;
    }

    public boolean isSurfaceReleased() {
        return surfaceReleased;
    }
}
