/*
 * Lets the user pick an invoice entry. onCreate reads the user id from the application and the
 * current selection from the "id" extra, binds taxes to an adapter with two row layouts, and calls
 * loadTaxList. TaxListCallback receives the server reply. A chosen entry is sent back at once as
 * the "taxInfo" extra with RESULT_OK. Entries of type 3 first open a dialog to confirm the company
 * name, which CompanyNameConfirmListener handles.
 */
package cn.dravadex.app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.TaxListAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.entity.InvoiceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class A_ShoppingTaxListActivity extends BaseActivity {
	private ImageView backView;
	// 发票列表
	ListView taxList;
	TaxListAdapter taxAdapter;
	A_LoadingView loadingView;

	private ApiClient requester;

	List taxes = new ArrayList();
	/**
	 * Stays -1 when the intent has no "id". It is passed to the adapter to mark the current
	 * choice.
	 */
	private int selectedId = -1; // 发票ID

	private String userId = "";

	// 加载发票列表
	final void loadTaxList() {
		// 执行查询
		HashMap params = new HashMap();
		params.put("userId", userId);

		// The reply arrives later in TaxListCallback, which holds this activity.
		requester.a(ApiUrls.ay, params, new TaxListCallback(this));
	}

	// 隐藏列表并显示错误信息，可点击重试
	void showError(String msg) {
		// The list is hidden and the loading view shows the message, with a listener that retries
		// the load.
		taxList.setVisibility(View.GONE);
		TaxListRetryListener retryListener = new TaxListRetryListener(this);
		loadingView.a(msg, retryListener);
	}

	// 把选择发票信息的值返回
	final void returnTaxInfo(InvoiceInfo taxInfo) {
		Intent intent = new Intent();

		Bundle bundle = new Bundle();
		// The caller reads the choice back under the key "taxInfo".
		bundle.putSerializable("taxInfo", taxInfo);
		intent.putExtras(bundle);

		this.setResult(RESULT_OK, intent);
		A_ShoppingTaxListActivity.this.finish();
	}

	/**
	 * 选择发票列表
	 */
	public final void onTaxSelected(InvoiceInfo taxInfo) {
		// Entries whose f() is 3 need the company name confirmed first. All others return
		// immediately.
		if (taxInfo.f() == 3) {
			// No dialog is built on a finishing activity, so no window is attached to it.
			if (!A_ShoppingTaxListActivity.this.isFinishing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						A_ShoppingTaxListActivity.this);
				builder.setTitle("确认公司名称").setIcon(
						android.R.drawable.btn_star);

				View view = LayoutInflater.from(
						A_ShoppingTaxListActivity.this).inflate(
						R.layout.a_activity_shopping_checkout_tax_company,
						null);
				final EditText companyName = (EditText) view
						.findViewById(R.id.etCompanyName);
				companyName.setText(StringUtils.b(taxInfo.h(),
						"请先填写公司名称"));
				builder.setView(view);
				// The listener gets the EditText and the entry so it can read the edited name when
				// the button is pressed.
				builder.setNegativeButton("确定", new CompanyNameConfirmListener(this,
						companyName, taxInfo));
				builder.create();
				builder.show();
			}
		} else {
			this.returnTaxInfo(taxInfo);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!this.isFinishing()) {
			setContentView(R.layout.a_activity_shopping_checkout_tax_list);

			requester = new ApiClient(A_ShoppingTaxListActivity.this);
			loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
			backView = (ImageView) findViewById(R.id.ivBack);
			taxList = (ListView) findViewById(R.id.lvTaxList);
			userId = ((AppApplication) getApplication()).getUserId();
			this.selectedId = this.getIntent().getIntExtra("id", -1);

			backView.setOnClickListener(UiUtils
					.l(A_ShoppingTaxListActivity.this));

			List template = new ArrayList();
			template.add(R.layout.a_activity_shopping_checkout_tax_item_first);
			template.add(R.layout.a_activity_shopping_checkout_tax_item_second);
			taxAdapter = new TaxListAdapter(A_ShoppingTaxListActivity.this,
					selectedId, taxes, template);
			taxList.setAdapter(taxAdapter);
			loadTaxList();
		}
	}
}
