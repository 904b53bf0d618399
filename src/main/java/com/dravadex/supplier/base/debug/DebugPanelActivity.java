/*
 * Debug-only screen. It closes in non-debug builds and kills its own process when started with the
 * "resetProcess" extra. It lets a developer open any typed URI with ACTION_VIEW and offers two
 * checkboxes that act as a pair. When the screen is destroyed, the checked box decides which
 * extras are sent to DebugWindowService: show the big window and hide the small one, or the
 * reverse.
 */
package com.dravadex.supplier.base.debug;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dravadex.supplier.R;
import com.dravadex.supplier.app.Environment;
import com.dravadex.supplier.archive.YCObject;
import com.dravadex.supplier.base.BevaApplication;
import com.dravadex.supplier.base.app.BevaActivity;
import com.dravadex.supplier.dataservice.mapi.MApiDebugAgent;

import java.util.ArrayList;

public class DebugPanelActivity extends BevaActivity  implements
		View.OnClickListener {

	final ArrayList<YCObject> accounts = new ArrayList<YCObject>();
	MApiDebugAgent debugAgent;

	EditText editText_I;
	EditText editText_P;

	CheckBox showDebugPanel;
	CheckBox closeDebugPanel;

	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	public void onClick(View view) {
		// The enter call is paired with the exit call at the end, so any early return added in
		// between would skip the exit.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		if (view.getId() == R.id.test || view.getId() == R.id.stoptest) {
			// the test buttons have no action
		} else if (view.getId() == R.id.startActivity) {
			EditText activityName = (EditText) findViewById(R.id.activityName);
			try {
				startActivity(getSingleIntent(activityName.getText().toString()));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "No activity found", Toast.LENGTH_SHORT).show();
			}
		} else if (view.getId() == R.id.showDebugPane) {
			// Checking one box clears the other, but unchecking leaves both clear, and then
			// onDestroy starts no service.
			if (showDebugPanel.isChecked()) {
				closeDebugPanel.setChecked(false);
			}
		} else if (view.getId() == R.id.hidenDebugPane) {
			if (closeDebugPanel.isChecked()) {
				showDebugPanel.setChecked(false);
			}
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		debugAgent = (MApiDebugAgent) getService("mapi_debug");
		super.setContentView(R.layout.debug_panel);

		// finish() does not return from onCreate; the rest of the method still runs and the views
		// are still set up.
		if (!Environment.isDebug()) {
			finish();
		}

		// Ends the whole app process at once, so nothing after this line runs.
		if (getIntent().getBooleanExtra("resetProcess", false)) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		editText_I = (EditText) findViewById(R.id.autotest_I);
		editText_P = (EditText) findViewById(R.id.autotest_P);

		((Button) findViewById(R.id.test)).setOnClickListener(this);
		((Button) findViewById(R.id.stoptest)).setOnClickListener(this);
		((Button) findViewById(R.id.startActivity)).setOnClickListener(this);
		showDebugPanel = ((CheckBox) findViewById(R.id.showDebugPane));
		showDebugPanel.setOnClickListener(this);
		closeDebugPanel = ((CheckBox) findViewById(R.id.hidenDebugPane));
		closeDebugPanel.setOnClickListener(this);
	}

	// 以SingleIntent方式调用指定的activity
	private Intent getSingleIntent(String activityName) {
		// The typed name is parsed as a URI for ACTION_VIEW; if no activity handles it,
		// startActivity throws ActivityNotFoundException, which onClick answers with a toast.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activityName));
		// CLEAR_TOP removes activities above an existing instance of the target in the task and
		// brings that instance forward.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending messages with what 1 so none arrive after destruction.
		handler.removeMessages(1);

		if (Environment.isDebug()) {
			// Shows the big window only when the small window's params exist and their width is
			// under 320; for example a width of 200 qualifies and 320 does not.
			if (showDebugPanel.isChecked()
					&& DebugWindowManager.getSmallWindowParams() != null
					&& DebugWindowManager.getSmallWindowParams().width < 320) {
				// 创建悬浮窗
				Intent intent = new Intent(BevaApplication.getInstance(),
						DebugWindowService.class);
				intent.putExtra("smallWindowsShow", "false");// 小窗口隐藏
				intent.putExtra("bigWindowsShow", "true");// 大窗口显示
				startService(intent);
			} else if (closeDebugPanel.isChecked()) {
				// 创建悬浮窗
				Intent intent = new Intent(BevaApplication.getInstance(),
						DebugWindowService.class);
				// 隐藏大的运行窗口
				intent.putExtra("smallWindowsShow", "true");// 小窗口显示
				intent.putExtra("bigWindowsShow", "false");// 大窗口隐藏
				startService(intent);
			}
		}
	}
}
