/* Stand-in for AndPermission (com.yanzhenjie.permission): receives the permissions of a request. */
package com.yanzhenjie.permission;

import java.util.List;

public interface Action {
    void onAction(List<String> permissions);
}
