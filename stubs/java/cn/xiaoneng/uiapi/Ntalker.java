/* Stand-in for the Xiaoneng (Ntalker) customer-service chat SDK: initSDK fails, so no chat service is there. */
package cn.xiaoneng.uiapi;

import android.content.Context;

public class Ntalker {

    private static final Ntalker INSTANCE = new Ntalker();

    public static Ntalker getInstance() {
        return INSTANCE;
    }

    public void enableDebug(boolean debug) {
    }

    /** Returns 0 on success; the stand-in always answers -1 (not initialised). */
    public int initSDK(Context context, String siteId, String sdkKey) {
        return -1;
    }
}
