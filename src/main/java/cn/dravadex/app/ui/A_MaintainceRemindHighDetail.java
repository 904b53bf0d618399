/*
 * Edits one reminder project and predicts when it is next due. onCreate seeds the shared fields
 * (last year and month, last mileage, cycle type, month and km cycles) from the RemindItem extra
 * and the current car, and fills the inputs. Each later change to the date, mileage, cycle text or
 * cycle type updates those fields and calls updateNextInfo, which writes the next date and
 * mileage. Saving checks the inputs with validateInput and posts them through saveRemind. The
 * screen finishes with RESULT_OK once the server accepts.
 */
package cn.dravadex.app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.dravadex.app.R;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.AutoModelSelView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.LinearLayoutForDatePicker;
import cn.dravadex.app.control.YearMonthPickerDialog;
import cn.dravadex.app.entity.AutoModelCodec;
import cn.dravadex.app.entity.RemindItem;
import cn.dravadex.app.entity.UserCarInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;

/**
 * 养护提醒详情
 *
 */
public class A_MaintainceRemindHighDetail extends BaseActivity {

	ApiClient requestHelper;
	A_LoadingDialog loadingDialog;
	AppApplication app;
	private ImageView backButton;// 上一步
	private TextView sureButton;// 确定
	private AutoModelSelView carSelector;// 当前车型
	private TextView lastProjectText; // 上次项目
	TextView lastDateText;// 上次保养日期
	private TextView nextDateText;// 下次保养日期
	private TextView nextKmText;// 下次保养里程
	EditText lastKmEdit;// 上次保养公里
	EditText reminderEdit;// 保养周期
	private ToggleButton cycleTypeToggle;// 保养周期类型
	private TextView nextProjectText;// 项目
	
	/**
	 * A GMT+8 clock, set to now in onCreate and used as the fallback date and as the picker's
	 * upper limit.
	 */
	final Time currentTime = new Time("GMT+8");
	
	/**
	 * Average km a month from the intent, 1 when absent; updateNextInfo divides the km cycle by
	 * it.
	 */
	int avgKm = 0;

	/** 上次保养日期：年、月 */
	int lastYear = 0, lastMonth = 0;

	RemindItem remindItem; // 初始化 上次保养数据

	int cycleType = 0, cycleValue = 0;// 1=月周期，2=公里周期

	/** 上次保养公里 */
	int lastMileage = 0;
	/** 下次保养公里 */
	private int nextMileage = 0;

	/** 月保养周期 */
	int monthCycle = 0;
	/** 公里保养周期 */
	int kmCycle = 0;

	/** 默认值 */
	/** 默认间隔月份时差 */
	int defaultMonths = 0;

	/** 默认间隔公里差 */
	int defaultKm = 0;
	
	// 月保养周期说明label
	TextView cycleLabel;

	/**
	 * The $ is replaced with the project name before the text is styled.
	 */
	private final String lastHintTemplate = "您上次$大约在：";
	private final String nextHintTemplate = "测算出您$应该在：";

