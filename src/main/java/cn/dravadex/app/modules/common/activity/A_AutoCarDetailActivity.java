/*
 * Shows the current car's parameters as a list and lets the user edit them. It runs either as a
 * full car page, with a dashboard header and a mileage keyboard, or as a bare one-column chooser
 * when the "isOnlyChooseParams" extra is true. Loading starts in requestCarDetail; its reply
 * reaches getCarDetailInfoSuccess, which rebuilds the selection tables in applyCarDetail and
 * refills paramList for the adapter. Edits from the date picker, the month list or the keyboard
 * call saveCar. When logged in, saveCar posts to the server; otherwise it writes the model into
 * the AppSession current car. The presenter answers through the contract callbacks at the end, and
 * onResume and onActivityResult reload when the login state or the chosen car changes.
 */
package cn.dravadex.app.modules.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.format.Time;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.adapter.GridListAdapter;
import cn.dravadex.app.base.adapter.ListItemHolder;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.AutoModelSelView;
import cn.dravadex.app.control.CustomDatePickerDialog;
import cn.dravadex.app.control.LinearLayoutForDatePicker;
import cn.dravadex.app.modules.common.model.AutoCarDetailEntity;
import cn.dravadex.app.modules.common.model.AutoCarSaveEntity;
import cn.dravadex.app.modules.common.model.CurrentAutoModel;
import cn.dravadex.app.modules.common.model.CurrentRequestAutoModel;
import cn.dravadex.app.modules.common.model.contract.AutoCarDetailContract;
import cn.dravadex.app.modules.common.model.contract.presenter.AutoCarDetailPresenter;
import cn.dravadex.app.service.statistics.AgentUtil;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.com.google.gson.Gson;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.widget.IconTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 自动车型详情点击item跳转的页面，用于选择不同的车辆的各种车型参数
 *
 */
