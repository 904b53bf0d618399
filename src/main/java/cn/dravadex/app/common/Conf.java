/*
 * Holds app-wide constants: build switches, service keys, SharedPreferences key names, event
 * identifiers and JavaScript bridge names. The TEST switch picks between the test and production
 * values of APIKEY, _appKey and UNIONPAY_MODE when the class initialises, so flipping it moves all
 * three together. JsonHelper.getServiceUrl reads _appKey as the last bracketed part of the string
 * it hashes into the sign parameter, so every signed request depends on it.
 */
package cn.dravadex.app.common;

public class Conf {

    /**
     * Compile-time switch; while it is false, each TEST ? a : b below resolves to its production
     * value.
     */
    public static final boolean TEST = false;
    public static final boolean SHOWLOG = false;

    public static final String TEST_APIKEY = "YOUR_TEST_APIKEY";
    public static final String TEST_SIGN = "YOUR_TEST_SIGN";//测试密钥
    public static final String PRODUCTION_APIKEY = "YOUR_PRODUCTION_APIKEY";
    public static final String PRODUCTION_SIGN = "YOUR_PRODUCTION_SIGN";//正式加密密钥
    /**
     * Chosen once from TEST; for example, with TEST false it equals PRODUCTION_APIKEY.
     */
    public static final String APIKEY = TEST ? TEST_APIKEY : PRODUCTION_APIKEY;
    /**
     * Not final, so it can be reassigned at run time; JsonHelper.getServiceUrl reads it on every
     * request, so a new value affects the sign of later requests only.
     */
    public static String _appKey = TEST ? TEST_SIGN : PRODUCTION_SIGN;
    public static final String BAIDU_AK = "YOUR_BAIDU_AK";
    // 在新浪微博开发者中心申请得到应用的 APP KEY
    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    public static final String WECHAT_APP_KEY = "YOUR_WECHAT_APP_KEY";
    public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    public static final String TENCENT_APP_KEY = "YOUR_TENCENT_APP_KEY";
    //友盟
    public static final String YOUMEN_APP_KEY = "YOUR_YOUMEN_APP_KEY";

    //TalkingData
    public static final String TALKINGDATA_APP_KEY = "YOUR_TALKINGDATA_APP_KEY";

    public static final String TESTIN_APP_KEY = "YOUR_TESTIN_APP_KEY";

    //在线客服
    public static final String siteid = "YOUR_SITE_ID";
    public static final String settingid = "YOUR_SETTING_ID";
    public static final String groupName = "在线客服";
    public static final String sdkkey = "YOUR_SDK_KEY";
    public static final String sellerid = "";//""=自动分配客服
    //银联
    public static final String UNIONPAY_PRODUCTION = "00";
    public static final String UNIONPAY_TEST = "01";
    /**
     * Not final and chosen from TEST like _appKey; it holds UNIONPAY_PRODUCTION while TEST is
     * false.
     */
    public static String UNIONPAY_MODE = TEST ? UNIONPAY_TEST : UNIONPAY_PRODUCTION;

    //SharedPreferences
    public static final String SHAREDPREFERENCE_AD_HOME_TOP_URL = "HomeTopUrl";
    public static final String SHAREDPREFERENCE_AD_HOME_MIDDLE_URL = "HomeMiddleUrl";
    public static final String SHAREDPREFERENCE_AD_HOME_BOTTOM_URL = "HomeBottomUrl";
    public static final String SHAREDPREFERENCE_AD_RIDERS_TOP_URL = "RirdersHomeTopUrl";
    public static final String SHAREDPREFERENCE_STATION_ID = "CurrentStationId";
    public static final String SHAREDPREFERENCE_PUSH_TOGGLE_ON = "PushToggle";
    public static final String SHAREDPREFERENCE_ISFIRST_LOCATION = "IsFirstLocation";
    public static final String SHAREDPREFERENCE_TAKE_PHOTO = "TakePhoto";
    public static final String SHAREDPREFERENCE_AD_SERVICE_TOPLEFT_URL = "ServiceIndexTopLeftUrl";
    public static final String SHAREDPREFERENCE_AD_SELF_PART = "SelfPart";

    /**
     * A second group of preference keys, written in mixed case but used the same way as the group
     * above.
     */
    public static final String SharedPreference_Push_DeviceToken = "push_device_token";
    public static final String SharedPreference_IsShowSelfProjectDialog = "IsShowSelfProjectDialog";
    public static final String SharedPreference_IsShowFirstDialog = "IsShowFirstDialog";
    public static final String SharedPreference_ServiceOrderFirstPay = "IsServiceOrderFirstPay";
    public static final String SharedPreference_IsServiceOrder = "IsServiceOrder";
    public static final String SharedPreference_IsBackground = "IsBackground";

    /**
     * Identifier strings grouped under the UM_CLICK prefix; each value is the lowercase form of
     * its name's suffix, for example qs_asknum.
     */
    public static final String UM_CLICK_QS_ASKNUM = "qs_asknum";
    public static final String UM_CLICK_QS_ASKSUBNUM = "qs_asksubnum";
    public static final String UM_CLICK_QS_SHARENUM = "qs_sharenum";
    public static final String UM_CLICK_QS_SEARCHNUM = "qs_searchnum";
    public static final String UM_CLICK_QS_QUEINFONUM = "qs_queinfonum";

    //JS 返回上一页
    public static final String JS_BRIDGE_RETURNPAGE = "ycBridge_BackPage";
    //JS回调触发
    public static final String JS_BRIDGE_ONPAUSE = "ycBridge_onPause";
    /**
     * Counterpart of JS_BRIDGE_ONPAUSE for the resume callback, sharing the ycBridge_ prefix with
     * the other bridge names.
     */
    public static final String JS_BRIDGE_ONRESUME = "ycBridge_onResume";
}
