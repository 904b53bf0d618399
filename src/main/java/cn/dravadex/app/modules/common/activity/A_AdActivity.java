/*
 * Hosts a YCWebView page whose address comes from the launching intent: the data URI's "adUrl"
 * query parameter or else the "url" extra. initViews URL-decodes that address and loadAdUrl loads
 * it during onCreate. The page talks back through the "shareText" JavaScript interface and through
 * webView.bridge handlers, and methods such as setLoading, setTitleAsync, showMessage and
 * setTitleRight post their UI work with runOnUiThread. UploadHandler turns message codes into UI
 * actions. onActivityResult takes the results of login, car selection, payment, image picking and
 * share screens and either reloads the page or answers a waiting bridge callback through
 * TempCallBack, depending on the webView's isOld* flags. Two broadcast receivers are registered in
 * initViews and unregistered in onDestroy.
 */
package cn.dravadex.app.modules.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.web.WebViewJavascriptBridge;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_CustomAlertDialog;
import cn.dravadex.app.control.A_InputDialog;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.QqShareListener;
import cn.dravadex.app.control.web.YCWebView;
import cn.dravadex.app.control.web.JsInterface;
import cn.dravadex.app.imagepicker.utils.ChoosePhoto;
import cn.dravadex.app.modules.serviceshop.model.CityEntity;
import cn.dravadex.app.service.LogUtil;
import cn.dravadex.app.service.statistics.AgentUtil;
import cn.dravadex.app.service.upload.ThreadUpdataInfo;

