/*
 * Offers a button that starts QSAddFirstActivity with the current search text under the "quetions"
 * extra, and hides the keyboard whenever its container is touched. It casts its host to
 * QSSearchActivity and reads the public searchInput field, so it depends on being hosted by that
 * activity.
 */
package cn.dravadex.app.modules.question.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseFragment;
import cn.dravadex.app.modules.question.activity.QSAddFirstActivity;
import cn.dravadex.app.modules.question.activity.QSSearchActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class SearchAskFragment extends BaseFragment implements OnClickListener,
		OnTouchListener {
	private Button askButton;
	private QSSearchActivity activity;
	private String keyword;
	private LinearLayout container;

	@Override
	public int getLayoutId() {
		return R.layout.a_activity_qs_search_ask;
	}

	@Override
	public void reload() {

	}

	@Override
	public void initViews(View view) {
		askButton = (Button) view.findViewById(R.id.btn_ask);
		askButton.setOnClickListener(this);
		activity = (QSSearchActivity) getActivity();
		// Read once, when initViews runs; text typed afterwards is not passed to the ask screen.
		keyword = activity.searchInput.getText().toString();
		container = (LinearLayout) view.findViewById(R.id.ll_fragment);
		container.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_ask:
			Intent intent = new Intent(context, QSAddFirstActivity.class);
			// The receiving activity must read this exact key.
			intent.putExtra("quetions", keyword);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		NBSEventTrace.onTouchEvent(v, event);
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				activity.searchInput.getApplicationWindowToken(), 0);
		// Returning false lets the touch carry on to scrolling and clicks after the keyboard is
		// hidden.
		return false;
	}
}
