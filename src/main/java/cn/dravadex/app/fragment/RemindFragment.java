/*
 * Shows the maintenance reminder for the user's current car and lets the user change the remind
 * date and the current mileage. initData first checks the login and the car. When either is
 * missing, it shows a message, prompts once and sets needsReload so that onResume runs initData
 * again. When both are present, RemindTaskRunnable goes to the thread pool and posts message 0 to
 * the main-looper handler, which calls loadRemind. Modes 0 and 1 fetch through RemindInfoCallback
 * and modes 2 and 3 save through RemindSaveCallback, both ending in showRemind over the shared
 * sel* fields and projects list.
 */
package cn.dravadex.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.ProjectAdapter2;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.ThreadPoolFactory;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.ScrollListView;
import cn.dravadex.app.entity.AutoModelCodec;
import cn.dravadex.app.entity.RemindInfo;
import cn.dravadex.app.entity.RemindItem;
import cn.dravadex.app.entity.UserCarInfo;
import cn.dravadex.app.ui.A_HomeNewActivity;
import cn.dravadex.app.ui.A_MaintainceRemindHigh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindFragment extends BaseFragment {
	/**
	 * Holds today's date in the GMT+8 zone once initViews calls setToNow. Its month is 0-based,
	 * hence the +1 wherever it fills selMonth.
	 */
	final Time now=new Time("GMT+8");
	/**
	 * The day to be reminded on, with a 1-based month. All three stay 0 until showRemind or the
	 * date picker sets them.
	 */
	int selYear=0;
	int selMonth=0;
	int selDay=0;
	LinearLayout mainLayout;
	A_HomeNewActivity homeActivity;
	A_LoadingView loadingView;
	AppApplication app;
	RemindInfo remindInfo;
	ApiClient requestHelper;
	A_LoadingDialog dialog;
	
	private View kmDialogView;
	EditText kmEdit;
	private ScrollListView projectList;
	ProjectAdapter2 projectAdapter;
	List projects=new ArrayList();
	
	ImageView moreButton;
	private Button dateButton;
	private Button highButton;
	TextView remindDateText;
	TextView nextLabel;
	TextView nextText;
	TextView lastDateText;
	TextView projectLabel;
	TextView projectText;
	TextView projectTipText;
	
	private TextView updateDateText;
	private TextView updateKmText;
	TextView selKmText;
	
	/**
	 * Makes the login and car-choice prompts appear once per fragment instance; later misses only
	 * show the message.
	 */
	private boolean firstLaunch = true;
	/**
	 * Set whenever the user is sent away to log in or choose a car; onResume reads and clears it.
	 */
	boolean needsReload;

	Handler handler=new RemindHandlerCallback(this);

	// modes 0 and 1 fetch the remind, other modes send the chosen remind date
	static void loadRemind(RemindFragment fragment, int mode) {
		// remindTime is built from the sel* fields. The month is padded to two digits (3 gives
		// "03", 11 stays "11") and the day is appended as it is.
		if (mode != 0 && mode != 1) {
			HashMap params=new HashMap();
			params.put("remindTime", fragment.selYear + "-"
					+ (fragment.selMonth > 9 ? String.valueOf(fragment.selMonth) : "0" + fragment.selMonth)
					+ "-" + fragment.selDay);
			// A missing car or car model, or a JSONException while encoding it, leaves autoModel
			// as an empty string. The exception is only printed.
			String carModel="";
			try {
				carModel=fragment.app.getCurrentAutoModel()!=null&&fragment.app.getCurrentAutoModel().getCarModel()!=null?
						AutoModelCodec.encode(fragment.app.getCurrentAutoModel().getCarModel()):"";
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("autoModel",carModel);
			fragment.requestHelper.post(ApiUrls.REMIND_SAVE,params,new RemindSaveCallback(fragment, mode));
		} else {
			// Modes 0 and 1 send only the encoded car model. The mode travels in the callback and
			// decides whether showRemind trims the project list.
			HashMap params=new HashMap();
			String carModel="";
			try {
				carModel=fragment.app.getCurrentAutoModel()!=null&&fragment.app.getCurrentAutoModel().getCarModel()!=null?
						AutoModelCodec.encode(fragment.app.getCurrentAutoModel().getCarModel()):"";
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("autoModel",carModel);
			fragment.requestHelper.post(ApiUrls.REMIND_INFO,params,new RemindInfoCallback(fragment, mode));
		}
	}

	static void showRemind(RemindFragment fragment, int mode) {
		// In every mode the loading view gives way to the main layout before the mode-specific
		// work.
		fragment.loadingView.setVisibility(View.GONE);
		fragment.mainLayout.setVisibility(View.VISIBLE);
		if (mode != 0 && mode != 1) {
			// After a save, only mode 3 changes anything here: it copies the trimmed mileage typed
			// in the dialog. Mode 2's date text is set by its callback before this call.
			if (mode == 3) {
				fragment.selKmText.setText(fragment.kmEdit.getText().toString().trim());
			}
		} else if (fragment.remindInfo != null) {
			if (!StringUtils.isBlank(fragment.remindInfo.getNextTime())) {
				fragment.nextLabel.setVisibility(View.VISIBLE);
				fragment.nextText.setVisibility(View.VISIBLE);
				fragment.nextLabel.setText(Html.fromHtml("您在 <font color='red'>" + fragment.remindInfo.getNextTime()
						+ "</font> 需要 "));
				fragment.nextText.setText(fragment.remindInfo.getNextProject());
			} else {
				fragment.nextLabel.setVisibility(View.GONE);
				fragment.nextText.setVisibility(View.GONE);
			}
			if (!StringUtils.isBlank(fragment.remindInfo.getOtherProjects())) {
				fragment.projectLabel.setVisibility(View.VISIBLE);
				fragment.projectText.setVisibility(View.VISIBLE);
				fragment.projectLabel.setText("请同时");
				fragment.projectText.setText(fragment.remindInfo.getOtherProjects());
			} else {
				fragment.projectLabel.setVisibility(View.GONE);
				fragment.projectText.setVisibility(View.GONE);
			}
			if (mode == 0) {
				// only the first three projects are listed until "more" is tapped
				if (fragment.projects.size() > 3) {
					fragment.moreButton.setVisibility(View.VISIBLE);
					// subList(3, size).clear() removes the extra items from projects itself. With
					// 5 projects, items 3 and 4 go and 3 remain. Mode 1 skips this and keeps the
					// full list it fetched again.
					fragment.projects.subList(3, fragment.projects.size()).clear();
				} else {
					fragment.moreButton.setVisibility(View.GONE);
				}
			}
			if (!StringUtils.isBlank(fragment.remindInfo.getRemindDate())) {
				try {
					// remindDate is split on dots into year, month and day, each parsed with the
					// matching field of now as the second argument. A value with fewer than three
					// parts throws inside the try. That leaves any fields already set and the date
					// text unchanged.
					String[] parts = fragment.remindInfo.getRemindDate().split("\\.");
					fragment.selYear = StringUtils.parseInt(parts[0], fragment.now.year);
					fragment.selMonth = StringUtils.parseInt(parts[1], fragment.now.month + 1);
					fragment.selDay = StringUtils.parseInt(parts[2], fragment.now.monthDay);
					fragment.remindDateText.setText(fragment.remindInfo.getRemindDate());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Without a remind date, the picker starts at today, with the month shifted to
				// 1-based.
				fragment.selYear = fragment.now.year;
				fragment.selMonth = fragment.now.month + 1;
				fragment.selDay = fragment.now.monthDay;
			}
			if (!StringUtils.isBlank(fragment.remindInfo.getLastDate())) {
				try {
					fragment.lastDateText.setText(fragment.remindInfo.getLastDate());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The same mileage fills both the dialog field and the label, so the dialog opens with
			// the last known value.
			fragment.kmEdit.setText(fragment.remindInfo.getMileage() + "");
			fragment.selKmText.setText(fragment.remindInfo.getMileage() + "");
			// The adapter is notified only when there are projects, and the tip line shows only
			// with them.
			if (fragment.projects != null && fragment.projects.size() > 0) {
				fragment.projectTipText.setVisibility(View.VISIBLE);
				fragment.projectAdapter.notifyDataSetChanged();
			} else {
				fragment.projectTipText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Lets the listener classes flag a reload for the next onResume.
	 */
	static void markForReload(RemindFragment fragment) {
		fragment.needsReload = true;
	}

	@Override
	public final int getLayoutId() {
		return R.layout.a_activity_maintaince_remind;
	}

	@Override
	public final void initViews(View view) {
		// Dialogs in this fragment are built on activity.getParent(), the activity this one is
		// embedded in.
		dialog=new A_LoadingDialog(activity.getParent());
		requestHelper = new ApiClient(activity);
		// The host must be A_HomeNewActivity, because the switches to the set-up steps and the
		// pull-refresh resets go through it; the cast fails otherwise.
		homeActivity=(A_HomeNewActivity) activity;

		loadingView = (A_LoadingView) view.findViewById(R.id.wgt_loading);

		mainLayout=(LinearLayout) view.findViewById(R.id.ll_main);
		app=(AppApplication) activity.getApplication();

		// The mileage dialog's view is inflated once with no parent and reused by every dialog, so
		// kmEdit keeps its text between openings.
		kmDialogView = activity.getLayoutInflater().inflate(
				R.layout.a_activity_maintaince_remind_kmdialog, null);
		kmEdit=(EditText) kmDialogView.findViewById(R.id.etUpdateKM);

		moreButton= (ImageView)view.findViewById(R.id.ivMore);

		dateButton=(Button) view.findViewById(R.id.btnUpdateDate);
		remindDateText=(TextView) view.findViewById(R.id.tvRemindDate);
		nextLabel=(TextView)view.findViewById(R.id.tvNextText);
		nextText=(TextView)view.findViewById(R.id.tvNext);
		updateDateText=(TextView) view.findViewById(R.id.tvUpdateDate);
		updateKmText=(TextView) view.findViewById(R.id.tvUpdateKM);
		selKmText=(TextView) view.findViewById(R.id.tvSelKM);
		lastDateText=(TextView) view.findViewById(R.id.tvLastDate);
		projectTipText=(TextView) view.findViewById(R.id.tvProjectTip);
		projectLabel=(TextView) view.findViewById(R.id.tvProjectText);
		projectText=(TextView) view.findViewById(R.id.tvProject);
		projectList=(ScrollListView) view.findViewById(R.id.lvProject);
		projectAdapter=new ProjectAdapter2(activity,projects);

		highButton=(Button) view.findViewById(R.id.btnHigh);

		now.setToNow();
		updateKmText.setOnClickListener(new UpdateKmClickListener(this));
		updateDateText.setOnClickListener(new UpdateDateClickListener(this));

		dateButton.setOnClickListener(new RemindDateClickListener(this));

		moreButton.setOnClickListener(new MoreClickListener(this));

		highButton.setOnClickListener(new HighClickListener(this));

		projectList.setAdapter(projectAdapter);
	}

	public final void showMessage(String text,View.OnClickListener clickListener){
		homeActivity.initPullRefresh();
		mainLayout.setVisibility(View.GONE);
		// A null listener means a tap on the message shows the loading view and runs initData
		// again.
		if (clickListener==null){
			clickListener=new MessageDismissListener(this);
		}
		// "nologin" is a marker, not text to show. It flags a reload and switches to the login
		// view, and the listener is not used.
		if ("nologin".equals(text)){
			needsReload=true;
			loadingView.showLogin();
		}else{
			loadingView.showNoData(text,clickListener);
		}
	}

	@Override
	public final void initData() {
		if (!app.isLoggedIn()) {
			if (firstLaunch) {
				needsReload = true;
				UiUtils.promptLogin((Activity) context);
				firstLaunch = false;
			}
			showMessage("nologin",null);
		}else{
			// A second call too soon after the last one returns with the screen unchanged.
			if(app.isFastDoubleClick()){
				return;
			}

			UserCarInfo userCar=app.getCurrentAutoModel();
			// The reminder needs a car with a model whose id is positive and a non-blank remind
			// date. Anything less is treated as no car chosen.
			if(userCar==null||userCar.getCarModel()==null||StringUtils.isBlank(userCar.getRemindDate())||userCar.getCarModel().getModelId()<=0){
				if (firstLaunch) {
					needsReload = true;
					UiUtils.promptCarSelection(activity);
					firstLaunch = false;
				}
				showMessage("您还没有选择车型，请点击选择",new SelectCarClickListener(this));
				return;
			}else if (loadingView.getVisibility()==View.VISIBLE){
				loadingView.setVisibility(View.GONE);
			}
			// The remind data is fetched on the shared pool rather than on the calling thread.
			ThreadPoolFactory.getInstance().execute(new RemindTaskRunnable(this,userCar));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before initData runs, so initData can flag the next resume again.
		if (needsReload) {
			needsReload = false;
			initData();
		}
	}

	/** Message n loads the reminder in mode n. */
	static class RemindHandlerCallback extends Handler {
		final RemindFragment fragment;

		RemindHandlerCallback(RemindFragment fragment) {
			// Bound to the main looper, so loadRemind and the view changes it starts run on the UI
			// thread, whichever thread sent the message.
			super(Looper.getMainLooper());
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			loadRemind(fragment, msg.what);
		}
	}

	static class RemindTaskRunnable implements Runnable {
		final RemindFragment fragment;
		final UserCarInfo userCar;

		RemindTaskRunnable(RemindFragment fragment, UserCarInfo userCar) {
			this.fragment = fragment;
			this.userCar = userCar;
		}

		@Override
		public void run() {
			// Only posts message 0. The request itself is started by the handler on the main
			// looper.
			fragment.handler.sendEmptyMessage(0);
		}
	}

	/** The reminder; a car not set up yet goes to the set-up's first step. */
	static class RemindInfoCallback extends ApiClient.ApiClientCallback {
		final RemindFragment fragment;
		final int mode;

		RemindInfoCallback(RemindFragment fragment, int mode) {
			this.fragment = fragment;
			this.mode = mode;
		}

		@Override
		public void onSuccess(Object data) {
			JSONObject body = (JSONObject) data;
			// optInt gives 0 when isInit is missing, so a missing flag also leads to the first
			// set-up step, which then gets no arguments.
			if (body.optInt("isInit") == 0) {
				fragment.homeActivity.switchFragment(new RemindInitFirstFragment());
				return;
			}
			// Missing text fields become empty strings and a missing mileage becomes 0, so
			// showRemind's blank checks hide those lines.
			RemindInfo info = new RemindInfo();
			info.setNextTime(body.optString("nextTime"));
			info.setNextProject(body.optString("nextProject"));
			info.setOtherProjects(body.optString("otherProjects"));
			info.setRemindDate(body.optString("remindDate"));
			info.setLastDate(body.optString("lastDate"));
			info.setMileage(body.optInt("mileage"));
			fragment.remindInfo = info;
			// projects is replaced on each fetch, which is how mode 1 brings back the items that
			// mode 0 trimmed off.
			fragment.projects.clear();
			fragment.projects.addAll(RemindItem.parseList(body.optJSONArray("projects")));
			showRemind(fragment, mode);
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			// A failed fetch replaces the screen with the error text and the default tap-to-reload
			// listener.
			fragment.showMessage(error.getMessage(), null);
		}

		@Override
		public void onAfter() {
			fragment.homeActivity.initPullRefresh();
		}
	}

	/** Saved the remind date (mode 2) or the mileage (mode 3). */
	static class RemindSaveCallback extends ApiClient.ApiClientCallback {
		final RemindFragment fragment;
		final int mode;

		RemindSaveCallback(RemindFragment fragment, int mode) {
			this.fragment = fragment;
			this.mode = mode;
			// The loading dialog opens when the callback is built, right before the post, and
			// onAfter closes it.
			fragment.dialog.show();
		}

		@Override
		public void onSuccess(Object data) {
			// Mode 2 writes the new date with dots, the same separator showRemind splits a fetched
			// remindDate on.
			if (mode == 2)
				fragment.remindDateText.setText(fragment.selYear + "." + StringUtils.padLeftMonth(String.valueOf(fragment.selMonth))
						+ "." + StringUtils.padLeftMonth(String.valueOf(fragment.selDay)));
			showRemind(fragment, mode);
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			// A failed save only shows a toast. The sel* fields keep the values already picked.
			UiUtils.showToast(fragment.activity, error.getMessage());
		}

		@Override
		public void onAfter() {
			fragment.dialog.dismiss();
		}
	}

	static class MessageDismissListener implements View.OnClickListener {
		final RemindFragment fragment;

		MessageDismissListener(RemindFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// The retry shows the loading view and runs the whole login and car check again.
			fragment.loadingView.showLoading();
			fragment.initData();
		}
	}

	/** No car: choosing one reloads the reminder on return. */
	static class SelectCarClickListener implements View.OnClickListener {
		final RemindFragment fragment;

		SelectCarClickListener(RemindFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Flagging first makes onResume reload the reminder when the user comes back from
			// choosing a car.
			markForReload(fragment);
			UiUtils.promptCarSelection(fragment.activity);
		}
	}

	/** The car's mileage now, typed in a dialog, is saved with the reminder (mode 3). */
	static class UpdateKmClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
		final RemindFragment fragment;

		UpdateKmClickListener(RemindFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			View view = fragment.kmDialogView;
			// A View can have only one parent, so the reused dialog view is detached from the last
			// dialog before the new one takes it.
			if (view.getParent() != null)
				((ViewGroup) view.getParent()).removeView(view);
			new AlertDialog.Builder(fragment.activity.getParent()).setTitle("更新当前里程").setView(view)
					.setPositiveButton("确定", this).setNegativeButton("取消", null).show();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Text that parses to 0 or less is refused with a toast, and nothing is saved.
			int km = StringUtils.toInt(fragment.kmEdit.getText().toString(), 0);
			if (km <= 0) {
				UiUtils.showToast(fragment.activity, "请输入正确的里程");
				return;
			}
			// The mileage is stored on the current car before the save. Mode 3 then posts
			// REMIND_SAVE with the current remind date and car model and, on success, copies the
			// typed value to the label.
			fragment.app.getCurrentAutoModel().setMileage(km);
			loadRemind(fragment, 3);
		}
	}

	/** The last maintenance set again: the set-up from its first step. */
	static class UpdateDateClickListener implements View.OnClickListener {
		final RemindFragment fragment;

		UpdateDateClickListener(RemindFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			RemindInitFirstFragment first = new RemindInitFirstFragment();
			Bundle args = new Bundle();
			// RemindInitFirstFragment reads type from its arguments, with 1 as the default.
			args.putInt("type", 1);
			first.setArguments(args);
			fragment.homeActivity.switchFragment(first);
		}
	}

	/** The day to be reminded on (mode 2). */
	static class RemindDateClickListener implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
		final RemindFragment fragment;

		RemindDateClickListener(RemindFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// The picker takes a 0-based month. max() keeps the month and day valid while the sel*
			// fields are still 0, giving month index 0 and day 1.
			new DatePickerDialog(fragment.activity.getParent(), this, fragment.selYear,
					Math.max(fragment.selMonth - 1, 0), Math.max(fragment.selDay, 1)).show();
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			fragment.selYear = year;
			// DatePickerDialog reports a 0-based month, which is stored 1-based here.
			fragment.selMonth = month + 1;
			fragment.selDay = dayOfMonth;
			loadRemind(fragment, 2);
		}
	}

	/** Every project (mode 1). */
	static class MoreClickListener implements View.OnClickListener {
		final RemindFragment fragment;

		MoreClickListener(RemindFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// The button hides before the fetch, and mode 1 skips the trim, so the full list
			// shows.
			fragment.moreButton.setVisibility(View.GONE);
			loadRemind(fragment, 1);
		}
	}

	/** Each project's setting (request 1: the home reloads on its result). */
	static class HighClickListener implements View.OnClickListener {
		final RemindFragment fragment;

		HighClickListener(RemindFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Started from the host activity with request code 1, so the result goes to that
			// activity, not to this fragment.
			fragment.activity.startActivityForResult(new Intent(fragment.activity, A_MaintainceRemindHigh.class), 1);
		}
	}
}
