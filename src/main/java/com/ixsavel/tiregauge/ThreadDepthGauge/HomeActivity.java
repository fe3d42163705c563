/*
 * Launcher activity. On create it asks for the external-storage write permission when the API
 * level is M or above and the permission is not granted, then puts a new TireSetUp1 into
 * R.id.container. informationView swaps in a TitledWebviewActivity loaded with the bundled info
 * page and adds that swap to the back stack, so popping it returns to the set-up screen.
 */
package com.ixsavel.tiregauge.ThreadDepthGauge;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

/**
 * The launcher: asks for the storage permission the export needs, then hosts the tire set-up
 * screen and the information page in one fragment container.
 */
public class HomeActivity extends Activity {

    /**
     * Asset page that informationView loads; the tests compare the WebView's last loaded URL with
     * it.
     */
    public static final String INFO_URL = "file:///android_asset/info.html";

    Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        utils = new Utils(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !utils.checkIfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            utils.requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, utils.MEMORY_REQUEST_CODE);
        }
        // homeView runs right after the request is made, not after its answer, so the set-up
        // screen shows whether or not storage is granted.
        homeView();
    }

    public void homeView() {
        // This replace is not added to the back stack: each call drops the current fragment for a
        // new TireSetUp1 with fresh state.
        getFragmentManager().beginTransaction().replace(R.id.container, new TireSetUp1()).commit();
    }

    public void informationView() {
        TitledWebviewActivity fragment = new TitledWebviewActivity();
        Bundle args = new Bundle();
        args.putString(TitledWebviewActivity.TITLE, "Information");
        args.putString(TitledWebviewActivity.TARGET_URL, INFO_URL);
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(R.id.container, fragment)
                .addToBackStack(null).commit();
    }
}
