/*
 * Hands the application context, not the broadcast's own context, to UIHelper.initWXApi each time
 * this receiver gets any broadcast.
 */
package cn.dravadex.app.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.dravadex.app.common.UIHelper;

/**
 * 收到广播时初始化微信 API
 */
public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        UIHelper.initWXApi(context.getApplicationContext());
    }
}
