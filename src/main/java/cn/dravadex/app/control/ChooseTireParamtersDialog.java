/*
 * Lets the user pick a tire width, flatness ratio and rim size, then hands the three strings to a
 * listener. GetTireInfoAndShow posts a request to the tire-filter endpoint. onRequestStart shows a
 * loading dialog, and onRequestFinish splits the returned comma lists into the option arrays,
 * fills empty selections with the first option and only then shows this dialog. Tapping a row
 * opens one shared A_CustomAlertDialog with that row's options, and each pick updates both the
 * stored value and its label. The confirm button passes the current three values to the listener
 * and dismisses; the cancel button only dismisses.
 */
package cn.dravadex.app.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.modules.home.model.TireFilterEntity;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseTireParamtersDialog extends Dialog implements
        View.OnClickListener, MApiRequestHandler {
    private Context mContext;
    private ChooseTireInfoListener mListener;
    private TextView tvLeftButton, tvRightButton;
    private LinearLayout llWidth, llFlat, llRim;
    /**
     * The option arrays stay null until a response arrives; the row pickers read whatever is
     * stored here at tap time.
     */
    private String[] widths, flats, rims;
    /**
     * These hold the current selections. An empty value means nothing is chosen yet, and
     * onRequestFinish then fills in the first option of each list.
     */
    private String width = "";
    private String flat = "";
    private String rim = "";
    private TextView tvWidth, tvFlat, tvRim;
    /**
     * All three rows reuse one picker dialog, and each tap resets its title, items and click
     * handler before showing it.
     */
    private A_CustomAlertDialog mChooseParamsDialog;
    private A_LoadingDialog loading;

    /**
     * The context must be an Activity, because show, dismiss and the request callbacks cast it.
     * GetTireInfoAndShow also needs it to be a BaseActivity so it can reach its mapi service.
     */
    public ChooseTireParamtersDialog(Context context,
                                     ChooseTireInfoListener listener) {
        super(context, R.style.Dialog);
        setContentView(R.layout.common_tireinfo_choose);
        mChooseParamsDialog = new A_CustomAlertDialog(context);
        mListener = listener;
        mContext = context;
        loading = new A_LoadingDialog(mContext);

        tvLeftButton = (TextView) findViewById(R.id.tvLeftButton);
        tvRightButton = (TextView) findViewById(R.id.tvRightButton);
        llWidth = (LinearLayout) findViewById(R.id.llWidth);
        llFlat = (LinearLayout) findViewById(R.id.llFlat);
        llRim = (LinearLayout) findViewById(R.id.llRim);

        tvWidth = (TextView) findViewById(R.id.tvWidth);
        tvFlat = (TextView) findViewById(R.id.tvFlat);
        tvRim = (TextView) findViewById(R.id.tvRim);

        tvLeftButton.setOnClickListener(this);
        tvRightButton.setOnClickListener(this);
        llWidth.setOnClickListener(this);
        llFlat.setOnClickListener(this);
        llRim.setOnClickListener(this);
    }

    /**
     * Sends a POST with no arguments. The dialog is not shown here but from onRequestFinish, and
     * only when the response holds all three option lists.
     */
    public void GetTireInfoAndShow() {
        MApiRequest  request = MApiHelper.mapiPostArgs(mContext, URLConfig.URL_API_HOST
                + "/item/gettirefilter_1_0.ashx", (String[]) null);
        ((BaseActivity) mContext).mapiService().exec(request, this);
    }

    /**
     * Presets the selections and their labels. When all three are non-empty, onRequestFinish keeps
     * them instead of replacing them with the first options.
     */
    public void setValues(String w, String f, String r) {
        width = w;
        flat = f;
        rim = r;
        tvWidth.setText(w);
        tvFlat.setText(f);
        tvRim.setText(r);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tvLeftButton:
                ChooseTireParamtersDialog.this.dismiss();
                break;
            case R.id.tvRightButton:
                // Passes whatever is selected at confirm time, which may be a picked value, a
                // value from setValues or a first-option default.
                mListener.ChooseTireInfo(width, flat, rim);
                ChooseTireParamtersDialog.this.dismiss();
                break;
            case R.id.llWidth:
                mChooseParamsDialog.setTitle("请选择轮胎宽度");
                mChooseParamsDialog.setItems(widths,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                                // A position outside the current array is ignored, so the stored
                                // value only ever comes from the list that was shown.
                                if (position >= 0 && position < widths.length) {
                                    width = widths[position];
                                    tvWidth.setText(width);
                                }
                                NBSEventTraceEngine.onItemClickExit();
                            }
                        });
                mChooseParamsDialog.show();
                break;
            case R.id.llFlat:
                mChooseParamsDialog.setTitle("请选择轮胎扁平度");
                mChooseParamsDialog.setItems(flats,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                                if (position >= 0 && position < flats.length) {
                                    flat = flats[position];
                                    tvFlat.setText(flat);
                                }
                                NBSEventTraceEngine.onItemClickExit();
                            }
                        });
                mChooseParamsDialog.show();
                break;
            case R.id.llRim:
                mChooseParamsDialog.setTitle("请选择轮胎直径");
                mChooseParamsDialog.setItems(rims,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                                if (position >= 0 && position < rims.length) {
                                    rim = rims[position];
                                    tvRim.setText(rim);
                                }
                                NBSEventTraceEngine.onItemClickExit();
                            }
                        });
                mChooseParamsDialog.show();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void dismiss() {
        //避免Activity已经finish
        if (!((Activity) mContext).isFinishing() && this.isShowing())
            super.dismiss();

        // The picker can still be open above this dialog, so it is closed along with it, as is the
        // loading dialog.
        if (!((Activity) mContext).isFinishing() && mChooseParamsDialog.isShowing()) {
            mChooseParamsDialog.dismiss();
            mChooseParamsDialog = null;
        }

        if (!((Activity) mContext).isFinishing() && loading.isShowing())
            loading.dismiss();
    }

    @Override
    public void show() {
        // The isShowing check stops a second show call on an already visible dialog, for example
        // when a second response arrives.
        if (!((Activity) mContext).isFinishing() && !this.isShowing())
            super.show();
    }

    @Override
    public void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {
        // The loading dialog is closed first so it does not stay up after a failure. The toast
        // text comes from the response message and only appears when the context is a
        // BaseActivity.
        loading.dismiss();
        if (((Activity) mContext) instanceof BaseActivity) {
            ((BaseActivity) mContext).showToast(mApiResponse.message().content());
        }
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        loading.dismiss();
        // The result is expected to be a JSONObject whose body string holds the filter entity. A
        // missing body key throws a JSONException, which is printed, and the dialog stays hidden.
        JSONObject result = (JSONObject) response.result();
        try {
            if (!StringUtils.isEmpty(result.getString("body"))) {
                TireFilterEntity temp = TireFilterEntity.parse(result
                        .getString("body"));
                // Each field is a comma-separated list. For example, "205,215,225" yields three
                // widths, and the first of them becomes the default.
                widths = temp.getTireWidth().split(",");
                flats = temp.getTireFlat().split(",");
                rims = temp.getTireRim().split(",");
                if (widths.length != 0 && flats.length != 0 && rims.length != 0) {
                    // If any one selection is empty, all three are reset to the first options, so
                    // a partial preset is not kept.
                    if (StringUtils.isEmpty(width) || StringUtils.isEmpty(flat) || StringUtils.isEmpty(rim)) {
                        width = widths[0];
                        flat = flats[0];
                        rim = rims[0];
                        tvWidth.setText(width);
                        tvFlat.setText(flat);
                        tvRim.setText(rim);
                    }
                    show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestProgress(MApiRequest mApiRequest, int current, int total) {

    }

    @Override
    public void onRequestStart(MApiRequest mApiRequest) {
        // The loading dialog is shown only while the Activity is not finishing.
        if (!((Activity) mContext).isFinishing() && loading != null)
            loading.show();
    }

    /**
     * Receives the confirmed width, flatness and rim strings when the confirm button is tapped.
     */
    public interface ChooseTireInfoListener {
        void ChooseTireInfo(String width, String flat, String rim);
    }

}
