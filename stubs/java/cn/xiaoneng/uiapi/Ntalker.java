/*
 * Stand-in for the Xiaoneng (Ntalker) customer-service chat SDK: initSDK fails, so no chat service is
 * there; login and startChat keep what the app hands them (the user, the chat's goods) and answer -1
 * (not initialised).
 */
package cn.xiaoneng.uiapi;

import android.content.Context;

import cn.xiaoneng.coreapi.ChatParamsBody;

public class Ntalker {

    private static final Ntalker INSTANCE = new Ntalker();

    /** The user of the last login and the chat of the last startChat. */
    public String userId, userName;
    public ChatParamsBody chatParams;

    public static Ntalker getInstance() {
        return INSTANCE;
    }

    public void enableDebug(boolean debug) {
    }

    /** Returns 0 on success; the stand-in always answers -1 (not initialised). */
    public int initSDK(Context context, String siteId, String sdkKey) {
        return -1;
    }

    public int login(String userId, String userName, int userLevel) {
        this.userId = userId;
        this.userName = userName;
        return -1;
    }

    public int startChat(Context context, String settingId, String groupName, ChatParamsBody chatParams) {
        this.chatParams = chatParams;
        return -1;
    }
}
