/*
 * Shows the reservation-success page for one service in a WebView and wires the header buttons
 * around it. onCreate reads the service id from the launching intent, builds the page URL from it
 * and the logged-in user, and loads it with JavaScript on and a bridge object exposed to the page.
 * A load error swaps the WebView for the loading view's no-data panel, and its retry reverses the
 * swap and reloads. Back and the left header button both go home and close this screen, while the
 * right button opens the user's service order list instead.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import cn.dravadex.app.common.URLConfig;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.web.YCWebView;
import cn.dravadex.app.control.web.JsInterface;
import cn.dravadex.app.entity.UserSession;

public class A_ServiceOrderReservationSuccessActivity extends BaseActivity {

	private A_LoadingDialog loadingDialog;

	YCWebView webView;

    A_LoadingView loadingView;
    boolean pageLoaded = false;

    int serviceId;

    // Hides the page and shows the error with a retry action
    void showLoadError(String errorMsg) {
        // Hidden so the error panel takes its place; the reload listener makes it visible again
        // before reloading.
        webView.setVisibility(View.GONE);
        ReservationSuccessReloadListener reloadListener = new ReservationSuccessReloadListener(this);
        loadingView.showNoData(errorMsg, reloadListener);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back step: the home screen opens through UiUtils and then this
        // activity finishes.
        UiUtils.goHome(this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_service_order_reservation_service_success);

        loadingDialog = new A_LoadingDialog(this);

        backButton = (TextView)findViewById(R.id.ivBack);
		titleText = (TextView)findViewById(R.id.tvHead);
        rightText = (TextView)findViewById(R.id.tvRight);

        webView = (YCWebView) findViewById(R.id.webview);

        jsInterface=new JsInterface(this);

        loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);

        webView.setWebViewClient(new ReservationSuccessWebViewClient(this));

		Resources resources = getResources();
		backButton.setText(resources.getText(R.string.firstpage));
        titleText.setText(resources.getText(R.string.service_order_reservation_success_title));

        rightText.setText("服务预约");
        // A missing extra gives 0, which is still put into the URL.
        serviceId = getIntent().getIntExtra("serviceId", 0);

        backButton.setOnClickListener(new ReservationSuccessBackListener(this));

        rightText.setOnClickListener(new ReservationSuccessServiceListener(this));

        // Page script reaches jsInterface under the global name "mypresuccess"; it is registered
        // before loadUrl so the first load already sees it.
        webView.addJavascriptInterface(jsInterface, "mypresuccess");

        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // "$1" takes the service id, and the login user, or an empty string when nobody is logged
        // in, follows as the luser parameter; for serviceId 42 and user "u1" the id 42 stands
        // where $1 was and the URL ends in "&luser=u1".
        webView.loadUrl((URLConfig.URL_API_HOST + ApiUrls.SERVICE_RESERVATION_SUCCESS).replace("$1", serviceId + "")
                + "&luser="
                + (UserSession.getInstance().getLoginUser() == null ? "" : UserSession.getInstance().getLoginUser()));
    }

    private TextView backButton;
	private TextView titleText;
    private TextView rightText;
    private JsInterface jsInterface=null;

    static class ReservationSuccessReloadListener implements View.OnClickListener {
        private final A_ServiceOrderReservationSuccessActivity activity;

        ReservationSuccessReloadListener(A_ServiceOrderReservationSuccessActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Undoes showLoadError: error panel hidden, WebView shown, then the current URL is
            // loaded again.
            activity.loadingView.setVisibility(View.GONE);
            activity.webView.setVisibility(View.VISIBLE);
            activity.webView.reload();
        }
    }

    /** A page that fails to load shows the error with a reload. */
    static class ReservationSuccessWebViewClient extends WebViewClient {
        private final A_ServiceOrderReservationSuccessActivity activity;

        ReservationSuccessWebViewClient(A_ServiceOrderReservationSuccessActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Set when a load finishes; nothing in this class resets it.
            activity.pageLoaded = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Whatever error the WebView reports, the fixed failure message is shown rather than
            // the description passed in.
            activity.showLoadError("页面加载失败");
        }
    }

    /** "首页": home, like the back key. */
    static class ReservationSuccessBackListener implements View.OnClickListener {
        private final A_ServiceOrderReservationSuccessActivity activity;

        ReservationSuccessBackListener(A_ServiceOrderReservationSuccessActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }

    /** "服务预约": the user's service orders. */
    static class ReservationSuccessServiceListener implements View.OnClickListener {
        private final A_ServiceOrderReservationSuccessActivity activity;

        ReservationSuccessServiceListener(A_ServiceOrderReservationSuccessActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Finishing after starting the list keeps this success page off the back stack.
            activity.startActivity(new Intent(activity, A_MineServiceOrderListActivity.class));
            activity.finish();
        }
    }
}
