package com.ixnotix.electricitytohire.qrcode;

import android.hardware.Camera;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** ScanTest: like a device's camera, it delivers preview frames only once it has a preview surface. */
@Implements(Camera.class)
public class ScanTestShadowCamera extends ShadowCamera {

    @Override
    public void invokePreviewCallback(byte[] data) {
        if (getPreviewDisplay() != null) {
            super.invokePreviewCallback(data);
        }
    }
}
