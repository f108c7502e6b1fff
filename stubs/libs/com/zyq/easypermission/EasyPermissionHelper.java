// Stand-in for the com.zyq.easypermission library (not served by any registry here): only the members this app calls.
// Hands the activity's permission callbacks back to the pending request.
package com.zyq.easypermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

public class EasyPermissionHelper {
    private static final EasyPermissionHelper INSTANCE = new EasyPermissionHelper();
    EasyPermission pending;

    public static EasyPermissionHelper getInstance() {
        return INSTANCE;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        final EasyPermission request = pending;
        if (request == null || request.requestCode != requestCode) {
            return;
        }
        final List<String> denied = request.denied();
        if (denied.isEmpty()) {
            pending = null;
            request.result.onPermissionsAccess(requestCode);
        } else if (request.autoOpenAppDetails && request.alertInfo != null) {
            new AlertDialog.Builder(activity)
                    .setTitle(request.alertInfo.getTitle())
                    .setMessage(request.alertInfo.getMessage())
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + request.activity.getPackageName()));
                            request.activity.startActivityForResult(intent, request.requestCode);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pending = null;
                            request.result.onPermissionsDismiss(request.requestCode, denied);
                        }
                    })
                    .show();
        } else {
            pending = null;
            request.result.onPermissionsDismiss(requestCode, denied);
        }
    }

    /** Back from the app details screen: check again. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EasyPermission request = pending;
        if (request == null || request.requestCode != requestCode) {
            return;
        }
        pending = null;
        List<String> denied = request.denied();
        if (denied.isEmpty()) {
            request.result.onPermissionsAccess(requestCode);
        } else {
            request.result.onPermissionsDismiss(requestCode, denied);
        }
    }
}
