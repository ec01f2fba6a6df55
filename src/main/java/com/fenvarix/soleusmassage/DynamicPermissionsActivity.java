/*
 * requestDynamicPermissions asks the listener to fill a set of permissions and checks each one
 * with checkSelfPermission. If all are held, it runs the listener's task at once. Otherwise it
 * asks the system only for the missing ones, and onRequestPermissionsResult runs the task later if
 * every answer is a grant. The listener is kept in a field between those two calls, so a newer
 * request replaces the task that a pending answer would run.
 */
package com.fenvarix.soleusmassage;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * An activity that asks for runtime permissions before a task: the listener names them, the user
 * is asked only for those not yet granted, and the task runs once all are.
 */
public class DynamicPermissionsActivity extends Activity {
    /**
     * Tags this class's request, so results that arrive under any other request code never run the
     * task.
     */
    private static final int REQUEST_DYNAMIC_PERMISSIONS = 100;
    private DynamicPermissionsListener permissionsListener;

    public interface DynamicPermissionsListener {
        void addRequiredPermissions(LinkedHashSet<String> permissionSet);

        void onRequestedPermissionsGranted();
    }

    /**
     * The LinkedHashSet drops duplicates and keeps the order the listener added them in, so each
     * permission is asked for once and in a stable order.
     */
    public void requestDynamicPermissions(DynamicPermissionsListener listener) {
        permissionsListener = listener;
        LinkedHashSet<String> permissionSet = new LinkedHashSet<String>();
        listener.addRequiredPermissions(permissionSet);

        // Example: the listener adds CAMERA and WRITE_EXTERNAL_STORAGE and only CAMERA is held, so
        // missing becomes [WRITE_EXTERNAL_STORAGE] and only that one is requested.
        List<String> missing = new ArrayList<String>();
        for (String permission : permissionSet) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        if (missing.isEmpty())
            listener.onRequestedPermissionsGranted();
        else
            requestPermissions(missing.toArray(new String[0]), REQUEST_DYNAMIC_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request comes back with no results, and nothing is granted.
        boolean granted = requestCode == REQUEST_DYNAMIC_PERMISSIONS && grantResults.length > 0;
        // One denied entry clears the flag: {GRANTED, DENIED} gives false. A denial runs nothing
        // and does not tell the listener.
        for (int result : grantResults)
            granted &= result == PackageManager.PERMISSION_GRANTED;
        if (granted)
            permissionsListener.onRequestedPermissionsGranted();
    }
}
