/*
 * Shows a riders' circle list of posts for one car brand or model, with a list header, a hidden
 * reply bar and a first-run tip dialog. onCreate binds the views and reads the CarQuery passed as
 * "listData" into brandId and modelId. It then hooks up the list, the adapter and their listeners,
 * and calls loadComments, which builds paging and filter parameters from those ids. A successful
 * reply result (request code 100) is folded into the post at position: its shown comments shift
 * down one place and its counts go up. Tapping the car bar restarts this screen with a wider
 * query.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.CommentAdapter;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.ImageLoader3;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.CommentTipDialog;
import cn.dravadex.app.control.ListLoadListener;
import cn.dravadex.app.control.MyListView;
import cn.dravadex.app.entity.CarQuery;
import cn.dravadex.app.entity.CircleComment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RidersCircleComentActivity extends BaseActivity implements View.OnClickListener, ListLoadListener
 {
	 private ImageLoader3 photoLoader;
	 MyListView listView;
	 RelativeLayout nodataRelative;
	 private RelativeLayout headerView;
	 LinearLayout headerContentLayout;
	 LinearLayout nodataLayout;
	 TextView nodataCarType;
	 TextView nodataTextView;
	 TextView nameView;
	 TextView carTypeView;
	 TextView commentNumView;
	 ImageView myPhotoView;
	 LinearLayout commentLayout;
	 Button firstCommentButton;
	 private Button sendButton;
	 CommentAdapter adapter;
	 private EditText contentInput;
	 LinearLayout bottomLayout;
	 TextView titleView;
	 RelativeLayout tipLayout;
	 CommentTipDialog tipDialog;
	 AppApplication app;
	 /**
	  * Scratch fields for onActivityResult, which copies a post's old first and second comments
	  * into them before it rewrites the list entry.
	  */
	 String lastTitle, lastSubtitle, lastCarType, lastUser, content; 
	 int position;//帖子在adapter中位置
	 /**
	  * 0 means no model filter, and loadComments then falls back to brandId; both ids stay 0 when
	  * no query was passed in.
	  */
	 int modelId = 0;
	 int brandId = 0;
	 CarQuery listData;
	 /**
	  * The same list object is given to the CommentAdapter in onCreate, so changes made here show
	  * once notifyDataSetChanged runs.
	  */
	 List dataList = new ArrayList();
	 String articleId = "";
	 String pageId = "";
	 /**
	  * Page number sent with each load; page 1 means a fresh list, so loadComments empties
	  * dataList first.
	  */
	 int  pageIndex = 1;
	 boolean loading = false;
	 boolean hasMore = false;

	 /***
     * 刷新车型重新开启
     */
    @Override
    public final void restartWithEntity() {
	  	// entity is the same object as listData, so the resets below also change this screen's own
	  	// query. A brand-only query (brand 5, model 0) becomes 0/0, while a model query (brand 5,
	  	// model 9) keeps the brand and drops the model to 0, so the new screen shows the whole
	  	// brand.
	  	Intent intent = new Intent(RidersCircleComentActivity.this, RidersCircleComentActivity.class);
	  	CarQuery entity = listData; 
	  	if(listData != null && listData.getModelId()==0&&listData.getBrandId()!=0){
	  		entity.setBrandId(0); 
	  	  } 
	  	if (entity != null) entity.setModelId(0); 
	   	intent.putExtra("listData", entity);
	  	startActivity(intent);
	}

    /*** 加载数据*/
     public final void loadComments() {
   		this.loading = true;
   		listView.showLoading(); 
   		// Only a first page replaces the list; later pages add to what is already there.
   		if (this.pageIndex == 1)
   		{   dataList.clear();
   			 
   		}
   		HashMap params = new HashMap();
   		params.put("pageIndex", String.valueOf(this.pageIndex));
   		// modelId takes precedence: with model 12 and brand 3 only autoModelId is sent, and with
   		// both at 0 neither filter is added.
   		if (modelId != 0) {
   			params.put("autoModelId", String.valueOf(this.modelId));//车系
   		} else if (brandId != 0) {
   			params.put("autoBrandId", String.valueOf(this.brandId));//车品牌
   		}
   		// The two type filters are always present, sent as empty strings.
   		params.put("experType", "");//体验单类型
   		params.put("articleType", "");//文章类型
   		Log.i("msg", "车友圈参数->"+brandId+"->"+modelId);
   	}

	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		 super.onActivityResult(requestCode, resultCode, data);
		 Log.i("requestCode", requestCode+"  "+"resultCode-->"+resultCode);
		 // Only RESULT_OK is handled, so a cancelled child screen changes nothing here.
		 switch(resultCode)//根据resultCode(页面返回值)判断跳到哪个页面
		 { 
		 case RESULT_OK://成功回访
			 // A successful request 3 leads straight on to the send-record screen.
			 if(requestCode == 3){
				 startActivity(new Intent(RidersCircleComentActivity.this, RidersCircleSendRecord.class));
			 }
			 if(requestCode == 100 ){
				 String returnNum = 	 data.getStringExtra("content");
				 Log.i("content", returnNum );
				 //评论数自增1
				 int replyCount =((CircleComment) dataList.get(position)).getReplyCount();
				 // position must be a valid index into dataList, or each get in this block throws
				 // IndexOutOfBoundsException.
				 replyCount +=1;
				 ((CircleComment) dataList.get(position)).setReplyCount(replyCount); 
				 // All four old values are read before any setter runs, so the shift uses the
				 // comments as they were. Example: first "A" by u1 and second "B" by u2 become
				 // second "A" by u1 and third "B" by u2, and the new reply becomes first.
				 lastTitle = ((CircleComment) dataList.get(position)).getFirstCommentContent();
				 lastSubtitle =((CircleComment) dataList.get(position)).getSecondCommentContent();
				 lastCarType =((CircleComment) dataList.get(position)).getFirstCommentUser();
				 lastUser =((CircleComment) dataList.get(position)).getSecondCommentUser();
				 // A comment moves down a slot only when both its text and its user are non-null.
				 if( lastTitle != null &&  lastCarType != null){
					 ( (CircleComment) dataList.get(position)).setSecondCommentContent( lastTitle);
					 ( (CircleComment) dataList.get(position)).setSecondCommentUser( lastCarType);
				 }
				 if( lastSubtitle != null &&  lastUser != null){
					 ( (CircleComment) dataList.get(position)).setThirdCommentContent(lastSubtitle);
					 ( (CircleComment) dataList.get(position)).setThirdCommentUser( lastUser);
				 }
				 ( (CircleComment) dataList.get(position)).setFirstCommentContent( returnNum);
				 
				 //获取当前用户
				 if(app.isLoggedIn() && app.loadUser()!=null && app.loadUser().getNickname() != null){
					 ( (CircleComment) dataList.get(position)).setFirstCommentUser(app.loadUser().getNickname());
				 }else{
					 ( (CircleComment) dataList.get(position)).setFirstCommentUser("示例应用用户"); 
				 }
				 // commentNum is held as text: blank or the word "null" leaves it unchanged, and
				 // "7" becomes "8". Any other non-numeric text makes Integer.valueOf throw
				 // NumberFormatException.
				 if(!((CircleComment) dataList.get(position)).getCommentNum().trim().equals("") && ! ((CircleComment) dataList.get(position)).getCommentNum().trim().equals("null")){
					 int commentNum = Integer.valueOf( ((CircleComment) dataList.get(position)).getCommentNum().trim());
				 	commentNum += 1;
				 	((CircleComment) dataList.get(position)).setCommentNum(commentNum+""); 
				 }
				// 刷新adapter;
				 adapter.notifyDataSetChanged();
				 // The reply bar is emptied and hidden only after the post entry has been updated.
				 contentInput.setText("");
				 bottomLayout.setVisibility(View.GONE); 
			 }   
			 break;
		 default:
			 break;
		 }
	 }
	 @Override
	 public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.btn_layout:
			// This is the same widening as restartWithEntity: brand-only queries are cleared and
			// model queries drop back to their brand.
			Intent intent = new Intent(RidersCircleComentActivity.this, RidersCircleComentActivity.class);
	 	 	CarQuery entity = listData; 
	  	  if(listData != null && listData.getModelId()==0&&listData.getBrandId()!=0){
	  		entity.setBrandId(0); 
	  	  } 
	  	if (entity != null) entity.setModelId(0); 
	   	intent.putExtra("listData", entity);
	  	startActivity(intent);
			break;
		//评论	 
		case R.id.first_comment:
			// Posting needs a login; without one, only a toast and a login prompt appear, and no
			// screen opens.
			if(app.isLoggedIn())
			{
				startActivity(new Intent(this, RidersCircleSendRecord.class));
			}
			else
			{
				UiUtils.showToast(this, "用户未登录");
				UiUtils.showLoginAlert(RidersCircleComentActivity.this);
				/****跳登录*/
			}
			break;
		case R.id.btn_send:
			content = contentInput.getText().toString();
			String aId = articleId;
			HashMap map = new HashMap();
			map.put("articleId", String.valueOf(aId));
			if (content.equals("")) {
				UiUtils.showToast(getApplicationContext(), "内容为空，请填写内容");
			}else{
				map.put("content", String.valueOf(content)); 
			}
			break;
		case R.id.btn_send1:
			if(app.isLoggedIn())
			{
				startActivity(new Intent(this, RidersCircleSendRecord.class));
			}
			else
			{
				UiUtils.showToast(this, "用户未登录");
				UiUtils.showLoginAlert(RidersCircleComentActivity.this);
			}
			break; 
		case R.id.relative1://提示点击跳转
			tipLayout.setVisibility(View.GONE);
			UiUtils.toggleSoftInput(this);
			break;
		case R.id.i_know://已知道
			// Dismissing the tip clears the first-run flag, so later visits skip the dialog in
			// onCreate.
			tipDialog.hide();
			app.setFirstRiders(false);
			if (tipDialog != null) {
				tipDialog.dismiss();
			}
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_riders_circel_comment);
		// The keyboard stays closed when the screen opens.
		this.getWindow().setSoftInputMode(	  
	      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);   
		Bitmap defLogo = BitmapFactory.decodeResource(getResources(),
				R.drawable.def_pro);
		photoLoader = new ImageLoader3(this, defLogo);

		// app must be set before isFirstRiders is read and before any click handler checks the
		// login state.
		app = (AppApplication) getApplication();
		//提示框
		tipDialog = new CommentTipDialog(this);
		// The dialog's own button goes to this activity's onClick, case R.id.i_know.
		Button b = (Button) tipDialog.findViewById(R.id.i_know);
		b.setOnClickListener(this);
		//第一次登录显示提示
		if (app.isFirstRiders()) {
			if (isFinishing()) {
				//加载数据
				loadComments();
				return;
			}
			// Shown only while the first-run flag is set.
			tipDialog.show(); 
		}
		nodataRelative = (RelativeLayout) findViewById(R.id.nodate_relative2);
		//头部
		headerView = (RelativeLayout) View.inflate(this, R.layout.daren_header_view, null);
		// The header is inflated detached from any parent and is added to the list later through
		// addHeader.
		headerContentLayout = (LinearLayout) headerView.findViewById(R.id.relative2);
		carTypeView = (TextView) headerView.findViewById(R.id.txt_riders_circle_commen_cartype);
		nameView = (TextView) headerView.findViewById(R.id.txt1);
		commentNumView = (TextView) headerView.findViewById(R.id.txt_riders_circle_commen_num);
		myPhotoView = (ImageView) headerView.findViewById(R.id.ivi_riders_circle_my_photo);
		headerView.findViewById(R.id.arrow).setVisibility(View.GONE);//隐藏箭头
		tipLayout = (RelativeLayout) headerView.findViewById(R.id.relative1);
		tipLayout.setVisibility(View.GONE);
		tipLayout.setOnClickListener(this);
		
		// listData is null when the intent has no such extra; brandId and modelId then stay 0 and
		// no filter is sent.
		listData = (CarQuery)getIntent().getSerializableExtra("listData");
		//评论框
		//隐藏底部
		bottomLayout = (LinearLayout)findViewById(R.id.rl_bottom);
		bottomLayout.setVisibility(View.GONE);
		//评论按钮
		sendButton = (Button) findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);
		//输入框
		contentInput = (EditText) findViewById(R.id.et_sendmessage);
		//监听文本改变事件
		int[] charCount = new int[1];
		contentInput.addTextChangedListener(new CommentLengthWatcher(this, charCount));
		RidersCircleComentActivity.this.nodataTextView = (TextView) findViewById(R.id.nodate_txt1);
		if (listData != null) {
			modelId = this.listData.getModelId();
			brandId = this.listData.getBrandId();
		}
 
		Log.i("autoModelId", "车型 两个id" + brandId+"  "+modelId);
		
		
		// The list, adapter and listeners are all set up before loadComments runs at the end,
		// because it calls listView.showLoading.
		listView = (MyListView) findViewById(R.id.my_listview);
		listView.setHeaderDividersEnabled(false); // 头部分割Divider
		listView.setFooterDividersEnabled(false); // 尾部分割Divider
		listView.setLoadListener(this);
		// 添加头部View
		listView.addHeader(headerView);
		listView.showLoading();
		listView.setOnScrollListener(new CommentScrollListener(this));
		adapter = new CommentAdapter(this, dataList);
		adapter.setOnItemClickListener(new CommentItemClickListener(this));
		listView.bindAdapter(adapter);
		
		/**点赞*/
		adapter.setOnPraiseListener(new CommentPraiseListener(this));
		adapter.setOnRefreshListener(new CommentRefreshListener(this));
		
	 	nodataLayout = (LinearLayout) findViewById(R.id.nodate_layout);
	 	nodataLayout.setVisibility(View.GONE);
	 	nodataCarType = (TextView) findViewById(R.id.nodate_cartype);
	 	commentLayout =  (LinearLayout) findViewById(R.id.btn_layout);
	 	commentLayout.setOnClickListener(this);
	 	titleView = (TextView) findViewById(R.id.txt_title);
		
		firstCommentButton = (Button)findViewById(R.id.first_comment); 
		firstCommentButton.setOnClickListener(this);
	 	// Loads page 1 with the filters read above.
	 	loadComments();
	 	}
}
