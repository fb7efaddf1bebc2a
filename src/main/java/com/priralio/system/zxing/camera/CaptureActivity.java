/*
 * Shows a camera preview on a SurfaceView and reads barcodes from its frames with a ZXing
 * MultiFormatReader on a background HandlerThread. The camera opens only once two things hold: the
 * surface exists (surfaceCreated) and the camera permission is granted (checked in onCreate, or
 * granted in onRequestPermissionsResult). Each one-shot frame is posted to the decode thread, and
 * the outcome is posted back to the main thread. There it either finishes the screen with the text
 * or asks for the next frame, so only one frame is in flight at a time. mCamera and mDone are
 * touched only on the main thread, and mReader only by decodes after onCreate has set its hints.
 */
package com.priralio.system.zxing.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.priralio.system.R;
import com.priralio.system.utils.ToastUtils;

import java.util.EnumMap;
import java.util.Map;

/**
 * 条形码扫描: shows the camera preview and decodes its frames with ZXing until one holds a barcode,
 * then returns RESULT_OK with the barcode's text in extra "result". Back returns RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int REQUEST_CAMERA = 1;

    /**
     * Decodes run one after another on the single decode thread, so this one reader never decodes
     * two frames at once.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    private final Handler mMainHandler = new Handler();
    /**
     * Set by the first result, so any later result is ignored instead of setting the result and
     * finishing twice.
     */
    private boolean mDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // frames come in landscape while the phone is held upright: try rotated too
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        mReader.setHints(hints);
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDecodeThread = new HandlerThread("barcode-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
        // When the permission is already granted, nothing is asked here and surfaceCreated opens
        // the camera. Otherwise openCamera returns early there, and the grant opens it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the prompt is interrupted, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ToastUtils.show(this, "无法使用相机，请允许相机权限");
            finish();
        }
    }

    /** Opens the camera once the preview surface exists and the permission is granted. */
    private void openCamera() {
        // Both surfaceCreated and the permission result call this, and whichever comes second
        // actually opens the camera. mCamera != null keeps a repeated call from opening it again.
        if (mCamera != null || mHolder == null
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            mCamera = Camera.open();
            // This turns only the on-screen preview to portrait; the frame bytes still arrive in
            // the camera's own orientation, which is why onPreviewFrame also tries them rotated.
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();
            // Continuous focus is set only where the device lists it; otherwise the camera keeps
            // its default focus mode.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            // Asks for a single frame; onPreviewFrame asks for the next one only after this
            // frame's decode is done.
            mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            closeCamera();
            ToastUtils.show(this, "无法打开相机");
            finish();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // Setting mCamera to null lets openCamera open it again later, and stops the
            // main-thread step in onPreviewFrame from asking for more frames.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** One frame at a time: it is decoded off the main thread, then the next frame is asked for. */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // The size is read here on the main thread and captured for the decode runnable.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        mDecodeHandler.post(new Runnable() {
            @Override
            public void run() {
                String found = decode(data, size.width, size.height);
                if (found == null) {
                    // a bar code held across the upright screen lies along the frame's short side
                    found = decode(rotateLuminance(data, size.width, size.height), size.height, size.width);
                }
                final String text = found;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            onDecoded(text);
                        } else if (mCamera != null) {
                            mCamera.setOneShotPreviewCallback(CaptureActivity.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes one preview frame (NV21: its first width * height bytes are the luminance). Returns
     * the barcode's text, or null when the frame holds none.
     */
    private String decode(byte[] data, int width, int height) {
        // The crop is the whole frame from (0, 0) and is not mirrored. Only the first width *
        // height bytes are read, so the luminance-only array from rotateLuminance also works here.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Runs after every attempt, found or not, so the reader starts clean for the next
            // frame.
            mReader.reset();
        }
    }

    /** The luminance plane of a frame turned a quarter clockwise (height becomes width). */
    private static byte[] rotateLuminance(byte[] data, int width, int height) {
        // Only the luminance plane is kept; the colour bytes after width * height in data are
        // dropped.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Example with width 4, height 3: pixel (x=0, y=0) lands at index 0*3+3-1-0 = 2,
                // the top-right of the new 3-wide image, and (x=3, y=2) lands at 3*3+0 = 9, the
                // start of its last row.
                rotated[x * height + height - 1 - y] = data[y * width + x];
            }
        }
        return rotated;
    }

    private void onDecoded(String text) {
        if (mDone) {
            return;
        }
        mDone = true;
        Intent data = new Intent();
        data.putExtra("result", text);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is kept because openCamera needs it for setPreviewDisplay.
        mHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder makes openCamera wait until a new surface exists.
        mHolder = null;
        closeCamera();
    }

    @Override
    protected void onDestroy() {
        closeCamera();
        // quit drops any decode still queued on the thread; one already running may post
        // afterwards, but it then finds mCamera null.
        mDecodeThread.quit();
        super.onDestroy();
    }
}
