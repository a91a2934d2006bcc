/*
 * Scans QR codes from the camera preview and acts on the first readable text. The camera opens in
 * onResume once the camera permission is held, or else after the permission answer, and it is
 * released in onPause. Preview needs both an open camera and the surface from surfaceCreated, so
 * both paths call startPreview, which runs only when both exist. Each preview frame goes through
 * the ZXing reader. A decoded network URL opens WebViewActivity and closes this screen; other text
 * is shown and scanning goes on.
 */
package com.ixnotix.electricitytohire.qrcode;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixnotix.electricitytohire.R;
import com.ixnotix.electricitytohire.WebViewActivity;

import java.io.IOException;

/**
 * Reads QR codes from the camera's preview frames. A URL opens in WebViewActivity; any other text
 * is shown on this screen, below the camera's picture.
 */
public class ScanActivity extends AppCompatActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    /**
     * Request code for the camera permission, checked again in onRequestPermissionsResult.
     */
    static final int REQ_CAMERA_INT = 1;

    Camera camera;
    TextView mResultTextView;
    QRCodeReader reader = new QRCodeReader();
    /**
     * Null before surfaceCreated and after surfaceDestroyed, which tells startPreview there is no
     * surface to draw into.
     */
    SurfaceHolder previewHolder;

    public static Intent newInstance(Context context) {
        return new Intent(context, ScanActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mResultTextView = findViewById(R.id.result_textview);
        ((SurfaceView) findViewById(R.id.preview_surfaceview)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            // Without the permission nothing opens here; the camera opens from
            // onRequestPermissionsResult once the user grants it.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQ_CAMERA_INT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is asked for, so the first result decides. A denial or an empty
        // result, as from a cancelled dialog, leaves the camera closed.
        if (requestCode == REQ_CAMERA_INT && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    void openCamera() {
        // Guards against opening twice, since both onResume and the permission answer can call
        // this.
        if (camera != null) {
            return;
        }
        camera = Camera.open();
        camera.setPreviewCallback(this);
        startPreview();
    }

    /**
     * Preview, and with it every preview frame, only starts once the camera is open and the
     * surface view's surface exists, whichever comes last.
     */
    void startPreview() {
        if (camera == null || previewHolder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(previewHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        previewHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        previewHolder = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the callback before stopping keeps frames from arriving while the camera is
        // being released. Setting camera to null lets the next onResume open it again.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * A frame is NV21, whose first width × height bytes are the luminance the reader needs. A
     * frame without a code is skipped.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The luminance rectangle spans the whole frame from (0, 0), so nothing is cropped, and
        // the last argument leaves the image unmirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            return;
        }
        onScanned(result.getText());
    }

    void onScanned(String text) {
        if (URLUtil.isNetworkUrl(text)) {
            // Frames keep arriving until onPause; without this each one would open the page again.
            camera.setPreviewCallback(null);
            startActivity(WebViewActivity.newInstance(this, text));
            finish();
        } else {
            // The scanner stays running, so a later code replaces this text.
            mResultTextView.setText(text);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
