/* Stand-in for the Baidu Frontia SDK entry point (push, social share, social login): every service it hands out is unavailable. */
package com.baidu.frontia;

import android.content.Context;

import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaPush;
import com.baidu.frontia.api.FrontiaSocialShare;

public class Frontia {

    private static final FrontiaPush push = new FrontiaPush();
    private static final FrontiaSocialShare socialShare = new FrontiaSocialShare();
    private static final FrontiaAuthorization authorization = new FrontiaAuthorization();

    public static boolean init(Context context, String apiKey) {
        return true;
    }

    public static FrontiaPush getPush() {
        return push;
    }

    public static FrontiaSocialShare getSocialShare() {
        return socialShare;
    }

    public static FrontiaAuthorization getAuthorization() {
        return authorization;
    }
}
