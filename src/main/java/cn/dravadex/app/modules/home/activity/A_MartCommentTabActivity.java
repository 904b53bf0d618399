package cn.dravadex.app.modules.home.activity;

import android.os.Bundle;

import cn.dravadex.app.base.app.FragmentTabsPagerActivity;
import cn.dravadex.app.modules.home.fragment.A_MartCommentListFragment;

/**
 * A product's comments ("itemId") in two tabs: all of them, and those with pictures; each tab's
 * list names its count in the tab.
 */
public class A_MartCommentTabActivity extends FragmentTabsPagerActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("评论");
		addTab("全部评论", 0, A_MartCommentListFragment.class, statusType(-1));
		addTab("晒图相册", 0, A_MartCommentListFragment.class, statusType(1));
	}

	private static Bundle statusType(int statusType) {
		Bundle args = new Bundle();
		args.putInt("statustype", statusType);
		return args;
	}
}
