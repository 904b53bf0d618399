/* Stand-in for AndPermission (PermissionRequest): start() shows no system dialog; it hands the permissions already
   granted to onGranted. */
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A partial grant still reaches onGranted; AndPermission calls onGranted only once every
 * permission is granted.
 */
public class PermissionRequest {

    private final Context context;
    private String[] permissions = new String[0];
    private Action granted;

    PermissionRequest(Context context) {
        this.context = context;
    }

    public PermissionRequest permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest onGranted(Action granted) {
        this.granted = granted;
        return this;
    }

    public void start() {
        List<String> grantedList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) grantedList.add(permission);
        }
        if (granted != null && !grantedList.isEmpty()) granted.onAction(grantedList);
    }
}
