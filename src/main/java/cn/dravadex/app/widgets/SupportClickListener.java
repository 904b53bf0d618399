package cn.dravadex.app.widgets;

import android.view.View;
import android.widget.Toast;

import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.modules.question.activity.QSQuestionActivity;

/**
 * Praises the answer bound to a praise button in the question's answer list; an answer counts one
 * praise per user, and a logged-out user goes to log in first.
 */
class SupportClickListener implements View.OnClickListener {
	private final QSBtnSupport button;

	SupportClickListener(QSBtnSupport button) {
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		QSQuestionActivity activity = (QSQuestionActivity) button.context;
		if (!AppSession.getInstance().isLogin) {
			IntentUtils.toLogin(activity);
		} else if ("1".equals(button.item.getIsPraise())) {
			Toast.makeText(activity, "您已经赞过了", Toast.LENGTH_SHORT).show();
		} else {
			activity.praiseReply(button.item.getReplyId(), button.position);
		}
	}
}
