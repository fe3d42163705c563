/*
 * Shows a given Camera's preview on this view's surface and sends each frame to the stored preview
 * callback. The view registers itself as its holder's callback. When the surface is created, the
 * camera is bound to it. On every surface change the preview is stopped, rebound, given the
 * preview callback, restarted and asked for one auto-focus. Releasing the camera is left to
 * whoever passed it in, since the destroy callback does nothing.
 */
package com.ixsavel.tiregauge.ThreadDepthGauge;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the camera preview on its surface and hands each frame to the preview callback.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera mCamera;
    private PreviewCallback previewCallback;
    private AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, Camera camera, PreviewCallback previewCb, AutoFocusCallback autoFocusCb) {
        super(context);
        mCamera = camera;
        previewCallback = previewCb;
        autoFocusCallback = autoFocusCb;
        // Once registered, the surface callbacks use mCamera directly, so it must already be an
        // open camera when the surface appears.
        getHolder().addCallback(this);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
            Log.d("CameraPreview", "Error setting camera preview: " + e.getMessage());
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview is restarted on the changed surface.
        try {
            mCamera.stopPreview();
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
            // Camera.autoFocus focuses once per call, so any repeated focusing has to come from
            // the AutoFocusCallback passed in.
            mCamera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            // A failure is only logged: the steps after the one that threw are skipped, so the
            // preview can stay stopped with no frames reaching the callback.
            Log.d("CameraPreview", "Error starting camera preview: " + e.getMessage());
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
