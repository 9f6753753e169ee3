/*
 * Checks MipcaActivityCapture against Robolectric's camera shadow. A test reports the preview
 * surface as created, which makes the scanner open its camera, and then pushes NV21 frames through
 * the preview callback. A blank frame leaves the scanner open. A QR frame finishes it with
 * RESULT_OK and the text under "result", and the camera is released.
 */
package cn.com.jalvetix.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.barcode.MipcaActivityCapture;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/** The scanner: camera preview frames are decoded until a code comes back as "result". */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** The scanner with its preview surface created, and the camera it opened. */
    private Camera open(MipcaActivityCapture scanner) throws Exception {
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.capture_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder does not report a surface on its own, so every callback the scanner
        // registered is told directly that the surface was created.
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        // Reads the private field camera by reflection, which throws if that field is renamed. The
        // value is null when no camera was opened.
        Field f = MipcaActivityCapture.class.getDeclaredField("camera");
        f.setAccessible(true);
        return (Camera) f.get(scanner);
    }

    /** An NV21 frame of the preview's size, showing text as a code (or nothing). */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size s = camera.getParameters().getPreviewSize();
        // NV21 holds a full luma plane followed by chroma at half that size. A 640x480 preview
        // gives 307200 + 153600 bytes. Filling with 128 makes the chroma neutral.
        byte[] nv21 = new byte[s.width * s.height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 128);
        // With text null, every luma byte becomes 255, a white frame with nothing to decode.
        BitMatrix m = text == null ? null : new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, s.width, s.height);
        for (int y = 0; y < s.height; y++) {
            for (int x = 0; x < s.width; x++) {
                nv21[y * s.width + x] = (byte) (m != null && m.get(x, y) ? 0 : 255);
            }
        }
        return nv21;
    }

    @Test
    public void previewFramesAreDecodedUntilACodeIsRead() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MipcaActivityCapture scanner = TestSupport.start(MipcaActivityCapture.class, new Intent());
        Camera camera = open(scanner);
        assertTrue(shadowOf(camera).isPreviewing());
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        assertFalse(scanner.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame(camera, "SP2024000"));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("SP2024000", shadowOf(scanner).getResultIntent().getStringExtra("result"));
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void cameraRefusedClosesTheScanner() throws Exception {
        MipcaActivityCapture scanner = TestSupport.start(MipcaActivityCapture.class, new Intent());
        // No camera permission was granted in this test, so the scanner has no camera.
        assertEquals(null, open(scanner));
        scanner.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(scanner.isFinishing());
        TestSupport.settle(100);
        assertEquals("请允许使用相机后扫码", TestSupport.toast());
    }
}
