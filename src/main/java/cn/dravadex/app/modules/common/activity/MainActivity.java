package cn.dravadex.app.modules.common.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.dravadex.app.R;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.control.HomeTabBtn;
import cn.dravadex.app.modules.common.model.ThemeEntity;
import cn.dravadex.app.service.ThemeService;

import java.util.List;

/**
 * The tab host (dravadex://Main): tabs tag1 (home), tag3 (mine) and tag4 (service
 * shops) run as child activities, so getParent() of a tab is this host; tag2 opens the catalogue
 * as a screen of its own. Only tabs whose
 * class is in the build are shown. The extra "tag" picks the tab; the broadcast "MainActivity"
 * with "mineDotNum" badges the Mine tab. A downloaded tab theme replaces the tabs' icons and titles.
 */
public class MainActivity extends ActivityGroup implements View.OnClickListener {
	private static final String[] TABS = {"cn.dravadex.app.modules.home.activity.A_HomeNewActivity",
			"cn.dravadex.app.modules.home.activity.A_MartIndexActivity",
			"cn.dravadex.app.modules.mine.activity.A_MineActivity",
			"cn.dravadex.app.modules.serviceshop.activity.New_ServiceShopActivity"};
	private static final String[] TITLES = {"首页", "商城", "我的", "服务"};
	private final HomeTabBtn[] tabs = new HomeTabBtn[TABS.length];
	private FrameLayout content;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("mineDotNum") && tabs[2] != null)
				tabs[2].showNums(intent.getStringExtra("mineDotNum"), false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_main);
		content = (FrameLayout) findViewById(R.id.fl_tab_content);
		LinearLayout bar = (LinearLayout) findViewById(R.id.ll_tab_bar);
		List<ThemeEntity.Buttons> theme = AppSession.getInstance().getThemeEntity(this).getButtons();
		boolean themed = theme != null && theme.size() == TABS.length && !ThemeService.checkIcons(theme);
		for (int i = 0; i < TABS.length; i++) {
			try {
				Class.forName(TABS[i]);
			} catch (ClassNotFoundException e) {
				continue;
			}
			tabs[i] = new HomeTabBtn(this, null);
			tabs[i].setTag("tag" + (i + 1));
			tabs[i].setOnClickListener(this);
			if (themed)
				tabs[i].setValues(theme.get(i));
			else
				tabs[i].setValues(R.drawable.tab_icon, R.drawable.tab_icon_checked, TITLES[i]);
			bar.addView(tabs[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// the app's own broadcast: not exported (required from API 33 when the target is 34)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(receiver, new IntentFilter("MainActivity"), Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(receiver, new IntentFilter("MainActivity"));
		showTab(tag(getIntent()));
	}

	/** The tab asked for: the extra "tag", or a link's "tag" (dravadex://Main?tag=tag4). */
	private static String tag(Intent intent) {
		return intent.getData() == null || intent.hasExtra("tag") ? intent.getStringExtra("tag") : intent.getData().getQueryParameter("tag");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showTab(tag(intent));
	}

	@Override
	public void onClick(View v) {
		showTab((String) v.getTag());
	}

	/**
	 * Shows the tab "tag1".."tag4" (tag1 when null or not in the build), starting it the first time.
	 */
	void showTab(String tag) {
		int index = 0;
		for (int i = 0; i < TABS.length; i++) {
			if (tabs[i] != null && ("tag" + (i + 1)).equals(tag))
				index = i;
		}
		if (tabs[index] == null)
			return;
		if (index == 1) {
			// the catalogue needs its search title, which a child screen doesn't get: open it as the home tab's link does
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("dravadex://ItemNavCategory")));
			if (content.getChildCount() > 0)
				return;
			index = 0;
		}
		View page = getLocalActivityManager().startActivity("tag" + (index + 1),
				new Intent().setClassName(this, TABS[index])).getDecorView();
		content.removeAllViews();
		if (page.getParent() != null)
			((ViewGroup) page.getParent()).removeView(page);
		content.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		for (HomeTabBtn tab : tabs) {
			if (tab != null)
				tab.setChecked(tab == tabs[index]);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
