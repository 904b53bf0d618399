/*
 * Shows the bound mobile number with its middle digits masked and lets the user dial the number
 * displayed in the phone text view. initViews sets the heading from a string resource, masks the
 * "mobile" extra when present, and wires the dial tap.
 */
package cn.dravadex.app.modules.mine.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;

public class A_MineMobileBindActivity extends BaseActivity {

    ImageView backButton;
    TextView headText, rightText, mobileText, telPhoneText;

    private void initViews() {

        backButton = (ImageView) findViewById(R.id.ivBack);
        headText = (TextView) findViewById(R.id.tvHead);
        rightText = (TextView) findViewById(R.id.tvRight);
        mobileText = (TextView) findViewById(R.id.tvMobile);
        telPhoneText = (TextView) findViewById(R.id.tvTelPhone);

        headText.setText(getResources().getString(R.string.register_new_mobile));
        
        backButton.setOnClickListener(IntentUtils.getBackListener(this));

        String mobile = getIntent().getStringExtra("mobile");

        if (!StringUtils.isEmpty(mobile)) {

            // Keeps the first three characters and everything from index 7, so "13812345678"
            // becomes "138****5678". The extra needs at least seven characters, or substring
            // throws.
            String pre = mobile.substring(0, 3);
            String last = mobile.substring(7);
            mobileText.setText(pre + "****" + last);
        }

        telPhoneText.setOnClickListener(new MobileBindClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_mine_mobile_bind);

        initViews();
    }

    /** Changing a bound number goes through customer service: a tap dials the number shown. */
    static class MobileBindClickListener implements View.OnClickListener {
        private final A_MineMobileBindActivity activity;

        MobileBindClickListener(A_MineMobileBindActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Hyphens are removed before the number goes into the tel: URI. ACTION_DIAL opens the
            // dialer with the number filled in but does not place the call.
            activity.startActivity(new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + activity.telPhoneText.getText().toString().replace("-", ""))));
        }
    }
}
