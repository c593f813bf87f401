package com.selvaza.rodelagventas;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Shows the camera preview and reads a barcode from it with ZXing. The first code read is returned
 * to the caller as the String extra "Barcode" with RESULT_OK; Back returns with no result.
 */
public class BarcodeActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView mSvPreview;
    private Camera camera;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Frames can still arrive after finish() until the camera is released; once a code is read,
     * this flag makes later frames return at once so the result is set only once.
     */
    private boolean done = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSvPreview = new SurfaceView(this);
        setContentView(mSvPreview);
        mSvPreview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The surface may survive a pause (e.g. a dialog on top), in which case no new
        // surfaceCreated comes and the camera is opened here again.
        SurfaceHolder holder = mSvPreview.getHolder();
        if (camera == null && holder.getSurface() != null && holder.getSurface().isValid()) {
            openCamera(holder);
        }
    }

    /**
     * Camera.open() returns null when there is no back-facing camera. On any failure the camera is
     * released and left null, so the next onResume or surfaceCreated can try again.
     */
    private void openCamera(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            if (camera == null) {
                Log.e("Barcode", "No back-facing camera");
                return;
            }
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Log.e("Barcode", "Camera error: " + e.getMessage());
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame reaches onPreviewFrame for a
            // camera that is being released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // A null camera is the signal for onResume and surfaceCreated to open it again.
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (done || data == null) {
            return;
        }
        try {
            // Preview frames are NV21: the first width*height bytes are the luminance plane.
            Camera.Size size = cam.getParameters().getPreviewSize();
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            done = true;
            Intent intent = new Intent();
            intent.putExtra("Barcode", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (NotFoundException e) {
            // No code in this frame: keep waiting for the next one.
        } catch (Exception e) {
            Log.e("Barcode", "Decode error: " + e.getMessage());
        } finally {
            // Runs after every frame, read or not, so the reader starts each decode with no state
            // from the previous frame.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // onResume may already have opened the camera on a surface that survived the pause; this
        // check keeps it from being opened twice.
        if (camera == null) {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause. Resuming reopens it in onResume if the surface is
        // still valid, and in surfaceCreated otherwise.
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }
}
