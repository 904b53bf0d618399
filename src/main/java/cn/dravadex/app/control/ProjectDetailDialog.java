/*
 * Shows a bottom-anchored dialog with a title and a WebView that either loads a URL or renders an
 * HTML string. The constructor inflates the layout, sizes it from the display, pins the window to
 * the bottom and hands the content to setShowContent, which can be called again later to replace
 * it. Every close, from the button or elsewhere, goes through the overridden dismiss, which
 * notifies an optional DismissListener. The context must be an Activity, because it is cast to one
 * for sizing and in dismiss.
 */
package cn.dravadex.app.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.dravadex.app.R;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.common.URLConfig;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class ProjectDetailDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private LayoutInflater inflater;
    private TextView tv_tittle;
    private WebView wv_content;
    private Button btn_close;

    private WindowManager.LayoutParams lp;
    private DismissListener dismissDialog;


    public ProjectDetailDialog(Context context, String Tittle, String showContent,boolean isurlRourse) {
        super(context, R.style.ActionSheetDialogStyle);
        mContext = context;
        setCancelable(true);
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.a_activity_project_detail_dialog, null);

        // A minimum width equal to the display width makes the sheet span the screen; a
        // non-Activity context fails this cast with ClassCastException.
        layout.setMinimumWidth((DensityUtil.getDisplayWidth((Activity) mContext)));
        btn_close=(Button)layout.findViewById(R.id.btn_close);
        tv_tittle=(TextView)layout.findViewById(R.id.tv_tittle);
        wv_content=(WebView)layout.findViewById(R.id.wv_content);
        // The content area is fixed at 65% of the display height, truncated to int; a 1920 px
        // display gives 1248 px.
        wv_content.getLayoutParams().height= (int) (DensityUtil.getDisplayHeight((Activity) mContext)*0.65);
        setContentView(layout);

        lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

        btn_close.setOnClickListener(this);
        tv_tittle.setText(Tittle);
        setShowContent(showContent,isurlRourse);
    }

    /**
     * 设置展示的内容,做地址和文本展示
     * @param showContent 展示内容，文本或地址
     * @param isurlRourse  是否是地址
     */
    public void setShowContent(String showContent,boolean isurlRourse) {
        if(isurlRourse){
            wv_content.loadUrl(showContent);
        }else{
            wv_content.setFocusable(false);
            // Text mode renders the string as UTF-8 HTML with the API host as base URL, so
            // relative links and image paths in it resolve against that host.
            wv_content.loadDataWithBaseURL(URLConfig.URL_API_HOST,showContent, "text/html", "utf-8", "");
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 消失的接口回调
     */
    public interface DismissListener{
        void DismissDialog();
    }

    /**
     * Returns this so the callback can be chained onto construction.
     */
    public ProjectDetailDialog setDissmissCallBack(DismissListener dialog){
        this.dismissDialog=dialog;
        return this;
    }

    @Override
    public void dismiss() {
        // When the activity is finishing, nothing happens: the dialog stays and the callback is
        // not called. Otherwise the callback fires only after super.dismiss.
        if (!((Activity) mContext).isFinishing()) {
            super.dismiss();
            if (dismissDialog != null) {
                dismissDialog.DismissDialog();
            }
        }
    }
}
