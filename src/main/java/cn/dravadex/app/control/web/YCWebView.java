/*
 * Hosts web pages inside the app and links them to native screens. It is a WebView subclass that
 * intercepts every navigation and routes custom-scheme URLs to native activities or in-app
 * actions. It loads http(s) URLs itself or opens them in a new detail screen. The nested
 * YCWebViewClient drives each page: onPageStarted records the page URL and shows a loading
 * indicator, and onPageFinished injects the JavaScript bridge and the client variables, then
 * registers every named bridge handler again through registerHandle. Client info (car model, login
 * ticket, version, region, device id) is cached in fields and refreshed before use, and the ticket
 * and device id go only to pages that isOwnPage accepts. The context must be an Activity, and
 * several routes also need an A_AdActivity or BaseActivity and a loading widget set through
 * setWgt_loading.
 */
package cn.dravadex.app.control.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppManager;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.SharedPreferencesUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.ChooseTireParamtersDialog;
import cn.dravadex.app.modules.common.activity.A_AdActivity;
import cn.dravadex.app.modules.common.model.CurrentAutoModel;
import cn.dravadex.app.modules.common.model.CurrentRequestAutoModel;
import cn.dravadex.app.modules.home.activity.A_DarenActivity;
import cn.dravadex.app.modules.home.model.AddShoppingCartEntity;
import cn.dravadex.app.modules.mine.model.UserEntity;
import cn.dravadex.app.modules.order.activity.OrderDetailActivity;
import cn.dravadex.app.modules.serviceshop.model.CityEntity;
import cn.dravadex.app.modules.shopping.model.ShoppingCar;
import cn.dravadex.app.service.LogUtil;
import cn.dravadex.app.service.statistics.AgentUtil;
import cn.dravadex.app.modules.common.activity.A_MuliImageChooserActivity;

import com.umeng.analytics.MobclickAgent;
import com.dravadex.supplier.dataservice.RequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view is its own MApiRequestHandler, and only the add-to-cart request built in addCart
 * reports back through the four callbacks at the end of the class.
 */
public class YCWebView extends WebView implements MApiRequestHandler {

    private Context mContext;
    private ProgressBar progressbar;
    public WebViewJavascriptBridge bridge;
    /**
     * Cached client values sent to pages. The constructor and UpdateInfo refresh most of them, and
     * the ycBridge_getBaseInfo handler refreshes all six.
     */
    private String clientShoppingCar;
    private String clientRegion;
    public String clientCar;
    private String clientUser;
    private String clientVersion;
    private String clientToken;
    private TextView tvTitle = null;
    private boolean needTitle = false;
    /**
     * Set by setWebViewTitle and read in onPageFinished to choose which title text goes into
     * tvTitle.
     */
    private String currenturl, title, nextTitle;
    /**
     * The URL that the retry button in noData reloads. It is set on each intercepted navigation,
     * on each in-view load from handlerUrl, and to the failing URL in onReceivedError.
     */
    public String lastUrl = "";
    public A_LoadingDialog loading;
    /**
     * Holds the text after the first underscore of a ycclient:upload URL. It is kept when the
     * image chooser opens.
     */
    public String sType = "";
    /**
     * Each routing branch sets this to true or false; the branches for JumpMyIntegral,
     * JumpMyCoupon_, JumpMaintenanceIndex, backParent, the two detail ids, JumpPreServiceIndex and
     * OrderDetailController_ leave the previous value unchanged. onPageFinished always resets it
     * to false.
     */
    public boolean isRefresh = false;
    public boolean loadLocal = false;
    public String currentOrderId;//当前支付订单
    private ChooseTireParamtersDialog dialogTire;//选择轮胎参数Dialog
    /**
     * Tire size parts, filled either from the stored "width-flat-rim" string or from the tire
     * dialog callback, and passed to the product list.
     */
    private String width = "", flat = "", rim = "";
    /**
     * The category id and name are stored as fields because the tire dialog callback and the
     * MaintenanceProjectItemController branch read them after the ItemListController branch has
     * run.
     */
    private int navCategoryID;//导航分类ID
    private String navCategoryName;//导航分类名称

    /**
     * The four isOld flags start true. A new-style bridge handler sets its flag to false when it
     * opens a native screen and leaves its JS callback in bridge.tempCallBack. ycBridge_jumpPay
     * and the shoppingPaymentController URL set isOldPay back to true.
     */
    public boolean isOldPay = true;
    public boolean isOldBrand = true;
    public boolean isOldCarList = true;
    public boolean isOldLogin = true;
    /**
     * Set by addCart and read in onRequestFinish to decide whether to open the shopping cart after
     * a successful add. onRequestFinish resets it to false.
     */
    private boolean isJump;
    private A_LoadingView wgt_loading;
    /**
     * Passed to the image chooser under the "dataList" key. This class never adds to it.
     */
    private ArrayList<String> dataList = new ArrayList<String>();

    /**
     * Set by onReceivedError, checked by the next onPageFinished, and cleared by the default retry
     * listener in noData.
     */
    public boolean isError = false;

    /**
     * The text after the first underscore of a ycclient:openKey URL, inserted unquoted into a
     * JavaScript call.
     */
    public String numKey;
    /**
     * Cleared at the start of every routing pass. Only the pushUrl and JumpLogInAndNewPage_
     * branches fill it.
     */
    public String loginJumpUrl;
    /**
     * Makes sure ycBridge_onResume is called on the page only after the first page this view
     * finishes.
     */
    public boolean once = true;

    /**
     * Replaces the dialog the constructor creates. Passing null turns off the dialog for
     * onPageStarted, onPageFinished and the login request, but onRequestStart and onRequestFinish
     * use it without a null check.
     */
    public void setLoading(A_LoadingDialog loading) {
        this.loading = loading;
    }

