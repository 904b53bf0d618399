/*
 * Shows the About screen, with entries that open an about page, a feedback form and a social share
 * sheet. The back image gets its listener in onCreate; onClick is not registered in this class and
 * dispatches on view id. Sharing builds a Frontia share content with a title, text, link and logo,
 * and sets client ids for several platforms. The sheet then opens over the window's decor view,
 * with ShareCallback as its listener, whose handlers do nothing.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;

/**
 * 关于
 */
public class A_MineAboutUsActivity extends BaseActivity {

    private ImageView backImage;
    private TextView headText;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_mine_about_us);

        backImage = (ImageView) findViewById(R.id.ivBack);
        // Back goes through AboutBackClickListener bound to this activity.
        backImage.setOnClickListener(new AboutBackClickListener(this));

        headText = (TextView) findViewById(R.id.tvHead);
        headText.setText("关于我们");

    }


    /**
     * Ids other than the three handled cases fall through to default and do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvAboutYangche:
                Intent aboutIntent = new Intent(A_MineAboutUsActivity.this, A_MineAboutYangCheActivity.class);
                startActivity(aboutIntent);
                break;

            case R.id.tvShareFriends:
                // A new share content is built on each click; context, client ids and content are
                // all set on it before show is called.
                FrontiaSocialShare mSocialShare = Frontia.getSocialShare();

                FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();

                mSocialShare.setContext(this);
                mSocialShare.setClientId(FrontiaAuthorization.MediaType.SINAWEIBO.toString(), "YOUR_SINA_WEIBO_APP_ID");
                mImageContent.setTitle("快修优选网，汽车保养更省钱");
                mImageContent.setContent("我最近在快修优选网做了自助保养，配件和用品是原厂品质正品，比4S店便宜很多。推荐给你哦！");
                mImageContent.setLinkUrl("http://www.shop.example");
                mImageContent.setImageUri(Uri.parse("http://img.shop.example/webresources/images/logo.png"));

                // 设置微信appid
                mImageContent.setWXMediaObjectType(5);
                mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(), "YOUR_WEIXIN_APP_ID");

                // 设置QQ appid
                mSocialShare.setClientId(FrontiaAuthorization.MediaType.QZONE.toString(), "YOUR_QQ_APP_ID");
                mSocialShare.setClientId(FrontiaAuthorization.MediaType.QQFRIEND.toString(), "YOUR_QQ_APP_ID");
                mSocialShare.setClientName(FrontiaAuthorization.MediaType.QQFRIEND.toString(), "百度");

                // Shown over the decor view with the dark theme, so the sheet covers the whole
                // window.
                mSocialShare.show(getWindow().getDecorView(),
                        mImageContent, FrontiaSocialShare.FrontiaTheme.DARK, new ShareCallback());
                break;

            case R.id.tvAdviceCallback:
                Intent adviceCallBackPage = new Intent(A_MineAboutUsActivity.this, A_MineAdviceCallBackActivity.class);
                // Started with request code 1; this class has no onActivityResult override.
                startActivityForResult(adviceCallBackPage, 1);
                break;

            default:
                break;
        }
    }

    /**
     * Listener passed to show; its three handlers are empty, so success, failure and cancel all
     * leave the screen unchanged.
     */
    private class ShareCallback implements FrontiaSocialShareListener {

        @Override
        public void onSuccess() {
            // 分享成功
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            // 分享失败
        }

        @Override
        public void onCancel() {
            // 分享取消
        }
    }

}
