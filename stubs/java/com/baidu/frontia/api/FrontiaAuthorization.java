/* Stand-in for Baidu Frontia social sign-in (Weibo, QQ ...): no platform is available, so every sign-in reports cancel. */
package com.baidu.frontia.api;

import android.app.Activity;
import android.content.Intent;

public class FrontiaAuthorization {

    public enum MediaType {
        SINAWEIBO, QZONE, QQFRIEND, WEIXIN
    }

    public void enableSSO(String mediaType, String appKey) {
    }

    public void authorize(Activity activity, String mediaType, FrontiaAuthorizationListener.AuthorizationListener listener) {
        listener.onCancel();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
