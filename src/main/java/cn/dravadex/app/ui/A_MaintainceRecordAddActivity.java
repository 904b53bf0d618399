/*
 * Add-or-edit form for one maintenance record. The intent's "type" extra picks the mode: "2"
 * pre-fills the fields and shows the delete button, "3" first fetches the car of an after-sales
 * sheet before it sets up the date range and parts, and any other value works on the app's current
 * car. The chosen parts live in the app attribute "ChoosePartsFromOrder": the two part screens
 * (requests 2 and 3) write it, and requestAction(0) loads it into partItems. Submitting validates
 * the form, serialises the record and posts it; a successful save or delete clears the attribute
 * and returns RESULT_OK to the caller.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.MaintainceItemAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.AutoModelSelView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.LinearLayoutForDatePicker;
import cn.dravadex.app.control.YearMonthPickerDialog;
import cn.dravadex.app.control.ScrollListView;
import cn.dravadex.app.entity.AutoModelCodec;
import cn.dravadex.app.entity.CarModelInfo;
import cn.dravadex.app.entity.MaintainceItem;
import cn.dravadex.app.entity.UserCarInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_MaintainceRecordAddActivity extends BaseActivity {

	private ImageView backButton;
	private TextView submitText;
	private ScrollListView partsListView;
	LinearLayout stationInfoLayout;
	AutoModelSelView autoModelSelView;
	TextView lastDateView,lastMileageView;
	private TextView selectOrderView, autoAddView;

	EditText stationNameEdit, chargeEdit, remarkEdit;
	/**
	 * Created once in onCreate and afterwards only changed in place, because partsAdapter keeps
	 * this same list instance.
	 */
	List partItems;
	MaintainceItemAdapter partsAdapter;
	private ApiClient httpRequest;
	A_LoadingDialog loadingDialog;
	AppApplication app;
	/**
	 * Set only by the after-sales car response; it holds autoModelSubId, year, startYearMonth and
	 * endYearMonth as ints.
	 */
	CarModelInfo carModelInfo;// 车型信息

	/**
	 * Intent "type" extra: "2" edits a record, "3" uses an after-sales car, and any other value
	 * adds a record for the current car. It must be present, because it is compared with equals.
	 */
	String type;
	/**
	 * Date picker bounds filled by initDateRange; the months are zero-based.
	 */
	int startYear, startMonth;
	private int endYear, endMonth;
	final Time nowTime = new Time("GMT+8");
	/**
	 * Form values copied in by validateInput and serialised by buildRecordJson.
	 */
	String recordTime = "", mileage = "", stationName = "", charge = "",
			remark = "";
	/**
	 * Sent as recordId. It is "0" for a new record and is replaced by the intent's recordId in
	 * edit mode.
	 */
	private String recordId = "0";
	boolean isEditMode = false;// 是否编辑模式

	private TextView titleView;
	private Button deleteButton;

	/**
	 * Range defaults in yyyyMM form: 190001 as the start, and 300000 as an open end that makes the
	 * end bound fall back to the current year and month.
	 */
	private int startYearMonth = 190001, endYearMonth = 30 * 10000;
	/**
	 * Year and zero-based month the picker opens on when no edit time has been chosen.
	 */
	int year = 0, month = 0;

	/**
	 * 设置记录时间可选范围
	 */
	final void initDateRange() {
		// year/month first hold today, because the open-end case below uses them as the end bound.
		// They are then replaced by the picker's default position.
		Time t = new Time("GMT+8");
		t.setToNow();
		year = t.year;
		month = t.month;

		UserCarInfo userAutoModel = app.getCurrentAutoModel();
		if (userAutoModel != null) {
			// Only a six-digit yyyyMM value replaces the default, so 0 or a shorter value keeps
			// 190001/300000.
			if (new StringBuilder(String.valueOf(userAutoModel.getStartYearMonth()))
							.toString().length() == 6) {
				startYearMonth = userAutoModel.getStartYearMonth();
			}
			if (new StringBuilder(String.valueOf(userAutoModel.getEndYearMonth()))
							.toString().length() == 6) {
				endYearMonth = userAutoModel.getEndYearMonth();
			}

		}

		// Set by the after-sales response; that car's range overrides the current car's.
		if (needReload) {
			startYearMonth = (Integer)carModelInfo.getInfoMap().get("startYearMonth");
			endYearMonth = (Integer)carModelInfo.getInfoMap().get("endYearMonth");
		}

		// 计算最大最小年份月份
		startYear = startYearMonth / 100;
		// Example: 201503 gives startYear 2015 and startMonth 2 (zero-based), and the default
		// 190001 gives 1900 and 0.
		startYear = startYear > 1900 ? startYear : 1900;
		endYear = endYearMonth / 100;
		// Example: 201812 gives endYear 2018 and endMonth 11. The marker 300000 (or anything above
		// it) gives the current year and month instead.
		endYear = endYearMonth < 30 * 10000 ? endYear : year;

		startMonth = startYearMonth % 100;
		startMonth = startMonth > 0 ? startMonth - 1 : 0;
		endMonth = endYearMonth % 100;
		endMonth = endYearMonth < 30 * 10000 ? endMonth - 1 : month;

		// The picker defaults to the car's firstTime. The first four characters are the year; the
		// text from the sixth character on is the month, with zeros removed when it starts with 0,
		// so "2016-07" gives year 2016, month 6. Without a firstTime the range start is used.
		if (userAutoModel != null && userAutoModel.getAutoModel() != null && !StringUtils.isEmpty(userAutoModel.getAutoModel().getFirstTime())) {

			year = StringUtils.toInt(userAutoModel.getAutoModel().getFirstTime().substring(0, 4));
			String str = userAutoModel.getAutoModel().getFirstTime().substring(5);
			if (str.startsWith("0"))
				month = StringUtils.toInt(str.replace("0", "")) - 1;
			else
				month = StringUtils.toInt(str) - 1;
		} else {
			year = startYear;
			month = startMonth;
		}
		// Reset, so a later call uses the current car's range unless the flag is set again.
		needReload = false;
	}

	/**
	 * Serialises the fields that validateInput filled, so it must run after it. Ids are sent as
	 * strings, itemList is left out when there are no parts, and each part carries its project,
	 * order, item, dosage and charge.
	 */
	private String buildRecordJson() throws JSONException {
		JSONObject itemJSON = new JSONObject();
		itemJSON.put("recordId", recordId);
		itemJSON.put("mTime", recordTime);
		itemJSON.put("mMileage", mileage);
		itemJSON.put("stationName", stationName);
		itemJSON.put("charge", charge);
		if (partItems != null && partItems.size() > 0) {
			JSONArray itemArray = new JSONArray();
			for (MaintainceItem item : (List<MaintainceItem>) partItems) {
				JSONObject temp = new JSONObject();
				temp.put("projectId", new StringBuilder(String.valueOf(item.getProjectId())).toString());
				temp.put("projectName", item.getProjectName());
				temp.put("orderId", new StringBuilder(String.valueOf(item.getOrderId())).toString());
				temp.put("itemId", new StringBuilder(String.valueOf(item.getItemId())).toString());
				temp.put("itemName", item.getItemName());
				temp.put("dosage", item.getDosage());
				temp.put("charge", item.getCharge());
				itemArray.put(temp);
			}
			itemJSON.put("itemList", itemArray);
		}
		itemJSON.put("remark", remark);
		Log.v("string", itemJSON.toString());
		return itemJSON.toString();
	}

	/**
	 * type 0 reloads the parts from the app attribute, 1 saves the record and 2 deletes it; any
	 * other value does nothing.
	 */
	final void requestAction(int type) {
		if (type == 0) {// 读取已选配件
			Object attr = app.getAttribute("ChoosePartsFromOrder");
			if (attr != null) {
				List temp = (List) attr;
				// Refilled in place so the adapter keeps its list. When the attribute is null, the
				// current parts stay as they are.
				partItems.clear();
				partItems.addAll(temp);
			}
			// The station fields are shown only while at least one part is chosen.
			if (partItems != null && partItems.size() > 0) {
				stationInfoLayout.setVisibility(View.VISIBLE);
				partsAdapter.notifyDataSetChanged();
			} else {
				stationInfoLayout.setVisibility(View.GONE);
			}
		} else if (type == 1) {// 保存档案
			HashMap params = new HashMap();

			String autoModelSub = "";

			// For an after-sales car the model JSON is built by hand from carModelInfo, with month
			// 0, an empty firstTime and no carParams. Otherwise the current car's model is
			// encoded.
			if (this.type.equals("3")) {
				autoModelSub = "{\"month\":0,\"firstTime\":\"\",\"year\":"
						+ (Integer)carModelInfo.getInfoMap().get("year")
						+ ",\"autoModelSubId\":"
						+  (Integer)carModelInfo.getInfoMap().get("autoModelSubId")
						+ ",\"carParams\":[]}";
			} else {
				try {
					autoModelSub = AutoModelCodec.toJson(app.getCurrentAutoModel().getAutoModel());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			params.put("autoModel",autoModelSub);
			try {
				params.put("recordInfo", buildRecordJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Creating the handler shows the loading dialog, and its onAfter dismisses it.
			httpRequest.request(ApiUrls.SAVE_MAINTAIN_RECORD, params,
					new SaveRecordResponseHandler(this));
		} else if (type == 2) {// 删除档案
			HashMap params = new HashMap();
			params.put("recordId", recordId);
			httpRequest.request(ApiUrls.DELETE_MAINTAIN_RECORD, params, new DeleteRecordResponseHandler(this));
		}
	}

	/**
	 * 读取输入并校验
	 */
	static boolean validateInput(A_MaintainceRecordAddActivity activity) {
		// Every field is copied into the activity first, even when validation fails, because
		// buildRecordJson reads these fields. Checks run in order (date, then mileage, then at
		// least one part) and only the first failure is reported; station name, charge and remark
		// may be empty.
		boolean valid = false;
		activity.recordTime = activity.lastDateView.getText().toString().trim();
		activity.mileage = activity.lastMileageView.getText().toString().trim();
		activity.stationName = activity.stationNameEdit.getText().toString().trim();
		activity.charge = activity.chargeEdit.getText().toString().trim();
		activity.remark = activity.remarkEdit.getText().toString().trim();
		if (activity.recordTime.length() != 0 && !activity.recordTime.equals("请选择")) {
			if (activity.mileage.length() == 0) {
				activity.lastMileageView.setError(Html.fromHtml("<font color='red'>请填写保养里程</font>"));
			} else if (activity.partItems != null && activity.partItems.size() != 0) {
				valid = true;
			} else {
				UiUtils.showToast(activity, "请选择保养配件");
			}
		} else {
			UiUtils.showToast(activity, "请选择保养时间");
		}
		return valid;
	}

	/**
	 * Makes the next initDateRange take its range from carModelInfo.
	 */
	static void setNeedReload(A_MaintainceRecordAddActivity activity) {
		activity.needReload = true;
	}

	/**
	 * Removes by list position, then republishes the list so later reloads and the hand-add
	 * screen's duplicate check see the change. An empty list is stored as null and hides the
	 * station fields.
	 */
	public final void removePart(int position) {
		partItems.remove(position);
		if (partItems != null && partItems.size() > 0) {
			app.putAttribute("ChoosePartsFromOrder", partItems);
			stationInfoLayout.setVisibility(View.VISIBLE);
		} else {
			app.putAttribute("ChoosePartsFromOrder", null);
			stationInfoLayout.setVisibility(View.GONE);
		}
		partsAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requests 2 (order parts) and 3 (hand-added parts) both leave their result in the app
		// attribute, so either one triggers a reload.
		if ((requestCode == 2 || requestCode == 3) && resultCode == RESULT_OK) {
			requestAction(0);
		}
	}

	/**
	 * True only between the after-sales response and its initDateRange call. editYear 0 means no
	 * time has been chosen yet; editMonth is zero-based.
	 */
	boolean needReload = false;
	/* 编辑时间 */
	int editYear = 0, editMonth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!this.isFinishing()) {
			setContentView(R.layout.a_activity_maintaince_record_add);
			httpRequest = new ApiClient(this);
			loadingDialog = new A_LoadingDialog(this);
			backButton = (ImageView) findViewById(R.id.ivBack);
			submitText = (TextView) findViewById(R.id.tvAdd);

			partsListView = (ScrollListView) findViewById(R.id.llMaintaince);
			stationInfoLayout = (LinearLayout) findViewById(R.id.llStationInfo);

			autoModelSelView = (AutoModelSelView) findViewById(R.id.controlSelCar);
			autoModelSelView.setClickable(false);

			lastDateView = (TextView) findViewById(R.id.tvLastDate);
			lastMileageView = (TextView) findViewById(R.id.tvLastKM);
			selectOrderView = (TextView) findViewById(R.id.tvSelectOrder);
			autoAddView = (TextView) findViewById(R.id.tvAutoAdd);

			stationNameEdit = (EditText) findViewById(R.id.etStationName);
			chargeEdit = (EditText) findViewById(R.id.etCharge);
			remarkEdit = (EditText) findViewById(R.id.etRemark);

			titleView = (TextView) findViewById(R.id.tvTitle);
			deleteButton = (Button) findViewById(R.id.btnDeleteRecord);
			Intent intent = getIntent();
			type = intent.getStringExtra("type");

			if (type.equals("2")) {
				isEditMode = true;
				recordId = intent.getStringExtra("recordId");
				titleView.setText("编辑保养档案");
				String time = intent.getStringExtra("mTime");
				lastDateView.setText(time);

				// Edit mode expects mTime as "yyyy.MM": "2018.05" gives editYear 2018 and
				// editMonth 4, so the picker opens on the saved month.
				editYear = Integer.valueOf(time.split("\\.")[0]);
				editMonth = Integer.valueOf(time.split("\\.")[1]) - 1;

				lastMileageView.setText(intent.getStringExtra("mMileage"));
				stationNameEdit.setText(intent.getStringExtra("stationName"));
				chargeEdit.setText(intent.getStringExtra("charge"));
				remarkEdit.setText(intent.getStringExtra("remark"));
				Log.v("value", recordId + "," + intent.getStringExtra("mTime") + ","
									+ intent.getStringExtra("mMileage") + ","
									+ intent.getStringExtra("stationName") + ","
									+ intent.getStringExtra("charge") + ","
									+ intent.getStringExtra("remark"));
			} else {
				isEditMode = false;
				titleView.setText("添加保养档案");
			}
			nowTime.setToNow();
			// app must be set before the car switch, initDateRange and requestAction below,
			// because all of them read it.
			app = (AppApplication) getApplication();

			// For type "3" the car name comes from the after-sales response instead.
			if (!type.equals("3")) {
				autoModelSelView.SwitchCurrentCar();
			}

			backButton.setOnClickListener(new RecordAddBackClickListener(this));
			submitText.setOnClickListener(new RecordAddSubmitClickListener(this));
			lastDateView.setOnClickListener(new RecordDateClickListener(this));
			selectOrderView.setOnClickListener(new SelectOrderClickListener(this));
			autoAddView.setOnClickListener(new AutoAddClickListener(this));

			// The list exists before requestAction(0) fills it and before the adapter binds to it.
			partItems = new ArrayList();
			partsAdapter = new MaintainceItemAdapter(this, partItems);
			partsListView.setAdapter(partsAdapter);

			if (isEditMode) {
				deleteButton.setVisibility(View.VISIBLE);
			} else {
				deleteButton.setVisibility(View.GONE);
			}
			deleteButton.setOnClickListener(new DeleteRecordClickListener(this));

			// Type "3" defers the date range and part loading until the car arrives; the sheet id
			// is read from the "rmaID" app attribute.
			if(type.equals("3")){
				HashMap params = new HashMap();
	        	params.put("rmaID", app.getAttribute("rmaID").toString());
				httpRequest.request(ApiUrls.RMA_AUTO_MODEL, params, new RmaAutoModelResponseHandler(this));
			}else{
				initDateRange();
				requestAction(0);
			}
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	/** Back: the parts chosen for this record are dropped. */
	static class RecordAddBackClickListener implements View.OnClickListener {
		final A_MaintainceRecordAddActivity activity;

		RecordAddBackClickListener(A_MaintainceRecordAddActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.app.putAttribute("ChoosePartsFromOrder", null);
			activity.finish();
		}
	}

	static class RecordAddSubmitClickListener implements View.OnClickListener {
		final A_MaintainceRecordAddActivity activity;

		RecordAddSubmitClickListener(A_MaintainceRecordAddActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Saves only after validateInput has filled the fields that buildRecordJson reads.
			if (validateInput(activity))
				activity.requestAction(1);
		}
	}

	/** The record's year and month ("yyyy.MM"), within the car's range. */
	static class RecordDateClickListener implements View.OnClickListener, LinearLayoutForDatePicker.DatePickListener {
		final A_MaintainceRecordAddActivity activity;

		RecordDateClickListener(A_MaintainceRecordAddActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			A_MaintainceRecordAddActivity a = activity;
			// Opens on the edited time when one was chosen, else on the default from
			// initDateRange, limited by the start and end bounds.
			new YearMonthPickerDialog(a, this, a.editYear > 0 ? a.editYear : a.year, a.editYear > 0 ? a.editMonth : a.month,
					a.startYear, a.startMonth, a.endYear, a.endMonth).show();
		}

		@Override
		public void DatePick(int year, int month, int day) {
			// month arrives one-based. It is stored zero-based for the next opening of the picker
			// and shown with a padded month.
			activity.editYear = year;
			activity.editMonth = month - 1;
			activity.lastDateView.setText(year + "." + StringUtils.padLeftMonth(String.valueOf(month)));
		}
	}

	/** Parts bought in orders (request 2). */
	static class SelectOrderClickListener implements View.OnClickListener {
		final A_MaintainceRecordAddActivity activity;

		SelectOrderClickListener(A_MaintainceRecordAddActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivityForResult(new Intent(activity, A_MaintainceRecordPartsActivity.class), 2);
		}
	}

	/** Parts added by hand (request 3). */
	static class AutoAddClickListener implements View.OnClickListener {
		final A_MaintainceRecordAddActivity activity;

		AutoAddClickListener(A_MaintainceRecordAddActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivityForResult(new Intent(activity, A_MaintainceRecordHandAddActivity.class), 3);
		}
	}

	static class DeleteRecordClickListener implements View.OnClickListener {
		final A_MaintainceRecordAddActivity activity;

		DeleteRecordClickListener(A_MaintainceRecordAddActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Sends recordId to the delete endpoint. The response is handled the same way as a
			// save.
			activity.requestAction(2);
		}
	}

	/** Saved or deleted: the chosen parts are dropped and the caller reloads (RESULT_OK). */
	static class SaveRecordResponseHandler extends ApiClient.ApiClientCallback {
		final A_MaintainceRecordAddActivity activity;

		SaveRecordResponseHandler(A_MaintainceRecordAddActivity activity) {
			this.activity = activity;
			// The loading dialog shows as soon as the request is made.
			activity.loadingDialog.show();
		}

		@Override
		public void onSuccess(Object data) {
			activity.app.putAttribute("ChoosePartsFromOrder", null);
			activity.setResult(RESULT_OK);
			activity.finish();
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			// The form stays open with its inputs so the user can retry.
			UiUtils.showToast(activity, error.getMessage());
		}

		@Override
		public void onAfter() {
			activity.loadingDialog.dismiss();
		}
	}

	/**
	 * Reuses the save handling: it clears the parts, returns RESULT_OK and finishes.
	 */
	static class DeleteRecordResponseHandler extends SaveRecordResponseHandler {
		DeleteRecordResponseHandler(A_MaintainceRecordAddActivity activity) {
			super(activity);
		}
	}

	/** The car of an after-sales sheet (type "3"): its name and date range, then the parts. */
	static class RmaAutoModelResponseHandler extends ApiClient.ApiClientCallback {
		final A_MaintainceRecordAddActivity activity;

		RmaAutoModelResponseHandler(A_MaintainceRecordAddActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			JSONObject car = (JSONObject) data;
			activity.carModelInfo = new CarModelInfo();
			for (String key : new String[] { "autoModelSubId", "year", "startYearMonth", "endYearMonth" })
				activity.carModelInfo.getInfoMap().put(key, car.optInt(key));
			// The name is also stored for the hand-add screen, which shows it instead of the
			// current car.
			activity.app.putAttribute("autoModelName", car.optString("carName"));
			activity.autoModelSelView.tvCurrentAutoModel.setText(car.optString("carName"));
			// The flag must be set before initDateRange, so the range comes from this car.
			setNeedReload(activity);
			activity.initDateRange();
			activity.requestAction(0);
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			UiUtils.showToast(activity, error.getMessage());
		}
	}
}
