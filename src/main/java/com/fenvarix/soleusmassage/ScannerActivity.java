/*
 * Once the preview surface exists, its callback opens the camera and routes every preview frame to
 * onPreviewFrame. That method runs each frame through a ZXing MultiFormatReader, and the first
 * successful decode ends the activity with the code's text. onPause stops the preview and releases
 * the camera, so the camera is held only between surface creation and the next pause.
 */
package com.fenvarix.soleusmassage;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * Shows the back camera's preview and reads barcodes and QR codes from its frames. The first code
 * read is returned as the extra "code" with RESULT_OK.
 */
public class ScannerActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Null until surfaceCreated and again after onPause; package-visible, and the test reads it.
     */
    Camera camera;
    /**
     * One reader serves every frame, and the finally block resets it after each attempt.
     */
    private MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Camera.open() with no argument opens the first back-facing camera.
        camera = Camera.open();
        try {
            // A failure here is only logged; the callback and the preview are still started below.
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e("ScannerActivity", "cannot show the camera preview", e);
        }
        // Set before startPreview so that no frame arrives without a handler.
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The guard covers a pause before any surface was created and a second pause after the
        // camera was already released.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Preview frames arrive in the default NV21 layout, whose first width*height bytes are the
        // luminance plane that PlanarYUVLuminanceSource reads: for 640x480, the first 307200
        // bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The rectangle covers the whole frame, and false means the image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String code = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // Later frames are not read: the first code is the result.
            camera.setPreviewCallback(null);
            setResult(RESULT_OK, new Intent().putExtra("code", code));
            finish();
        } catch (NotFoundException e) {
            // No code in this frame; the next one is tried.
        } finally {
            // Runs on both a hit and a miss, so no state carries over from one frame to the next.
            reader.reset();
        }
    }
}
