package cn.dravadex.app.widgets;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;

/**
 * Reports the answer bound to a report button (report type 2); an answer already reported is not
 * reported again, and a logged-out user goes to log in first.
 */
public class ReportClickListener implements View.OnClickListener {
	private final QSBtnReport button;

	public ReportClickListener(QSBtnReport button) {
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		Activity activity = (Activity) button.context;
		if (!AppSession.getInstance().isLogin) {
			IntentUtils.toLogin(activity);
		} else if ("1".equals(button.item.getIsReport())) {
			Toast.makeText(activity, "您已经举报过了", Toast.LENGTH_SHORT).show();
		} else {
			IntentUtils.startReport(activity, button.item.getReplyId(), "2");
		}
	}
}
