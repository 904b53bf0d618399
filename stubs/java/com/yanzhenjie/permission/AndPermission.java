/* Stand-in for AndPermission (com.yanzhenjie.permission): entry point of a permission request. */
package com.yanzhenjie.permission;

import android.content.Context;

public class AndPermission {

    public static PermissionRequest with(Context context) {
        return new PermissionRequest(context);
    }
}
