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

    /** The saved token, or null when none was saved. */
    public static Oauth2AccessToken load(Context context) {
        android.content.SharedPreferences sp = context.getSharedPreferences("weibo_token", Context.MODE_PRIVATE);
        if (!sp.contains("access_token")) {
            return null;
        }
        android.os.Bundle values = new android.os.Bundle();
        values.putString("uid", sp.getString("uid", ""));
        values.putString("access_token", sp.getString("access_token", ""));
        return Oauth2AccessToken.parseAccessToken(values);
    }
}
