package cn.dravadex.app.modules.home.activity;

import android.view.View;

import cn.dravadex.app.common.StringUtils;

/**
 * Submit of the arrival notice: takes the e-mail and mobile from the fields, wants at least one of
 * them (a mobile of 11 digits, an e-mail with "@"), hides the keyboard and sends the subscription.
 */
final class SubmitClickListener implements View.OnClickListener {
	private final A_MartProductArrivalNotify activity;

	SubmitClickListener(A_MartProductArrivalNotify activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.email = activity.emailEdit.getText().toString().trim();
		activity.mobile = activity.phoneEdit.getText().toString().trim();
		if (StringUtils.isEmpty(activity.email) && StringUtils.isEmpty(activity.mobile)) {
			activity.showToast("请填写邮箱或手机号");
		} else if (!StringUtils.isEmpty(activity.mobile) && !activity.mobile.matches("1\\d{10}")) {
			activity.showToast("请填写正确的手机号");
		} else if (!StringUtils.isEmpty(activity.email) && !activity.email.contains("@")) {
			activity.showToast("请填写正确的邮箱");
		} else {
			activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			activity.submitArrivalNotice();
		}
	}
}
