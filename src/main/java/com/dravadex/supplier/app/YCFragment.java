package com.dravadex.supplier.app;

import android.support.v4.app.Fragment;

import com.dravadex.supplier.dataservice.mapi.MApiService;

/**
 * Base fragment: services come from the host activity, which must be a YCActivity.
 */
public class YCFragment extends Fragment {

	public Object getService(String name) {
		return ((YCActivity) getActivity()).getService(name);
	}

	/**
	 * The host activity's mapi wrapper, so requests are aborted when the activity is destroyed.
	 */
	public MApiService mapiService() {
		return (MApiService) getService("mapi");
	}
}
