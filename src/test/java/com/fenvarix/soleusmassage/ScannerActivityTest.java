/*
 * Drives ScannerActivity under Robolectric with the shadow camera. The test calls surfaceCreated
 * itself and feeds a blank frame, which must not end the activity. It then feeds a frame carrying
 * a QR code, whose text must come back as the result. Last, it checks that pausing releases the
 * camera.
 */
package com.fenvarix.soleusmassage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    @Test
    public void firstCodeInThePreviewIsReturnedAndTheCameraReleased() throws Exception {
        ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class).setup();
        ScannerActivity scanner = controller.get();
        // The SurfaceView is the content frame's only child, because onCreate sets it as the
        // content view.
        SurfaceView preview = (SurfaceView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder does not create a surface by itself, so each registered callback is
        // invoked by hand.
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceCreated(holder);
        Camera camera = scanner.camera;
        assertTrue(shadowOf(camera).isPreviewing());

        int width = 640, height = 480;
        // NV21 size: 640*480*3/2 = 460800 bytes. The value 128 is a flat grey in which no code can
        // be found.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(scanner.isFinishing());

        // A 480x480 QR matrix fills the left of the luminance plane: module bits become 0 (dark)
        // and everything else, including columns 480 to 639, becomes 255. The chroma bytes keep
        // 128, and the luminance source ignores them.
        BitMatrix qr = new QRCodeWriter().encode("GC-10002", BarcodeFormat.QR_CODE, height, height);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                frame[y * width + x] = (byte) (x < height && qr.get(x, y) ? 0 : 255);
        shadowOf(camera).invokePreviewCallback(frame);
        // Only a successful decode calls finish, so this proves the code was read.
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("GC-10002", shadowOf(scanner).getResultIntent().getStringExtra("code"));

        // pause runs onPause, which stops the preview and releases the camera.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
    }
}
