/*
 * Shows the invoice headers the logged-in user saved earlier and hands one back to the calling
 * screen as an activity result. onCreate wires the views, reads the "taxId" and "invoiceType"
 * extras for the adapter, then loadTaxList posts one asynchronous request with this activity as
 * its handler. The finish callback refills taxList, which the adapter renders, while a failure
 * shows a message whose tap reloads. The public methods showCompanyNameDialog and returnTaxInfo
 * let a chosen entry get a new company name and be returned under "taxInfo" with RESULT_OK, after
 * which the screen closes.
 */
package cn.dravadex.app.modules.order.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.TaxListAdapter;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.modules.order.model.ShoppingTaxInfoEntity;

import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开发票-发票抬头选择界面
 */
public class A_ShoppingTaxListActivity extends BaseActivity implements MApiRequestHandler{

    private ImageView backButton;
    private A_LoadingView loadingView;
    private ListView listView;
    private TaxListAdapter taxAdapter;
    /**
     * The adapter is built over this very list object, so results are copied into it in place;
     * replacing the reference would leave the adapter on the old list.
     */
    private List<ShoppingTaxInfoEntity> taxList = new ArrayList<ShoppingTaxInfoEntity>();

    /**
     * Both default to 0 when the starting intent carries no such extra, and both are passed
     * unchanged to the adapter.
     */
    private int taxId = 0;
    private int invoiceType = 0;
    private String userId = "";

    /***
     * 显示出错信息
     */
    private void showLoadingError(String message, View.OnClickListener listener) {
        // The list is hidden so that only the message is visible; a null listener falls back to
        // reloading the list on tap.
        listView.setVisibility(View.GONE);
        if (listener == null) {
            listener = new TaxListReloadListener(this);
        }
        loadingView.showNoData(message, listener);
    }

    private void initViews() {
        loadingView = (A_LoadingView)findViewById(R.id.wgt_loading);
        backButton = (ImageView)findViewById(R.id.ivBack);
        listView = (ListView)findViewById(R.id.listView);
        // Read once here and sent as the "userId" parameter on every load and reload.
        userId = AppSession.getInstance().getLoginInfo().getUserID();
    }

    private void initList(){
        taxId = getIntent().getIntExtra("taxId",0);
        invoiceType = getIntent().getIntExtra("invoiceType", 0);
        backButton.setOnClickListener(IntentUtils.getBackListener(this));
        // The two item layouts are handed to the adapter in this order.
        List<Integer> layouts = new ArrayList<Integer>();
        layouts.add(R.layout.a_activity_shopping_checkout_tax_item_first);
        layouts.add(R.layout.a_activity_shopping_checkout_tax_item_second);
        taxAdapter = new TaxListAdapter(this,taxId, invoiceType, taxList,layouts);
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.include_shoppingtax_explain, null);
        // The footer is added before setAdapter, which older platform versions require for
        // ListView footers.
        listView.addFooterView(footerView);
        listView.setAdapter(taxAdapter);
    }

    final void loadTaxList(){
        //加载以前已经存在的发票信息
        HashMap<String,Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        MApiRequest request = MApiHelper.mapiPostMap(
                mContext, "/shopping/choosetax_2_0.ashx", params);
        // The call returns at once; the outcome arrives later in onRequestStart, onRequestFinish
        // or onRequestFailed on this activity.
        mapiService().exec(request, this);
    }

    /**
     * 显示设置公司名称的对话框
     *
     * @param taxInfo        发票信息
     */
    public void showCompanyNameDialog(final ShoppingTaxInfoEntity taxInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("确认公司名称");
        View view = LayoutInflater.from(this).inflate(R.layout.a_activity_shopping_checkout_tax_company, null);
        final EditText editText = (EditText)view.findViewById(R.id.etCompanyName);
        // The current name goes into the hint, not the text, so a field the user leaves untouched
        // reads as empty and the confirm listener keeps the stored name.
        editText.setHint(StringUtils.getString(taxInfo.getCommanyName(),"请先填写公司名称"));
        builder.setView(view);
        // Only the positive button returns the entry; closing the dialog any other way leaves the
        // screen open.
        builder.setPositiveButton("确定", new CompanyNameConfirmListener(this,editText,taxInfo));
        builder.show();
    }

    @Override
    public void onRequestStart(MApiRequest request) {
        // A reload starts from the error view, so an error left by an earlier failure is hidden
        // while the new request runs.
        if(loadingView.getVisibility() == View.VISIBLE){
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestProgress(MApiRequest request, int uploadBytes, int totalBytes) {

    }

    /**
     * 请求服务器失败回调
     *
     * @param response
     */
    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        // Passing null makes a tap on the message retry the same request.
        showLoadingError(response.message().content(), null);
    }

    public void returnTaxInfo(ShoppingTaxInfoEntity taxInfo){
         Intent intent= new Intent( );
         Bundle bundle = new Bundle( );
         // The caller reads the entry back from the result intent under the key "taxInfo" as a
         // Serializable.
         bundle.putSerializable("taxInfo", taxInfo);
         intent.putExtras( bundle );
         this.setResult(RESULT_OK, intent);
         this.finish();
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        JSONObject json = (JSONObject) response.result();

        if (!StringUtils.isEmpty(json.optString("body"))) {

            List<ShoppingTaxInfoEntity> tax = null;
            try {
                // On a parse error tax stays null, so taxList is cleared below and left empty.
                tax = ShoppingTaxInfoEntity.parseList(json.optString("body"));
            }catch (JSONException e){
                e.printStackTrace();
            }

            taxList.clear();
            if (tax != null && tax.size() > 0) {
                taxList.addAll(tax);
            }
            if(taxList != null && taxList.size() >0){
                taxAdapter.notifyDataSetChanged();
            }

        }
        // The list becomes visible even when the response has no body, in which case taxList is
        // left untouched.
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initList, which uses backButton and listView, and loadTaxList
        // runs last because its callback needs taxAdapter.
        setContentView(R.layout.a_activity_shopping_checkout_tax_list);
        initViews();
        initList();
        loadTaxList();
    }


    /** 加载失败后点击重新加载发票列表 */
    static class TaxListReloadListener implements View.OnClickListener {
        private final A_ShoppingTaxListActivity activity;

        TaxListReloadListener(A_ShoppingTaxListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.loadTaxList();
        }
    }

    /** 确认公司名称：填写了就用填写的名称，然后返回这张增值税发票 */
    static class CompanyNameConfirmListener implements DialogInterface.OnClickListener {
        private final A_ShoppingTaxListActivity activity;
        private final EditText editText;
        private final ShoppingTaxInfoEntity taxInfo;

        CompanyNameConfirmListener(A_ShoppingTaxListActivity activity, EditText editText, ShoppingTaxInfoEntity taxInfo) {
            this.activity = activity;
            this.editText = editText;
            this.taxInfo = taxInfo;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String name = editText.getText().toString().trim();
            if (!StringUtils.isEmpty(name))
                taxInfo.setCommanyName(name);
            activity.returnTaxInfo(taxInfo);
        }
    }
}
