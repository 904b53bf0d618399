/*
 * Lets the user pick which purchased parts belong on a maintenance record. loadParts fetches the
 * part list, and PartsCallback rebuilds items. It marks a part selected when a type-1 entry with
 * the same category and product id is already in the application attribute "ChoosePartsFromOrder",
 * then refreshes the adapter, which shares the items list. toggleItem and isSelected read and
 * change selectedItems by index into items. The add button writes the selection back to that
 * attribute and finishes with RESULT_OK. A failed load shows a retry prompt that calls loadParts
 * again.
 */
package cn.dravadex.app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.PartsAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.AutoModelSelView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.entity.MaintainceItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保养记录-配件选择界面
 *
 */
public class A_MaintainceRecordPartsActivity extends BaseActivity {

	TextView emptyView;
	private ListView partsList;// 配件列表
	/**
	 * Backs PartsAdapter directly, so PartsCallback fills it in place and then notifies the
	 * adapter instead of replacing the list.
	 */
	List items = new ArrayList();
	/**
	 * Collects parts deselected by toggleItem; a part that is selected again is taken back out of
	 * it.
	 */
	List unselectedItems = new ArrayList();
	/**
	 * The current selection; AddPartsClickListener writes these entries back to the application
	 * attribute.
	 */
	List selectedItems = new ArrayList();
	PartsAdapter adapter;// 适配器
	A_LoadingView loadingView;
	private ImageView backButton;
	private TextView addButton;
	private AutoModelSelView carSelector;// 当前车型
	AppApplication app;
	private ApiClient requestHelper;
	private A_LoadingDialog loadingDialog;
	/**
	 * State values for MaintainceItem: PartsCallback starts each part at unselectedState and moves
	 * it to selectedState when it is already on the record.
	 */
	public final int selectedState = 1;
	public final int unselectedState = -1;
	LinearLayout contentLayout;

	// 加载配件列表
	final void loadParts() {
		// Sends no parameters; each call builds a fresh callback, so a retry goes through the same
		// PartsCallback path.
		requestHelper.request(ApiUrls.maintaince_partsList, null,
				new PartsCallback(this));
	}

	/** 加载失败：隐藏内容并显示可重试的提示 */
	static void showLoadError(A_MaintainceRecordPartsActivity activity,
			String message) {
		// Hides the list before showing the message, so only the message and its retry action are
		// visible.
		activity.contentLayout.setVisibility(View.GONE);
		PartsRetryListener retryListener = new PartsRetryListener(activity);
		activity.loadingView.showNoData(message, retryListener);
	}

	/**
	 * Flips the selection of items[index], matching against selectedItems by category id and
	 * product id rather than by reference. Example: tapping a selected part with category 5 and
	 * product 9 removes the first matching entry and appends the part to unselectedItems. Tapping
	 * it again appends it to selectedItems and removes it from unselectedItems. index must be a
	 * valid position in items.
	 */
	public final void toggleItem(int index) {
		boolean isExist = false;
		for (int j = 0; j < selectedItems.size(); j++) {
			if (((MaintainceItem) selectedItems.get(j)).getCategoryId() == ((MaintainceItem) items
					.get(index)).getCategoryId()
					&& ((MaintainceItem) selectedItems.get(j)).getProductId() == ((MaintainceItem) items
							.get(index)).getProductId()) {
				isExist = true;
				selectedItems.remove(j);
				break;
			}
		}
		Log.v("flag", "" + isExist);
		if (!isExist) {
			selectedItems.add((MaintainceItem) items.get(index));
			if (unselectedItems.contains(items.get(index))) {
				unselectedItems.remove(items.get(index));
			}
		} else {
			unselectedItems.add((MaintainceItem) items.get(index));
		}
		Log.v("点击", "点击" + selectedItems.size());
	}

	/**
	 * True when some entry of selectedItems whose state equals selectedState has the same category
	 * id and product id as items[index]; entries in any other state are passed over.
	 */
	public final boolean isSelected(int index) {
		boolean isExist = false;
		MaintainceItem temp = (MaintainceItem) items.get(index);
		for (int j = 0; j < selectedItems.size(); j++) {
			if (((MaintainceItem) selectedItems.get(j)).getState() == selectedState) {
				if (((MaintainceItem) selectedItems.get(j)).getCategoryId() == temp.getCategoryId()
						&& ((MaintainceItem) selectedItems.get(j)).getProductId() == temp
								.getProductId()) {
					isExist = true;
					break;
				}
			}
		}
		return isExist;
	}

