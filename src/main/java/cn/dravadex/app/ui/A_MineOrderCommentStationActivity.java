/*
 * Shows and submits a review of the service station attached to an after-sales order, which is
 * identified by the order id and after-sales id passed in. The step field steers submit(): step 0
 * loads the order's comment data, step 1 sends a newly chosen station after a request-code-1
 * result, and step 2 posts the finished review. Once the data arrives, showCommentViews shows one
 * of two forms. If getServiceId() is zero or more it shows five star ratings plus a suggestion
 * box; otherwise it shows checkboxes asking why the station was not visited. onClick checks the
 * form on screen with the same getServiceId() test before setting step 2.
 */
package cn.dravadex.app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.entity.StationOrder;

import java.util.HashMap;

public class A_MineOrderCommentStationActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	TextView sureButton, carNameView, stationNameView, noCarNameView, noStationNameView;
	RatingBar serviceRating, promotionRating, standardRating, environmentRating, techRating;
	EditText adviseEdit, otherReasonEdit;
	CheckBox commentCheckFirst, commentCheckSecond, commentCheckThird;
	CheckBox commentCheckFourth, commentCheckFifth, commentCheckSixth;
	ScrollView stationScroll, noStationScroll;
	/**
	 * These start empty and are all sent together by submit at step 2. The form not shown keeps
	 * whatever they last held, which on a new screen is the empty string.
	 */
	private String ratingsText = "", suggestionText = "", surveyText = "", surveyOtherText = "";
	LoadingDialog progressDialog;
	StationOrder stationOrder;
	AlertDialog dialog;
	/**
	 * Both ids are kept as strings because they go straight into request parameters.
	 */
	String rmaSheetId, stationId;
	private String orderId;
	A_LoadingView loadingView;
	private ApiClient requester;
	Button stationButton, noStationButton;
	/**
	 * 0：提交评论时获取数据；1：提交外部店面提交信息；2：真正提交评论
	 */
	int step = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isFinishing()) {
			setContentView(R.layout.a_activity_mine_order_comment_station);
			progressDialog = new LoadingDialog(this);
			requester = new ApiClient(this);
			loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
			backButton = (ImageView) findViewById(R.id.ivBack);
			sureButton = (TextView) findViewById(R.id.tvSure);
			noStationScroll = (ScrollView) findViewById(R.id.svNoStation);
			stationScroll = (ScrollView) findViewById(R.id.svStation);
			// activity参数
			Bundle bundle = getIntent().getBundleExtra("station");
			// 获取订单编号
			orderId = bundle.getString("orderId");
			// 获取售后单号
			rmaSheetId = bundle.getInt("rmaSheetId") + "";

			backButton.setOnClickListener(UiUtils.backListener(this));
			sureButton.setOnClickListener(this);

			// step is still 0 here, so this call loads the comment data.
			submit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result with request code 1 and non-null data updates the station.
		if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
			// A missing extra yields -1, which is sent as "-1".
			stationId = data.getIntExtra("stationId", -1) + "";
			step=1;
			submit();
		}
	}

	@Override
	public void onClick(View view) {
		boolean flag = false;
		switch (view.getId()) {
		case R.id.tvSure:
			// Until the loaded order is in stationOrder, confirm does nothing; the form views are
			// also unbound until then.
			if (stationOrder == null)
				break;
			// This is the same test showCommentViews uses, so the views read here are the ones it
			// bound.
			if (stationOrder.getServiceId() >= 0) {
				// The cast drops half stars, so 0 means no star was tapped and the submit is
				// blocked.
				int serviceScore = (int) serviceRating.getRating(), 
				promotionScore = (int) promotionRating.getRating(), // 促销活动的评星
				standardScore = (int) standardRating.getRating(), // 施工现场的评星
				environmentScore = (int) environmentRating.getRating(), // 施工环境的评星
				techScore = (int) techRating.getRating(); // 技师技术
				suggestionText = adviseEdit.getText().toString();
				if (serviceScore == 0 || promotionScore == 0 || standardScore == 0 || environmentScore == 0 || techScore == 0) {
					UiUtils.showToast(this, "请直接点击相应的星级进行评分");
				} else {
					// For example, scores 5, 4, 3, 5, 4 give "1_5|2_4|3_3|4_5|5_4".
					ratingsText = String.format("1_%s|2_%s|3_%s|4_%s|5_%s", serviceScore,promotionScore, standardScore, environmentScore, techScore);
					flag = true;
				}
				// This check runs even when a rating is missing and can only clear flag. A
				// 19-character suggestion is rejected; 20 to 200 characters pass.
				if (!StringUtils.isEmpty(suggestionText)
						&& suggestionText.length() >= 20
						&& suggestionText.length() <= 200) {
				} else {
					flag = false;
					adviseEdit.setError(Html.fromHtml("<font color='red'>字数请在20~200个字符之间。</font>"));
				}
			} else {
				boolean firstObj = commentCheckFirst.isChecked(), 
						secondOjb = commentCheckSecond.isChecked(), 
						thirdObj = commentCheckThird.isChecked(), 
						fourthObj = commentCheckFourth.isChecked(), 
						fifthObj = commentCheckFifth.isChecked(), 
						sixthObj = commentCheckSixth.isChecked();
				if (!firstObj && !secondOjb && !thirdObj && !fourthObj && !fifthObj && !sixthObj) {
					UiUtils.showToast(this, "请选择没前往特约安装店的原因");
				} else {					
					// Reset first so repeated taps do not pile up codes from earlier attempts.
					surveyText = "";
					// The sixth box adds its code first. For example, the first and sixth boxes
					// checked give "0_1_".
					if (sixthObj)
						surveyText += "0_";
					if (firstObj)
						surveyText += "1_";
					if (secondOjb)
						surveyText += "2_";
					if (thirdObj)
						surveyText += "3_";
					if (fourthObj)
						surveyText += "4_";
					if (fifthObj)
						surveyText += "5_";
					// When the sixth box is checked, the form passes only if otherReasonEdit holds
					// 5 to 500 characters.
					if (sixthObj) {
						surveyOtherText = otherReasonEdit.getText().toString();
						if (!StringUtils.isEmpty(surveyOtherText)
								&& surveyOtherText.length() >= 5
								&& surveyOtherText.length() <= 500) {
							flag=true;
						} else {
							otherReasonEdit.setError(Html.fromHtml("<font color='red'>字数请在5~500个字符之间。</font>"));
						}
					}else{
						flag=true;
					}
				}
			}
			if(flag){
				step=2;
				submit();
			}
			break;
		// Both forms' station buttons open the same station picker dialog.
		case R.id.btnStation:
		case R.id.btnNoStation:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择特约安装店").setIcon(android.R.drawable.btn_star);
			View view2 = LayoutInflater.from(this).inflate(R.layout.a_activity_shopping_shoppingcart_sel_servicestation, null);
			builder.setView(view2);
			dialog = builder.create();

			if (!this.isFinishing()) {
				dialog = builder.show();
				Button btnCancel = (Button) view2.findViewById(R.id.btnCancle);
				// setId replaces the layout ids of the three dialog buttons with 0, 1 and 2.
				btnCancel.setId(0);
				btnCancel.setOnClickListener(new CommentStationCancelListener(this));
				Button btnNoStation = (Button) view2.findViewById(R.id.btnNotSelect);
				btnNoStation.setId(1);
				btnNoStation.setOnClickListener(new CommentStationNoSelectListener(this));
				Button btnStation = (Button) view2.findViewById(R.id.btnSelectStation);
				btnStation.setId(2);
				btnStation.setOnClickListener(new CommentStationSelectListener(this));
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(progressDialog!=null)
			progressDialog.dismiss();
	}

	/**
	 * Sends one request chosen by step. Each request passes its own callback bound to this
	 * activity.
	 */
	void submit(){
		if(step==0){
			loadCommentInfo();
		}else if(step==1){
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("orderId", orderId);
			params.put("rmaSheetId", rmaSheetId);
			params.put("serviceId", stationId);
			requester.request(ApiUrls.UPDATE_SERVICE_STATION, params, new CommentStationUpdateCallback(this));
		}else{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("orderId", orderId);
			params.put("rmaSheetId", rmaSheetId);
			params.put("raings", ratingsText);
			params.put("survey", surveyText);
			params.put("surverOther", surveyOtherText);
			params.put("suggest", suggestionText);
			requester.request(ApiUrls.SUBMIT_STATION_COMMENT, params, new CommentStationSubmitCallback(this));
		}
	}
	
	void loadCommentInfo(){
		// 请求创建门店评价页面的url
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		params.put("rmaSheetId", rmaSheetId);
		// 加载数据
		requester.request(ApiUrls.GET_STATION_COMMENT, params, new CommentStationLoadCallback(this));
	}

	/**
	 * Hides both forms so only the error and its retry action remain.
	 */
	void showLoadError(String message) {
		stationScroll.setVisibility(View.GONE);
		noStationScroll.setVisibility(View.GONE);
		loadingView.showError(message, new CommentStationRetryListener(this));
	}

	// 数据加载完成后，根据是否已有特约安装店显示评分界面或未前往原因界面
	void showCommentViews() {
		// Makes the confirm button clickable again, then binds views only for the branch shown.
		sureButton.setClickable(true);
		if (stationOrder.getServiceId() >= 0) {
			stationScroll.setVisibility(View.VISIBLE);
			noStationScroll.setVisibility(View.GONE);
			carNameView = (TextView) findViewById(R.id.tvCarName);
			stationNameView = (TextView) findViewById(R.id.tvStation);
			stationButton = (Button) findViewById(R.id.btnStation);
			serviceRating = (RatingBar) findViewById(R.id.rbStarService);
			environmentRating = (RatingBar) findViewById(R.id.rbStarEnviroment);
			promotionRating = (RatingBar) findViewById(R.id.rbStarPromotion);
			standardRating = (RatingBar) findViewById(R.id.rbStarStandar);
			techRating = (RatingBar) findViewById(R.id.rbStarTech);
			adviseEdit = (EditText) findViewById(R.id.etAdvise);
			carNameView.setText(stationOrder.getCarName());
			stationNameView.setText("送修单号：" + stationOrder.getRmaSheetCode() + "\n" + stationOrder.getStationName());
			stationButton.setOnClickListener(this);
		} else {
			noStationScroll.setVisibility(View.VISIBLE);
			stationScroll.setVisibility(View.GONE);
			noCarNameView = (TextView) findViewById(R.id.tvNoCarName);
			noStationNameView = (TextView) findViewById(R.id.tvNoStation);
			noStationButton = (Button) findViewById(R.id.btnNoStation);
			commentCheckFirst = (CheckBox) findViewById(R.id.rdCheckFirst);
			commentCheckSecond = (CheckBox) findViewById(R.id.rdCheckSecond);
			commentCheckThird = (CheckBox) findViewById(R.id.rdCheckThird);
			commentCheckFourth = (CheckBox) findViewById(R.id.rdCheckFourth);
			commentCheckFifth = (CheckBox) findViewById(R.id.rdCheckFifth);
			commentCheckSixth = (CheckBox) findViewById(R.id.rdCheckSixth);
			otherReasonEdit = (EditText) findViewById(R.id.etOther);
			noCarNameView.setText(stationOrder.getCarName());
			noStationNameView.setText("送修单号：" + stationOrder.getRmaSheetCode() + "\n" + stationOrder.getStationName());
			noStationButton.setOnClickListener(this);
		}
	}

}
