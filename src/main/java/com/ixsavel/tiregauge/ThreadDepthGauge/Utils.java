/*
 * Wraps Android runtime-permission calls on a HomeActivity: checking whether a permission is
 * granted, whether to show a rationale, and requesting permissions under a request code.
 */
package com.ixsavel.tiregauge.ThreadDepthGauge;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;

public class Utils {

    /**
     * Request codes for requestPermission; the activity's result callback receives the same code
     * to tell requests apart.
     */
    public int LOCATION_REQUEST_CODE = 654;
    public int MEMORY_REQUEST_CODE = 964;
    public int CAMERA_REQUEST_CODE = 634;


    private HomeActivity context;


    public Utils(HomeActivity context)
    {
        this.context = context;
    }

    /**
     * Marked for API 23, where activity runtime-permission methods exist.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean checkIfPermissionGranted(String permissionName) {

        int permissionCheck = context.checkSelfPermission(permissionName);
        if(permissionCheck == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        }
        else
            {
            return false;
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean showRationalPermission(String permissionName)
    {
        if(context.shouldShowRequestPermissionRationale(permissionName))
        {
            return true;
        }
        else
            {
            return false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestPermission(String[] permissionName,int permissionId)
    {
        // Asynchronous: the outcome arrives later in the activity's onRequestPermissionsResult
        // with permissionId.
        context.requestPermissions(permissionName,permissionId);
    }
}
