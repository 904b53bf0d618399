/*
 * Hands the typed pay password to the listener while staying open, so checking it is left to the
 * caller. Whether a close counts as success depends only on the public isSuccess flag.
 */
package cn.dravadex.app.control;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import cn.dravadex.app.R;

/**
 * 使用余额抵用时输入支付密码的对话框。确定把密码交给监听者，对话框保持打开，直到调用者验证成功后
 * 置 isSuccess 并关闭；未成功就关闭（取消、返回键）时监听者收到 onCancel。
 */
public class AccountPasswordDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
	public boolean isSuccess = false;
	private final OnPasswordListener listener;
	private final EditText passwordEdit;

	public interface OnPasswordListener {
		void onPassword(String password);

		void onCancel();
	}

	public AccountPasswordDialog(Context context, OnPasswordListener listener) {
		super(context);
		this.listener = listener;
		setContentView(R.layout.dialog_account_password);
		passwordEdit = (EditText) findViewById(R.id.etPayPassword);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		setOnDismissListener(this);
	}

	@Override
	public void onClick(View v) {
		// The password is trimmed, so spaces at either end never reach the listener. Every other
		// registered click, here only cancel, closes the dialog.
		if (v.getId() == R.id.btnConfirm)
			listener.onPassword(passwordEdit.getText().toString().trim());
		else
			dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// As the dismiss listener, this also runs for the back key, so isSuccess must be set
		// before dismiss() or a verified password would be reported as cancelled.
		if (!isSuccess)
			listener.onCancel();
	}
}
