/*
 * Final screen of the password change flow, offering a login button and a link back home. The back
 * key finishes with RESULT_OK, so a caller waiting for that result can close as well.
 */
package cn.dravadex.app.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import cn.dravadex.app.R;

/**
 * 忘记密码
 * 
 */
public class A_UserRevisePasswordActivity extends BaseActivity {
	
	private TextView returnHomeView;
	private TextView loginButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.a_activity_user_revisepassword);
		
		returnHomeView = (TextView) findViewById(R.id.tvReturnHome);
		// The field is typed TextView but holds a Button, which works because Button extends
		// TextView.
		loginButton = (Button) findViewById(R.id.btnLogin);
		
		loginButton.setOnClickListener(new LoginClickListener2(this));
		returnHomeView.setOnClickListener(new ReturnHomeClickListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_OK instead of the default cancel, so the previous screen treats
		// leaving here as completion.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
