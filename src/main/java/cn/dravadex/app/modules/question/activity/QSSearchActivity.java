/*
 * Runs a search screen whose fragment container starts on SearchContentFragment and moves to a
 * SearchHomeFragment once a non-empty keyword is searched. Typed text reaches search through a 300
 * ms debounce: the text watcher cancels any pending message and posts the trimmed text to the
 * handler, which calls search with autoSwitch false. The right button hides the keyboard and
 * searches at once with autoSwitch true. currentFragment is the shared state that decides the
 * branch search takes: once a SearchHomeFragment is showing, later keywords are forwarded to it
 * instead of creating another one.
 */
package cn.dravadex.app.modules.question.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.app.BaseFragment;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.question.fragment.SearchAskFragment;
import cn.dravadex.app.modules.question.fragment.SearchContentFragment;
import cn.dravadex.app.modules.question.fragment.SearchHomeFragment;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class QSSearchActivity extends BaseActivity implements OnClickListener {
	/**
	 * Public because the hosted fragments read its text and use its window token to hide the
	 * keyboard.
	 */
	public EditText searchInput;
	private ImageView backButton;
	private TextView rightButton;
	private String keyword;
	/**
	 * The last fragment passed to switchFragment; null until initViews makes the first switch.
	 */
	private BaseFragment currentFragment;

	int mode = 0;

	/** 隐藏软键盘 **/
	private void hideKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) view
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(
					view.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * Created with the activity, so it is bound to that thread's looper and the debounced search
	 * calls run there.
	 */
	Handler handler = new SearchHandler(this);

	private void initViews() {
		searchInput = (EditText) findViewById(R.id.et_search);
		backButton = (ImageView) findViewById(R.id.ivBack);
		backButton.setOnClickListener(this);
		rightButton = (TextView) findViewById(R.id.tv_right);
		rightButton.setOnClickListener(this);
		// The first switch runs while currentFragment is null, so it takes the replace branch.
		switchFragment(new SearchContentFragment());

		searchInput.addTextChangedListener(new SearchTextWatcher(this));
	}

	/** 切换Fragment **/
	public void switchFragment(BaseFragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Later switches hide the old fragment instead of removing it, so earlier fragments stay
		// attached and keep their state.
		if (currentFragment != null) {
			if (!fragment.isAdded()) {
				transaction.hide(currentFragment).add(R.id.fragment_container,
						fragment);
			} else {
				transaction.hide(currentFragment).show(fragment);
			}
		} else {
			transaction.replace(R.id.fragment_container, fragment);
		}
		// Every switch adds a back-stack entry, but onBackPressed finishes the activity, so the
		// back key never pops these entries.
		transaction.addToBackStack(null);
		// Allows the switch to go through even after state has been saved, as can happen when a
		// delayed handler message arrives late; such a transaction can be lost on restore.
		transaction.commitAllowingStateLoss();
		currentFragment = fragment;
	}

	/** 搜索 **/
	public void search(String keyword, boolean autoSwitch) {
		this.keyword = keyword;
		// From the landing or ask fragment, a non-empty keyword opens a new SearchHomeFragment
		// that receives it as the "searchKey" argument.
		if (currentFragment instanceof SearchContentFragment
				|| currentFragment instanceof SearchAskFragment) {
			// 处理搜索事件
			if (!StringUtils.isEmpty(this.keyword)) {
				SearchHomeFragment searchHomeFragment = new SearchHomeFragment();
				Bundle bundle = new Bundle();
				bundle.putString("searchKey", this.keyword);
				searchHomeFragment.setArguments(bundle);
				switchFragment(searchHomeFragment);
			} else {
				// An empty keyword shows the toast only for a button tap; the debounced search
				// after the field is cleared stays silent.
				if (autoSwitch) {
					showToast("搜索字数要大于4个字");
				}
			}
		} else if (currentFragment instanceof SearchHomeFragment) {
			((SearchHomeFragment) currentFragment).search(this.keyword);
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes directly so the back stack built by switchFragment is skipped.
		this.finish();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ivBack:
			// 返回按钮
			onBackPressed();
			break;
		case R.id.tv_right:
			hideKeyboard(rightButton);
			search(searchInput.getText().toString(), true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_qs_search);
		initViews();
	}

	/** Searches 300 ms after the typing stops. */
	static class SearchTextWatcher implements TextWatcher {
		private final QSSearchActivity activity;

		SearchTextWatcher(QSSearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			activity.handler.removeMessages(0);
			// Typing "a", "ab", "abc" quickly removes each pending message 0, so only "abc" is
			// searched, 300 ms after the last keystroke.
			activity.handler.sendMessageDelayed(activity.handler.obtainMessage(0, s.toString().trim()), 300);
		}
	}

	static class SearchHandler extends Handler {
		private final QSSearchActivity activity;

		SearchHandler(QSSearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// msg.obj is the trimmed string posted by SearchTextWatcher.
			activity.search((String) msg.obj, false);
		}
	}
}
