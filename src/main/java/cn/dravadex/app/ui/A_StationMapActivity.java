/*
 * Shows one station's map page in a web view. The URL is ApiUrls.ah with "$1" replaced by the
 * "stationId" extra, or 0 when the extra is absent. JavaScript is enabled before loading. The
 * class is marked @Deprecated.
 */
package cn.dravadex.app.ui;

import android.os.Bundle;
import android.widget.ImageView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.YCWebView;

@Deprecated
public class A_StationMapActivity extends BaseActivity {
	private ImageView backView;

	private YCWebView mapWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_activity_station_detail_map);

		backView = (ImageView) findViewById(R.id.ivBack);
		mapWebView = (YCWebView) findViewById(R.id.webview);

		// 店铺ID
		int stationId = getIntent().getIntExtra("stationId", 0);

		mapWebView.getSettings().setJavaScriptEnabled(true);
		// String.replace replaces every "$1" in the template, not just the first.
		mapWebView.loadUrl(ApiUrls.ah.replace("$1", stationId+""));

		backView.setOnClickListener(UiUtils.l(A_StationMapActivity.this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
