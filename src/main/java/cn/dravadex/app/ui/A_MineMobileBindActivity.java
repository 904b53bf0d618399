/*
 * Shows the bound mobile number with its middle digits masked and offers a phone link. onCreate
 * sets the header from a string resource, masks the "mobile" extra into mobileView, and puts a
 * TelPhoneClickListener on the phone number view.
 */
package cn.dravadex.app.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;

public class A_MineMobileBindActivity extends BaseActivity {
	ImageView backButton;
	TextView headView;
	TextView rightView;
	TextView mobileView;
	TextView telPhoneView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_mine_mobile_bind);
		backButton = (ImageView) findViewById(R.id.ivBack);
		headView = (TextView) findViewById(R.id.tvHead);
		rightView = (TextView) findViewById(R.id.tvRight);
		mobileView = (TextView) findViewById(R.id.tvMobile);
		telPhoneView = (TextView) findViewById(R.id.tvTelPhone);

		headView.setText(getResources().getString(R.string.register_new_mobile));
		backButton.setOnClickListener(UiUtils.backClickListener(this));

		// When this extra is null or empty, mobileView keeps its layout text.
		String mobileText = getIntent().getStringExtra("mobile");
		if (!StringUtils.isEmpty(mobileText)) {
			// Keeps the first three characters and everything from index 7 on, with "****"
			// between: "12345678901" becomes "123****8901". The value needs at least seven
			// characters, or substring throws.
			mobileView.setText((new StringBuilder(String.valueOf(mobileText
					.substring(0, 3)))).append("****")
					.append(mobileText.substring(7)).toString());
		}
		telPhoneView.setOnClickListener(new TelPhoneClickListener(this));
	}
}
