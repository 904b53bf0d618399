/*
 * Loads the user's profile from the server into editable fields and into two linked spinners for
 * province and city, then validates and submits the changes. onCreate creates empty lists that
 * back the spinner adapters, attaches the listener classes and calls loadUserInfo. Those listeners
 * receive the activity and use the static helpers here to load provinces, load the cities of one
 * province, show a retryable error, validate input and submit. provinceId, cityId and
 * selectedCityIndex are the shared state that the listeners update between these calls.
 */
package cn.dravadex.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.entity.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 展示并编辑个人信息的页面（地址为省市两个下拉列表）
 */
public class A_MineUserInfoActivity extends BaseActivity{

	// 页面上用到的成员变量（View等）
	private ImageView backView;
	private TextView submitView;
	TextView userNameView;
	EditText realNameEdit;
	EditText phoneEdit;
	EditText emailEdit;
	TextView phoneLabel;
	Spinner provinceSpinner, citySpinner;
	AppApplication app;

	InputMethodManager inputMethodManager;
	
	// 用户名、邮箱、手机号的变量
	String realName, email, mobile;

	// 省市列表
	List provinces, cities;
	/**
	 * Each adapter is built over the provinces or cities list, so filling that list and notifying
	 * the adapter changes what its spinner offers.
	 */
	ArrayAdapter provinceAdapter, cityAdapter;
	int provinceId; // 选中的省id
	int cityId; // 选中的市id
	/**
	 * resetSelectedCityIndex sets this to -1, meaning no city is chosen.
	 */
	int selectedCityIndex;

	LoadingDialog loadingDialog;
	ApiClient apiClient;
	A_LoadingView loadingView;

	ScrollView scrollView;

	UserInfo userInfo = new UserInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// When the activity is already finishing, setup stops here: no layout is inflated and no
		// request is made.
		if (this.isFinishing()) {
			return;
		}
		setContentView(R.layout.a_activity_mine_userinfo);

		apiClient = new ApiClient(A_MineUserInfoActivity.this);
		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
		
		loadingDialog = new LoadingDialog(this);

		scrollView = (ScrollView) findViewById(R.id.scroll);
		backView = (ImageView) findViewById(R.id.ivBack);
		submitView = (TextView) findViewById(R.id.tvSure);
		userNameView = (TextView) findViewById(R.id.tvUserName);
		realNameEdit = (EditText) findViewById(R.id.etRealName);
		provinceSpinner = (Spinner) findViewById(R.id.spProvince);
		citySpinner = (Spinner) findViewById(R.id.spCity);
		phoneEdit = (EditText) findViewById(R.id.etUserPhone);
		emailEdit = (EditText) findViewById(R.id.etUserEmail);
		phoneLabel = (TextView) findViewById(R.id.tvUserPhone);

		app = (AppApplication) this.getApplication();

		// 获取系统输入管理器对象
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// 初始化省市列表对象为一个空的ArrayList
		provinces = new ArrayList();
		cities = new ArrayList();

		// 初始化省市下拉选择的Adapter，填充数据
		provinceAdapter = new ArrayAdapter(this,
				R.drawable.simple_spinner_item, provinces);
		cityAdapter = new ArrayAdapter(this,
				R.drawable.simple_spinner_item, cities);

		// 设置展开后的下拉列表样式
		provinceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cityAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		provinceSpinner.setPrompt("请选择省份");
		citySpinner.setPrompt("请选择城市");
		// 设置该Spinner的提供ArrayAdapter对象
		provinceSpinner.setAdapter(provinceAdapter);
		citySpinner.setAdapter(cityAdapter);

		// 设置返回的点击监听器
		backView.setOnClickListener(UiUtils.getBackListener(A_MineUserInfoActivity.this));
		// 设置省份、城市点击监听器
		provinceSpinner
				.setOnItemSelectedListener(new ProvinceSelectedListener2(this));
		citySpinner
				.setOnItemSelectedListener(new CitySelectedListener2(this));
		// 提交修改
		submitView.setOnClickListener(new SubmitClickListener(this));
		// 手机号点击
		phoneLabel.setOnClickListener(new PhoneClickListener(this));

