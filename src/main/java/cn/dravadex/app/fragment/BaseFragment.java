/*
 * Abstract base for the app's fragments. onCreateView takes context and activity from the hosting
 * activity, inflates the subclass's layout id to fill its parent and passes the view to initViews.
 * onViewCreated then calls initData, so subclasses can rely on their views being bound before any
 * data loading starts.
 */
package cn.dravadex.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Set in onCreateView, so it is null until the view is first created, like context and
	 * activity.
	 */
	public LayoutInflater inflater;
	public Context context;
	public Activity activity;

	/**
	 * 布局文件id
	 */
	public abstract int getLayoutId();

	/**
	 * 初始化界面控件
	 */
	public abstract void initViews(View view);

	/**
	 * 初始化数据
	 */
	public abstract void initData();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		activity = (Activity) context;
		this.inflater = LayoutInflater.from(context);
		// With no parent the XML root's own layout size is not applied, so fill-parent
		// LinearLayout params are set on the view next.
		View fragmentView = this.inflater.inflate(getLayoutId(), null);
		fragmentView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		initViews(fragmentView);
		return fragmentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
	}
}
