package cn.dravadex.app.base.share;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo sign-in token (uid and access token) in the app's preferences.
 */
public class WeiboTokenStore {

    public static void save(Context context, Oauth2AccessToken token) {
        context.getSharedPreferences("weibo_token", Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .apply();
    }
}