    /**
     * Precondition: context must be an Activity, because the bridge construction casts it, as do
     * many routes. Handlers that need A_AdActivity or BaseActivity check for it or cast to it.
     */
    public YCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.YCWebView);
        // The showProgressBar attribute defaults to true when the layout omits it.
        final boolean isShowProgressbar = typeArray.getBoolean(R.styleable.YCWebView_showProgressBar, true);
        if (isShowProgressbar) {
            // The horizontal bar is 3 px tall at the top-left (AbsoluteLayout position 0,0), added
            // as a child and started hidden.
            progressbar = new ProgressBar(this.mContext, null,
                    android.R.attr.progressBarStyleHorizontal);
            progressbar
                    .setLayoutParams(new AbsoluteLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, 3, 0, 0));
            addView(progressbar);
            progressbar.setVisibility(View.GONE);
            // YCWebChromeClient is installed only together with the progress bar; without the bar
            // the view keeps WebView's default chrome handling.
            setWebChromeClient(new YCWebChromeClient());
        }

        setWebViewClient(new YCWebViewClient() {
        });

        // Recycling the TypedArray after the one boolean is read gives it back to the framework
        // pool.
        typeArray.recycle();

        clientShoppingCar = AppSession.getInstance().getShoppingCart(mContext)
                .getShoppingCartString();

        CityEntity currentCity = AppSession.getInstance().getCurrentCity(mContext);
        // The region here is the city id alone, while ycBridge_getBaseInfo later stores
        // "province|city". With province 3 and city 12 this gives "12" here and "3|12" there, and
        // onPageFinished injects whichever value was stored last, because UpdateInfo does not
        // touch clientRegion.
        clientRegion = currentCity.getCityId() + "";
        CurrentAutoModel curMode = AppSession.getInstance().getCurrentAutoModel(mContext);
        clientCar = curMode.getAutoModel().toJsonStr();
        clientUser = UIHelper.getSPValue(mContext, "user.ticket");
        clientVersion = AgentUtil.getAppVersionName(mContext);
        clientToken = AgentUtil.getIMEI(mContext);
        lastUrl = "";

        /********** 初始化等待条 ***************/
        loading = new A_LoadingDialog(context);

        /********** 初始化轮胎选择器 *************/
        initSpinnerView();

        // The bridge is created last, after the client values and dialogs exist. UserServerHandler
        // only handles messages that have no registered handler name, and the named handlers are
        // added later by registerHandle.
        bridge = new WebViewJavascriptBridge((Activity) mContext, this,
                new UserServerHandler());
    }

    /**
     * The default bridge handler only logs the received data and never answers the JavaScript
     * callback.
     */
    class UserServerHandler implements WebViewJavascriptBridge.WVJBHandler {
        @JavascriptInterface
        public void handle(String data,
                           WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {

            Log.d("test", "Received message from javascript: " + data);
        }

    }


    /**
     * Called from onPageFinished after each page load, so every named handler is registered again
     * on each page. Handlers read the view's fields at call time, not at registration time.
     */
    public void registerHandle() {

        bridge.registerHandler("ycBridge_RequestLogin",
                new WebViewJavascriptBridge.WVJBHandler() {
                    @Override
                    public void handle(String data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                        // This handler casts the context to A_AdActivity without checking, so
                        // ycBridge_RequestLogin needs an A_AdActivity host.
                        final A_AdActivity currentContext = (A_AdActivity) mContext;
                        try {
                            JSONObject object = new JSONObject(data);
                            int loginType = object.optInt("type");//0用户名密码，5手机号登陆
                            String name = object.optString("userName");
                            String pwd = object.optString("userPwd");
                            HashMap<String, Object> param = new HashMap<String, Object>();
                            CurrentAutoModel currentAutoModel = AppSession.getInstance()
                                    .getCurrentAutoModel(mContext);
                            param.put("autoModel", currentAutoModel != null ? currentAutoModel.getAutoModel().toJsonStr() : "");
                            int isThirdLogin = 0, thirdLoginType = 0;
                            // Type 5 sends Mobile and ValidCode as a third-party login of type 5.
                            // Any other type, including a missing one (optInt gives 0), sends
                            // userName and passWord with thirdLogin "0".
                            if (loginType == 5) {//手机号
                                param.put("Mobile", name);
                                param.put("ValidCode", pwd);
                                param.put("thirdLogin", "1");
                                param.put("thirdLoginType", "5");
                                isThirdLogin = 1;
                                thirdLoginType = 5;
                                // For a mobile login the code in pwd is a one-time code, so an
                                // empty password is what goes to HandleLoginInfo.
                                pwd = "";
                            } else {
                                param.put("userName", name);
                                param.put("passWord", pwd);
                                param.put("thirdLogin", "0");
                                param.put("thirdLoginType", "0");
                            }
                            MApiRequest request = MApiHelper.mapiPostMap(mContext, "/usercenter/login/login_1_1.ashx", param);
                            // The anonymous request handler can only capture final locals, hence
                            // these copies of the login details.
                            final String finalPwd = pwd;
                            final int finalIsThirdLogin = isThirdLogin;
                            final int finalThirdLoginType = thirdLoginType;
                            currentContext.mapiService().exec(request, new RequestHandler<MApiRequest, MApiResponse>() {
                                @Override
                                public void onRequestStart(MApiRequest request) {
                                    // The dialog is shown only while the activity is not
                                    // finishing, because showing a dialog on a finishing activity
                                    // can fail.
                                    if (!((Activity) mContext).isFinishing()) {
                                        if (loading != null)
                                            loading.show();
                                    }
                                }

                                @Override
                                public void onRequestProgress(MApiRequest request, int cur, int total) {

                                }

                                @Override
                                public void onRequestFinish(MApiRequest request, MApiResponse response) {
                                    if (loading != null)
                                        loading.dismiss();
                                    // Success needs a non-empty "body". Parsing it into a
                                    // UserEntity and storing it through HandleLoginInfo comes
                                    // before sendClientInfo(true). An empty body, a parse error or
                                    // a failed request all report false through the same call.
                                    JSONObject json = (JSONObject) response.result();
                                    if (!StringUtils.isEmpty(json.optString("body"))) {
                                        try {
                                            UserEntity user = UserEntity.parse(json.optString("body"), mContext);
                                            CurrentAutoModel autoModel = AppSession.getInstance().getCurrentAutoModel(mContext);
                                            UIHelper.HandleLoginInfo(mContext, user, finalIsThirdLogin, finalPwd, finalThirdLoginType, autoModel, null, 3);
                                            currentContext.sendClientInfo(true, jsCallback);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            currentContext.sendClientInfo(false, jsCallback);
                                        }
                                    } else {
                                        currentContext.sendClientInfo(false, jsCallback);
                                    }
                                }

                                @Override
                                public void onRequestFailed(MApiRequest request, MApiResponse response) {
                                    if (loading != null)
                                        loading.dismiss();
                                    currentContext.sendClientInfo(false, jsCallback);
                                }
                            });
                        } catch (JSONException e) {
                            // Malformed request data also answers the page through
                            // sendClientInfo(false) instead of leaving the callback pending.
                            e.printStackTrace();
                            currentContext.sendClientInfo(false, jsCallback);
                        }
                    }
                });

        // Answers status "1" after setting the right title when hosted in an A_AdActivity, and "0"
        // otherwise. In this version data is parsed only inside the A_AdActivity branch.
        bridge.registerHandler("ycBridge_ReviseTitleRight", new WebViewJavascriptBridge.WVJBHandler() {

            @Override
            public void handle(String data,
                               WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                try {
                    JSONObject jo = null;
                    if (mContext instanceof A_AdActivity) {
                        A_AdActivity currentContext = (A_AdActivity) mContext;
                        jo = new JSONObject(data);
                        String TitileRight = jo
                                .optString("TitileRight");
                        currentContext.setTitleRight(TitileRight);
                        jo = new JSONObject();
                        jo.put("status", "1");
                        jsCallback.callback(jo.toString());

                    } else {
                        jo = new JSONObject();
                        jo.put("status", "0");
                        jsCallback.callback(jo.toString());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //隐藏导航栏左边按钮
        bridge.registerHandler("ycBridge_hiddenleftBar",
                new WebViewJavascriptBridge.WVJBHandler() {

                    @Override
                    public void handle(String data,
                                       WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                        // Outside an A_AdActivity this handler never calls jsCallback, so the page
                        // gets no answer.
                        if (mContext instanceof A_AdActivity) {
                            A_AdActivity currentContext = (A_AdActivity) mContext;
                            //隐藏导航栏按钮
                            currentContext.hideLeftBar = true;
                            currentContext.refreshLeftBar();

                            JSONObject jo = new JSONObject();
                            try {
                                jo.put("status", "1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jsCallback.callback(jo.toString());

                        }


                    }
                });


        /** 设置标题 */
        bridge.registerHandler("ycBridge_Title",
                new WebViewJavascriptBridge.WVJBHandler() {
                    @Override
                    public void handle(String data,
                                       WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                        // A page in an A_AdActivity gets status "1" and the early return. Any
                        // other host gets status "0". Malformed JSON goes to the catch and gets no
                        // answer.
                        try {
                            JSONObject jo = null;
                            jo = new JSONObject(data);
                            if (jo != null) {
                                if (mContext instanceof A_AdActivity) {
                                    A_AdActivity currentContext = (A_AdActivity) mContext;
                                    String title = jo.optString("Title");
                                    currentContext.setTitleText(title);
                                    jo = new JSONObject();
                                    jo.put("status", "1");
                                    jsCallback.callback(jo.toString());
                                    return;
                                }

                            }
                            jo = new JSONObject();
                            jo.put("status", "0");
                            jsCallback.callback(jo.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });

        // Registered under the same name as the handler above. Here data is parsed before the host
        // check, so malformed JSON gets no answer even outside an A_AdActivity.
        bridge.registerHandler("ycBridge_ReviseTitleRight", new WebViewJavascriptBridge.WVJBHandler() {

            @Override
            public void handle(String data,
                               WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                try {
                    JSONObject jo = null;
                    jo = new JSONObject(data);
                    if (jo != null) {
                        if (mContext instanceof A_AdActivity) {
                            A_AdActivity currentContext = (A_AdActivity) mContext;

                            String TitileRight = jo.optString("TitileRight");

                            currentContext.setTitleRight(TitileRight);
                            jo = new JSONObject();
                            jo.put("status", "1");
                            jsCallback.callback(jo.toString());
                            return;
                        }
                    }
                    jo = new JSONObject();
                    jo.put("status", "0");
                    jsCallback.callback(jo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        bridge.registerHandler("ycBridge_SetTitleBarStatus",
                new WebViewJavascriptBridge.WVJBHandler() {

                    @Override
                    public void handle(String data,
                                       WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                        try {
                            JSONObject jo = null;
                            jo = new JSONObject(data);
                            if (jo != null) {
                                if (mContext instanceof A_AdActivity) {
                                    A_AdActivity currentContext = (A_AdActivity) mContext;

                                    // optBoolean gives false when IsShowTitleBar is missing, so a
                                    // request without the key hides the title bar.
                                    boolean isShow = jo.optBoolean("IsShowTitleBar");
                                    currentContext.setTitleBarVisible(isShow);

                                    jo = new JSONObject();
                                    jo.put("status", "1");
                                    jsCallback.callback(jo.toString());

                                    return;
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Unlike the title handlers, this fallback also runs after a JSON parse
                        // failure, so the page always gets status "0" when nothing was changed.
                        JSONObject jo = new JSONObject();

                        try {
                            jo.put("status", "0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        jsCallback.callback(jo.toString());
                    }
                });


        bridge.registerHandler("ycBridge_GlobalJsDataOperation",
                new WebViewJavascriptBridge.WVJBHandler() {
                    @JavascriptInterface
                    public void handle(String data,
                                       WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                        // If data is not valid JSON, the defaults below (operation 0, empty key
                        // and value) still go to JsDataOperation, and the page still gets status
                        // "1" with its result.
                        String jsonStr = "";
                        int operationType = 0;
                        String key = "";
                        String value = "";
                        try {
                            JSONObject jo = new JSONObject(data);

                            if (jo != null) {
                                operationType = jo.optInt("operationType");
                                key = jo.optString("key");
                                value = jo
                                        .optString("value");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonStr = AppSession.getInstance().JsDataOperation(
                                operationType, key, value);
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("status", "1");
                            jo.put("data", jsonStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        jsCallback.callback(jo.toString());

                    }
                });


        bridge.registerHandler("ycBridge_jumpLogin",
                new WebViewJavascriptBridge.WVJBHandler() {
                    @JavascriptInterface
                    public void handle(String data,
                                       WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                        // Only one callback can wait at a time. bridge.tempCallBack is shared with
                        // jumpPayNew, jumpAutoBrand and jumpCarList, so a later jump replaces an
                        // earlier one that has not been answered.
                        isOldLogin = false;
                        bridge.tempCallBack = jsCallback;
                        UIHelper.showLogin((Activity) mContext);

                    }
                });


        bridge.registerHandler("ycBridge_isCallHandler",
                new WebViewJavascriptBridge.WVJBHandler() {
                    @JavascriptInterface
                    public void handle(String data,
                                       WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                        if (mContext instanceof A_AdActivity) {
                            A_AdActivity currentContext = (A_AdActivity) mContext;

                            currentContext.onCallHandler();
                        }
                    }
                });


        bridge.registerHandler("ycBridge_getBaseInfo",
                new WebViewJavascriptBridge.WVJBHandler() {
                    @JavascriptInterface
                    public void handle(String data,
                                       WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                        JSONObject jo;
                        jo = new JSONObject();

                        try {
                            // Every cached value is refreshed here, and clientRegion switches to
                            // the "province|city" form that later page injections reuse.
                            clientShoppingCar = AppSession
                                    .getInstance().getShoppingCart(mContext)
                                    .getShoppingCartString();
                            CityEntity city = AppSession
                                    .getInstance().getCurrentCity(mContext);
                            clientRegion = city.getProvinceId() + "|" + city.getCityId();
                            clientCar = AppSession
                                    .getInstance().getCurrentAutoModel(mContext)
                                    .getAutoModel().toJsonStr();
                            clientUser = UIHelper.getSPValue(
                                    mContext, "user.ticket");
                            clientVersion = AgentUtil
                                    .getAppVersionName(mContext);
                            clientToken = AgentUtil.getIMEI(mContext);
                            jo.put("clientCar", clientCar);
                            // The login ticket and device id are blanked unless isOwnPage accepts
                            // the current page's host. clientShoppingCar is sent only by this
                            // handler.
                            jo.put("clientUser", isOwnPage() ? clientUser : "");
                            jo.put("clientVersion", clientVersion);
                            jo.put("clientRegion", clientRegion);
                            jo.put("clientShoppingCar", clientShoppingCar);
                            jo.put("clientToken", isOwnPage() ? clientToken : "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsCallback.callback(jo.toString());

                    }
                });

        bridge.registerHandler("ycBridge_getLocation",
                new WebViewJavascriptBridge.WVJBHandler() {
                    @JavascriptInterface
                    public void handle(String data,
                                       WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                        JSONObject jo;
                        jo = new JSONObject();
                        double latitude = AppSession.getInstance().latitude;
                        double longtitude = AppSession.getInstance().longtitude;

                        // A fix with either coordinate exactly zero counts as missing, and then
                        // both are reported as zero. For example, lat 31.2 and lng 0 give "0.0"
                        // and "0.0".
                        if (latitude == 0 || longtitude == 0) {
                            latitude = 0;
                            longtitude = 0;
                        }
                        try {
                            jo.put("lat", String.valueOf(latitude));
                            jo.put("lng", String.valueOf(longtitude));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // If building the JSON fails, the handler returns without answering
                            // the page.
                            return;
                        }
                        jsCallback.callback(jo.toString());
                    }
                });

        bridge.registerHandler("ycBridge_getCar",
                new WebViewJavascriptBridge.WVJBHandler() {
                    @JavascriptInterface
                    public void handle(String data,
                                       WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                        String CarSeries = AppSession.getInstance()
                                .getCurrentAutoModel(mContext).getAutoModel()
                                .toJsonStr();
                        // The car model JSON string is returned as is, not wrapped in a status
                        // object like the other handlers' answers.
                        jsCallback.callback(CarSeries);
                        LogUtil.log_msg("车型----" + CarSeries);
                    }
                });

        //旧版支付接口，新版本使用下面jumpPayNew
        bridge.registerHandler("ycBridge_jumpPay",
                new WebViewJavascriptBridge.WVJBHandler() {
                    @JavascriptInterface
                    public void handle(String data,
                                       WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                        // Here data is the raw order id. No callback is kept, so the page hears
                        // about the result only through whatever the payment screen does.
                        currentOrderId = data;
                        isOldPay = true;
                        UIHelper.showShoppingPayment((Activity) mContext, "" + data, "", "");
                    }
                });

        //新多支付版本接口，各项信息都有，支付后通过回调通知页面
        bridge.registerHandler("ycBridge_jumpPayNew",
                new WebViewJavascriptBridge.WVJBHandler() {
                    @JavascriptInterface
                    public void handle(String data,
                                       WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                        try {
                            JSONObject jo = new JSONObject(data);
                            // Takes orderId, price and orderCode, where a missing key becomes an
                            // empty string. It keeps the callback so the payment result can be
                            // sent back to this page.
                            String currentOrderId_new = jo.optString("orderId");
                            String realAmount = jo.optString("price");
                            currentOrderId = currentOrderId_new;
                            String outerTradeNo = jo.optString("orderCode");
                            isOldPay = false;
                            bridge.tempCallBack = jsCallback;
                            UIHelper.showShoppingPayment((Activity) mContext, "" + currentOrderId, outerTradeNo, realAmount);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });


        bridge.registerHandler("ycBridge_jumpAutoBrand",
                new WebViewJavascriptBridge.WVJBHandler() {
                    @JavascriptInterface
                    public void handle(String data,
                                       WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                        // The callback is kept so that the chosen car brand can be answered later,
                        // and isOldBrand marks that this flow came from the bridge.
                        bridge.tempCallBack = jsCallback;
                        isOldBrand = false;
                        UIHelper.showControlCar((Activity) mContext);

                    }
                });

        bridge.registerHandler("ycBridge_jumpCarList",
                new WebViewJavascriptBridge.WVJBHandler() {
                    @JavascriptInterface
                    public void handle(String data,
                                       WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                        // Same pattern as jumpAutoBrand, for the car list screen.
                        bridge.tempCallBack = jsCallback;
                        isOldCarList = false;
                        UIHelper.showCarList((Activity) mContext);

                    }
                });

        String numKey = "ycBridge_toShopMaintenanceIndexNum";
        String numKey1 = "ycBridge_toShopMaintenanceDetectionNum";
        String numKey2 = "ycBridge_toShopMaintenanceBookingonClickNum";
        String numKey3 = "ycBridge_BookingMealPageNum";
        String numKey4 = "ycBridge_BookingMealPageReplaceAutoModelNum";
        String numKey5 = "ycBridge_BookingMealPageReplaceAutoModelSuccessNum";
        String numKey6 = "ycBridge_BookingMealPageReplaceOnclickNum";
        String numKey7 = "ycBridge_BookingMealPageReplaceOnclicSuccesskNum";
        String numKey8 = "ycBridge_BookingMealPageReplaceserviceNum";
        String numKey9 = "ycBridge_BookingMealPageReplaceserviceSuccessNum";
        String numKey10 = "ycBridge_toShopMaintenanceReplaceAutoModelNum";
        String numKey11 = "ycBridge_toShopMaintenanceReplaceAutoModelSuccessNum";
        String numKey12 = "ycBridge_toShopMaintenanceReplaceserviceNum";
        String numKey13 = "ycBridge_toShopMaintenanceReplaceserviceSuccessNum";
        String num[] = {numKey, numKey1, numKey2, numKey3, numKey4, numKey5,
                numKey6, numKey7, numKey8, numKey9, numKey10, numKey11,
                numKey12, numKey13};
        // Each analytics handler sends the text after the first underscore as a MobclickAgent
        // event id. For example, "ycBridge_BookingMealPageNum" sends "BookingMealPageNum". None of
        // them answers the JS callback.
        for (int i = 0, len = num.length; i < len; i++) {
            final String key = num[i].substring(num[i].indexOf("_") + 1);
            bridge.registerHandler(num[i], new WebViewJavascriptBridge.WVJBHandler() {
                @JavascriptInterface
                public void handle(String data,
                                   WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                    MobclickAgent.onEvent(mContext, key);
                }
            });
        }
        //返回上一页，data:为-1返回到首页，0或1返回到上一级页面，>1为要返回的页面数
        bridge.registerHandler("ycBridge_backPage",
                new WebViewJavascriptBridge.WVJBHandler() {
                    @JavascriptInterface
                    public void handle(String data,
                                       WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                        // data is parsed as an integer and handed to BackParent, which documents
                        // the meaning of each value.
                        int number = StringUtils.parseInt(data);
                        BackParent(number);
                    }
                });

        bridge.registerHandler("ycBridge_openPage",
                new WebViewJavascriptBridge.WVJBHandler() {
                    @JavascriptInterface
                    public void handle(String data,
                                       WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                        // Opens the "url" field in a new detail screen. Empty data, an empty url
                        // or malformed JSON does nothing.
                        if (!StringUtils.isEmpty(data)) {
                            try {
                                JSONObject json = new JSONObject(data);
                                String url = json.optString("url");
                                if (!StringUtils.isEmpty(url)) {
                                    UIHelper.showAdDetail(mContext, url, "");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

        bridge.registerHandler("ycBridge_callUrl",
                new WebViewJavascriptBridge.WVJBHandler() {
                    @JavascriptInterface
                    public void handle(final String data,
                                       WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                        // Routing changes views, loads URLs and starts activities, so it is posted
                        // to the UI thread. Unlike shouldOverrideUrlLoading, this path does not
                        // set lastUrl before routing.
                        if (!StringUtils.isEmpty(data)) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!HandlerOldRegulations(data, YCWebView.this)) {
                                        handlerUrl(data);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * An http or https URL containing "target=1" anywhere opens in a new detail screen. Any other
     * http(s) URL loads in this view and becomes lastUrl. Any other scheme is sent as an Intent
     * that carries only the parsed URI.
     */
    private void handlerUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            if (url.contains("target=1")) {
                isRefresh = false;
                UIHelper.showAdDetail(mContext, url, "");
            } else {
                isRefresh = false;
                lastUrl = url;
                loadUrl(url);
            }
        } else {
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                // Any failure to start an activity, such as no activity matching the URI, is
                // caught and only logged.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when the URL matched one of the known app schemes and was handled (or
     * deliberately ignored), and false so the caller falls back to handlerUrl. Checks use
     * contains() and the first match wins, so order matters. For example,
     * "ycclient:JumpLogInAndNewPage_" must come before "ycclient:JumpLogIn", which it also
     * contains. Most branches take their argument as the text after the first underscore, or the
     * whole URL when there is none.
     */
    private boolean HandlerOldRegulations(String url, WebView view) {

        loginJumpUrl = "";
        if (url.startsWith("yangche51app://dravadex.app")) {
            UIHelper.showMain((Activity) mContext);
        } else if (url.startsWith("dravadex:")) {
            if (url.contains("dravadex:LoginEX?popViewController=IndexControlle")) {
                isRefresh = false;
                // Needs wgt_loading to be set, because the login panel is shown in it while the
                // web view is hidden.
                wgt_loading.showLogin();
                view.setVisibility(View.GONE);
            } else if (url.contains("pushUrl")) {
                // The jump target is the text after the last "="; for example, "...pushUrl=abc"
                // gives "abc".
                loginJumpUrl = url.substring(url.lastIndexOf("=") + 1);
                // isRefresh takes whatever JumpToNativePageUsingScheme returns.
                isRefresh = UIHelper.JumpToNativePageUsingScheme(mContext, url, false);
            } else {
                isRefresh = UIHelper.JumpToNativePageUsingScheme(mContext, url, false);
            }


        } else if (url.contains("ycclient:addShoppingCar_")) { //添加购物车

            isRefresh = false;
            String str = url.substring(url.indexOf("_") + 1);
            // The argument is a "|"-separated list of "itemId:count" entries. For example,
            // "ycclient:addShoppingCar_101:2|205:1" gives ["101:2", "205:1"].
            String array[] = str.split("\\|");
            addCart(array, false);

        } else if (url.contains("ycclient:itemBuyNow_")) {  //立即购买

            isRefresh = false;
            String str = url.substring(url.indexOf("_") + 1);
            String array[] = str.split("\\|");
            try {
                itemsBuyNow(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (url.contains("ycclient:ShoppingCar_")) { //购物车

            isRefresh = false;
            mContext.startActivity(new Intent().setClassName(mContext, "cn.dravadex.app.modules.shopping.New_ShoppingCartActivity"));

        } else if (url.contains("ycclient:addShoppingCarAndShoppingCar_")) {  //添加购物车并且进入购物车片段

            isRefresh = false;
            String str = url.substring(url.indexOf("_") + 1);
            String array[] = str.split("\\|");
            addCart(array, true);

        } else if (url.contains("ycclient:shoppingPaymentController")) {     //生成订单去付款

            // The order id is the text after the first underscore.
            currentOrderId = url.substring(url.indexOf("_") + 1);
            isRefresh = false;
            isOldPay = true;
            UIHelper.showShoppingPayment((Activity) mContext, "" + url.substring(url.indexOf("_") + 1), "", "");

        } else if (url.contains("ycclient:serviceprojectDetail")) {  //服务详情页面

            isRefresh = false;
            String id = url.substring(url.indexOf("_") + 1);
            UIHelper.showServiceShopDetailActivity(mContext, StringUtils.parseInt(id));

        } else if (url.contains("ycclient:ServiceStationIndexController_")) {  //预约服务

            isRefresh = false;
            mContext.startActivity(new Intent().setClassName(mContext, "cn.dravadex.app.modules.serviceshop.activity.New_ServiceShopActivity"));

        } else if (url.contains("ycclient:ItemListController")) {  //商品列表

            isRefresh = false;
            String str = url.substring(url.indexOf("_") + 1);
            try {
                // The argument is URL-decoded as UTF-8 before splitting, so an encoded category
                // name keeps its "|" separators.
                str = URLDecoder.decode(str, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (!StringUtils.isEmpty(str)) {
                String[] array = str.split("\\|");
                // Expects exactly four fields, "categoryId|name|needsModel|isTire". Any other
                // count does nothing. A flag other than "0" counts as 1.
                if (array.length == 4) {
                    navCategoryID = StringUtils.parseInt(array[0]);
                    navCategoryName = array[1];
                    int hasType = array[2].equals("0") ? 0 : 1;//是否需要车型
                    int isTire = array[3].equals("0") ? 0 : 1;//是否是轮胎
                    // With a car model chosen, the product list opens directly with no tire sizes.
                    // Without one, tires come before the model requirement: a tire category needs
                    // tire sizes, and only a non-tire category that needs a model sends the user
                    // to choose a model.
                    if (!AppSession.getInstance().getCurrentAutoModel(mContext).hasAutoModel()) {//没有选车
                        if (isTire != 0) {//轮胎
                            if (!StringUtils.isEmpty(AppSession.getInstance().getTireInfo(mContext))) {//获取本地轮胎信息
                                // The stored tire info must have at least three "-"-separated
                                // parts. For example, "205-55-16" gives width 205, flat 55 and rim
                                // 16.
                                String[] tires = AppSession.getInstance().getTireInfo(mContext).split("-");
                                width = tires[0];
                                flat = tires[1];
                                rim = tires[2];
                                UIHelper.showMartProduct(mContext, navCategoryID, navCategoryName, width, flat, rim, true);
                            } else {//弹出轮胎选择框
                                // With no stored sizes, the dialog asks for them, and its callback
                                // in initSpinnerView saves them and opens the product list.
                                dialogTire.GetTireInfoAndShow();
                            }
                        } else if (hasType != 0) {//需要车型
                            if (mContext instanceof BaseActivity)
                                ((BaseActivity) mContext).showToast("您还未选中车型！");
                            else
                                UIHelper.ToastMessage(mContext, "您还未选中车型！");
                            UIHelper.showAutoModelRegister((Activity) mContext, navCategoryID, navCategoryName);
                        } else {//其它分类不需要选中车型信息可以直接进入
                            UIHelper.showMartProduct(mContext, navCategoryID, navCategoryName, "", "", "", false);
                        }
                    } else {
                        UIHelper.showMartProduct(mContext, navCategoryID, navCategoryName, "", "", "", false);
                    }
                }
            }
        } else if (url.contains("ycclient:OrderManageListController_")) {  //我的订单列表

            isRefresh = false;
            UIHelper.showMineOrderListActivity((Activity) mContext);

        } else if (url.contains("ycclient:OrderManageDetailController")) {  //订单详细

            String orderid = url.substring(url.indexOf("_") + 1);
            // An empty order id leaves the user on the page with isRefresh true and an error
            // toast.
            if (!StringUtils.isEmpty(orderid)) {
                isRefresh = false;
                UIHelper.showShoppingOrderDetailNoRequestCode(mContext, StringUtils.parseInt(orderid));
            } else {
                isRefresh = true;
                if (mContext instanceof BaseActivity)
                    ((BaseActivity) mContext).showToast("服务异常");
                else
                    UIHelper.ToastMessage(mContext, "服务异常");
            }

        } else if (url.contains("ycclient:MyCouponController")) {  //优惠券首页

            isRefresh = false;
            UIHelper.showMineCouponList((Activity) mContext);

        } else if (url.contains("ycclient:MaintenanceProjectItemController")) {  //维修项目选车型

            String autoModelSubName = url.substring(url.indexOf("_") + 1);
            // Without a chosen model, the user is sent to register one. This passes the category
            // from the last ItemListController route, or 0 and null if none has run.
            if (!AppSession.getInstance().getCurrentAutoModel(mContext).hasAutoModel()) {
                isRefresh = true;
                if (mContext instanceof BaseActivity)
                    ((BaseActivity) mContext).showToast("您还未选中车型！");
                else
                    UIHelper.ToastMessage(mContext, "您还未选中车型！");

                UIHelper.showAutoModelRegister((Activity) mContext, navCategoryID, navCategoryName);
            } else {
                isRefresh = false;
                if (!StringUtils.isEmpty(autoModelSubName)) {
                    UIHelper.showPart(mContext, autoModelSubName);
                } else {
                    if (mContext instanceof BaseActivity)
                        ((BaseActivity) mContext).showToast("服务异常");
                    else
                        UIHelper.ToastMessage(mContext, "服务异常");
                }
            }

        } else if (url.contains("ycclient:MyAddressListController_")) {  //收货地址列表

            isRefresh = false;
            UIHelper.showMineAddressList((Activity) mContext, 0, 2);

        } else if (url.contains("ycclient:JumpLogInAndNewPage_")) {  //打开新页面

            // The text after the first underscore is kept as loginJumpUrl and opened in a new
            // detail screen.
            loginJumpUrl = url.substring(url.indexOf("_") + 1);
            isRefresh = false;

            UIHelper.showAdDetail(mContext, loginJumpUrl, "");

        } else if (url.contains("ycclient:itemdetail")) {

            isRefresh = false;
            // The item detail is opened through BaseActivity's string-based startActivity, so this
            // branch needs a BaseActivity host.
            String id = url.substring(url.indexOf("_") + 1);

            ((BaseActivity) mContext).startActivity("dravadex://ItemDetail?itemId=" + id);

        } else if (url.contains("ycclient:upload")) {

            isRefresh = false;
            // The chooser is started for a result, so the hosting activity receives the picked
            // images, and sType keeps the upload type for that step.
            sType = url.substring(url.indexOf("_") + 1);

            // 选择图片
            Intent intent = new Intent(mContext, A_MuliImageChooserActivity.class);

            intent.putExtra("size", 9);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("dataList", dataList);
            intent.putExtras(bundle);

            ((Activity) mContext).startActivityForResult(intent, 200);
        } else if (url.contains("ycclient:shareFeiend")) {

            isRefresh = false;
            // The text is put into the script without quotes, so it must already be a valid
            // JavaScript expression, such as a quoted string.
            view.post(new Runnable() {
                @Override
                public void run() {
                    String text = url.substring(url.indexOf("_") + 1);
                    view.loadUrl("javascript:shareFriend();shareText.setValue(" + text + ");");
                }
            });

        } else if (url.contains("ycclient:JumpSelfExperienceList")) {

            isRefresh = false;
            mContext.startActivity(new Intent(mContext, A_DarenActivity.class));
        } else if (url.contains("ycclient:MaintenanceReminder")) {
            isRefresh = false;

        } else if (url.contains("ycclient:MaintenanceRecords")) {
            isRefresh = false;
        } else if (url.contains("ycclient:JumpLogIn")) {

            isRefresh = false;

            wgt_loading.showLogin();
            view.setVisibility(View.GONE);
        } else if (url.contains("ycclient:JumpRegister")) {
            isRefresh = true;
            UIHelper.showRegister((Activity) mContext, true);
        } else if (url.contains("ycclient:JumpCarBrandList")) {
            isRefresh = true;
            UIHelper.showControlCar((Activity) mContext);
        } else if (url.contains("ycclient:JumpIndex")) {
            isRefresh = true;
            UIHelper.showMain((Activity) mContext);
        } else if (url.contains("ycclient:JumpMyIndex")) {
            isRefresh = true;
            UIHelper.showMain((Activity) mContext, "tag3");
        } else if (url.contains("ycclient:PreServiceMerchantList")) {  //预约服务
            // Stores "false" under IsServiceOrder before asking the page to pass its service
            // merchant list back through shareText.
            SharedPreferencesUtils.setParam(mContext, "IsServiceOrder", "false");
            isRefresh = false;
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.loadUrl("javascript:shareText.setnServiceMerchantListValue(jsonServiceMerchantList);");

                }
            });
        } else if (url.contains("ycclient:JumpMyIntegral")) {
            // 拦截但不处理
        } else if (url.contains("ycclient:JumpMyCoupon_")) {
            UIHelper.showMineCouponList((Activity) mContext);
        } else if (url.contains("ycclient:JumpMaintenanceIndex")) {
            UIHelper.showfirstTime(mContext);
        }
        else if (url.contains("ycclient:backParent")) {  //返回H5

            // The number after the first underscore goes to BackParent, the same as
            // ycBridge_backPage.
            String s = url.substring(url.indexOf("_") + 1);
            int i = StringUtils.parseInt(s);
            BackParent(i);
        } else if (url.contains("ycclient:openKey")) {

            numKey = url.substring(url.indexOf("_") + 1);
            isRefresh = false;
            // Posted to the view's queue so the script runs after the current navigation callback
            // returns. numKey is inserted unquoted.
            view.post(new Runnable() {

                @Override
                public void run() {
                    view.loadUrl("javascript:shareText.setNumKeyValue("
                            + numKey + ");");
                }
            });

        } else if (url.contains("ycclient:jumpStationDetail")) { //汽修详情页

            // Both jumpStationDetail and jumpServiceDetail open the same service shop detail
            // screen with the parsed id.
            String id = url.substring(url.indexOf("_") + 1);

            int id1 = StringUtils.parseInt(id);

            UIHelper.showServiceShopDetailActivity(mContext, id1);
        } else if (url.contains("ycclient:jumpServiceDetail")) { //消费详情页

            String id = url.substring(url.indexOf("_") + 1);

            int id1 = StringUtils.parseInt(id);

            UIHelper.showServiceShopDetailActivity(mContext, id1);

        } else if (url.contains("ycclient:JumpPreServiceIndex")) { //预约车辆维护

            // Opens the main screen on "tag4" and then finishes the current activity.
            UIHelper.showMain((Activity) mContext, "tag4");
            ((Activity) mContext).finish();

        } else if (url.contains("ycclient:selImg_")) { //查看大图

            isRefresh = false;
            String str = url.substring(url.indexOf("_") + 1);
            // The text after the first underscore is passed unquoted to getBigPhotoInfo and runs
            // at once, not posted like the other script calls.
            String text = "javascript:shareText.getBigPhotoInfo(" + str + ");";
            view.loadUrl(text);

        } else if (url.contains("ycclient:OrderDetailController_")) {

            isRefresh = false;
            String lastStr = url.substring(url.indexOf("_") + 1);
            String[] urlStrs = lastStr.split("\\|");
            // Expects exactly "orderId|flag", for example "ycclient:OrderDetailController_88|1".
            // Flag "1" also adds the success-tip and from-shopping-order extras. Any other field
            // count does nothing.
            if (urlStrs != null && urlStrs.length == 2) {
                String orderId = urlStrs[0];
                String isShowSuccessTip = urlStrs[1];
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("orderId", StringUtils.parseInt(orderId));
                if (isShowSuccessTip.equals("1")) {
                    intent.putExtra("isShowSuccessTip", true);
                    intent.putExtra("isFromShoppingOrder", true);
                }
                mContext.startActivity(intent);
            }
        } else if (url.contains("ycclient:tel")) {
            isRefresh = false;
            String phoneNum = url.substring(url.indexOf("_") + 1);
            // The text after the first underscore is passed to UIHelper.Call as the phone number.
            UIHelper.Call(mContext, phoneNum);
        } else {
            // No known scheme matched, so the caller routes the URL through handlerUrl.
            return false;

        }

        return true;
    }

    /**
     * With needTitle true, onPageFinished shows nextTitle when the finished URL contains
     * currenturl and title otherwise. tvTitle must then be non-null.
     */
    public void setWebViewTitle(boolean needTitle, TextView tvTitle,
                                String currenturl, String title, String nextTitle) {
        this.tvTitle = tvTitle;
        this.needTitle = needTitle;
        this.currenturl = currenturl;
        this.title = title;
        this.nextTitle = nextTitle;
    }

    /**
     * Has no overrides, so it behaves as the default WebChromeClient.
     */
    public class YCWebChromeClient extends WebChromeClient {
    }

    public class YCWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // pageUrl is the only input to isOwnPage, so which values a page receives depends on
            // the URL recorded here. isPageStart pairs this call with the next onPageFinished.
            pageUrl = url;
            isPageStart = true;
            // The inline loading widget is used when one is set, and the dialog only when it is
            // not.
            if (wgt_loading != null) {
                wgt_loading.showLoading();
            } else if (!((Activity) mContext).isFinishing()) {
                if (loading != null)
                    loading.show();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view,
                                                final String url) {

            LogUtil.log_msg(url);

            // lastUrl is set before routing, so a retry reloads this URL even when the route
            // opened a native screen.
            lastUrl = url;
            loginJumpUrl = "";
            if (!HandlerOldRegulations(url, view)) {
                handlerUrl(url);
            }


            // Always returning true means the WebView never follows a link itself. In-view loads
            // happen only through handlerUrl's loadUrl.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A finish without a matching onPageStarted only asks the page for its BackType again
            // and skips all setup below.
            if (!isPageStart) {
                view.loadUrl("javascript:shareText.setBackTypeValue(BackType);");
                return;
            }
            isPageStart = false;
            if (mContext instanceof A_AdActivity) {
                A_AdActivity currentContext = (A_AdActivity) mContext;
                // The native title follows the document title, and the right-hand title is cleared
                // on every page, so a page must set it again through the bridge.
                currentContext.setTitleText(view.getTitle());
                currentContext.setTitleRight("");
            }
            if (wgt_loading != null) {
                // After a load error, the retry panel replaces the page and the rest of the setup
                // is skipped, including bridge injection.
                if (isError) {
                    noData("加载数据失败，点击重试", null);
                    return;
                }
                // The loading widget is hidden only if it still shows its loading view, so a login
                // or no-data panel stays visible.
                if (wgt_loading.curView == wgt_loading.VIEW_LOADING) {
                    wgt_loading.setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                }
            }
            // The bridge script is injected before the client variables and handler registration,
            // because the page's clientLoadComplete and later calls depend on it.
            bridge.loadWebViewJavascriptBridgeJs(view);

            // UpdateInfo refreshes the ticket, version, device id and car. Region keeps its last
            // value. Each value is placed inside single quotes, and the ticket and device id are
            // blanked for pages that are not the app's own.
            UpdateInfo();
            view.loadUrl("javascript:"
                    + "var clientCar='" + clientCar + "';"
                    + "var clientUser='" + (isOwnPage() ? clientUser : "") + "';"
                    + "var clientVersion='" + clientVersion + "';"
                    + "var clientRegion='" + clientRegion + "';"
                    + "var clientToken='" + (isOwnPage() ? clientToken : "") + "';"
                    + "clientLoadComplete();");
            view.loadUrl("javascript:shareText.setTopRightValue(RightbuttonTitle,RightbuttonJumpUrl);");
            view.loadUrl("javascript:shareText.setBackTypeValue(BackType);");

            // Handlers are registered again after every page load.
            registerHandle();

            if (once) {
                once = false;
                bridge.callHandler("ycBridge_onResume");
            }

            if (mContext instanceof A_AdActivity) {
                ((A_AdActivity) mContext).onCallHandler();
            }


            if (needTitle) {
                if (url.contains(currenturl)) {
                    tvTitle.setText(nextTitle);
                } else {
                    tvTitle.setText(title);
                }

            }

            // hide() leaves the dialog object alive so it can be shown again for the next page.
            if (loading != null && loading.isShowing()) {
                loading.hide();
            }
            isRefresh = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // The failing URL becomes lastUrl so the retry in noData reloads it, and isError makes
            // the next onPageFinished show the retry panel.
            lastUrl = failingUrl;
            isError = true;
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * *************返回上级页面********************
     */
    public void BackParent(int index) {
        if (index == -1) {  //返回首页
            AppManager.getAppManager().finshToActivity(50);
        } else if (index == 0 || index == 1) {//跳转到上级页面
            Intent intent = new Intent();
            intent.putExtra("url", getUrl());
            ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
            ((Activity) mContext).finish();
        } else if (index > 0) {  //返回指定页面数
            AppManager.getAppManager().finshToActivity(index);
        }
    }

    /***************** 轮胎选择框选中轮胎型号后的回调 **************************/
    private void initSpinnerView() {
        // When the user picks a size, the parts are saved as "width-flat-rim" (for example
        // "205-55-16") for the ItemListController branch to reuse, and the product list opens for
        // the stored category.
        dialogTire = new ChooseTireParamtersDialog(mContext, new ChooseTireParamtersDialog.ChooseTireInfoListener() {
            @Override
            public void ChooseTireInfo(String tireWidth, String tireFlat, String tireRim) {
                width = tireWidth;
                flat = tireFlat;
                rim = tireRim;

                AppSession.getInstance().setTireInfo(mContext, width + "-" + flat + "-" + rim);

                UIHelper.showMartProduct(mContext, navCategoryID, navCategoryName, width, flat, rim, true);

            }
        });
    }

    /***************** 是否显示数据为空并带有重试按钮 *******************/
    public void noData(String info, View.OnClickListener listener) {
        // Hides the web view and shows the no-data message with a retry action in wgt_loading,
        // which must be set.
        setVisibility(View.GONE);
        // 重试按钮
        if (listener == null) {
            // The default retry shows the widget again, clears isError and reloads lastUrl, which
            // onReceivedError set to the failing URL.
            listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    wgt_loading.setVisibility(View.VISIBLE);
                    isError = false;
                    loadUrl(lastUrl);
                }
            };
        }
        wgt_loading.showNoData(info, listener);
    }

    //添加购物车
    private void addCart(String[] array, boolean isToShoppingCart) {
        isJump = isToShoppingCart;
        HashMap<String, Object> data = new HashMap<>();
        JSONArray joParent = new JSONArray();
        // Each entry must be "itemId:count". Both parts are sent as strings.
        for (int i = 0; i < array.length; i++) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("itemId", "" + array[i].split(":")[0]);
                jo.put("itemCount", "" + array[i].split(":")[1]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            joParent.put(jo);
        }
        data.put("autoModelStr", AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().toJsonStr());
        data.put("itemsStr", joParent.toString());
        // The request reports to this view's own onRequestStart, onRequestFinish and
        // onRequestFailed. The host must be a BaseActivity for its mapiService.
        MApiRequest request = MApiHelper.mapiPostMap(mContext, "/shopping/ShoppingCart/AddItems_3_0.ashx", data);
        ((BaseActivity) mContext).mapiService().exec(request, this);
    }

    private void itemsBuyNow(String[] array) throws JSONException {
        HashMap<String, Object> data = new HashMap<String, Object>();
        JSONArray joParent = new JSONArray();
        // Builds a single order group with the current model's sub-id, year and car parameters (an
        // empty array when there are none), plus the items with an empty key and project id 0. No
        // request is sent here; the JSON goes straight to the order screen.
        JSONObject jo = new JSONObject();
        JSONArray items = new JSONArray();
        for (int i = 0; i < array.length; i++) {
            JSONObject item = new JSONObject();
            item.put("itemId", "" + array[i].split(":")[0]);
            item.put("itemCount", "" + array[i].split(":")[1]);
            item.put("key", "");
            item.put("mProjectId", 0);
            items.put(item);
        }
        CurrentRequestAutoModel autoModel = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel();
        jo.put("autoModelSubId", autoModel.getAutoModelSubId());
        jo.put("year", autoModel.getYear());
        JSONArray carParamsArray = new JSONArray();
        List<CurrentRequestAutoModel.CarParam> carParams = autoModel.getCarParams();
        if (!StringUtils.isEmptyList(carParams)) {
            for (CurrentRequestAutoModel.CarParam param : carParams) {
                JSONObject obj = new JSONObject();
                obj.put("paramTypeId", param.getParamType());
                obj.put("paramTypeName", param.getParamTypeName());
                obj.put("paramValueId", param.getParamValueId());
                obj.put("paramValue", param.getParamValue());

                carParamsArray.put(obj);
            }
        }
        jo.put("carParams", carParamsArray);
        jo.put("items", items);

        joParent.put(jo);
        UIHelper.showShoppingOrderActivity((Activity) mContext, joParent.toString());
    }

    private String pageUrl;

    /** True while the page shown is one of the app's own sites (the API host's, or under the production domain's): only these get the user's ticket and the device id. */
    public boolean isOwnPage() {
        String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        String site = Uri.parse(URLConfig.PRODUCTION_DOMAIN).getHost();
        return host != null && (host.equals(Uri.parse(URLConfig.URL_API_HOST).getHost())
                || ("." + host).endsWith(site.substring(site.indexOf('.'))));
    }

    /**
     * Refreshes ticket, version, device id and car before each page injection. Region and shopping
     * cart are refreshed only by ycBridge_getBaseInfo.
     */
    public void UpdateInfo() {
        //更新传给H5的客户端信息
        clientUser = UIHelper.getSPValue(mContext, "user.ticket");
        clientVersion = AgentUtil.getAppVersionName(mContext);
        clientToken = AgentUtil.getIMEI(mContext);
        clientCar = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().toJsonStr();
    }

    /**
     * Returns lastUrl, which can differ from WebView.getUrl(), the value BackParent returns to the
     * caller.
     */
    public String geturl() {
        return lastUrl;
    }


    public A_LoadingView getWgt_loading() {
        return wgt_loading;
    }

    /**
     * Optional, but the login routes and noData use it without a null check, so a host that allows
     * those routes must set it.
     */
    public void setWgt_loading(A_LoadingView wgt_loading) {
        this.wgt_loading = wgt_loading;
    }

    /**
     * Set by onPageStarted and cleared by the onPageFinished that handles it.
     */
    private boolean isPageStart = false;

    @Override
    public void onRequestStart(MApiRequest request) {
        // Shows the dialog for the add-to-cart request unless the activity is finishing.
        if (!((Activity) mContext).isFinishing()) {
            loading.show();
        }
    }

    @Override
    public void onRequestProgress(MApiRequest request, int cur, int total) {

    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        JSONObject ret = (JSONObject) response.result();
        loading.dismiss();

        // On a non-empty body, the returned cart is stored in the session, and a broadcast with
        // action "MainActivity" carries the new item count. The cart screen opens only when the
        // route asked for it through isJump.
        if (!StringUtils.isEmpty(ret.optString("body"))) {
            try {
                AddShoppingCartEntity shoppingCartEntity = AddShoppingCartEntity.parse(ret.optString("body"));
                AppSession.getInstance().setShoppingCart(mContext,
                        new ShoppingCar(shoppingCartEntity.getShopcart(), shoppingCartEntity.getCartTotalItemCount()));
                ((BaseActivity) mContext).showToast("加入购物车成功");
                if (isJump)
                    mContext.startActivity(new Intent().setClassName(mContext, "cn.dravadex.app.modules.shopping.New_ShoppingCartActivity"));

                //更新购物车数量
                Intent intent = new Intent("MainActivity");
                intent.putExtra("shopCarCount", AppSession.getInstance().getShoppingCart(mContext).getShoppingCartCount());
                mContext.sendBroadcast(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // isJump is reset after each finished request, so the next addCart decides again.
        isJump = false;
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        // On failure, the toast shows the response's message content, using BaseActivity's toast
        // when the host is one.
        if (loading != null)
            loading.dismiss();
        if (mContext instanceof BaseActivity)
            ((BaseActivity) mContext).showToast(response.message().content());
        else
            UIHelper.ToastMessage(mContext, response.message().content());
    }
}
