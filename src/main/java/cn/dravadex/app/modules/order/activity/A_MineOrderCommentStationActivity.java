/*
 * Lets a user write and send a comment on a service shop for an order. onCreate reads the order
 * and shop details from the launching intent and the user and car details from the session, binds
 * the views, then fills in the shop header. Taps on three choice rows set commentType. Submit
 * checks the input, then posts every value as a string form to the comment endpoint. The activity
 * is its own request handler: start shows a loading dialog, failure hides it and shows the server
 * message, and success sets RESULT_OK and closes.
 */
package cn.dravadex.app.modules.order.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.ImageLoader2;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.LinearLayoutForRatingBar;
import cn.dravadex.app.control.A_LoadingDialog;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

public class A_MineOrderCommentStationActivity extends BaseActivity implements
		View.OnClickListener,MApiRequestHandler {

	/**
	 * Filled from intent extras in readIntentData and sent back unchanged as strings in
	 * submitComment.
	 */
	private int serviceShopId;
	private int serviceOrderId;
	private int mainOrderId;
	private A_LoadingDialog loadingDialog;
	/** TITLE */
	private ImageView backImage;
	private TextView titleText;
	/*** 加载门店 */
	private ImageView shopImage;
	private ImageLoader2 shopImageLoader;
	private TextView shopTitleText;
	private TextView shopContentText;
	/*** 评论信息 */
	private EditText commentInput;
	private LinearLayout hpLayout;
	private LinearLayout zpLayout;
	private LinearLayout cpLayout;
	private ImageView hpImage;
	private ImageView zpImage;
	private ImageView cpImage;
	private TextView hpText;
	private TextView zpText;
	private TextView cpText;
	private LinearLayoutForRatingBar serviceScoreBar;
	private LinearLayoutForRatingBar techScoreBar;
	private LinearLayoutForRatingBar envirScoreBar;
	/*** 提交 */
	private Button submitButton;

	/** 其他 */
	private int commentType = 0;
	private String displayName = "";
	private String address = "";
	private String shopImagePath = "";
	private int autoYear = 0;
	private int autoModelSubId = 0;
	private String userId = "";

	/**
	 * Session values are read first, and the intent extras after them; all of them are kept in
	 * fields until submitComment sends them.
	 */
	private void readIntentData() {
		
		userId = AppSession.getInstance().getLoginInfo().getUserID();
		autoYear = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getYear();
		autoModelSubId = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getAutoModelSubId();
		
		Intent intent = getIntent();
		// A missing int extra gives 0, which is then sent as the string "0".
		serviceShopId = intent.getIntExtra("ServiceShopId", 0);
		serviceOrderId = intent.getIntExtra("ServiceOrderId", 0);
		mainOrderId = intent.getIntExtra("MainOrderId", 0);
		displayName = intent.getStringExtra("DisplayName");
		address = intent.getStringExtra("Address");
		shopImagePath = intent.getStringExtra("ShopImagePath");
	}

	/**
	 * Has to run after setContentView, because findViewById searches the layout set there; the
	 * fields it assigns are used by initViews and onClick.
	 */
	private void bindViews() {
		/** TITLE */
		backImage = (ImageView) findViewById(R.id.ivBack);
		titleText = (TextView) findViewById(R.id.tvHead);
		/*** 加载门店 */
		shopImage = (ImageView) findViewById(R.id.iv_shop_pic);
		shopTitleText = (TextView) findViewById(R.id.tv_shop_tittle);
		shopContentText = (TextView) findViewById(R.id.tv_shop_content);
		/*** 评论信息 */
		commentInput = (EditText) findViewById(R.id.et_shop_comment);
		hpLayout = (LinearLayout) findViewById(R.id.ll_hp);
		hpImage = (ImageView) findViewById(R.id.iv_hp);
		hpText = (TextView) findViewById(R.id.tv_hp);
		zpLayout = (LinearLayout) findViewById(R.id.ll_zp);
		zpImage = (ImageView) findViewById(R.id.iv_zp);
		zpText = (TextView) findViewById(R.id.tv_zp);
		cpLayout = (LinearLayout) findViewById(R.id.ll_cp);
		cpImage = (ImageView) findViewById(R.id.iv_cp);
		cpText = (TextView) findViewById(R.id.tv_cp);
		serviceScoreBar = (LinearLayoutForRatingBar) findViewById(R.id.rb_ServiceScore);
		techScoreBar = (LinearLayoutForRatingBar) findViewById(R.id.rb_TechScore);
		envirScoreBar = (LinearLayoutForRatingBar) findViewById(R.id.rb_EnvirScore);
		// All three rating bars get the same pair of icons.
		serviceScoreBar.setShowIcon(R.drawable.icon_xingxing,
				R.drawable.icon_huixingxing);
		techScoreBar.setShowIcon(R.drawable.icon_xingxing,
				R.drawable.icon_huixingxing);
		envirScoreBar.setShowIcon(R.drawable.icon_xingxing,
				R.drawable.icon_huixingxing);
		/*** 提交 */
		submitButton = (Button) findViewById(R.id.btn_sub_comment);
	}

	/**
	 * Depends on the fields set by bindViews, so it has to come after it. It creates the loading
	 * dialog that the request callbacks show and dismiss.
	 */
	private void initViews() {

		loadingDialog = new A_LoadingDialog(mContext);
		
		titleText.setText("发表评论");
		// The loader is built with a bitmap decoded from def_bg and then asked to show
		// shopImagePath in shopImage.
		shopImageLoader = new ImageLoader2(mContext,
				NBSBitmapFactoryInstrumentation.decodeResource(mContext.getResources(), R.drawable.def_bg));
		shopImageLoader.displayImage(shopImagePath,shopImage);
		shopTitleText.setText(displayName);
		// The address is shown in parentheses, so "Main St" appears as "(Main St)".
		shopContentText.setText("(" + address + ")");

		backImage.setOnClickListener(this);
		hpLayout.setOnClickListener(this);
		zpLayout.setOnClickListener(this);
		cpLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	
	/**
	 * Checks run in order, and the first one that fails returns. With empty text and no choice
	 * made, only the empty-text toast appears. Otherwise all values are put into the form as
	 * strings, and the request is run with this activity as handler, so the onRequest callbacks
	 * below receive its outcome.
	 */
	private void submitComment(){
		
		if(StringUtils.isEmpty(commentInput.getText().toString()))
		{
			showToast("点评内容不能为空");
			return;
		}
		
		// 0 is the starting value, so it means no choice has been tapped yet; onClick sets 1, 2 or
		// 3.
		if(commentType == 0)
		{
			showToast("请选择评价");
			return;
		}
		
		java.util.HashMap<String, Object> params = new java.util.HashMap<String, Object>();
		params.put("ServiceShopId", String.valueOf(serviceShopId));
		params.put("ServiceOrderId", String.valueOf(serviceOrderId));
		params.put("MainOrderId", String.valueOf(mainOrderId));
		params.put("Content", commentInput.getText().toString());
		params.put("UserId", userId);
		params.put("CommentType", String.valueOf(commentType));
		
		// Scores are read from the bars as they stand when submit is tapped.
		params.put("ServiceScore", String.valueOf(serviceScoreBar.getRationg()));
		params.put("EnvirScore", String.valueOf(envirScoreBar.getRationg()));
		params.put("TechScore", String.valueOf(techScoreBar.getRationg()));
		params.put("AutoYear", String.valueOf(autoYear));
		params.put("AutoModelSubId", String.valueOf(autoModelSubId));
		
		MApiRequest request = MApiHelper.mapiPostMap(
				mContext,URLConfig.URL_API_HOST + "/Comment/SubmitComment.ashx", params);
		mapiService().exec(request, this);
		
	}
	
	/**
	 * Only finishes; onRequestFinish also calls this to close the screen after a successful
	 * submit.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();
			break;
		// Each of the three choice rows sets its own commentType, marks its own icon as selected
		// and resets the other two, so only one row shows as selected at a time.
		case R.id.ll_hp:
			commentType = 1;
			hpImage.setImageResource(R.drawable.icon_hp_select);
			zpImage.setImageResource(R.drawable.icon_zp_normall);
			cpImage.setImageResource(R.drawable.icon_cp_normall);
			
			hpText.setTextColor(mContext.getResources().getColor(R.color.content_checked));
			zpText.setTextColor(mContext.getResources().getColor(R.color.content_color));
			cpText.setTextColor(mContext.getResources().getColor(R.color.content_color));
			break;
		case R.id.ll_zp:
			commentType = 2;
			hpImage.setImageResource(R.drawable.icon_hp_normall);
			zpImage.setImageResource(R.drawable.icon_zp_select);
			cpImage.setImageResource(R.drawable.icon_cp_normall);
			
			hpText.setTextColor(mContext.getResources().getColor(R.color.content_color));
			// This colour is a literal hex value, unlike the colour resource used for the selected
			// first choice.
			zpText.setTextColor(Color.parseColor("#F5A623"));
			cpText.setTextColor(mContext.getResources().getColor(R.color.content_color));
			break;
		case R.id.ll_cp:
			commentType = 3;
			hpImage.setImageResource(R.drawable.icon_hp_normall);
			zpImage.setImageResource(R.drawable.icon_zp_normall);
			cpImage.setImageResource(R.drawable.icon_cp_select);
			
			hpText.setTextColor(mContext.getResources().getColor(R.color.content_color));
			zpText.setTextColor(mContext.getResources().getColor(R.color.content_color));
			// Also a literal hex value for the selected third choice.
			cpText.setTextColor(Color.parseColor("#B2B2B2"));
			break;
		case R.id.btn_sub_comment:
			submitComment();
			break;
		default:
			break;
		}
	}

	/**
	 * The order matters: the layout has to be set before bindViews, and bindViews has to run
	 * before initViews.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_submit_comment);

		readIntentData();
		bindViews();
		initViews();
	}
	
	@Override
	public void onRequestStart(MApiRequest request) {
		// The dialog is shown only while the activity is not finishing and the dialog exists.
		if(!isFinishing() && loadingDialog != null)
			loadingDialog.show();
	}
	
	@Override
	public void onRequestProgress(MApiRequest request, int completedSize,
			int totalSize) {

	}

	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		// On failure the screen stays open, so the user can edit the comment and submit again.
		if(loadingDialog != null)
			loadingDialog.dismiss();
		
		// The toast shows the message text taken from the response.
		showToast(response.message().content());
	}

	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		
		// There is no null check here; the dialog is created in initViews during onCreate, before
		// a click can start a request.
		loadingDialog.dismiss();

		showToast("提交成功");
		
		// The result is set before the activity finishes, so the caller receives RESULT_OK.
		this.setResult(RESULT_OK);

		onBackPressed();
	}

}
