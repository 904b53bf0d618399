/*
 * Lets the user edit a nickname and hands the new value back to the calling screen. onCreate fills
 * the field from the "nickName" extra with the cursor at the end, sets the title, and puts a
 * NickNameSaveClickListener on the finish button; returnNickName is the static step that sets the
 * result and closes. onDestroy dismisses the loading dialog.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.LoadingDialog;

public class A_MineInfoManageActivity extends BaseActivity {

	private TextView finishButton;
	private TextView titleView;
	private ImageView backButton;
	EditText nickNameInput;
	/**
	 * Holds the nickname the caller passed in; it can be null when no extra was given.
	 */
	private String originNickName;

	LoadingDialog loadingDialog;

	NickNameWatcher nickNameWatcher;

	/**
	 * Returns the trimmed nickname under "nickname" with RESULT_OK. The incoming extra key is
	 * "nickName", and the two keys differ in case.
	 */
	static void returnNickName(A_MineInfoManageActivity activity) {
		Intent intent = new Intent();
		intent.putExtra("nickname", activity.nickNameInput.getText().toString().trim());
		activity.setResult(RESULT_OK, intent);
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_mine_info_manage);
		loadingDialog = new LoadingDialog(this);
		titleView = (TextView) findViewById(R.id.tvTitle);
		finishButton = (TextView) findViewById(R.id.tvFinish);
		backButton = (ImageView) findViewById(R.id.ivBack);
		nickNameInput = (EditText) findViewById(R.id.etNickName);
		// Created here but never attached to the input in this class.
		nickNameWatcher = new NickNameWatcher(this);
		originNickName = getIntent().getStringExtra("nickName");
		// A null or empty incoming nickname leaves the field blank.
		if (!StringUtils.isEmpty(originNickName)) {
			nickNameInput.setText(originNickName);
			// Puts the cursor after the last character: for "Tom" the selection is set to 3.
			nickNameInput.setSelection(originNickName.length());
		}
		backButton.setOnClickListener(UiUtils.backClickListener(this));
		titleView.setText("修改昵称");
		finishButton.setOnClickListener(new NickNameSaveClickListener(this));
	}

	/**
	 * The null check covers a screen that never reached the point where the dialog is created.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}
}
