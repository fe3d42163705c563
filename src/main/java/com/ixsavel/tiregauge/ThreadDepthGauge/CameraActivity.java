/*
 * Opens the camera, shows its preview and passes each preview frame to a zbar scanner until it
 * reads a symbol of at least 17 characters. That text, with every "I" removed, goes back to the
 * caller as the SCAN_RESULT extra with RESULT_OK. CameraPreview receives the camera, previewCb for
 * frames and autoFocusCB, which repeats focus about once a second. The previewing flag is shared
 * by these callbacks and the lifecycle methods. onPause releases the camera, and onResume reopens
 * it with a new preview.
 */
package com.ixsavel.tiregauge.ThreadDepthGauge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.Toast;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class CameraActivity extends Activity {

	private Camera mCamera;
	private CameraPreview mPreview;
	private Handler autoFocusHandler;

	ImageScanner scanner;

	private boolean barcodeScanned = false;
	/**
	 * Gates doAutoFocus, so the focus loop stops calling into the camera once this is false after
	 * a release or a successful decode.
	 */
	private boolean previewing = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


		autoFocusHandler = new Handler();
		mCamera = getCameraInstance();

		/* Instance barcode scanner */
		scanner = new ImageScanner();
		// zbar scans only every third pixel row and column, which is faster but coarser than
		// scanning every line.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);

		mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
		FrameLayout preview = (FrameLayout)findViewById(R.id.cameraPreview);
		preview.addView(mPreview);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Releasing here frees the camera whenever the activity leaves the foreground; onResume
		// opens it again.
		releaseCamera();
	}

	@Override
	public void onResume() {
		super.onResume();
		// After a pause the released camera is opened again, with a new preview on it.
		if(mCamera == null) {
			mCamera = getCameraInstance();
			previewing = true;
			FrameLayout preview = (FrameLayout)findViewById(R.id.cameraPreview);
			preview.removeView(mPreview);
			mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
			preview.addView(mPreview);
		}
	}

	/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance(){
		Camera c = null;
		try {
			c = Camera.open(); 
		}
		catch (Exception e){
			/*Camera is not available (in use or does not exist) */
		}
		return c; 
	}

	private void releaseCamera() {
		if(mCamera != null) {
			// Cleared first so that a focus runnable already posted finds previewing false and
			// leaves the released camera alone.
			previewing = false;
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if(previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	PreviewCallback previewCb = new PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = camera.getParameters();
			Size size = parameters.getPreviewSize();

			// The frame is wrapped as a Y800 (8-bit greyscale) image of the current preview size.
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			// Set before every scan so that, within one result set, only the first short symbol
			// restarts the preview and shows the toast.
			barcodeScanned = true;

			// scanImage returns how many symbols it decoded, so a nonzero result leads into
			// reading them.
			int result = scanner.scanImage(barcode);
			
			if (result != 0) {
				// Frames are stopped before the results are read so no further callbacks arrive
				// while this one decides.
				previewing = false;
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();

				SymbolSet syms = scanner.getResults();
				for (Symbol sym : syms) {

					// A VIN has 17 characters; shorter codes restart the preview
					if(sym.getData().length()<17){
						if(barcodeScanned){
							barcodeScanned = false;
							mCamera.setPreviewCallback(previewCb);
							mCamera.startPreview();
							previewing = true;
							mCamera.autoFocus(autoFocusCB);
							Toast.makeText(getApplicationContext(), "Invalid VIN number Please try again!", Toast.LENGTH_LONG).show();

						}					
					}else{
						String vin = sym.getData().replace("I","");

						Intent intent = new Intent();
						intent.putExtra("SCAN_RESULT", vin);
						setResult(RESULT_OK, intent);
						finish();


					}				
				}

			}
		}
	};

	// Mimic continuous auto-focusing
	AutoFocusCallback autoFocusCB = new AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// Each focus completion schedules the next attempt 1000 ms later, giving the repeating
			// loop.
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};
}
