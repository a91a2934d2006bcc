/*
 * Opens the QR scanner through the router's scan() and feeds it synthetic camera frames through
 * the shadow camera. createSurface plays the window's part by calling each surface callback. The
 * first test grants camera permission before opening. The second opens without it, so no camera
 * exists until the permission result arrives. A decoded url starts WebViewActivity once and
 * finishes the scanner, other text is shown in the result view, and a blank frame leaves it empty.
 */
package com.ixnotix.electricitytohire.qrcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixnotix.electricitytohire.JsHostTest;
import com.ixnotix.electricitytohire.R;
import com.ixnotix.electricitytohire.ReactNativeRouterModule;
import com.ixnotix.electricitytohire.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: scan() opens the scanner, which decodes QR codes from camera preview frames. */
@Config(shadows = ScanTestShadowCamera.class)
public class ScanTest extends JsHostTest {

    ScanActivity open() throws Exception {
        ((ReactNativeRouterModule) module("NativeRouterModule")).scan();
        // setup takes the scanner through resume, but its preview surface does not exist until
        // createSurface is called.
        return Robolectric.buildActivity(ScanActivity.class, nextStartedActivity()).setup().get();
    }

    /** The surface view's surface comes into being, as a device's window creates it after start. */
    static SurfaceHolder createSurface(ScanActivity scan) {
        SurfaceView view = scan.findViewById(R.id.preview_surfaceview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // The fake holder never creates a surface on its own, so each registered callback is told
        // directly.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return holder;
    }

    /** An NV21 preview frame of the camera's preview size showing the text as a QR code (or blank). */
    static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is a full-size luma plane followed by interleaved chroma at a quarter resolution,
        // so the size is width*height*3/2; a 640x480 preview gives 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Luma 255 makes every pixel white, and chroma 128 is neutral, so the frame carries no
        // colour.
        Arrays.fill(nv21, (byte) 255);
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        if (text != null) {
            // Taking the shorter edge minus 40 lets the code sit 20 pixels in from the top and
            // left, leaving a white margin around it.
            int side = Math.min(size.width, size.height) - 40;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side, Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            for (int y = 0; y < side; y++)
                for (int x = 0; x < side; x++)
                    if (code.get(x, y)) nv21[(y + 20) * size.width + x + 20] = 0;
        }
        return nv21;
    }

    @Test
    public void urlCodeOpensWebPage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity scan = open();
        // The camera previews into the holder that createSurface returned.
        assertEquals(createSurface(scan), shadowOf(scan.camera).getPreviewDisplay());
        byte[] code = frame(scan.camera, "https://m.example.com/job?id=12");
        shadowOf(scan.camera).invokePreviewCallback(code);
        shadowOf(scan.camera).invokePreviewCallback(code); // frames keep coming until onPause
        Intent web = shadowOf(scan).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Two frames with the same url start only one activity, because the scanner stops acting
        // after the first decode.
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertTrue(scan.isFinishing());
        WebView page = Robolectric.buildActivity(WebViewActivity.class, web).setup().recreate().get().findViewById(R.id.webview); // rotated
        // The url survives the recreate, so WebViewActivity keeps it across a rotation.
        assertEquals("https://m.example.com/job?id=12", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void otherTextIsShownBlankFramesSkippedAndCameraWaitsForPermission() throws Exception {
        ScanActivity scan = open();
        // Without the permission, no camera is opened.
        assertNull(scan.camera);
        createSurface(scan);
        // Creating the surface requests the camera permission instead of opening the camera.
        assertEquals(Manifest.permission.CAMERA, shadowOf(scan).getLastRequestedPermission().requestedPermissions[0]);
        // Anything started so far is cleared, so the final assertion sees only activities started
        // by decoding.
        shadowOf(scan).clearNextStartedActivities();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With the permission now granted, delivering the result opens the camera that the frames
        // below are fed through.
        scan.onRequestPermissionsResult(ScanActivity.REQ_CAMERA_INT, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        TextView result = scan.findViewById(R.id.result_textview);
        shadowOf(scan.camera).invokePreviewCallback(frame(scan.camera, null));
        // A blank frame decodes to nothing and leaves the result text empty.
        assertEquals("", result.getText().toString());
        shadowOf(scan.camera).invokePreviewCallback(frame(scan.camera, "工号 A-1024"));
        // Text that is not a url is shown as it stands, and no page is opened for it.
        assertEquals("工号 A-1024", result.getText().toString());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }
}