	/** 入口 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skips all setup when the activity is already finishing, so no views or request are
		// created.
		if (!isFinishing()) {
			setContentView(R.layout.a_activity_maintaince_record_add_order);
			contentLayout = (LinearLayout) findViewById(R.id.llContent);
			loadingDialog = new A_LoadingDialog(this);
			loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
			requestHelper = new ApiClient(this);

			backButton = (ImageView) findViewById(R.id.ivBack);
			addButton = (TextView) findViewById(R.id.tvAdd);
			carSelector = (AutoModelSelView) findViewById(R.id.controlSelCar);
			carSelector.setClickable(false);
			partsList = (ListView) findViewById(R.id.lvMaintainceParts);
			// 空数据显示
			emptyView = (TextView) findViewById(R.id.tvNoOrder);
			
			app = (AppApplication) getApplication();
			// Shows the stored car model name when the application holds one; otherwise the
			// selector loads the current car itself.
			if (app.getAttribute("autoModelName") != null) {
				carSelector.tvCurrentAutoModel.setText(app.getAttribute(
						"autoModelName").toString());
			}else{
				carSelector.SwitchCurrentCar();
			}
			backButton.setOnClickListener(UiUtils.backListener(this));

			// 配件列表适配器
			adapter = new PartsAdapter(A_MaintainceRecordPartsActivity.this,
					items);
			// 设置适配器
			partsList.setAdapter(adapter);

			// 点击事件
			addButton.setOnClickListener(new AddPartsClickListener(A_MaintainceRecordPartsActivity.this));
			// Runs after the adapter and views are in place, because PartsCallback notifies the
			// adapter and changes these views.
			loadParts();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closes the dialog together with the activity.
		if (loadingDialog != null)
			loadingDialog.dismiss();
		super.onDestroy();
	}

	/** The parts bought; those already on the record come chosen. */
	static class PartsCallback extends ApiClient.ApiClientCallback {
		final A_MaintainceRecordPartsActivity activity;

		PartsCallback(A_MaintainceRecordPartsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			// The response is handled as a JSON array; a null array leaves the list empty and
			// shows emptyView.
			JSONArray list = (JSONArray) data;
			List chosen = (List) activity.app.getAttribute("ChoosePartsFromOrder");
			// Both lists are cleared before rebuilding, so a retry does not duplicate parts;
			// unselectedItems is kept as it is.
			activity.items.clear();
			activity.selectedItems.clear();
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject o = list.optJSONObject(i);
				MaintainceItem item = new MaintainceItem();
				// Type 1 marks a part taken from an order, which is the kind AddPartsClickListener
				// replaces and the loop below matches.
				item.setType(1);
				item.setOrderId(o.optInt("orderId"));
				item.setItemId(o.optInt("itemId"));
				item.setItemName(o.optString("itemName"));
				item.setCategoryId(o.optInt("categoryId"));
				item.setProductId(o.optInt("productId"));
				item.setProjectId(o.optInt("projectId"));
				item.setProjectName(o.optString("projectName"));
				item.setDosage(o.optString("dosage"));
				item.setCharge(o.optString("charge"));
				item.setState(activity.unselectedState);
				// Checks every entry already on the record; only type-1 entries with equal
				// category and product id make this part start selected.
				for (int j = 0; chosen != null && j < chosen.size(); j++) {
					MaintainceItem had = (MaintainceItem) chosen.get(j);
					if (had.getType() == 1 && had.getCategoryId() == item.getCategoryId() && had.getProductId() == item.getProductId()) {
						item.setState(activity.selectedState);
						activity.selectedItems.add(item);
					}
				}
				activity.items.add(item);
			}
			activity.loadingView.setVisibility(View.GONE);
			activity.contentLayout.setVisibility(View.VISIBLE);
			// emptyView shows only when no part came back.
			activity.emptyView.setVisibility(activity.items.isEmpty() ? View.VISIBLE : View.GONE);
			activity.adapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			// The throwable's message becomes the prompt text.
			showLoadError(activity, error.getMessage());
		}
	}

	static class PartsRetryListener implements View.OnClickListener {
		final A_MaintainceRecordPartsActivity activity;

		PartsRetryListener(A_MaintainceRecordPartsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Shows the spinner again, replacing the message that showLoadError put up, before
			// reloading.
			activity.loadingView.showLoading();
			activity.loadParts();
		}
	}

	/** The chosen parts replace the record's parts from orders; those added by hand stay. */
	static class AddPartsClickListener implements View.OnClickListener {
		final A_MaintainceRecordPartsActivity activity;

		AddPartsClickListener(A_MaintainceRecordPartsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Starts from the record's entries of other types, then appends the current selection.
			// Example: a stored list [A of another type, B of type 1] with C selected here becomes
			// [A, C].
			List parts = new ArrayList();
			List had = (List) activity.app.getAttribute("ChoosePartsFromOrder");
			for (int i = 0; had != null && i < had.size(); i++) {
				if (((MaintainceItem) had.get(i)).getType() != 1)
					parts.add(had.get(i));
			}
			parts.addAll(activity.selectedItems);
			// An empty result is stored as null, the same as no attribute at all, which
			// PartsCallback treats as nothing chosen.
			activity.app.putAttribute("ChoosePartsFromOrder", parts.isEmpty() ? null : parts);
			activity.setResult(RESULT_OK);
			activity.finish();
		}
	}
}