public class A_AutoCarDetailActivity extends BaseActivity implements AutoCarDetailContract.View,
		MApiRequestHandler{

	private TextView titleView;
	private A_LoadingDialog loadingDialog;
	private AutoCarDetailPresenter presenter;
	private MApiRequest loadRequest, saveRequest, extraRequest;
	/**
	 * year is the model year sent with every request. month is the production month; 0 means not
	 * yet known, and applyCarDetail only takes the server's month while it is still 0.
	 */
	private int year, month;
	/** item名数组 */
	private String[] paramValueNames;
	/**
	 * Keyed by parameter index in carDetail.getCarParam(). The value is the index of the chosen
	 * entry in that parameter's value list: -1 when nothing is chosen, and 0 for parameters that
	 * have no value list.
	 */
	private SparseIntArray selectedIndexes;
	/** 车型详情页实体类 */
	private AutoCarDetailEntity carDetail;
	/**
	 * Keyed by the same parameter index as selectedIndexes, these hold each parameter's value
	 * texts and ids in server order, so paramValueIds.get(i)[selectedIndexes.get(i)] is the id
	 * sent for parameter i.
	 */
	private SparseArray<String[]> paramValueTexts;
	private SparseArray<Integer[]> paramValueIds;
	private AutoModelSelView carSelView;
	private EditText mileageEdit;
	private LinearLayout dashboardLayout;
	private ListView paramListView;
	/** 汽车参数列表 */
	private List<AutoCarDetailEntity.AutoParamDetailEntity> paramList = new ArrayList<>();
	private GridListAdapter<AutoCarDetailEntity.AutoParamDetailEntity> paramAdapter;
	/**
	 * Copied from the session's current car at start and re-read whenever the car may have
	 * changed; together with year it identifies the car in every request.
	 */
	private int autoModelSubId;
	private CustomDatePickerDialog datePickerDialog;
	private Calendar calendar;
	/**
	 * Set to now in initViews. Its year and zero-based month become the picker's upper bound when
	 * endYearMonth is 300000.
	 */
	final Time time = new Time("GMT+8");
	/**
	 * Picker bounds as yyyyMM integers such as 201503. A value of 0 leaves the matching year and
	 * month at 0 when the range is passed to the dialog.
	 */
	private int startYearMonth = 0;
	private int endYearMonth = 0;
	private int selectedPosition = -1;
	/** 是否只选择车型参数 */
	private boolean onlyChooseParams = false;
	/**
	 * Mileage text last confirmed by the server, whether loaded or saved. Confirming the keyboard
	 * only saves when the field differs from it.
	 */
	private String lastMileage = "";
	/**
	 * Model JSON at the last detail request; onActivityResult compares it with the session to
	 * decide whether to reload.
	 */
	private String lastAutoModelJson = "";
	/**
	 * firstResume makes onResume skip the call that follows onCreate, and wasLoggedIn records the
	 * login state seen then so a later resume can detect a new login.
	 */
	private boolean firstResume = true;
	private boolean wasLoggedIn = false;
	/**
	 * Field text saved when the keyboard board opens and put back when the board is cancelled.
	 */
	private String mileageBackup = "0";
	/**
	 * First-on-road date as "yyyy-MM", e.g. "2016-07"; it is sent with saves and parsed to seed
	 * the picker.
	 */
	private String firstTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before the requests, because it sets onlyChooseParams and the
		// autoModelSubId and year they send.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_car_mycardetail);
		initViews();
		if(!onlyChooseParams) {
			// In the full page with no saved car there is nothing to load, so the car control page
			// opens instead. Mileage is only requested in full mode.
			if (!AppSession.getInstance().getCurrentAutoModel(mContext).hasAutoModel()) {
				UIHelper.showControlCar((Activity) mContext);
			} else {
				requestCarDetail();
				requestMileage();
			}
		}
		else{
			requestCarDetail();
		}
	}

	private void initViews() {
		presenter = new AutoCarDetailPresenter(this);
		// Read before any other setup, since most branches below depend on it.
		onlyChooseParams = getBooleanParam("isOnlyChooseParams");
		if(onlyChooseParams){
			setTitle("设置型号");
			setRightCommonContentVisibility(View.VISIBLE);
		}else {
			setRightCommonContentVisibility(View.GONE);
			setBgYellowTextWhiteStyle(false);
			setTitle("");
			setSubTitle("\ue607");
			setTitleClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					UIHelper.showCarListOrControlCar((Activity) A_AutoCarDetailActivity.this.mContext);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
		loadingDialog = new A_LoadingDialog(this);
		time.setToNow();
		// These are the id and year that the first requestCarDetail sends.
		autoModelSubId = AppSession.getInstance().getCurrentAutoModel(mContext)
				.getAutoModel().getAutoModelSubId();
		year = AppSession.getInstance().getCurrentAutoModel(mContext)
				.getAutoModel().getYear();
		carSelView = (AutoModelSelView) findViewById(R.id.controlSelCar);
		carSelView.setClickable(false);
		carSelView.setBackGroundColor(Color.parseColor("#FFFEEF"));

		paramListView = (ListView) findViewById(R.id.lvCarParam);
		paramListView.setFocusable(false);

		// In full mode the dashboard and mileage field are added to the list as a header view, so
		// they scroll with the parameters, and the car selector is hidden.
		if(!onlyChooseParams) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.activity_car_detail_head_view, null);
			dashboardLayout = (LinearLayout) view.findViewById(R.id.ll_yibiaopan);
			mileageEdit = (EditText) view.findViewById(R.id.tv_milleage);//剩余里程
			((RelativeLayout.LayoutParams)paramListView.getLayoutParams()).topMargin = 0;
			// The dashboard takes the full display width, and UIHelper.getViewHeight derives its
			// height from that width.
			dashboardLayout.getLayoutParams().width = DensityUtil.getDisplayWidth(this);
			dashboardLayout.getLayoutParams().height = UIHelper.getViewHeight(640, 305, DensityUtil.getDisplayWidth(this));
			carSelView.setVisibility(View.GONE);
			View titleBarBottomLine = findViewById(R.id.titlebar_bottom_line);
			if (titleBarBottomLine != null) {
				titleBarBottomLine.setVisibility(View.GONE);
			}

			paramListView.addHeaderView(view);

			// Digits are typed on this in-layout keyboard rather than the system one; onKey edits
			// mileageEdit's text directly.
			KeyboardView keyboardView = (KeyboardView) findViewById(R.id.keyboard_view); //自定义键盘
			Keyboard k1 = new Keyboard(mContext, R.layout.digits_keybord); //自定义键盘
			keyboardView.setKeyboard(k1);
			keyboardView.setEnabled(true);
			keyboardView.setPreviewEnabled(false);
			keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
				@Override
				public void swipeUp() {
				}

				@Override
				public void swipeRight() {
				}

				@Override
				public void swipeLeft() {
				}

				@Override
				public void swipeDown() {
				}

				@Override
				public void onText(CharSequence arg0) {
				}

				@Override
				public void onRelease(int arg0) {

				}

				@Override
				public void onPress(int arg0) {

				}

				@Override
				public void onKey(int primaryCode, int[] keyCodes) {
					mileageEdit.setVisibility(View.VISIBLE);
					if (mileageEdit != null) {
						Editable editable = mileageEdit.getText();
						// Every edit happens at the end of the text, because start is the current
						// length.
						int start = editable.length();
						// Delete removes the last character and does nothing on empty text.
						if (primaryCode == Keyboard.KEYCODE_DELETE) {
							if (editable != null && editable.length() > 0) {
								if (start > 0) {
									editable.delete(start - 1, start);
								}
							}
						} else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
							// shift key is ignored
						} else {
							// A lone "0" is the placeholder that showMileageBoard writes. Typing 0
							// on it clears the field, and typing 5 on it gives "5". On any other
							// text the key's character is appended, so "12" followed by 3 gives
							// "123".
							String val = mileageEdit.getText().toString();
							if ("0".equals(val) && "0".equals(Character.toString((char) primaryCode))) {
								editable.clear();
							} else if ("0".equals(val) && !"0".equals(Character.toString((char) primaryCode))) {
								editable.clear();
								editable.insert(0, Character.toString((char) primaryCode));
							} else {
								editable.insert(start, Character.toString((char) primaryCode));
							}
						}
					}
				}
			});
		}

		// Choose-only mode uses one column and puts a colon after each name; the full page uses a
		// two-column grid.
		int layoutId =  onlyChooseParams ?
				R.layout.a_activity_car_mycardetail_item :
				R.layout.a_activity_car_mycardetail_item_grid;
		int column = 1;
		if(!onlyChooseParams){
			column = 2;
		}
		paramAdapter = new GridListAdapter<AutoCarDetailEntity.AutoParamDetailEntity>(mContext,
				layoutId, paramList, column) {
			@Override
			public void convert(
					ListItemHolder helper,
					AutoCarDetailEntity.AutoParamDetailEntity item, final int position) {
				TextView txtName = (TextView) helper.findView(R.id.tvParamTypeName);
				TextView txtValue = (TextView) helper.findView(R.id.tvParamTypeValue);
				IconTextView iconRight = (IconTextView) helper.findView(R.id.icon_right);
				// The click listener is bound again on every convert, so the position it captures
				// matches the item being drawn.
				helper.findView(R.id.item_content).
						setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NBSEventTraceEngine.onClickEventEnter(v, this);
								onParamClick(position);
								NBSEventTraceEngine.onClickEventExit();
							}
						});
				// -100: first-time-on-road picker, -200: production month list
				if ((StringUtils.isEmptyList(item.getParamValueList()) &&
						item.getParamTypeId() != -100 &&
						item.getParamTypeId() != -200) ||
						(item.getParamTypeId() == 0)) {
					// The arrow is hidden where a tap leads nowhere: no value list and not one of
					// the two special entries, or type id 0, which onParamClick ignores.
					iconRight.setVisibility(View.GONE);
				} else {
					iconRight.setVisibility(View.VISIBLE);
				}
				txtName.setText(String.format("%s%s", item.getParamTypeName(),
						onlyChooseParams ? "：" : ""));
				// An empty value shows a gray prompt built from the parameter name instead of a
				// value.
				if (StringUtils.isEmpty(item.getParamValue())) {
					txtValue.setText("请选择" + item.getParamTypeName());
					txtValue.setTextColor(getResources().getColor(
							R.color.content_gray));
				} else {
					txtValue.setText(item.getParamValue());
					txtValue.setTextColor(getResources().getColor(
							R.color.content_black));
				}
			}
		};
		paramListView.setAdapter(paramAdapter);
	}

	private void saveCar() {
		// isFastDoubleClick drops repeated taps before anything is saved.
		if (app.isFastDoubleClick())
			return;
		// Logged-in users are saved on the server. For a guest, buildRequestJson is called for its
		// side effect of writing the model into the session; full mode also stores a timestamp in
		// shared preferences and puts the typed mileage on the session car.
		if (AppSession.getInstance().isLogin) {
			submitCar();
		} else {
			buildRequestJson(autoModelSubId, year);
			if(!onlyChooseParams){
				CurrentAutoModel curAuto = AppSession.getInstance().getCurrentAutoModel(mContext);
				UIHelper.setSPValue(mContext, curAuto.getAutoModel().getAutoModelSubId() + curAuto.getAutoModel().getYear() + "unlogin",
						AgentUtil.getNow());
				curAuto.setCurrentKM(StringUtils.parseInt(mileageEdit.getText().toString()));
			}
		}
	}

	private void submitCar() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// buildRequestJson reads firstTime, month, the mileage field and selectedIndexes, so each
		// caller updates them before calling saveCar.
		String json = buildRequestJson(autoModelSubId, year);
		params.put("autoModel", json);
		if (!isFinishing() && loadingDialog != null) {
			loadingDialog.show();
		}

		// The URL is signed over the same params map the presenter sends; the reply arrives in
		// updateCarSuccess or updateCarFailed.
		String url = MApiHelper.buildSignedUrl(mContext, URLConfig.URL_API_HOST + "/car/savecar_1_0.ashx",
				new Gson().toJson(params));
		presenter.updateCar(url, params);
	}

	private void requestCarDetail() {
		CurrentAutoModel currentAutoModel = AppSession.getInstance()
				.getCurrentAutoModel(mContext);
		if(!onlyChooseParams) {
			setTitle(currentAutoModel.getBrandName() + " " + currentAutoModel.getAutoModelName() + " "
					+ currentAutoModel.getAutoModelSubName());
		}
		// Recorded on every load, so onActivityResult always compares against the car currently
		// shown.
		lastAutoModelJson = currentAutoModel.getAutoModel().toJsonStr();
		// Dropping the dialog makes onParamClick rebuild it with the range and date of the newly
		// loaded car.
		datePickerDialog = null;

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("autoModelSubId", autoModelSubId + "");
		params.put("year", String.valueOf(year));

		if (!isFinishing() && loadingDialog != null) {
			loadingDialog.show();
		}
		String url = MApiHelper.buildSignedUrl(mContext,
				URLConfig.URL_API_HOST + "/car/mycar/getdetailbyautomodelsubid_1_0.ashx",
				new Gson().toJson(params));
		// The reply arrives in getCarDetailInfoSuccess or getCarDetailInfoFailed.
		presenter.getCarDetailInfo(url, params);
	}

	private void requestMileage() {
		if(!onlyChooseParams) {
			// When logged in, mileage comes through the presenter into getCarMilleageSuccess. For
			// a guest it is read from the session car, and 0 or less shows as empty text.
			if (AppSession.getInstance().isLogin) {
				LinkedHashMap<String, String> params = new LinkedHashMap<>();
				params.put("autoModel", AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().toJsonStr());
				String url = MApiHelper.buildSignedUrl(mContext, "/car/getcarmileage_1_0.ashx",
						new Gson().toJson(params));
				presenter.getCarMilleage(url, params);
			} else {
				int mileage = AppSession.getInstance().getCurrentAutoModel(mContext).getCurrentKM();
				mileageEdit.setText(mileage > 0 ? "" + mileage : "");
			}
		}
	}

	/**
	 * Builds the same parameter list as buildRequestJson, but without the other fields and without
	 * its session write; onParamClick passes it to the parameter update page. A parameter is
	 * skipped when its index is below 0 or its type id is negative, which leaves out the -100 and
	 * -200 entries. Example: with selectedIndexes {0:-1, 1:2}, only parameter 1 is sent, with
	 * paramValueIds.get(1)[2].
	 */
	public List<CurrentRequestAutoModel.CarParam> getCarParams2() {
		CurrentRequestAutoModel currentRequestAutoModel = new CurrentRequestAutoModel();
		List<CurrentRequestAutoModel.CarParam> carParams = new ArrayList<>();
		// Relies on applyCarDetail writing keys 0 to n-1, so that get(i) and getCarParam().get(i)
		// refer to the same parameter.
		int paramCount = selectedIndexes != null ? selectedIndexes.size() : 0;
		if (paramCount > 0) {
			for (int i = 0; i < paramCount; i++) {
				CurrentRequestAutoModel.CarParam carParam = currentRequestAutoModel.new CarParam();
				int selectedIndex = selectedIndexes.get(i);
				if (selectedIndex >= 0) {
					AutoCarDetailEntity.AutoParamDetailEntity param = carDetail.getCarParam().get(i);
					if (param.getParamTypeId() >= 0) {
						carParam.setParamType(param.getParamTypeId());
						carParam.setParamValueId(paramValueIds.get(i)[selectedIndex]);
						carParams.add(carParam);
					}
				}
			}
		}
		return carParams;
	}

	/** 参数 autoModelSubId 车类型id, year 车型名对应的年份.返回请求用的车型JSON */
	private String buildRequestJson(int autoModelSubId, int year) {
		// Assembles the request model from autoModelSubId, year, firstTime, month, the typed
		// mileage (0 when it does not parse) and the chosen parameters, then returns it as JSON.
		CurrentRequestAutoModel currentRequestAutoModel = new CurrentRequestAutoModel();
		currentRequestAutoModel.setAutoModelSubId(autoModelSubId);
		currentRequestAutoModel.setYear(year);
		currentRequestAutoModel.setFirstTime(firstTime);
		currentRequestAutoModel.setMonth(month);
		// mileageEdit only exists in full mode; in choose-only mode the mileage is not set.
		if (mileageEdit != null) {
			currentRequestAutoModel.setMileage(StringUtils.parseInt(mileageEdit.getText().toString(), 0));
		}
		List<CurrentRequestAutoModel.CarParam> carParams = new ArrayList<>();
		int paramCount = selectedIndexes != null ? selectedIndexes.size() : 0;
		if (paramCount > 0) {
			for (int i = 0; i < paramCount; i++) {
				CurrentRequestAutoModel.CarParam carParam = currentRequestAutoModel.new CarParam();
				int selectedIndex = selectedIndexes.get(i);
				if (selectedIndex >= 0) {
					AutoCarDetailEntity.AutoParamDetailEntity param = carDetail.getCarParam().get(i);
					if (param.getParamTypeId() >= 0) {
						carParam.setParamType(param.getParamTypeId());
						carParam.setParamValueId(paramValueIds.get(i)[selectedIndex]);
						carParams.add(carParam);
					}
				}
			}
		}
		currentRequestAutoModel.setCarParams(carParams);
		String values = currentRequestAutoModel.toJsonStr();

		// For guests the session car takes this model, which is how guest edits persist; logged-in
		// users rely on the server copy.
		if (!AppSession.getInstance().isLogin) {
			CurrentAutoModel ca = AppSession.getInstance().getCurrentAutoModel(mContext);
			ca.setAutoModel(currentRequestAutoModel);
			AppSession.getInstance().setCurrentAutoModel(mContext, ca);
		}
		return values;
	}

	/** 获得车型详情的请求到的内容后应用于车型参数和车的详情等 */
	private void applyCarDetail(AutoCarDetailEntity carDetail) {
		if (carDetail == null) {
			return;
		}

		// When logged in, firstTime and month are taken from the server only if not already set
		// locally, so a value just picked is kept, and the picker range comes from the server
		// strings. A guest's range comes from the session car.
		if (AppSession.getInstance().isLogin) {
			if (StringUtils.isEmpty(firstTime)) {
				firstTime = carDetail.getFirstTime();
			}
			if (month == 0) {
				month = carDetail.getMonth();
			}
			startYearMonth = StringUtils.toInt(carDetail.getStartYearMonth());
			endYearMonth = StringUtils.toInt(carDetail.getEndYearMonth());

		} else {
			startYearMonth = AppSession.getInstance().getCurrentAutoModel(mContext).getStartYearMonth();
			endYearMonth = AppSession.getInstance().getCurrentAutoModel(mContext).getEndYearMonth();
		}

		if (carDetail.getCarParam() == null) {
			return;
		}

		List<AutoCarDetailEntity.AutoParamDetailEntity> carParam = carDetail.getCarParam();
		if (carParam != null) {
			// The tables are rebuilt from scratch on each load, so no index points into an earlier
			// parameter list.
			selectedIndexes = new SparseIntArray();
			paramValueTexts = new SparseArray<String[]>();
			paramValueIds = new SparseArray<Integer[]>();
			int paramCount = carParam.size();
			for (int i = 0; i < paramCount; i++) {
				List<AutoCarDetailEntity.AutoParamDetailEntity.AutoCarParamEntity> paramValues = carParam.get(i).getParamValueList();
				int valuesCount = paramValues != null ? paramValues.size() : 0;
				// valueIds always has at least one slot, so a parameter without choices can still
				// hold its own value id at index 0.
				Integer[] valueIds = new Integer[valuesCount > 0 ? valuesCount : 1];
				String[] values = new String[valuesCount];
				if (valuesCount > 0) {
					// Starts at -1 (nothing chosen). If several values are flagged as selected,
					// the last one wins.
					selectedIndexes.put(i, -1);
					if (AppSession.getInstance().isLogin) {
						for (int o = 0; o < valuesCount; o++) {
							if (paramValues.get(o).isSelected()) {
								selectedIndexes.put(i, o);
							}
							values[o] = paramValues.get(o).getParamValue();
							valueIds[o] = paramValues.get(o).getParamValueId();
						}
					} else {
						// A guest's choices are restored by matching stored pairs of type and
						// value id, ignoring stored ids of 0 or less. A match also writes the
						// value text onto the parameter for display.
						List<CurrentRequestAutoModel.CarParam> carParams = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getCarParams();
						for (int k = 0; k < valuesCount; k++) {
							if (carParams != null && carParams.size() > 0) {
								int carParamCount = carParams.size();
								for (int j = 0; j < carParamCount; j++) {
									if (carParams.get(j).getParamValueId() > 0) {
										if (paramValues.get(k).getParamValueId() == carParams.get(j).getParamValueId()
												&& carParams.get(j).getParamType() == carParam.get(i).getParamTypeId()) {
											selectedIndexes.put(i, k);
											carParam.get(i).setParamValue(paramValues.get(k).getParamValue());
										}
									}
								}
							}
							values[k] = paramValues.get(k).getParamValue();
							valueIds[k] = paramValues.get(k).getParamValueId();
						}
					}
				} else {
					// A parameter without a list counts as chosen at index 0, so its own value id
					// is sent when its type id is not negative; its text array stays at length 0.
					selectedIndexes.put(i, 0);
					valueIds[0] = carParam.get(i).getParamValueId();
				}
				paramValueTexts.put(i, values);
				paramValueIds.put(i, valueIds);
			}
		}
	}

	/** 每个参数事件 */
	public void onParamClick(final int position) {
		final int paramTypeId;
		// Positions outside paramList are ignored.
		if (position < 0 || position > paramList.size() - 1) {
			return;
		}

		if (app.isFastDoubleClick()) {
			return;
		} else {
			paramTypeId = paramList.get(position).getParamTypeId();
		}

		// Type 0 entries are display only.
		if (paramTypeId == 0) {
			return;
		}

		if (paramTypeId == -100) {
			// The bounds are parsed from yyyyMM: 201503 gives startYear 2015 and startMonth 2, the
			// zero-based month that Calendar uses. An end of 300000 takes the current year and
			// month from time instead.
			int currentYear = time.year;
			int currentMonth = time.month;
			int startYear = 0, startMonth = 0, endYear = 0, endMonth = 0;
			if (startYearMonth > 0) {
				startYear = StringUtils.toInt((startYearMonth + "").substring(0, 4));
				startMonth = StringUtils.toInt((startYearMonth + "").substring(4, 6)) - 1;
			}
			if (endYearMonth > 0) {
				if (endYearMonth == 300000) {
					endYear = time.year;
					endMonth = time.month;
				} else {
					endYear = StringUtils.toInt((endYearMonth + "").substring(0, 4));
					endMonth = StringUtils.toInt((endYearMonth + "").substring(4, 6)) - 1;
				}
			}
			int firstY = 0;
			int firstM = 0;
			// firstTime "2016-07" seeds the dialog at 2016 and zero-based month 6. Text that does
			// not split into two dash parts leaves both at 0.
			if (!StringUtils.isEmpty(firstTime) && firstTime.split("-").length == 2) {
				firstY = StringUtils.toInt(firstTime.split("-")[0]);
				firstM = StringUtils.toInt(firstTime.split("-")[1]) - 1;
			}
			// The dialog is built once per car load and then reused. Its range, start calendar and
			// the position captured in the listener come from the first click after that load.
			if (calendar == null || datePickerDialog == null) {
				calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, firstY);
				calendar.set(Calendar.MONTH, firstM);
				datePickerDialog = new CustomDatePickerDialog(mContext, new LinearLayoutForDatePicker.DatePickListener() {
					@Override
					public void DatePick(int year, int month, int day) {
						// The pick is stored zero-padded, so month 7 gives "2016-07" and the row
						// shows "2016年07月". The dialog then closes and saveCar persists the date.
						firstTime = year + "-" + (month >= 10 ? month : "0" + month);
						String time = year + "年" + (month >= 10 ? month : "0" + month) + "月";
						paramList.get(position).setParamValue(time);
						paramAdapter.notifyDataSetChanged();
						datePickerDialog.dismiss();
						saveCar();
					}
				});
				datePickerDialog.setTitle("请选择新车上路时间").setCurrentCalendar(calendar).setYearMonthDayRange(startYear, endYear, startMonth, endMonth);
			}
			datePickerDialog.showDialog();

		} else if (paramTypeId == -200) {
			// The -200 list uses the texts that applyCarDetail built for this position; before any
			// load there is nothing to show.
			if (paramValueTexts == null) {
				return;
			}

			paramValueNames = paramValueTexts.get(position);
			if (paramValueNames == null || paramValueNames.length <= 0) {
				showToast("没有参数值可选");
				return;
			}

			if (isFinishing()) {
				return;
			}
			// The shared dialog is reset before it is reused for this list.
			mCustomAlertDialog.reset().setTitle("选择" + paramList.get(position).getParamTypeName())
					.setItems(paramValueNames, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
							NBSEventTraceEngine.onItemClickEnter(view, i, this);
							// For the -200 entry, tapping row i sets month to i + 1, so the third
							// row gives month 3 and shows "3月生产" before saveCar sends it.
							selectedPosition = i;
							if (paramList.get(position).getParamTypeId() > 0) {
								selectedIndexes.put(position, selectedPosition);
								if (selectedIndexes.get(position) >= 0) {
									paramList.get(position).setParamValue(paramValueNames[selectedIndexes.get(position)]);
									paramAdapter.notifyDataSetChanged();
								} else {
									showToast("请选择参数");
								}
							} else if (paramTypeId == -200) {
								selectedIndexes.put(position, selectedPosition);
								month = selectedPosition + 1;
								String time = month + "月生产";
								if (month <= 0) {
									showToast("请选择生产月份");
								} else {
									paramList.get(position).setParamValue(time);
									paramAdapter.notifyDataSetChanged();
									saveCar();
								}
							}
							NBSEventTraceEngine.onItemClickExit();
						}
					}).show();
		} else if (paramList.get(position).getParamValueList() != null && paramList.get(position).getParamValueList().size() > 0) {
			// Any other parameter with values is edited on a separate page. The bundle carries the
			// car's identity, date, month and current selections so that page has the full model.
			Bundle bundle = new Bundle();
			bundle.putInt("autoModelSubId", carDetail.getAutoModelSubId());
			bundle.putInt("year", year);
			bundle.putInt("month", month);
			bundle.putString("firstTime", firstTime);
			bundle.putInt("paramTypeId", paramTypeId);
			bundle.putSerializable("params", (Serializable) getCarParams2());
			UIHelper.showUpdateAutoParam(this, bundle);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coming back from request 2 without OK and with no saved car leaves nothing to show, so
		// the page closes. Otherwise id and year are re-read, and a reload happens only if the
		// model JSON differs from the one last loaded.
		if (requestCode == 2) {  // 是否车型更新
			if (resultCode != RESULT_OK && !AppSession.getInstance().getCurrentAutoModel(mContext).hasAutoModel()) {
				this.finish();
				return;
			}
			autoModelSubId = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getAutoModelSubId();
			year = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getYear();
			if (!lastAutoModelJson.equals(AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().toJsonStr())) {
				requestMileage();
				requestCarDetail();
			}
		}
		// Request 4 with OK always reloads, after moving the baseline to the session's current
		// model.
		if (resultCode == RESULT_OK && requestCode == 4) {  // 是否车型更新
			lastAutoModelJson = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().toJsonStr();
			requestMileage();
			requestCarDetail();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both dialogs are dismissed so their windows do not outlive the activity.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (datePickerDialog != null) {
			datePickerDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The resume right after onCreate only records the login state, since onCreate has already
		// started loading.
		if (firstResume) {
			firstResume = false;
			wasLoggedIn = AppSession.getInstance().isLogin;
			return;
		}
		// A login since the previous resume re-reads id and year and reloads mileage and detail
		// under that login.
		if (AppSession.getInstance().isLogin && !wasLoggedIn) {
			wasLoggedIn = true;
			autoModelSubId = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getAutoModelSubId();
			year = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getYear();
			requestMileage();
			requestCarDetail();
		}
	}

	@Override
	public void onRequestStart(MApiRequest request) {
		handleRequestStart(request);
	}

	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		handleRequestFinish(request, response);
	}

	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		handleRequestFailed(request, response);
	}

	@Override
	public void onRequestProgress(MApiRequest request, int current, int total) {
		handleRequestProgress(request, current, total);
	}

	public void handleRequestStart(MApiRequest request) {
		// Only loadRequest and saveRequest show the loading dialog, and not while the activity is
		// finishing.
		if ((request == loadRequest || request == saveRequest) && !isFinishing()) {
			if (loadingDialog != null) {
				loadingDialog.show();
			}
		}
	}

	public void handleRequestFinish(MApiRequest request, MApiResponse response) {
	}

	public void handleRequestFailed(MApiRequest request, MApiResponse response) {

	}

	public void handleRequestProgress(MApiRequest request, int current, int total) {

	}

	/**
	 * 按钮返回事件 1、如果弹出键盘就隐藏键盘 2、如果未弹出键盘则直接关闭页面
	 */
	public void onBackPressed() {
		// With the board open, Back closes it without saving, and toggleBoard(false) puts the
		// previous mileage back. Otherwise the page returns RESULT_OK to its caller.
		LinearLayout boardLayout = (LinearLayout) this.findViewById(R.id.ll_Board);
		if (boardLayout != null && (boardLayout.getVisibility() == View.VISIBLE)) {
			toggleBoard(false);
		} else {
			Intent intent = new Intent();
			this.setResult(RESULT_OK, intent);
			super.onBackPressed();
			this.finish();
		}

	}

	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// tv_change and tv_milleage open the keyboard board, tv_config closes it and saves,
		// view_board closes it and discards. The last two cases open in-app pages through the
		// app's own scheme.
		switch (v.getId()) {
		case R.id.tv_change:
		case R.id.tv_milleage:
			showMileageBoard();
			break;
		case R.id.tv_config:
			toggleBoard(true);
			break;
		case R.id.view_board:
			toggleBoard(false);
			break;
		case R.id.rl_record:
			 startActivity("dravadex://AdDetailView?adUrl=https://mm.carservice.example/promotion/byda/#!/");
			break;
		case R.id.rl_search:
			startActivity("dravadex://AdDetailView?adUrl=http://msales.carservice.example/promotion/weizhang/index.shtml");
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}


	private void showMileageBoard(){
		LinearLayout boardLayout = (LinearLayout) this.findViewById(R.id.ll_Board);
		if (boardLayout != null) {
			boardLayout.setVisibility(View.VISIBLE);
			// The current text is backed up and replaced by the "0" placeholder that onKey
			// overwrites on the first digit; the field stays hidden while the board is open.
			mileageBackup = mileageEdit.getText().toString();
			mileageEdit.setText("0");
			mileageEdit.setVisibility(View.INVISIBLE);
		}
	}

	private void toggleBoard(boolean save) {
		// The field is made visible again even when the board was not open.
		mileageEdit.setVisibility(View.VISIBLE);
		LinearLayout boardLayout = (LinearLayout) this.findViewById(R.id.ll_Board);
		if (boardLayout != null && (boardLayout.getVisibility() == View.VISIBLE)) {
			boardLayout.setVisibility(View.GONE);
			if (save) {
				// Confirm saves only when the text differs from lastMileage. Cancel restores the
				// backup and then clears it.
				if (!mileageEdit.getText().toString().equals(lastMileage)) {
					saveCar();
				}
			} else {
				mileageEdit.setText(mileageBackup);
				mileageBackup = null;
			}
		}
	}

	@Override
	public void updateCarSuccess(String response) {
		if (mileageEdit != null) {
			// lastMileage and the session km are updated from the field first, so a later confirm
			// with the same text skips the save.
			lastMileage = mileageEdit.getText().toString();
			AppSession.getInstance().getCurrentAutoModel(mContext).setCurrentKM(StringUtils.parseInt(lastMileage));
		}
		loadingDialog.dismiss();
		try {
			JSONObject obj = NBSJSONObjectInstrumentation.init(response);
			if (StringUtils.isEmpty(obj.optString("body"))) {
				return;
			}
			CurrentAutoModel ca = AutoCarSaveEntity.parse(mContext, obj.optString("body"), false);
			// The returned car replaces the session car only if its id and year still match the
			// current one; a reply for another car leaves the session unchanged.
			if (ca != null
					&& ca.getAutoModel()
					.getAutoModelSubId() == AppSession.getInstance().getCurrentAutoModel(mContext)
					.getAutoModel().getAutoModelSubId()
					&& ca.getAutoModel().getYear() == AppSession
					.getInstance()
					.getCurrentAutoModel(mContext)
					.getAutoModel()
					.getYear()) {
				AppSession.getInstance().setCurrentAutoModel(mContext, ca);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast(getResources().getString(R.string.handler_data_fail));
		}
	}

	@Override
	public void updateCarFailed(String message) {
		loadingDialog.dismiss();
		showToast(message);
	}

	@Override
	public void getCarDetailInfoSuccess(String response) {
		loadingDialog.dismiss();
		try {
			JSONObject obj = NBSJSONObjectInstrumentation.init(response);
			if (StringUtils.isEmpty(obj.optString("body"))) {
				return;
			}
			// applyCarDetail runs before paramList is refilled from the same
			// carDetail.getCarParam() list, so list positions and table keys match.
			carDetail = AutoCarDetailEntity.parseDetail(obj.optString("body"));
			applyCarDetail(carDetail);
			if (paramList != null) {
				paramList.clear();
			}
			if (carDetail != null) {
				carSelView.setCurrentAutoModel(carDetail.getAutoPic(), carDetail.getMyAutoName(), "");
				if (carDetail.getCarParam() != null) {
					// The first-on-road text goes on the first parameter, so "2016-07" shows as
					// "2016年07月". A guest keeps a month that is already set. When logged in, the
					// month is taken from the session and, if above 0, shown on the last
					// parameter.
					if (AppSession.getInstance().isLogin == false) {
						firstTime = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getFirstTime();
						if (!StringUtils.isEmpty(firstTime) && firstTime.split("-").length == 2) {
							carDetail.getCarParam().get(0).setParamValue(firstTime.split("-")[0] + "年" + firstTime.split("-")[1] + "月");
						}
						int month = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getMonth();
						this.month = this.month != 0 ? this.month : month;
					} else {
						firstTime = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getFirstTime();
						if (!StringUtils.isEmpty(firstTime) && firstTime.split("-").length == 2) {
							carDetail.getCarParam().get(0).setParamValue(firstTime.split("-")[0] + "年" + firstTime.split("-")[1] + "月");
						}
						month = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getMonth();
						if (month > 0) {
							carDetail.getCarParam().get(carDetail.getCarParam().size() - 1).setParamValue(month + "月生产");
						}
					}
					paramList.addAll(carDetail.getCarParam());
					paramAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast(getResources().getString(R.string.handler_data_fail));
		}
	}

	@Override
	public void getCarDetailInfoFailed(String message) {
		loadingDialog.dismiss();
		showToast(message);
	}

	@Override
	public void getCarMilleageSuccess(String response) {
		try {
			JSONObject obj = NBSJSONObjectInstrumentation.init(response);
			// A reply without a body shows 0. lastMileage follows the field, so confirming an
			// unchanged value does not save.
			int mileage = 0;
			if (obj.has("body")) {
				mileage = StringUtils.toInt(obj.optString("body"));
			}
			if (mileageEdit != null) {
				mileageEdit.setText("" + mileage);
				lastMileage = "" + mileage;
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast(getResources().getString(R.string.handler_data_fail));
		}
	}

	@Override
	public void getCarMilleageFailed(String message) {

	}
}
