/*
 * Tests the set-up screen's two barcode paths. The scan button asks for the camera permission.
 * Once that is granted, it starts ScanningActivity for a result through IntentIntegrator; a
 * returned VIN lands in the field and starts the lookup, while a short one is rejected.
 * CameraActivity runs on Robolectric's camera and surface shadows: a Code 39 image drawn into a
 * preview frame is decoded. A VIN finishes the activity with it as the result, and anything else
 * keeps the preview running.
 */
package com.ixsavel.tiregauge.ThreadDepthGauge;

import static com.ixsavel.tiregauge.ThreadDepthGauge.HomeActivityTest.await;
import static com.ixsavel.tiregauge.ThreadDepthGauge.HomeActivityTest.shown;
import static com.ixsavel.tiregauge.ThreadDepthGauge.HomeActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.oned.Code39Writer;
import com.ixsavel.tiregauge.stubs.VehicleApiServer;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** The scan started through IntentIntegrator, passing over the permission requests. */
    static ShadowActivity.IntentForResult scanStarted(Activity activity) {
        // Drains the started-for-result intents until one targets ScanningActivity, or gives null
        // when none does; intents read are consumed, so a later call only sees ones started after
        // it.
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null
                    && next.intent.getComponent().getClassName().equals(ScanningActivity.class.getName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void scanButtonStartsScanningAndTheVinLandsInTheField() throws Exception {
        HttpServer server = VehicleApiServer.start(0, Paths.get("stubs/vehicle-api/vehicles.csv"));
        try {
            HomeActivity activity = start();
            TireSetUp1 screen = (TireSetUp1) shown(activity);
            screen.vinUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/vinapi.php?vin=";
            // Granting first lets the button go straight to the scan instead of requesting the
            // camera permission.
            shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
            screen.getView().findViewById(R.id.scanbarcode).performClick();

            ShadowActivity.IntentForResult started = scanStarted(activity);
            // The scan intent is expected to ask for all of IntentIntegrator's one-dimensional
            // formats, joined with commas.
            assertEquals(String.join(",", IntentIntegrator.ONE_D_CODE_TYPES), started.intent.getStringExtra("SCAN_FORMATS"));
            // Building ScanningActivity from the started intent only checks that its layout holds
            // the zxing scanner view; the scan's result is supplied by hand below.
            Activity scanning = Robolectric.buildActivity(ScanningActivity.class, started.intent).setup().get();
            assertNotNull(scanning.findViewById(com.google.zxing.client.android.R.id.zxing_barcode_scanner));

            // receiveResult hands this result to the set-up screen as if ScanningActivity had
            // returned the VIN.
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                    new Intent().putExtra("SCAN_RESULT", LookupTest.VIN));
            assertEquals(LookupTest.VIN, ((EditText) screen.getView().findViewById(R.id.vinnumber)).getText().toString());
            // A full VIN from the scan starts the same lookup as a typed one, so the VIN panel
            // appears once the server has answered.
            await(() -> screen.getView().findViewById(R.id.vindropdown).getVisibility() == View.VISIBLE);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void noCameraPermissionOrAShortResultScansNothing() {
        HomeActivity activity = start();
        TireSetUp1 screen = (TireSetUp1) shown(activity);
        screen.getView().findViewById(R.id.scanbarcode).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without the permission, the button is expected to request CAMERA with request code 456
        // and to start no scan.
        assertEquals(456, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertNull(scanStarted(activity));

        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        screen.getView().findViewById(R.id.scanbarcode).performClick();
        Intent scan = scanStarted(activity).intent;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "12345"));
        // "12345" is too short for a VIN: it is expected to give a toast and to leave the field
        // empty.
        assertEquals("Invalid VIN Number", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) screen.getView().findViewById(R.id.vinnumber)).getText().toString());
    }

    /** A Y800 frame of the preview size, with the code drawn as Code 39 across its middle. */
    static byte[] frame(String code, Camera.Size size) throws Exception {
        // The buffer has the 3/2 size of a YUV 4:2:0 frame; only its first width*height bytes, the
        // luminance plane, are drawn on, and they start all white (255). For 640x480 that is
        // 460800 bytes, of which 307200 are luminance.
        byte[] data = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(data, (byte) 255);
        if (code != null) {
            // The bars are encoded at full width and half height, then copied into rows height/4
            // to 3*height/4, each set bit a black (0) pixel; for 480 rows that is rows 120 to 359.
            BitMatrix bars = new Code39Writer().encode(code, BarcodeFormat.CODE_39, size.width, size.height / 2);
            for (int y = 0; y < bars.getHeight(); y++) {
                for (int x = 0; x < bars.getWidth(); x++) {
                    if (bars.get(x, y)) {
                        data[(y + size.height / 4) * size.width + x] = 0;
                    }
                }
            }
        }
        return data;
    }

    static Camera startPreview(Activity activity) {
        FrameLayout frame = activity.findViewById(R.id.cameraPreview);
        // The CameraPreview is expected to be the first child of R.id.cameraPreview. The fake
        // holder creates no surface by itself, so surfaceCreated is called on each callback, and
        // emitSurfaceChanged then runs surfaceChanged, which starts the preview.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((CameraPreview) frame.getChildAt(0)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(0, 640, 480);
        // The camera is read from the activity's mCamera field by reflection, so renaming that
        // field breaks these tests.
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        return camera;
    }

    @Test
    public void cameraActivityReturnsTheScannedVin() throws Exception {
        // leaving the screen releases the camera, and coming back opens it again
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().pause().resume().get();
        Camera camera = startPreview(activity);
        // The drawn code is "I" followed by the VIN, and the result is expected to be the VIN
        // alone, without the leading character.
        shadowOf(camera).invokePreviewCallback(frame("I" + LookupTest.VIN, camera.getParameters().getPreviewSize()));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(LookupTest.VIN, shadowOf(activity).getResultIntent().getStringExtra("SCAN_RESULT"));
    }

    @Test
    public void cameraActivityRetriesShortCodesAndIgnoresEmptyFrames() throws Exception {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        Camera camera = startPreview(controller.get());
        Camera.Size size = camera.getParameters().getPreviewSize();

        // An all-white frame holds no code: there is no toast and the preview keeps running.
        shadowOf(camera).invokePreviewCallback(frame(null, size));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(camera).isPreviewing());

        shadowOf(camera).invokePreviewCallback(frame("ABC123", size));
        // A code too short for a VIN gives a retry toast without finishing the activity, and the
        // preview carries on.
        assertEquals("Invalid VIN number Please try again!", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(camera).isPreviewing());
        assertFalse(controller.get().isFinishing());

        // the auto-focus callback schedules the next focus a second later
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        // Advancing the main looper's clock by one second runs the posts that fall due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());

        // the preview callback was set again: a VIN now finishes the scan
        shadowOf(camera).invokePreviewCallback(frame("I" + LookupTest.VIN, size));
        assertTrue(controller.get().isFinishing());
        controller.pause();
        // Pausing the activity is expected to release the camera.
        assertTrue(shadowOf(camera).isReleased());
    }
}