import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_AdActivity extends BaseActivity {
    JsInterface jsInterface = null;
    RelativeLayout topBar;
    TextView titleView;
    TextView rightButton;
    /**
     * A value of -1 makes both the back icon and the system back key leave at once instead of
     * walking the WebView history; onBackPressed passes the value on to webView.BackParent.
     */
    public int backState = 0;
    private JSONObject jsonObject = null;
    /**
     * When true, setCloseVisible hides the close icon whatever its argument is.
     */
    public boolean closeHidden = false;
    public String topRightText, topRightValue;
    public boolean hideLeftBar;
    /**
     * JSON text read by showInputDialog, which expects the keys kType, jsBack, lbValue, btnText
     * and lbText; if any is missing, the JSONException is caught and no dialog appears.
     */
    public String jsonParams;
    ImageView backButton, closeButton;
    public YCWebView webView;
    public String tempText;
    private ChoosePhoto imagePicker;
    private final Context context = this;
    private A_CustomAlertDialog alertDialog;
    private QqShareListener qqShareListener;

    private AdReceiver adReceiver;
    private WbShareReceiver wbShareReceiver;

    private final class WebChromeHandler extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            alertDialog = new A_CustomAlertDialog(A_AdActivity.this.context);
            alertDialog.setMessage(message).show();
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The title passes through setTitleText, so long page titles are cut to 10 characters.
            setTitleText(title);
        }
    }

    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            // Downloads are not handled in the WebView; the URL goes to whichever app answers
            // ACTION_VIEW for it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    private class AdReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both receivers run the page's clientShareFriendSuccess function, the same script
            // that onActivityResult runs for request code 13.
            webView.loadUrl("javascript:clientShareFriendSuccess()");
        }
    }
    private class WbShareReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            webView.loadUrl("javascript:clientShareFriendSuccess()");
        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        // Must run after setContentView because it looks up views by id; it also sets url, which
        // loadAdUrl reads next in onCreate.
        tencentApi = Tencent.createInstance("", this.context.getApplicationContext());
        qqShareListener = new QqShareListener(context);
        adReceiver = new AdReceiver();
        wbShareReceiver = new WbShareReceiver();
        IntentFilter adFilter = new IntentFilter("A_AdActivity");
        IntentFilter wbFilter = new IntentFilter("WBShare");
        // From API 33 the receivers are registered as not exported, so broadcasts from other apps
        // cannot reach them; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(adReceiver, adFilter, Context.RECEIVER_NOT_EXPORTED);
            this.registerReceiver(wbShareReceiver, wbFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(adReceiver, adFilter);
            this.registerReceiver(wbShareReceiver, wbFilter);
        }

        imagePicker = new ChoosePhoto(this, "DCIM/Camera");
        this.uploadHandler = new UploadHandler();
        topBar = (RelativeLayout) findViewById(R.id.rlTop);
        webView = (YCWebView) findViewById(R.id.webview);
        titleView = (TextView) findViewById(R.id.tvTitle);
        rightButton = (TextView) findViewById(R.id.tvRight);
        progressDialog = new A_LoadingDialog(this);
        loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
        webView.setWgt_loading(loadingView);
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A hidden WebView always closes the screen. Otherwise backState -1 closes it, and
                // history is walked back only while canGoBack is true; going back also reveals the
                // close icon so the user can leave in one tap.
                if (webView.getVisibility() != View.VISIBLE) {
                    finish();
                    return;
                }
                if (backState == -1) {
                    finish();
                } else if (webView.canGoBack()) {
                    setCloseVisible(true);
                    webView.goBack();
                } else
                    finish();
            }
        });

        closeButton = (ImageView) findViewById(R.id.ivClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(false);

        webView.setWebChromeClient(new WebChromeHandler());
        jsInterface = new JsInterface(this);
        webView.addJavascriptInterface(jsInterface, "shareText");
        // 下载文件监听
        webView.setDownloadListener(new DownloadHandler());
        // With the "debug" extra no address is taken from the intent, and zoom support is switched
        // back on.
        if (getIntent().getBooleanExtra("debug", false)) {
            url = "";
            webSettings.setSupportZoom(true);
        } else {
            // A data URI wins over the extra: its adUrl query parameter is used, and the "url"
            // extra is only read when the intent has no data.
            Uri data = getIntent().getData();
            if(data==null){
                url = getIntent().getStringExtra("url");
            }else
                url = data.getQueryParameter("adUrl");

            try {
                // Decoding turns percent escapes back into characters, e.g. "%3A" becomes ":". A
                // failure, including a missing address reaching the generic catch, resets url
                // instead of crashing.
                url = URLDecoder.decode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                url = "";
            } catch (Exception e) {
                e.printStackTrace();
                url = "";
            }
        }
    }

    private void showRightButton() {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(topRightText);
        // Shown when UploadHandler gets message 0; the label comes from topRightText.
        rightButton.setOnClickListener(new RightButtonClickListener(this));
    }

    /**
     * Runs for UploadHandler message 1. It keeps the jsBack name in jsBackName for the dialog
     * listener, limits input to digits and six characters, pre-fills lbValue and puts the cursor
     * after it.
     */
    private void showInputDialog() {
        try {
            jsonObject = new JSONObject(jsonParams);
            jsonObject.getString("kType").equals("num");
            jsBackName = jsonObject.getString("jsBack");
            InputDialogListener inputListener = new InputDialogListener(this);
            inputDialog = new A_InputDialog(this, inputListener,
                    InputType.TYPE_CLASS_NUMBER);
            inputDialog.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            inputDialog.getEditText().setFilters(
                    new InputFilter[]{new InputFilter.LengthFilter(6)}); // 最大输入长度
            inputDialog.getEditText().setText(jsonObject.getString("lbValue"));
            inputDialog.getEditText().setSelection(jsonObject.getString("lbValue").length());
            inputDialog.getEditText().setHint("");
            inputDialog.setButtonText(jsonObject.getString("btnText"));
            inputDialog.setLeftText(jsonObject.getString("lbText"));
            inputDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setTitleText(String text) {
        if (!StringUtils.isEmpty(text)) {
            // Only the first 10 characters are kept plus "...", so a 14-character title shows as
            // 13 characters. Text that StringUtils.isEmpty treats as empty leaves the current
            // title in place.
            if (text.length() > 10)
                text = text.substring(0, 10) + "...";
            titleView.setText(text);
        }
    }

    public A_LoadingView loadingView;

    public void setLoading(boolean isShow) {
        // Posted with runOnUiThread so callers off the main thread can use it; the same pattern is
        // used by the other async setters below.
        runOnUiThread(new LoadingRunnable(this, isShow));
    }

    /**
     * Answers the page's request for client data. On success it sends car model JSON, version,
     * region, cart count and status "1", and includes the user ticket and device token only when
     * webView.isOwnPage() is true. On failure it sends only status "0". The reply goes to
     * responseCallback, or to bridge.TempCallBack when that is null, as onActivityResult does
     * after login.
     */
    public void sendClientInfo(boolean loginSuccess,
                               WebViewJavascriptBridge.WVJBResponseCallback responseCallback) {
        JSONObject jsonObject = new JSONObject();
        String status = "1";
        try {
            if (loginSuccess) {
                int shoppingCarCount = AppSession.getInstance()
                        .getShoppingCart(context).getShoppingCartCount();
                CityEntity city = AppSession.getInstance().getCurrentCity(context);
                String cityCode = city.getProvinceId()
                        + "|" + city.getCityId();
                String ycType = AppSession
                        .getInstance().getCurrentAutoModel(context).getAutoModel().toJsonStr();
                boolean ownPage = webView.isOwnPage();
                String userId = ownPage ? UIHelper.getSPValue(context,
                        "user.ticket") : "";
                String version = AgentUtil.getAppVersionName(context);
                String token = ownPage ? AgentUtil.getIMEI(context) : "";
                jsonObject.put("clientCar", ycType);
                jsonObject.put("clientUser", userId);
                jsonObject.put("clientVersion", version);
                jsonObject.put("clientRegion", cityCode);
                jsonObject.put("clientShoppingCar", shoppingCarCount);
                jsonObject.put("clientToken", token);
                jsonObject.put("status", status);
            } else {
                status = "0";
                jsonObject.put("status", status);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null == responseCallback) {
            webView.bridge.TempCallBack(jsonObject.toString());
        } else
            responseCallback.callback(jsonObject.toString());
    }

    private String url;

    public void loadAdUrl() {
        // webView.UpdateInfo runs on every call, even when there is no address to load; the method
        // is also reused after login and car selection to reload the page.
        LogUtil.log_msg(url + "");
        webView.UpdateInfo();
        if (!StringUtils.isEmpty(url))
            webView.loadUrl(url);
    }

    public void setTitleAsync(String text) {
        if (!StringUtils.isEmpty(text)) {
            if (text.length() > 10)
                text = text.substring(0, 10) + "...";
            runOnUiThread(new TitleRunnable(this, text));
        }
    }

    public void setCloseVisible(boolean isShow) {
        if (isShow && !closeHidden) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    public void setTitleBarVisible(boolean isShow) {
        topBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void refreshLeftBar() {
        backButton.setVisibility(hideLeftBar ? View.GONE : View.VISIBLE);
    }

    public void hideLoading() {
        runOnUiThread(new HideLoadingRunnable(this));
    }

    public void showMessage(String text) {
        runOnUiThread(new MessageRunnable(this, text));
    }

    /**
     * Invokes the bridge handlers for hiding the navigation bar and adding a bar button with empty
     * data, passing callbacks built around this activity to receive the replies.
     */
    public void onCallHandler() {
        webView.bridge.callHandler("ycBridge_navigationBarHidden", "",
                new NavigationBarHiddenHandler(this));

        webView.bridge.callHandler("ycBridge_navigationBarAddBtn", "",
                new NavigationBarAddBtnHandler(this));

    }

    public void setTitleRight(String title) {
        runOnUiThread(new RightTitleRunnable(this, title));
    }

    private Tencent tencentApi = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwarded to the Tencent SDK together with the share listener so its callbacks fire.
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode,
                    data, qqShareListener.getListener()); // 分享回调

        }
        if (requestCode == REQUEST_LOGIN) { // 登录返回
            // With isOldLogin set, a successful login reloads the whole page and a failed one is
            // ignored. Otherwise the outcome is reported to the page through sendClientInfo. The
            // flag is then set back to true for the next result.
            if (AppSession.getInstance().isLogin) {
                if (webView.isOldLogin) {
                    loadAdUrl();
                } else {
                    sendClientInfo(true, null);
                }
            } else {
                if (webView.isOldLogin)
                    // 无需处理
                    ;
                else {
                    sendClientInfo(false, null);
                }
            }
            webView.isOldLogin = true;
        }
        if (requestCode == 2) {
            // With both flags set, the page reloads only on RESULT_OK. If isOldCarList is set and
            // the result is not OK or isOldBrand is set, nothing happens. Every other case returns
            // the current car model JSON to the page, e.g. isOldCarList true, isOldBrand false and
            // RESULT_OK.
            if (webView.isOldBrand && webView.isOldCarList) {
                if (resultCode == Activity.RESULT_OK) {
                    loadAdUrl();
                }
            } else if (webView.isOldCarList && (resultCode != Activity.RESULT_OK || webView.isOldBrand)) {
                // 无需处理
            } else {
                String carTypeCode = AppSession.getInstance()
                        .getCurrentAutoModel(context).getAutoModel().toJsonStr();
                webView.clientCar = carTypeCode;
                webView.bridge.TempCallBack(carTypeCode);
            }


            webView.isOldBrand = true;
            webView.isOldCarList = true;
        }

        if (requestCode == 12) {
            // A page URL returned by the called screen is handed to the page's ycBridge_BackPage
            // handler; a null intent or empty URL sends nothing.
            String targetUrl = "";
            if (data != null) {
                targetUrl = data.getStringExtra("url");
            }

            if (!StringUtils.isEmpty(targetUrl))
                webView.bridge.callHandler(
                        "ycBridge_BackPage", targetUrl);
        }

        // The request codes below are only acted on when the result is RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (AppSession.getInstance().isLogin) {
                    loadAdUrl();
                }
            } else if (requestCode == 200) { // 多图上传

                // Each picked path is compressed, and files that come back null are dropped. If
                // none remain, a toast stops the flow. Otherwise a non-cancelable progress dialog
                // shows while ThreadUpdataInfo uploads them with the sType field and reports to
                // uploadHandler.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    ArrayList<String> dataList = (ArrayList<String>) bundle
                            .getSerializable("dataList");
                    Map<String, String> maps = new HashMap<String, String>();
                    maps.put("sType", webView.sType);
                    ArrayList<File> files = new ArrayList<File>();
                    File f;
                    for (int i = 0; i < dataList.size(); i++) {
                        f = imagePicker.CompressFileToSmallFile(dataList.get(i));
                        if (null != f) {
                            files.add(f);
                        }
                    }
                    if (files.size() == 0) {
                        showToast("请选择有效的图片");
                        return;
                    }
                    if (!isFinishing()) {
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        ThreadUpdataInfo uploadTask = new ThreadUpdataInfo(
                                this, this.uploadHandler, maps, files,
                                URLConfig.URL_API_HOST
                                        + "/system/uploadFile_1_0.ashx");
                        uploadTask.start();
                    }
                    return;
                }
            } else if (requestCode == 4) { // 支付返回
                if (null != data) {
                    String payReturnCode = data.getStringExtra("payReturn");
                    // Because && binds before ||, this accepts exactly "0" or "1". With isOldPay
                    // the native pay result screen opens, with success meaning "1"; otherwise the
                    // code goes back to the page.
                    if (!StringUtils.isEmpty(payReturnCode)
                            && "0".equals(payReturnCode)
                            || "1".equals(payReturnCode)) {
                        if (webView.isOldPay) {
                            IntentUtils.startPayResult(context, StringUtils.parseInt(webView.currentOrderId),
                                    "1".equals(payReturnCode) ? true : false, true);
                        } else {
                            webView.bridge.TempCallBack(payReturnCode);
                        }
                    }
                }
            } else if (requestCode == 13) {
                webView.loadUrl("javascript:clientShareFriendSuccess()");
            }
        }
    }

    public UploadHandler uploadHandler;

    public class UploadHandler extends Handler {
        public UploadHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is hidden for every message, including codes 0 and 1, which
            // never show it.
            if (progressDialog != null) {
                progressDialog.hide();
            }

            switch (msg.what) {
                case 100:
                    JSONArray dataStr = null;
                    JSONObject data;
                    try {
                        // The reply must be a JSON object whose "body" holds JSON array text. If
                        // parsing fails, dataStr stays null and the page receives
                        // clientUploadComplete(null).
                        data = new JSONObject(msg.obj.toString());
                        dataStr = new JSONArray(data.getString("body"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    showToast("");

                    webView.loadUrl("javascript:clientUploadComplete("
                            + dataStr + ")");

                    break;
                case 0:// 显示右侧按钮
                    showRightButton();

                    break;
                case 1:// 显示输入对话框
                    showInputDialog();
                    break;
                case 400:
                    showToast(msg.obj.toString());
                    break;

            }

            super.handleMessage(msg);
        }
    }

    A_LoadingDialog progressDialog;
    A_InputDialog inputDialog;
    String cachedText;
    String jsBackName;

    @Override
    public void onBackPressed() {

        // Unlike the back icon, the system back key hands control to webView.BackParent when
        // backState is -1 or there is no history, instead of finishing directly.
        if (backState == -1) {
            webView.BackParent(backState);
        } else if (webView.canGoBack()) {
            if (context instanceof A_AdActivity) {
                setCloseVisible(true);
                webView.goBack();
            }
        } else {
            webView.BackParent(backState);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_ad);
        initViews();
        // Order matters: initViews sets url and the WebView before loadAdUrl uses them.
        loadAdUrl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView.loading != null)
            webView.loading.dismiss();
        if (progressDialog != null)
            progressDialog.dismiss();
        if (inputDialog != null)
            inputDialog.dismiss();
        // Unregisters the two receivers registered in initViews.
        unregisterReceiver(adReceiver);
        unregisterReceiver(wbShareReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page's ycBridge_onPause and ycBridge_onResume handlers mirror the activity
        // lifecycle.
        webView.bridge.callHandler("ycBridge_onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();

        Handler handler = new Handler();
        // Posting to a Handler created on the main thread runs ResumeRunnable after onResume has
        // returned.
        handler.post(new ResumeRunnable(this));
        if (AppSession.getInstance().isLogin
                && !StringUtils.isEmpty(webView.loginJumpUrl)) {
            IntentUtils.openLink(this, webView.loginJumpUrl,
                    "");
            webView.loginJumpUrl = "";
        }
        webView.bridge.callHandler("ycBridge_onResume");
    }

}
