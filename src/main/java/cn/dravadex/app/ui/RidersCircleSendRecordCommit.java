/*
 * Shows the screen after a post is published, labelled for maintenance posts, and offers to share
 * it through the Frontia social share API. onCreate reads the share title, content, link and
 * article id from the intent and wires the back and circle buttons. shareTo fills one share
 * content object with those values, then either opens the share panel with the QQ targets added or
 * shares straight to WeChat.
 */
package cn.dravadex.app.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dravadex.app.R;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;

public class RidersCircleSendRecordCommit extends BaseActivity implements View.OnClickListener
 {  
	String shareContent, shareTitle, shareLink, shareArticleId;
	boolean isRiders;
	   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_riders_circel_send_record);   
		findViewById(R.id.ivBack).setOnClickListener(new BackClickListener7(
				RidersCircleSendRecordCommit.this));
		// Missing extras stay null, except shareLink, which is replaced by an empty string below.
		isRiders = getIntent().getBooleanExtra("isRiders", false);
		shareContent = getIntent().getStringExtra("shareContent");
		shareTitle = getIntent().getStringExtra("shareTitle");
		shareLink = getIntent().getStringExtra("shareLink");
		shareArticleId = getIntent().getStringExtra("shareArticleId");
		 
	 	TextView btnRiderCircle = (TextView) findViewById(R.id.btn_riders_circle);
	 	btnRiderCircle .setOnClickListener(new RidersCircleClickListener(RidersCircleSendRecordCommit.this));
	 	TextView titleName = (TextView) findViewById(R.id.title_name);
	 	/*设置分享自定义内容*/
		if(shareLink == null){
			// An empty link rather than null is what later reaches setLinkUrl.
			shareLink =  "";
		}
		btnRiderCircle.setText("保养心得");
	 	titleName.setText("发布保养心得");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
 
	/*** 分享到*/
	private void shareTo(int sShareSite) {
		// sShareSite 0 opens the share panel over the window's decor view; any other value shares
		// to WeChat directly.
		FrontiaSocialShare socialShare = Frontia.getSocialShare();
		FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
		socialShare.setContext(RidersCircleSendRecordCommit.this);
		// ////////////////新浪分享//////////////////////
		socialShare.setClientId(FrontiaAuthorization.MediaType.SINAWEIBO.toString(), "YOUR_WEIBO_APP_KEY");
		mImageContent.setTitle(shareTitle);
		mImageContent.setContent(shareContent);
		mImageContent.setLinkUrl(shareLink);
		mImageContent.setImageUri(Uri.parse("http://static.carclub.example/webresources/images/logo.png"));
		//// ////微信分享//////////////////////
		FrontiaSocialShareContent wxImageContent = mImageContent;
		// 设置微信分享内容的类型
		wxImageContent.setWXMediaObjectType(5);
		// wxImageContent is the same object as mImageContent, so the WeChat media type is also set
		// on the content the panel shows.
		socialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(), "YOUR_WEIXIN_APP_ID");
		if (sShareSite == 0) {
			socialShare.setClientId(FrontiaAuthorization.MediaType.QZONE.toString(), "YOUR_QQ_APP_ID");
			socialShare.setClientId(FrontiaAuthorization.MediaType.QQFRIEND.toString(), "YOUR_QQ_APP_ID");
			socialShare.setClientName(FrontiaAuthorization.MediaType.QQFRIEND.toString(), "百度");

			socialShare.show(RidersCircleSendRecordCommit.this.getWindow().getDecorView(),
					mImageContent, FrontiaSocialShare.FrontiaTheme.DARK,
					new ShareListener(this, (byte) 0));
		} else { 
			socialShare.share(wxImageContent, FrontiaAuthorization.MediaType.WEIXIN.toString(), new ShareListener(this, (byte) 0)); 
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// btn_more opens the panel and btn_shared shares to WeChat.
		case R.id.btn_more:
			shareTo(0);
			break;
		case R.id.btn_shared:
			shareTo(1);
			break;
		}

	}
}
