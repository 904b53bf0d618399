/*
 * Shows the About Us screen, whose clicks open a promotion page in the app, go to the feedback
 * screen, or show a share dialog. onCreate creates the Tencent instance and the share listener
 * that the rest of the screen relies on. The share dialog is built with the Tencent instance.
 * Results with request code 10104 go back to the Tencent SDK together with the listener's
 * callback, and a successful result with request code 13 closes the share dialog.
 */
package cn.dravadex.app.modules.mine.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.ShareDialogBuilder;
import cn.dravadex.app.control.QqShareListener;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tencent.tauth.Tencent;

/**
 * 关于我们
 */
public class A_MineAboutUsActivity extends BaseActivity {

	private ImageView ivBack;
	private TextView tvHead;
	private Tencent tencent = null;
	/**
	 * Set only in onCreate, so onActivityResult can use it only after onCreate has run.
	 */
	private QqShareListener qqShareListener = null;
	private Dialog shareDialog;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 10104){
			Tencent.onActivityResultData(requestCode,resultCode,data,qqShareListener.getListener());
		}else if(requestCode == 13){
			// Only a successful result closes the open share dialog.
			if(resultCode == Activity.RESULT_OK && shareDialog != null){
				shareDialog.dismiss();
			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_mine_about_us);
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
		qqShareListener = new QqShareListener(mContext);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(IntentUtils.getBackListener(this));
		tvHead = (TextView) findViewById(R.id.tvHead);
		tvHead.setText("关于我们");
	}

	/**
	 * Not marked as an override. It switches on the clicked view's id and ignores any id not
	 * listed.
	 */
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.tvAboutYangche:
			IntentUtils.openLink(mContext, "http://m.shop.example/mobile/promotion/aboutus/", "关于快修汇");
			break;
		case R.id.tvAdviceCallback:
			IntentUtils.toFeedback(this);
			break;
		case R.id.tvShareFriends:
			// The dialog is built on the first tap and then reused, so the title, text, link and
			// image given here stay fixed for the activity's life.
			if(shareDialog == null){
				shareDialog = ShareDialogBuilder.build((Activity) mContext, "快修汇，汽车保养更省钱", "我最近在快修汇做了自助保养，配件和用品是原厂品质正品，比4S店便宜很多。推荐给你哦！", "http://www.shop.example", "http://img.shop.example/webresources/images/logo.png" , tencent);
			}
			shareDialog.show();
			break;
		}
	}

}
