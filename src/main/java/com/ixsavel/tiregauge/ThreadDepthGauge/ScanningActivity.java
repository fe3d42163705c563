/*
 * Extends the journeyapps CaptureActivity unchanged, so it shows that library's barcode capture
 * screen.
 */
package com.ixsavel.tiregauge.ThreadDepthGauge;

import com.journeyapps.barcodescanner.CaptureActivity;

public class ScanningActivity extends CaptureActivity {
}
