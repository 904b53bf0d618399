/* Stand-in for the Sina Weibo SDK's share factory: Weibo is not installed, so no response ever comes and a share reports failure; the requests it was handed are kept (a test reads them). */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {

    /** The share requests handed to sendRequest, oldest first. */
    public static final List<BaseRequest> sentRequests = new ArrayList<BaseRequest>();

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            public boolean registerApp() {
                return false;
            }

            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }

            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener) {
                sentRequests.add(request);
                listener.onWeiboException(new WeiboException("Weibo is not installed"));
                return false;
            }
        };
    }
}