		// 读取用户资料信息现有的信息填充
		loadUserInfo();
	}

	// 加载用户信息
	final void loadUserInfo()
	{
		HashMap params = new HashMap();
		// The user id comes from the application object, not from the intent.
		params.put("userid", this.app.getUserId()); // 参数：用户ID
		apiClient.request(ApiUrls.GET_USER_INFO, params, new UserInfoLoadListener(this));
	}

	// 清除选中的城市索引
	static void resetSelectedCityIndex(A_MineUserInfoActivity activity)
	{
		activity.selectedCityIndex = -1;
	}

	// 按省份id加载城市列表
	static void loadCities(A_MineUserInfoActivity activity, int provinceId)
	{
		HashMap params = new HashMap();
		params.put("provinceId", String.valueOf(provinceId));
		// The chosen provinceId goes out as a string parameter and is also handed to
		// CityListLoadListener along with the reply.
		activity.apiClient.request(ApiUrls.CITY_LIST, params, 7200, new CityListLoadListener(activity, provinceId));
	}

	// 隐藏内容并显示加载失败提示，可点击重试
	static void showLoadError(A_MineUserInfoActivity activity, String message)
	{
		// The form is hidden and the loading view shows the message. Its retry listener gets the
		// activity so that the profile load can be repeated.
		activity.scrollView.setVisibility(View.GONE);
		UserInfoRetryListener retryListener = new UserInfoRetryListener(activity);
		activity.loadingView.showError(message, retryListener);
	}

	// 校验真实姓名、邮箱、手机号，全部合法时返回true
	static boolean validateInput(A_MineUserInfoActivity activity)
	{
		int errorCount = 0;
		// An empty real name passes. A non-empty one is trimmed, and each character is then
		// counted either as Chinese-like or as other.
		if (!StringUtils.isEmpty(activity.realNameEdit.getText().toString())) {
			String name = activity.realNameEdit.getText().toString().trim();
			int chineseCount = 0;
			int otherCount = 0;
			for (int index = 0; index < name.length(); index++) {
				Character.UnicodeBlock block = Character.UnicodeBlock.of(name.charAt(index));
				// Characters in the CJK ideograph, CJK or general punctuation, and half/full-width
				// form blocks count toward the limit of 10. All other characters, such as Latin
				// letters, digits and inner spaces, count toward the limit of 20. The two limits
				// are checked separately: 10 ideographs plus 20 letters passes, but 11 ideographs
				// fails.
				if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
						|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
						|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
						|| block == Character.UnicodeBlock.GENERAL_PUNCTUATION
						|| block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
						|| block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
					chineseCount++;
				} else {
					otherCount++;
				}
			}
			if (otherCount > 20 || chineseCount > 10) {
				activity.realNameEdit.setError(Html.fromHtml("<font color='red'>真实姓名不能超过10个汉字或者20个字母!</font>"));
				errorCount++;
			}
		}

		// Email is required and must also pass StringUtils.isEmail.
		if (StringUtils.isEmpty(activity.emailEdit.getText().toString())) {
			activity.emailEdit.setError(Html.fromHtml("<font color='red'>邮箱不能为空!</font>"));
			errorCount++;
		} else if (!StringUtils.isEmail(activity.emailEdit.getText().toString())) {
			activity.emailEdit.setError(Html.fromHtml("<font color='red'>邮箱格式不正确!</font>"));
			errorCount++;
		}

		String phone = activity.phoneEdit.getText().toString().trim();
		// The phone number is optional. When given, it must be exactly 11 characters long and
		// start with 13, 14, 15 or 18. For example, "17012345678" fails the prefix test and
		// "1381234567" fails the length test. Characters after the prefix are not checked.
		if (!StringUtils.isEmpty(phone)) {
			if (phone.length() != 11) {
				activity.phoneEdit.setError(Html.fromHtml("<font color='red'>手机号格式不正确!</font>"));
				errorCount++;
			} else {
				String prefix = phone.substring(0, 2);
				if (!prefix.equals("13") && !prefix.equals("14") && !prefix.equals("15") && !prefix.equals("18")) {
					activity.phoneEdit.setError(Html.fromHtml("<font color='red'>您输入的号码有误!</font>"));
					errorCount++;
				}
			}
		}
		// Every check runs before the method returns, so each bad field shows its error at the
		// same time. The result is true only when no check failed.
		return errorCount <= 0;
	}

	// 提交修改后的用户资料
	static void submitUserInfo(A_MineUserInfoActivity activity)
	{
		HashMap params = new HashMap();
		params.put("userid", activity.app.getUserId());
		params.put("realName", activity.realName);
		params.put("email", activity.email);
		params.put("mobile", activity.mobile);
		// The ids are sent as strings; an id that was never set goes out as "0".
		params.put("provinceId", String.valueOf(activity.provinceId));
		params.put("cityId", String.valueOf(activity.cityId));
		activity.apiClient.request(ApiUrls.UPDATE_USER_INFO, params, new UserInfoSaveListener(activity));
	}

	// 加载省份列表
	static void loadProvinces(A_MineUserInfoActivity activity)
	{
		activity.apiClient.request(ApiUrls.PROVINCE_LIST, null, 7200, new ProvinceListLoadListener(activity));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The loading dialog is dismissed so it does not outlive the activity's window.
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
	}
}
