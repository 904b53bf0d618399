/* Stand-in for the old WeChat SDK's factory: the handle it gives answers as if WeChat were not installed (sendReq returns false); the app ids registered and the requests handed to it are kept (a test reads them). */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    /** The app ids handed to registerApp and the requests handed to sendReq, oldest first. */
    public static final List<String> registeredAppIds = new ArrayList<String>();
    public static final List<BaseReq> sentReqs = new ArrayList<BaseReq>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                registeredAppIds.add(id);
                return false;
            }

            public boolean isWXAppInstalled() {
                return false;
            }

            public boolean isWXAppSupportAPI() {
                return false;
            }

            public boolean sendReq(BaseReq req) {
                sentReqs.add(req);
                return false;
            }
        };
    }
}
