/*
 * A settings screen with an update row, a system-message row and a push-notification toggle.
 * onCreate initialises Baidu Frontia push with the app key. It then sets both the toggle and the
 * push service from the stored "PushToggle" preference, which defaults to "true". If
 * initialisation or any of the following push calls throws, the push row is hidden instead. A
 * RESULT_OK from any screen started here is passed to UiUtils.handleResult.
 */
package cn.dravadex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import cn.dravadex.app.R;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.AppConfig;
import cn.dravadex.app.common.PreferenceUtils;
import cn.dravadex.app.common.UiUtils;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaPush;

	public class A_MineSysSettingsActivity extends BaseActivity {

		private ToggleButton pushToggle;
		private ImageView backButton;
		private RelativeLayout updateLayout;
		private RelativeLayout systemMessageLayout;
		FrontiaPush push;
		AppApplication app;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.a_mine_activity_mine_system_settings);
			updateLayout = (RelativeLayout) findViewById(R.id.llUpdate);
			backButton = (ImageView) findViewById(R.id.ivBack);
			pushToggle = (ToggleButton) findViewById(R.id.tgPush);
			systemMessageLayout = (RelativeLayout) findViewById(R.id.llSysMessage);
			app = (AppApplication) getApplication();
			updateLayout.setOnClickListener(new UpdateClickListener(this));
			backButton.setOnClickListener(UiUtils.backListener(this));
			// 初始化百度推送服务
			try {
				Frontia.init(app, AppConfig.FRONTIA_API_KEY);
				push = Frontia.getPush();

				// The preference is compared as a string, ignoring case. Any stored value other
				// than "true" stops push.
				if (PreferenceUtils.getValue(A_MineSysSettingsActivity.this,
						"PushToggle", "true").toString().equalsIgnoreCase("true")) {
					this.pushToggle.setChecked(true);
					push.resume();
				} else {
					this.pushToggle.setChecked(false);
					push.stop();
				}
			} catch (Exception e) {
				// Any exception from the push setup lands here. The toggle listener is still
				// attached below.
				findViewById(R.id.ll_ts).setVisibility(View.GONE);
			}
			// 开启关闭推送开关
			pushToggle
					.setOnCheckedChangeListener(new PushToggleListener(this));
			systemMessageLayout.setOnClickListener(new SysMessageClickListener(this));
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			if (resultCode == Activity.RESULT_OK) {
				// The request code is not checked, and the reply data is not passed on.
				UiUtils.handleResult(A_MineSysSettingsActivity.this, null);
			}
		}
	}
