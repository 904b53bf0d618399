package cn.dravadex.app.base.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravadex.supplier.base.app.BevaFragment;

/**
 * Base of the app's fragments: inflates getLayoutId(), lets initViews find the views, then
 * reload() fetches the fragment's data.
 */
public abstract class BaseFragment extends BevaFragment {
	public Context context;

	public abstract int getLayoutId();

	public abstract void initViews(View view);

	public abstract void reload();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(getLayoutId(), container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		reload();
	}
}
