/*
 * Screen for the second step of asking a question: it fetches the question categories, shows them
 * as rows of four buttons, and submits the typed description with the chosen category, the current
 * car model and any attached photos. onCreate builds the views and starts the category request;
 * onRequestFinish turns the reply into a list for showCategories. A click on a category stores
 * selectedCategory and categoryId, and submitQuestion reads both. The upload runs on
 * ThreadUpdataInfo's thread and reports back through SubmitHandler, which closes the dialog and,
 * on success, tells the first step to finish and finishes this screen.
 */
package cn.dravadex.app.modules.question.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.AutoModelSelView;
import cn.dravadex.app.control.CancelPhotoView;
import cn.dravadex.app.imagepicker.utils.ChoosePhoto;
import cn.dravadex.app.service.upload.ThreadUpdataInfo;

import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.util.DensityUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QSAddSecondActivity extends BaseActivity implements
		OnClickListener, OnTouchListener, MApiRequestHandler {

	private ChoosePhoto photopicker;
	private TextView backButton;
	private LinearLayout categoryContainer;
	private A_LoadingView loadingView;
	private LayoutInflater inflater;
	private ScrollView scrollView;
	private AutoModelSelView carSelector;
	private TextView submitButton;
	private EditText questionEdit;
	CancelPhotoView photoView;

	private MApiRequest categoryRequest;
	private String keyword;
	cn.dravadex.app.control.A_LoadingDialog loadingDialog;
	/**
	 * SubmitHandler calls the no-argument Handler constructor while the activity is built, so it
	 * binds to that thread's Looper. Upload results posted from the worker thread therefore run on
	 * the UI thread.
	 */
	private Handler handler = new SubmitHandler(this); // 提交问题的异步Handler
	
	
	/**
	 * Hides the category grid and shows the error in the loading view. A null listener means
	 * tapping retry reloads the categories.
	 */
	private void showTip(String errorText, final OnClickListener listener){
		categoryContainer.setVisibility(View.GONE);
		OnClickListener retryListener = listener;
		if (retryListener == null) {
			retryListener = new RetryClickListener(this);
		}
		loadingView.showNoData(errorText, retryListener);
	}
	
	/**
	 * Shared selection state: submitQuestion checks selectedCategory for null, not categoryId,
	 * which stays 0 until a button is picked.
	 */
	View selectedCategory = null;
	int categoryId = 0;
	private void showCategories(List<JSONObject> list) {
		loadingView.setVisibility(View.GONE);
		categoryContainer.setVisibility(View.VISIBLE);
		// Clearing first lets a reload after retry replace the old rows instead of adding to them.
		categoryContainer.removeAllViews();
		LinearLayout.LayoutParams elementLayout = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 30), 1);
		elementLayout.setMargins(5, 5, 5, 5);
		LinearLayout.LayoutParams groupLayout = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout currentGroup = new LinearLayout(mContext);
		currentGroup.setOrientation(LinearLayout.HORIZONTAL);
		currentGroup.setLayoutParams(groupLayout);

		// An empty or null list, including one produced by a body that failed to parse, shows the
		// "nothing found" tip with a retry.
		if (StringUtils.isEmptyList(list)) {
			showTip("没有找到您想要的信息", null);
		} else {
			int cate_count = list.size();
			// invisible placeholders fill the last row up to four buttons
			int residue = (4 - cate_count % 4) % 4;
			// Example: 6 categories give residue (4 - 2) % 4 = 2, so 8 slots in two rows; 8
			// categories give (4 - 0) % 4 = 0, so no placeholder row is added.
			int fullCount = cate_count + residue;

			for (int i = 0; i < fullCount; i++) {
				JSONObject obj = null;
				final int categoryid;
				if (i < cate_count) {
					// A null entry in the list, left by a CategoryList item that was not an
					// object, becomes an invisible slot like the padding.
					obj = list.get(i);
				}
				categoryid = obj != null ? obj.optInt("CategoryId", 0) : 0;
				View buttonView = inflater.inflate(R.layout.item_catebtn, null);
				buttonView.setLayoutParams(elementLayout);
				TextView textView = (TextView) buttonView
						.findViewById(R.id.tv_text);
				currentGroup.addView(buttonView);
				if (obj != null) {
					textView.setText(obj.optString("CategoryName"));
					buttonView.setOnClickListener(new CategoryClickListener(this, buttonView,
							categoryid));
				} else {
					// INVISIBLE rather than GONE keeps the slot's weighted width, so the buttons
					// in a short last row stay the same size as the others.
					buttonView.setVisibility(View.INVISIBLE);
				}

				// A row is attached after every fourth button. Because fullCount is a multiple of
				// four the last row is always attached, and the fresh group made after it is never
				// added.
				if ((i + 1) % 4 == 0) {
					categoryContainer.addView(currentGroup);
					currentGroup = new LinearLayout(mContext);
					currentGroup.setLayoutParams(groupLayout);
					currentGroup.setOrientation(LinearLayout.HORIZONTAL);
				}
			}

		}

	}

	private void initViews() {
		carSelector = (AutoModelSelView) findViewById(R.id.controlSelCar);
		inflater = LayoutInflater.from(mContext);
		loadingDialog = new cn.dravadex.app.control.A_LoadingDialog(mContext);
		loadingDialog.setCancelable(false);
		// 内容
		questionEdit = (EditText) this.findViewById(R.id.tv_qs);
		// title
		backButton = (TextView) findViewById(R.id.ivBack);
		backButton.setOnClickListener(this);
		submitButton = (TextView) this.findViewById(R.id.tv_sub);
		submitButton.setOnClickListener(this);
		// category
		categoryContainer = (LinearLayout) findViewById(R.id.ll_cate);
		loadingView = (A_LoadingView) findViewById(R.id.wgt_loadcate);
		
		photopicker = new ChoosePhoto(this, "DCIM/Camera");
		photoView = (CancelPhotoView) findViewById(R.id.photoView);
		photoView.setMaxSize(6);
		photoView.setChoosePhoto(photopicker);
		photoView.setNoPhotoTipString("添加照片(可不添加)");
		// scrollview
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.setOnTouchListener(this);
	}

	final void loadCategories() {
		String userId = AppSession.getInstance().getLoginInfo().getUserID();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// An empty user id is sent as "0".
		params.put("UserId", StringUtils.isEmpty(userId) ? "0" : userId);
		// The request is kept so callbacks can match it by identity; a new call replaces it, and
		// any reply still pending for the old request is then ignored.
		categoryRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST
				+ "/Common/CategoryList_1_0.ashx", params);
		mapiService().exec(categoryRequest, this);
	}

	private void submitQuestion() {
		final String des = questionEdit.getText().toString();
		// Checks run in order: description of at least 10 characters, then a picked category, then
		// a car model whose sub id is above 0. Only the first failure is toasted.
		if (!StringUtils.isEmpty(des) && des.length() >= 10) {

			if (selectedCategory == null) {
				showToast("请选择一个类目");
			} else {
				boolean hasCar = AppSession.getInstance().getCurrentAutoModel(mContext) != null &&
								 AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel() != null &&
								 AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getAutoModelSubId() > 0;
								
				if (hasCar) {
					// The dialog is not cancelable and is dismissed only by SubmitHandler when the
					// upload reports back.
					loadingDialog.show();
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("UserId", AppSession.getInstance().getLoginInfo().getUserID());
					// Title is the keyword from the launching intent and stays null if none was
					// passed.
					params.put("Title", keyword);
					params.put("Description", des);
					params.put("CategoryId", categoryId + "");
					params.put("autoModelSubId",
							String.valueOf(AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getAutoModelSubId()));
					ArrayList<File> images = new ArrayList<File>();
					ArrayList<String> photoPaths = photoView.getPhotoPaths();
					if (photoPaths.size() > 0) {
						for (int i = 0; i < photoPaths.size(); i++) {
							// Each photo is compressed before upload, and any photo for which
							// compression returns null is silently left out.
							File file = photopicker.CompressFileToSmallFile(photoPaths.get(i));
							if (file != null) {
								images.add(file);
							}
						}
					}
					new ThreadUpdataInfo(this, handler, params, images,
							URLConfig.URL_API_HOST + "/Question/SubmitQuestion_1_0.ashx").start();
				} else {
					showToast("请选择相关的车型");
				}

			}
		} else {
			showToast("问题描述要大于10个字");
		}
	}

	@Override
	public void onRequestStart(MApiRequest request) {
		// The spinner appears only while the loading view is still visible; after categories are
		// shown it is GONE.
		if (request == categoryRequest && loadingView.getVisibility() == View.VISIBLE) {
			loadingView.showLoading();
		}
	}

	@Override
	public void onRequestProgress(MApiRequest request, int uploadedBytes,
			int totalBytes) {
	}

	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		if (request == categoryRequest) {
			showTip(response.message().content(),null);
		}
	}

	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		if (request == categoryRequest) {
			// The reply's "body" field holds JSON text that is parsed a second time. An empty body
			// leaves the screen unchanged.
			JSONObject json = (JSONObject) response.result();
			if (!StringUtils.isEmpty(json.optString("body"))) {
				JSONObject jObj = null;
				try {
					jObj = NBSJSONObjectInstrumentation.init(json.optString("body"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<JSONObject> categories = new ArrayList<JSONObject>();
				JSONArray tmp = jObj != null ? jObj.optJSONArray("CategoryList") : null;
				if (tmp != null && tmp.length() > 0) {
					
					for(int i=0; i<tmp.length();i++){
                        categories.add(tmp.optJSONObject(i));
					}
				}

				showCategories(categories);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		// Request 800 replaces the whole photo list with the paths it returns.
		if (requestCode == 800 && data != null) {
			if (data.getStringArrayListExtra("latestPahts") != null) {
				// 图片地址
				photoView.setPhotoView(data.getStringArrayListExtra("latestPahts"));
			}
		}
		// The camera request appends its one photo to the current list, but only if the file exists
		// on disk.
		if (requestCode == ChoosePhoto.PHOTOHRAPH && data != null) {
			String uri = data.getStringExtra("photoPath");
			if (!StringUtils.isEmpty(uri) && new File(uri).exists()) {
				ArrayList<String> tempPathList = new ArrayList<String>();
				// The new list is the current paths plus the camera photo, so earlier picks are
				// kept.
				tempPathList.addAll(photoView.getPhotoPaths()); // 原来的
				tempPathList.add(uri);
				photoView.setPhotoView(tempPathList);
			}
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v); 
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();
			break;
		case R.id.tv_sub:
			submitQuestion();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_qsadd_second);
		initViews();
		loadCategories();
		// The keyword is read after the request has started and overwrites the field only when it
		// is non-empty.
		String keyword = this.getIntent().getStringExtra("keyword");
		if (!StringUtils.isEmpty(keyword)) {
			this.keyword = keyword;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Unless NoAction is true, the delivered "paths" list replaces the shown photos.
		if (!intent.getBooleanExtra("NoAction", false)) { 
			ArrayList<String> latestPaths = intent.getStringArrayListExtra("paths"); 
			photoView.setPhotoView(latestPaths);
		}
	}

	@Override
	protected void onResume() {
		super.onResume(); 
		// The car selector is refreshed each time the screen comes to the front, and
		// submitQuestion then reads the session's current model.
		carSelector.SwitchCurrentCar();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		NBSEventTrace.onTouchEvent(v, event);
		InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(questionEdit.getApplicationWindowToken(),
				0);
		// Returning false lets the ScrollView still scroll; the keyboard is only hidden as a side
		// effect of the touch.
		return false;
	}

	/** The upload's answer (ThreadUpdataInfo: 100 done, 400 with a message). */
	static class SubmitHandler extends Handler {
		private final QSAddSecondActivity activity;

		SubmitHandler(QSAddSecondActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// The dialog closes for every result code before the code is examined.
			activity.loadingDialog.dismiss();
			if (msg.what == 100) {
				activity.showToast("提问成功");
				// the title step closes too
				activity.sendBroadcast(new Intent("QSAddFirstActivity").putExtra("act", "finish")
						.setPackage(activity.getPackageName()));
				activity.finish();
			} else {
				// Any code other than 100 expects msg.obj to be the error text as a String.
				activity.showToast((String) msg.obj);
			}
		}
	}

	static class RetryClickListener implements OnClickListener {
		private final QSAddSecondActivity activity;

		RetryClickListener(QSAddSecondActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Retry reruns the whole category request, which replaces categoryRequest.
			activity.loadCategories();
		}
	}

	/** Picks one category; the button picked before is let go. */
	static class CategoryClickListener implements OnClickListener {
		private final QSAddSecondActivity activity;
		private final View button;
		private final int categoryId;

		CategoryClickListener(QSAddSecondActivity activity, View button, int categoryId) {
			this.activity = activity;
			this.button = button;
			this.categoryId = categoryId;
		}

		@Override
		public void onClick(View v) {
			// The previous button is deselected first, so at most one category button shows as
			// selected.
			if (activity.selectedCategory != null) {
				activity.selectedCategory.setSelected(false);
			}
			button.setSelected(true);
			activity.selectedCategory = button;
			activity.categoryId = categoryId;
		}
	}
}
