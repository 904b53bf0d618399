/*
 * Builds the Q&A home: onCreate wires every id in ENTRIES to onClick and handles the launch intent
 * the same way as a new one. Each onResume first applies the cached expert flag to the menu. Then,
 * if the user is logged in, it asks the expert home page endpoint about the user's own page, and
 * onRequestFinish stores the answer in AppSession and reapplies it. List entries go through
 * showList, which sends users who are not logged in to login first.
 */
package cn.dravadex.app.modules.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.URLConfig;

import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import org.json.JSONObject;

/**
 * Q&A home (IntentUtils.startQuestionHome): search, ask, the experts, and the user's own
 * questions, follows and messages. It learns from the user's expert page whether the user is an
 * expert (AppSession.isExpert): experts get their waiting questions and score, others the
 * application. With extra "applySuccess" it shows the expert application's success page.
 */
public class QSMainActivity extends BaseActivity implements View.OnClickListener, MApiRequestHandler {
	/**
	 * Every id here must exist in the layout, because onCreate calls setOnClickListener directly
	 * on each lookup result.
	 */
	private static final int[] ENTRIES = { R.id.ivBack, R.id.tvRight, R.id.wgt_search, R.id.tvExperts, R.id.tvMyQuestion,
			R.id.tvMyAttention, R.id.tvWaitReply, R.id.tvAttExpert, R.id.tvAttCategory, R.id.tvMessage, R.id.tvScore,
			R.id.tvRules, R.id.tvApplyExpert };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_qs_main);
		for (int id : ENTRIES) {
			findViewById(id).setOnClickListener(this);
		}
		// Passing the launch intent through onNewIntent makes the applySuccess extra work both
		// when the screen is created and when it is brought back.
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getBooleanExtra("applySuccess", false)) {
			startActivity(new Intent(this, QSExpertApplySuccess.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cached flag is applied at once so the menu is already right before the request
		// returns.
		showExpert();
		if (AppSession.getInstance().isLogin) {
			String userId = AppSession.getInstance().getLoginInfo().getUserID();
			// The user's own id is sent as both UserId and ExpertUserId, so the reply describes
			// the user's own expert page.
			mapiService().exec(MApiHelper.mapiPostArgs(mContext, URLConfig.URL_API_HOST + "/Expert/ExpertHomePage_1_0.ashx",
					"UserId", userId, "ExpertUserId", userId), this);
		}
	}

	private void showExpert() {
		// A user who is not logged in is treated as a non-expert even if the stored flag is still
		// true.
		boolean expert = AppSession.getInstance().isLogin && AppSession.getInstance().isExpert;
		findViewById(R.id.tvWaitReply).setVisibility(expert ? View.VISIBLE : View.GONE);
		findViewById(R.id.tvScore).setVisibility(expert ? View.VISIBLE : View.GONE);
		findViewById(R.id.tvApplyExpert).setVisibility(expert ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onRequestStart(MApiRequest request) {
	}

	@Override
	public void onRequestProgress(MApiRequest request, int current, int total) {
	}

	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		JSONObject body = ((JSONObject) response.result()).optJSONObject("body");
		// Only an ExpertInfo object inside body marks the user as an expert; a missing body or
		// missing ExpertInfo clears the flag. A failed request reaches onRequestFailed, which does
		// nothing, so the flag stays as it was.
		AppSession.getInstance().isExpert = body != null && body.optJSONObject("ExpertInfo") != null;
		showExpert();
	}

	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
	}

	private void showList(Class<?> screen, String dataType, String title) {
		// A user who is not logged in is sent to login, and no screen is opened.
		if (!AppSession.getInstance().isLogin) {
			IntentUtils.toLogin(this);
			return;
		}
		startActivity(new Intent(this, screen).putExtra("dataType", dataType).putExtra("title", title));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();
			break;
		case R.id.tvRight:
			IntentUtils.startAskQuestion(this);
			break;
		case R.id.wgt_search:
			startActivity(new Intent(this, QSSearchActivity.class));
			break;
		case R.id.tvExperts:
			startActivity(new Intent(this, QSExpertListActivity.class));
			break;
		case R.id.tvMyQuestion:
			showList(QSAskActivity.class, "myque", "我的提问");
			break;
		case R.id.tvMyAttention:
			showList(QSAskActivity.class, "myatt", "我关注的问题");
			break;
		case R.id.tvWaitReply:
			showList(QSAskActivity.class, "waitreply", "待我回答");
			break;
		case R.id.tvAttExpert:
			showList(MyAttExpert.class, "expert", "我关注的专家");
			break;
		case R.id.tvAttCategory:
			showList(MyAttExpert.class, "category", "我关注的分类");
			break;
		case R.id.tvMessage:
			// dataType and title are sent as null for the message screen.
			showList(QSMessageActivity.class, null, null);
			break;
		case R.id.tvScore:
			// QSSmartActvity serves both entries, with key 0 for the score entry and 1 for the
			// rules entry.
			startActivity(new Intent(this, QSSmartActvity.class).putExtra("key", 0));
			break;
		case R.id.tvRules:
			startActivity(new Intent(this, QSSmartActvity.class).putExtra("key", 1));
			break;
		case R.id.tvApplyExpert:
			startActivity(new Intent(this, QSExperCerProto.class));
			break;
		}
	}
}
