package cn.dravadex.app.modules.common.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;

public class A_FindPasswdSuccessActivity extends BaseActivity {

	private TextView loginButton;
	private TextView homeTextView;
	private void initViews(){
		homeTextView = (TextView)findViewById(R.id.tvReturnHome);
		loginButton = (Button)findViewById(R.id.btnLogin);
		loginButton.setOnClickListener(new LoginClickListener(this));
		homeTextView.setOnClickListener(new HomeClickListener(this));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_user_revisepassword);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here so it reports RESULT_OK instead of the default canceled
		// result. Other keys go to the base class.
		boolean result = false;
		switch (keyCode) {
		// Back键
			case KeyEvent.KEYCODE_BACK:
				setResult(RESULT_OK);
				finish();
				result = true;
				break;

			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}

	/** Back to the screen that asked for the reset: RESULT_OK closes the find-password screens too. */
	static class LoginClickListener implements View.OnClickListener {
		private final A_FindPasswdSuccessActivity activity;

		LoginClickListener(A_FindPasswdSuccessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.setResult(RESULT_OK);
			activity.finish();
		}
	}

	static class HomeClickListener implements View.OnClickListener {
		private final A_FindPasswdSuccessActivity activity;

		HomeClickListener(A_FindPasswdSuccessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Opened through BaseActivity's string startActivity before this screen finishes. The
			// RESULT_OK still closes the recovery screens behind it.
			activity.startActivity("dravadex://Main");
			activity.setResult(RESULT_OK);
			activity.finish();
		}
	}
}
