/*
 * Checks at runtime whether external storage can be read and, if not, asks for permission. The
 * result says only whether it is already granted. Below API 23 it always returns true. When the
 * user has refused before, a dialog explains the need and its positive button sends the request;
 * otherwise the request goes out directly. The answer arrives later through the activity's
 * permission callback with request code 123. The context must be an Activity because it is cast to
 * one.
 */
package com.alvodor.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import com.energiastudio.share2umusicalbitparticlevideostatus.R;

@SuppressLint("NewApi")
public class PermissionHelper {
    /**
     * All three are requested together, even though only the read permission is checked.
     */
    public static final String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET
    };

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkStoragePermission(final Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            if (((Activity) context).checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (((Activity) context).shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle(R.string.permission_necessary);
                    alertBuilder.setMessage(R.string.external_storage_and_camera_permission_are_necessary);
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity) context).requestPermissions(
                                    permissions,
                                    123);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();


                } else {
                    ((Activity) context).requestPermissions(
                            permissions,
                            123);
                }
                // Returned as soon as the dialog or request is shown, before the user answers, so
                // callers must wait for the callback.
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
}
