/*
 * Shows the service agreement page in a web view, loaded from the API host joined with the
 * agreement path, with zoom and JavaScript turned on. Both activation screens open it from their
 * agreement link.
 */
package cn.dravadex.app.ui;

import cn.dravadex.app.common.URLConfig;
import android.os.Bundle;
import android.widget.ImageView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.web.YCWebView;

/**
 *
 * 服务协议页
 */
@Deprecated
public class ServiceOrderProtocolActivity extends BaseActivity {

    private YCWebView webView;
    private ImageView backView;

    private A_LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.activity_serviceorder_protocol);

        webView = (YCWebView) findViewById(R.id.webview);
        backView = (ImageView) findViewById(R.id.ivBack);
        dialog = new A_LoadingDialog(this);

        // Returns after the views are bound but before the dialog is shown or the page is loaded.
        if (isFinishing())
            return;

        dialog.show();

        backView.setOnClickListener(UiUtils.getBackClickListener(this));
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        try{
            webView.loadUrl(URLConfig.URL_API_HOST + ApiUrls.SERVICE_ORDER_PROTOCOL);
        }catch (Exception e) {
            UiUtils.showToast(ServiceOrderProtocolActivity.this, "服务协议解析错误");
        }
        dialog.hide();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Dismissed here in case the dialog is still attached when the screen goes away.
        if (dialog != null)
            dialog.dismiss();
    }
}
