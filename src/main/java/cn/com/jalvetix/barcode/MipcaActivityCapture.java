/*
 * Runs a barcode scanner on the camera preview. startCamera is called from onResume, from
 * surfaceCreated and from a granted permission. It opens the camera only when the surface exists,
 * the permission is held and no camera is open, so whichever call meets all three first does the
 * opening. Every preview frame is decoded as it arrives, and the first success stops the camera
 * and finishes with the text. A pause or loss of the surface releases the camera, and a later
 * resume or new surface opens it again.
 */
package cn.com.jalvetix.barcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.utils.UIUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫一扫: shows the camera's preview and decodes its frames with zxing until a bar or QR code is
 * read, then returns it as RESULT_OK with "result". The camera permission is asked for first.
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int REQUEST_CAMERA = 1;
    /**
     * One reader is reused for every frame and reset after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private SurfaceHolder holder;
    /**
     * Set by the surface callbacks; the preview can be attached only while this is true.
     */
    private boolean hasSurface;
    private Camera camera;

    @Override
    protected int getRootView() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initView() {
        tvTitle.setText("扫一扫");
        holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void initData() {
        // When the permission is already held nothing is asked, and onResume or surfaceCreated
        // opens the camera.
        if (!cameraAllowed()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    private boolean cameraAllowed() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // An empty result counts as a refusal and closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Opens now only if the surface already exists; otherwise surfaceCreated does it.
            startCamera();
        } else {
            UIUtils.showToast("请允许使用相机后扫码");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCamera();
    }

    @Override
    protected void onPause() {
        // Released on every pause; onResume opens it again.
        stopCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        hasSurface = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
        stopCamera();
    }

    /** Opens the camera once the surface is there and the permission given. */
    private void startCamera() {
        // The null check stops a second open when more than one caller fires, for example onResume
        // and surfaceCreated both running after a return to the screen.
        if (camera != null || !hasSurface || !cameraAllowed()) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // Any failure while opening or starting the preview releases whatever was opened and
            // leaves camera null, so a later call can try again.
            stopCamera();
            UIUtils.showToast("相机打开失败");
        }
    }

    private void stopCamera() {
        if (camera != null) {
            // The callback is cleared first, so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Each preview frame (NV21: its first width x height bytes are the luminance) is decoded. */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The size is read from the camera on each frame, so the luminance source always matches
        // the buffer's dimensions.
        Camera.Size size = cam.getParameters().getPreviewSize();
        try {
            // The crop is the whole frame (left 0, top 0, full width and height), not mirrored.
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
            // Stopped before finishing, so no more frames are decoded after the first result.
            stopCamera();
            setResult(RESULT_OK, new Intent().putExtra("result", text));
            finish();
        } catch (ReaderException e) {
            // no code in this frame: the next one is tried
        } finally {
            // Runs after success and failure alike, clearing the reader's state before the next
            // frame.
            reader.reset();
        }
    }
}