	/** 对说明文字中间部分加粗显示 */
	private static SpannableStringBuilder highlightText(String str,
			String start, String end) {
		// Styles the text between the first start marker and the last end marker in dark grey
		// bold; if either marker is missing the text comes back unstyled. Example: for
		// "xxABnameCDyy" with start "AB" and end "CD", startIndex 2 becomes 4 and endIndex is 8,
		// so "name" is styled.
		SpannableStringBuilder ssb = new SpannableStringBuilder(str);

		int startIndex = str.indexOf(start);
		int endIndex = str.lastIndexOf(end);

		// The skip of 2 assumes a two-character start marker, and the end marker must come after
		// it, since setSpan rejects an end before the start.
		if (startIndex >= 0 && endIndex >= 0) {
			// 跳过起始标记文字
			startIndex += 2;

			// 设置字体颜色
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(
					Color.rgb(51, 51, 51));
			ssb.setSpan(colorSpan, startIndex, endIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			StyleSpan ss = new StyleSpan(android.graphics.Typeface.BOLD); // 加粗
			ssb.setSpan(ss, startIndex, endIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return ssb;
	}

	/** 公里四舍五入百位换算 */
	private static String roundKm(int km) {
		// Rounds to the nearest hundred with integer division; values of 100 or less are returned
		// unchanged. Example: 12345 + 50 = 12395, / 100 = 123, * 100 = 12300, while 12350 gives
		// 12400.
		if (km > 100) {
			// 四舍五入
			km = ((km + 50) / 100) * 100;
			return String.valueOf(km);
		}

		return String.valueOf(km);
	}

	/** 更新测算结果 */
	final void updateNextInfo() {
		// Builds the last date from the year and the zero-padded month, so both must already be
		// set.
		String dateString = String.valueOf(lastYear) + "-"
				+ StringUtils.padLeftMonth(String.valueOf(lastMonth));
		// 上次保养日期
		Date lastMaintDate = StringUtils.toDate(dateString);
		int diffMonth = 0;

		// Month cycle: the date moves by cycleValue months and the mileage by kmCycle; for
		// example, last mileage 20000 with kmCycle 5000 shows 25000. Any cycleType other than 1 or
		// 2 leaves both texts unchanged.
		if (cycleType == 1) // 月周期
		{
			// 下次保养日期
			Date nextDate = StringUtils.addMonths(lastMaintDate, cycleValue);

			nextDateText.setText(StringUtils.formatDate(nextDate, "yyyy.MM"));

			// 下次保养里程
			nextMileage = lastMileage + kmCycle;
			nextKmText.setText(roundKm(nextMileage));
		} else if (cycleType == 2) // 公里周期
		{
			// 下次保养里程
			nextMileage = lastMileage + cycleValue;
			// Km cycle: the mileage moves by cycleValue.
			nextKmText.setText(roundKm(nextMileage));

			// 下次保养日期
			diffMonth = (int) Math.round(cycleValue * 1.0 / avgKm);
			// diffMonth is cycleValue / avgKm rounded; a 5000 km cycle at 1500 km a month gives
			// 3.33, so the date moves 3 months.
			Date nextDate = StringUtils.addMonths(lastMaintDate, diffMonth);
			nextDateText.setText(StringUtils.formatDate(nextDate, "yyyy.MM"));
		}
	}

	/** 校验输入，全部合法时返回 true */
	static boolean validateInput(A_MaintainceRemindHighDetail detail) {
		// Checks in a fixed order and reports only the first problem, as a toast for the date or
		// as an error on the field. Example: empty mileage together with an empty cycle shows only
		// the mileage error.
		boolean valid = false;
		String lastKm = detail.lastKmEdit.getText().toString();
		String reminder = detail.reminderEdit.getText().toString();
		if (detail.lastYear == 0) {
			UiUtils.showToast(detail, "请选择时间");
		} else if (StringUtils.isEmpty(lastKm)) {
			detail.lastKmEdit.setError(Html.fromHtml("<font color='Red'>里程不能为空！</font>"));
		} else if (StringUtils.toInt(lastKm) <= 0) {
			detail.lastKmEdit.setError(Html.fromHtml("<font color='Red'>里程必须大于0！</font>"));
		} else if (StringUtils.isEmpty(reminder)) {
			detail.reminderEdit.setError(Html.fromHtml("<font color='Red'>更换周期不能为空！</font>"));
		} else if (StringUtils.toInt(reminder) <= 0) {
			detail.reminderEdit.setError(Html.fromHtml("<font color='Red'>更换周期必须大于0！</font>"));
		} else {
			valid = true;
		}
		return valid;
	}

	/** 提交提醒设置 */
	static void saveRemind(A_MaintainceRemindHighDetail detail) {
		// Needs remindItem from the intent. Mileage and cycle come from the fields the text
		// watchers keep, not from the text boxes, and the cycle sent is the one for the current
		// type. lastTime joins year and month with a hyphen, without zero-padding the month.
		HashMap params = new HashMap();
		params.put("projectId", String.valueOf(detail.remindItem.getProjectId()));
		params.put("lastTime", detail.lastYear + "-" + detail.lastMonth);
		params.put("lastMileage", String.valueOf(detail.lastMileage));
		params.put("cycleValue", String.valueOf(detail.cycleType == 2 ? detail.kmCycle : detail.monthCycle));
		params.put("cycleType", String.valueOf(detail.cycleType));
		// Empty when no car is selected or encoding fails.
		String model = "";
		try {
			if (detail.app.getCurrentAutoModel() != null
					&& detail.app.getCurrentAutoModel().getUserCar() != null) {
				model = AutoModelCodec.toJson(detail.app.getCurrentAutoModel().getUserCar());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("autoModel", model);
		// Building SaveRemindCallback shows the loading dialog.
		detail.requestHelper.request(ApiUrls.maintaince_remindSave, params, new SaveRemindCallback(detail));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isFinishing()) {
			setContentView(R.layout.a_activity_maintaince_remind_high_detail);

			requestHelper = new ApiClient(this);
			loadingDialog = new A_LoadingDialog(this);
			// Changes the default time zone for the whole process, not only this screen.
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+8:00"));

			app = (AppApplication) getApplication();

			backButton = (ImageView) findViewById(R.id.ivBack);
			sureButton = (TextView) findViewById(R.id.tvSure);
			carSelector = (AutoModelSelView) findViewById(R.id.controlSelCar);
			carSelector.setClickable(false);
			lastProjectText = (TextView) findViewById(R.id.tvLastProject);
			lastDateText = (TextView) findViewById(R.id.tvLastDate);
			lastKmEdit = (EditText) findViewById(R.id.tvLastKM);
			reminderEdit = (EditText) findViewById(R.id.tvReminder);
			cycleTypeToggle = (ToggleButton) findViewById(R.id.tbType);
			nextDateText = (TextView) findViewById(R.id.tvNextDate);
			nextKmText = (TextView) findViewById(R.id.tvNextKM);
			cycleLabel = (TextView) findViewById(R.id.tvKM);
			nextProjectText = (TextView) findViewById(R.id.tvNextProject);

			// The fallbacks below take the year and month from this current time.
			currentTime.setToNow();

			avgKm = getIntent().getIntExtra("avgKM", 1);

			remindItem=(RemindItem) getIntent().getSerializableExtra("item");
			
			backButton.setOnClickListener(UiUtils.backListener(A_MaintainceRemindHighDetail.this));
			
			UserCarInfo userCar = app.getCurrentAutoModel();
			
			// 当前车型
			if (userCar!=null) {
				// Without a current car the selector is hidden instead.
				carSelector.SwitchCurrentCar();
			} else {
				carSelector.setVisibility(View.GONE);
			}
			
			// Without the item extra none of the fields are seeded, so lastYear stays 0 and saving
			// stops at the date check.
			if (remindItem != null) {
				defaultMonths = StringUtils.toInt(remindItem
						.getMonthCycle());
				defaultKm = StringUtils.toInt(remindItem
						.getKmCycle());

				// 上次保养
				lastProjectText
						.setText(highlightText(
								lastHintTemplate.replace("$",
										remindItem.getName()), "出您",
								"应该"));

				// 上次保养年份
				if (!StringUtils.isEmpty(remindItem.getLastDate())) {
					String[] strList;
					try {
						// The stored last date separates year and month with a dot; parseInt falls
						// back to the current year and month (Time.month is 0-based, hence + 1).
						// The catch covers a value with no month part.
						strList = remindItem.getLastDate().split("\\.");
						lastYear = StringUtils.parseInt(strList[0],
								currentTime.year);
						lastMonth = StringUtils.parseInt(strList[1],
								currentTime.month + 1);
						lastDateText.setText(remindItem.getLastDate());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// With no last date, the car's purchase date, split on hyphens, seeds year and
					// month; the date text is not filled in this case.
					String date = userCar.getUserCar().getBuyDate();
					String[] dateArray = date.split("-");
					lastYear = StringUtils.parseInt(dateArray[0],
							currentTime.year);
					lastMonth = StringUtils.parseInt(dateArray[1],
							currentTime.month + 1);
				}

				// 上次保养公里
				lastMileage = remindItem.getLastMileage();
				// Zero or less shows an empty box with a hint rather than 0.
				if (lastMileage > 0) {
					lastKmEdit.setText(String.valueOf(lastMileage));
				} else {
					lastKmEdit.setText(""); // 清空
					lastKmEdit.setHint("未更换");
				}

				// 保养周期 0=无
				monthCycle = StringUtils.parseInt(
						remindItem.getMonthCycle(), 0);
				kmCycle = StringUtils.parseInt(
						remindItem.getKmCycle(), 0);

				// Types 0 and 1 open as a month cycle. The toggle is set before CycleTypeListener
				// is attached, so this does not rewrite reminderEdit.
				if (remindItem.getCycleType() <= 1) {
					cycleType = 1;
					cycleValue = monthCycle;
					cycleTypeToggle.setChecked(false);
					reminderEdit
							.setText(String.valueOf(cycleValue));

				} else if (remindItem.getCycleType() == 2) {
					cycleType = 2;
					cycleValue = kmCycle;
					cycleTypeToggle.setChecked(true);
					reminderEdit
							.setText(String.valueOf(cycleValue));
				}

				// Any cycleType other than 1 labels the cycle in km.
				cycleLabel.setText("更换周期(" + ((cycleType == 1) ? "月" : "km")
						+ ")：");

				// 下次保养
				nextProjectText.setText(highlightText(
						nextHintTemplate.replace("$",
								remindItem.getName()), "下次",
						"预计"));
				// 更新保养信息
				updateNextInfo();
			}

			// Listeners are attached only now, so the setText and setChecked calls above did not
			// trigger them.
			sureButton.setOnClickListener(new SaveClickListener(A_MaintainceRemindHighDetail.this));

			lastDateText.setOnClickListener(new DatePickClickListener(this));
			lastKmEdit.addTextChangedListener(new LastKmWatcher(this));
			reminderEdit.addTextChangedListener(new ReminderWatcher(this));
			cycleTypeToggle.setOnCheckedChangeListener(new CycleTypeListener(this));
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the dialog together with the activity.
		if (loadingDialog != null)
			loadingDialog.dismiss();
		super.onDestroy();
	}

	static class SaveClickListener implements View.OnClickListener {
		final A_MaintainceRemindHighDetail detail;

		SaveClickListener(A_MaintainceRemindHighDetail detail) {
			this.detail = detail;
		}

		@Override
		public void onClick(View v) {
			// Nothing is posted unless every check passes.
			if (validateInput(detail))
				saveRemind(detail);
		}
	}

	/** Saved: the list reloads (RESULT_OK). */
	static class SaveRemindCallback extends ApiClient.ApiClientCallback {
		final A_MaintainceRemindHighDetail detail;

		SaveRemindCallback(A_MaintainceRemindHighDetail detail) {
			this.detail = detail;
			// Shown as soon as the callback is built, right before the request goes out; onAfter
			// hides it.
			detail.loadingDialog.show();
		}

		@Override
		public void onSuccess(Object data) {
			detail.setResult(RESULT_OK);
			detail.finish();
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			// On failure the screen stays open with the message shown, so the user can save again.
			UiUtils.showToast(detail, error.getMessage());
		}

		@Override
		public void onAfter() {
			detail.loadingDialog.dismiss();
		}
	}

	/** The last time, up to this month. */
	static class DatePickClickListener implements View.OnClickListener, LinearLayoutForDatePicker.DatePickListener {
		final A_MaintainceRemindHighDetail detail;

		DatePickClickListener(A_MaintainceRemindHighDetail detail) {
			this.detail = detail;
		}

		@Override
		public void onClick(View v) {
			// Opens on the chosen year and month, or the current ones; the month passed is
			// 0-based, hence lastMonth - 1. The last four arguments bound the choice from year
			// 1900, month 0, to the current year and month.
			Time now = detail.currentTime;
			new YearMonthPickerDialog(detail, this, detail.lastYear > 0 ? detail.lastYear : now.year,
					detail.lastMonth > 0 ? detail.lastMonth - 1 : now.month, 1900, 0, now.year, now.month).show();
		}

		@Override
		public void DatePick(int year, int month, int day) {
			// month is stored as given and used as 1-based by updateNextInfo and saveRemind; day
			// is ignored.
			detail.lastYear = year;
			detail.lastMonth = month;
			detail.lastDateText.setText(year + "." + StringUtils.padLeftMonth(String.valueOf(month)));
			detail.updateNextInfo();
		}
	}

	static class LastKmWatcher implements TextWatcher {
		final A_MaintainceRemindHighDetail detail;

		LastKmWatcher(A_MaintainceRemindHighDetail detail) {
			this.detail = detail;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Text that does not parse, including empty text, counts as 0; the prediction is
			// recomputed on every edit.
			detail.lastMileage = StringUtils.toInt(s.toString(), 0);
			detail.updateNextInfo();
		}
	}

	/** The cycle typed counts for the cycle type shown. */
	static class ReminderWatcher implements TextWatcher {
		final A_MaintainceRemindHighDetail detail;

		ReminderWatcher(A_MaintainceRemindHighDetail detail) {
			this.detail = detail;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Stores the value into the cycle of the current type, so each type keeps its own
			// number. Example: typing 6 in month mode sets monthCycle to 6 and leaves kmCycle
			// alone.
			detail.cycleValue = StringUtils.toInt(s.toString(), 0);
			if (detail.cycleType == 2)
				detail.kmCycle = detail.cycleValue;
			else
				detail.monthCycle = detail.cycleValue;
			detail.updateNextInfo();
		}
	}

	/** Checked: the cycle is in km (type 2), else in months (type 1). */
	static class CycleTypeListener implements CompoundButton.OnCheckedChangeListener {
		final A_MaintainceRemindHighDetail detail;

		CycleTypeListener(A_MaintainceRemindHighDetail detail) {
			this.detail = detail;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Setting reminderEdit's text fires ReminderWatcher, which updates cycleValue and
			// calls updateNextInfo, so no recomputation is needed here. Example: switching on with
			// kmCycle 5000 puts 5000 in the box and recomputes as a km cycle.
			detail.cycleType = isChecked ? 2 : 1;
			int value = isChecked ? detail.kmCycle : detail.monthCycle;
			detail.cycleLabel.setText("更换周期(" + (isChecked ? "km" : "月") + ")：");
			detail.reminderEdit.setText(String.valueOf(value));
		}
	}
}
