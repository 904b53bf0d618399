/* Stand-in for the QQ open SDK (Tencent): QQ is not installed, so login reports cancel, a share reports an error (its Bundle is kept in sharedToQQ for tests) and no session ever becomes valid. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    /** The Bundles handed to shareToQQ, oldest first. */
    public static final List<Bundle> sharedToQQ = new ArrayList<Bundle>();

    private final QQToken token = new QQToken();
    private String openId;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        sharedToQQ.add(params);
        UiError error = new UiError();
        error.errorDetail = "QQ is not installed";
        listener.onError(error);
    }

    public boolean isSessionValid() {
        return false;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public QQToken getQQToken() {
        return token;
    }
}
