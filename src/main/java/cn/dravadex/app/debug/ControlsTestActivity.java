/*
 * A debug screen that puts the app's custom widgets and dialogs on one page so each can be tried
 * by hand. onCreate inflates the layout, and initViews fills each widget with fixed sample data
 * and registers this activity as the listener of most buttons. onClick then picks one widget state
 * or dialog by view id, and Click does the same for the year-month and side-panel ids. Dialogs are
 * built on first tap, kept in fields and reused, and onDestroy dismisses and clears those it
 * tracks. Each callback is a static nested class holding the activity, and most of them only show
 * a toast.
 */
package cn.dravadex.app.debug;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.control.A_Badge;
import cn.dravadex.app.control.A_ImagesTable;
import cn.dravadex.app.control.A_InputDialog;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_SearchView;
import cn.dravadex.app.control.A_TabBtnsView;
import cn.dravadex.app.control.ActionSheetDialog;
import cn.dravadex.app.control.AutoModelSelView;
import cn.dravadex.app.control.EllipsizeTextView;
import cn.dravadex.app.control.EntryLeaveDialog;
import cn.dravadex.app.control.LinearLayoutForDatePicker;
import cn.dravadex.app.control.SelectionDialog;
import cn.dravadex.app.control.YearMonthPickerDialog;
import cn.dravadex.app.modules.question.activity.QSExpertApply;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.base.widget.NetworkThumbView;
import com.dravadex.supplier.util.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ControlsTestActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Five badges that all show the count 10; they differ only in which setNumber overload and
	 * which boolean flags initViews passes.
	 */
	private A_Badge badgeSmall,
			badgeBig,
			badgeBigPoint,
			badgeBigWhite,
			badgeBigWhitePoint;
	private A_ImagesTable imagesTable;
	/**
	 * These buttons are kept only so this activity can be set as their listener; onClick tells
	 * them apart by view id, not by these references.
	 */
	private Button btnConfirmCity,
			btnMessage,
			btnItems,
			btnHtmlItems,
			btnText,
			btnProgress,
			btnProgressNoCancel,
			btnSelectionDialog,
			btnOptionDialog1,
			btnOptionDialog2,
			btnOptionDialog3,
			btnShowLoadingDialog,
			btnHideLoading,
			btnShowLoading,
			btnShowLoadingEmpty,
			btnStopLoading,
			btnResetLoading,
			btnCustomLoading,
			btnSearchTypeNone,
			btnSearchTypeOne,
			btnSearchTypeTwo,
			btnSearchNotFocusable,
			btnPhotoPick,
			btnOpenSettings,
			btnExpertApply;
	/**
	 * initViews gives its edit box a hint, focus and two listeners; btn19 to btn22 later change
	 * its type and focusability.
	 */
	A_SearchView searchView;
	/**
	 * onClick switches this view between loading, empty, network and hidden states, and
	 * LoadingEmptyListener reads it directly to return it to loading.
	 */
	private A_LoadingView loadingView;
	private A_TabBtnsView tabButtonsView;
	/**
	 * Created on the first tap of btn12 and reused after that; onDestroy dismisses it.
	 */
	private A_LoadingDialog loadingDialog;
	private SelectionDialog selectionDialog;
	/**
	 * One of three input dialogs, built on first tap with modes 1, 2 and 3; all three listeners
	 * end up showing the typed text as a toast.
	 */
	A_InputDialog optionDialog1;
	private A_InputDialog optionDialog2;
	private A_InputDialog optionDialog3;
	/**
	 * The action sheet is built once and reused; photoDialog holds whatever value the builder
	 * chain returns.
	 */
	private ActionSheetDialog photoDialog;
	private AutoModelSelView carModelSelView;
	private NetworkThumbView thumbView;
	private EllipsizeTextView ellipsizeText1,ellipsizeText2;
	/**
	 * Created in Click on first tap. The panels enter from the right, the left and the bottom, and
	 * each one shows a plain TextView.
	 */
	private EntryLeaveDialog popupPanel1,popupPanel2,popupPanel3;
	/**
	 * Built on first use in Click, each with its own selection and range; onDestroy dismisses and
	 * clears any that exist.
	 */
	YearMonthPickerDialog yearMonthDialog1;
	YearMonthPickerDialog yearMonthDialog2;
	YearMonthPickerDialog yearMonthDialog3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews runs, because every findViewById there looks in
		// this content view.
		setContentView(R.layout.activity_debug_controlstest);
		initViews();
	}

	/**
	 * Runs once from onCreate. It assumes the layout contains every id it asks for, because no
	 * lookup is checked for null before it is cast and used.
	 */
	private void initViews() {
		badgeSmall = (A_Badge) findViewById(R.id.badge_small);
		badgeBig = (A_Badge) findViewById(R.id.badge_big);
		badgeBigPoint = (A_Badge) findViewById(R.id.badge_big_point);
		badgeBigWhite = (A_Badge) findViewById(R.id.badge_big_white);
		badgeBigWhitePoint = (A_Badge) findViewById(R.id.badge_big_white_point);
		// The first badge gets the count as a string and the others as an int, so both overload
		// paths are shown.
		badgeSmall.setNumber("10", true);
		badgeBig.setNumber(10);
		badgeBigPoint.setNumber(10, true);
		badgeBigWhite.setNumber(10, false, true);
		badgeBigWhitePoint.setNumber(10, true, true);

		// Ids btn1 to btn11 go to the message-dialog, selection and input-dialog cases in onClick.
		btnConfirmCity = (Button) findViewById(R.id.btn1);
		btnMessage = (Button) findViewById(R.id.btn2);
		btnItems = (Button) findViewById(R.id.btn3);
		btnHtmlItems = (Button) findViewById(R.id.btn4);
		btnText = (Button) findViewById(R.id.btn5);
		btnProgress = (Button) findViewById(R.id.btn6);
		btnProgressNoCancel = (Button) findViewById(R.id.btn7);
		btnSelectionDialog = (Button) findViewById(R.id.btn8);
		btnOptionDialog1 = (Button) findViewById(R.id.btn9);
		btnOptionDialog2 = (Button) findViewById(R.id.btn10);
		btnOptionDialog3 = (Button) findViewById(R.id.btn11);
		btnConfirmCity.setOnClickListener(this);
		btnMessage.setOnClickListener(this);
		btnItems.setOnClickListener(this);
		btnHtmlItems.setOnClickListener(this);
		btnText.setOnClickListener(this);
		btnProgress.setOnClickListener(this);
		btnProgressNoCancel.setOnClickListener(this);
		btnSelectionDialog.setOnClickListener(this);
		btnOptionDialog1.setOnClickListener(this);
		btnOptionDialog2.setOnClickListener(this);
		btnOptionDialog3.setOnClickListener(this);

		imagesTable = (A_ImagesTable) findViewById(R.id.wgt_imgtable);
		// The loader is given a placeholder bitmap decoded from a drawable, via an instrumented
		// wrapper of BitmapFactory.decodeResource.
		BitmapManager imageLoader = new BitmapManager(this, NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.def_bg));
		List<String> hostUrlImgs = new ArrayList<String>();
		// Nine sample image addresses. The last one repeats the sixth, so the table shows that
		// picture twice.
		String[] hostUrlImgArr = new String[]{
				"http://img.example/daren/000/511/762500+1000.jpeg",
				"http://img.example/daren/000/511/763500+1000.jpeg",
				"http://img.example/daren/000/511/188500+1000.jpeg",
				"http://img.example/daren/000/511/189500+1000.jpeg",
				"http://img.example/daren/000/511/190500+1000.jpeg",
				"http://img.example/daren/000/189/082500+1000.jpg",
				"http://img.example/daren/000/189/083500+1000.jpg",
				"http://img.example/daren/000/189/084500+1000.jpg",
				"http://img.example/daren/000/189/082500+1000.jpg",
		};
		hostUrlImgs.addAll(Arrays.asList(hostUrlImgArr));
		List<String> hostUrlImgBigs = new ArrayList<String>();
		// The large-image list is a second ArrayList with the same entries in the same order, so
		// both arguments hold identical addresses.
		hostUrlImgBigs.addAll(hostUrlImgs);
		imagesTable.show(hostUrlImgs, hostUrlImgBigs, imageLoader, true);

		// Ids btn12 to btn18 control the loading dialog and the states of loadingView in onClick.
		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
		btnHideLoading = (Button) findViewById(R.id.btn13);
		btnShowLoadingDialog = (Button) findViewById(R.id.btn12);
		btnShowLoading = (Button) findViewById(R.id.btn14);
		btnShowLoadingEmpty = (Button) findViewById(R.id.btn15);
		btnStopLoading = (Button) findViewById(R.id.btn16);
		btnResetLoading = (Button) findViewById(R.id.btn17);
		btnCustomLoading = (Button) findViewById(R.id.btn18);
		btnHideLoading.setOnClickListener(this);
		btnShowLoadingDialog.setOnClickListener(this);
		btnShowLoading.setOnClickListener(this);
		btnShowLoadingEmpty.setOnClickListener(this);
		btnStopLoading.setOnClickListener(this);
		btnResetLoading.setOnClickListener(this);
		btnCustomLoading.setOnClickListener(this);

		// btn19 to btn21 set search types 0, 1 and 2; btn22 makes the edit box unfocusable.
		btnSearchTypeNone = (Button) findViewById(R.id.btn19);
		btnSearchTypeOne = (Button) findViewById(R.id.btn20);
		btnSearchTypeTwo = (Button) findViewById(R.id.btn21);
		btnSearchNotFocusable = (Button) findViewById(R.id.btn22);
		btnSearchTypeNone.setOnClickListener(this);
		btnSearchTypeOne.setOnClickListener(this);
		btnSearchTypeTwo.setOnClickListener(this);
		btnSearchNotFocusable.setOnClickListener(this);
		searchView = (A_SearchView) findViewById(R.id.wgt_search);
		searchView.getEt_search().setHint("商品名称/产品型号");
		// Requesting focus here makes the search box the focused field when the screen opens.
		searchView.getEt_search().requestFocus();
		searchView.getEt_search().setOnEditorActionListener(new SearchEditorActionListener(this));
		searchView.getEt_search().setOnClickListener(new SearchClickListener(this));

		tabButtonsView = (A_TabBtnsView) findViewById(R.id.wgt_tabbtns);
		tabButtonsView.setData("退款管理", "我的积分", "返现管理");
		// The listener is set before setCurrentTab(0), so any callback the view fires for that
		// first selection reaches TabCheckedListener.
		tabButtonsView.setOnTabCheckedListener(new TabCheckedListener(this));
		tabButtonsView.setCurrentTab(0);
		btnPhotoPick = (Button) findViewById(R.id.btn23);
		btnPhotoPick.setOnClickListener(this);

		carModelSelView = (AutoModelSelView) findViewById(R.id.controlSelCar);
		carModelSelView.SwitchCurrentCar();
		// This runs after SwitchCurrentCar, so this clickable value is the last one applied.
		carModelSelView.setClickable(false);

		btnOpenSettings = (Button)findViewById(R.id.btn24);
		btnOpenSettings.setOnClickListener(this);

		btnExpertApply = (Button) findViewById(R.id.btn25);
		btnExpertApply.setOnClickListener(this);

		thumbView = (NetworkThumbView) findViewById(R.id.netWorkThumbView);
		// The three drawable ids are plain public fields, set before setImage so they are in place
		// when the image is requested; the argument is a path on device storage, not a web
		// address.
		thumbView.bigImageDefaultRid = R.drawable.def_bg;
		thumbView.smallImageErrorRid = R.drawable.error;
		thumbView.smallImageDefaultRid = R.drawable.empty_photo;
		thumbView.setImage("/storage/emulated/0/app/app_image/1469176507698.jpeg");

		ellipsizeText1 = (EllipsizeTextView)findViewById(R.id.tv_elli1);
		ellipsizeText2 = (EllipsizeTextView)findViewById(R.id.tv_elli2);
		// Both views get the same long single-character text. One is limited through
		// setEllipsizeEndText to 2 lines and the other through setEllipsizeEndNumber to 20
		// characters, so the two truncation modes can be compared.
		ellipsizeText1.setEllipsizeEndText("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa",2);
		ellipsizeText2.setEllipsizeEndNumber("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa",20);
	}

	/**
	 * Handles the ids of the three year-month buttons and the three panel buttons; any other id
	 * does nothing. Each case builds its dialog only on the first tap and just shows it after
	 * that, so the title, range and content set at creation stay the same for the life of the
	 * activity.
	 */
	public void Click(View v){
		switch (v.getId()) {
			case R.id.btnYearMonth1:
				if(yearMonthDialog1 == null) {
					// The three pickers differ only in their withSelected and withRange arguments.
					// This one passes 0 and 11 after the year pair 2000 and 2020, the second
					// passes 2 and 8, and the third adds a third selected value and one more pair,
					// 3 and 8.
					yearMonthDialog1 = new YearMonthPickerDialog(mContext, new YearMonthListener1(this));
					yearMonthDialog1.withTitle("请选择新车上路时间")
							.withSelected(2012, 7)
							.withRange(2000, 2020, 0, 11);
				}
				yearMonthDialog1.showPicker();
				break;
			case R.id.btnYearMonth2:
				if(yearMonthDialog2 == null) {
					yearMonthDialog2 = new YearMonthPickerDialog(mContext, new YearMonthListener2(this));
					yearMonthDialog2.withTitle("请选择新车上路时间")
							.withSelected(2012, 7)
							.withRange(2000, 2020, 2, 8);
				}
				yearMonthDialog2.showPicker();
				break;
			case R.id.btnYearMonth3:
				if(yearMonthDialog3 == null) {
					// This is the only picker built with a three-value selection and a six-value
					// range, and its listener, YearMonthListener3, is the only one that shows a
					// day.
					yearMonthDialog3 = new YearMonthPickerDialog(mContext, new YearMonthListener3(this));
					yearMonthDialog3.withTitle("请选择新车上路时间")
							.withSelected(2016, 8, 1)
							.withRange(2000, 2020, 2, 8, 3, 8);
				}
				yearMonthDialog3.showPicker();
				break;
			case R.id.btn_et1:
				if(popupPanel1 == null){
					// Each panel creates its own TextView. A View can have only one parent, so the
					// three panels cannot share one content view.
					TextView titleView = new TextView(this);
					titleView.setText("adfdfadfjaskldfjsklfjaskldfjfjasdlfja");
					// Panel 1 uses the one-argument constructor, while panels 2 and 3 pass false
					// as a second argument.
					popupPanel1 = new EntryLeaveDialog(mContext);
					// mContext comes from BaseActivity. The cast throws ClassCastException unless
					// mContext holds an Activity.
					popupPanel1
							.setDisPlayHeight(DensityUtil.getDisplayHeight((Activity) mContext))
							.setGravity(Gravity.RIGHT)
							.setWindowEntryOutStyle(R.style.RightInRightOutAnimation)
							.setContent(titleView)
							.setDissmissCallBack(new PopupSelectListener1(this));
				}
				popupPanel1.show();
				break;
			case R.id.btn_et2:
				if(popupPanel2 == null){
					TextView titleView = new TextView(this);
					titleView.setText("adfdfadfjaskldfjsklfjaskldfjfjasdlfja");
					popupPanel2 = new EntryLeaveDialog(mContext,false);
					popupPanel2
							.setDisPlayHeight(DensityUtil.getDisplayHeight((Activity) mContext))
							.setGravity(Gravity.LEFT)
							.setWindowEntryOutStyle(R.style.LeftInLeftOutAnimation)
							.setContent(titleView)
							.setDissmissCallBack(new PopupSelectListener2(this));
				}
				popupPanel2.show();
				break;
			case R.id.btn_et3:
				if(popupPanel3 == null){
					TextView titleView = new TextView(this);
					titleView.setText("adfdfadfjaskldfjsklfjaskldfjfjasdlfja");
					popupPanel3 = new EntryLeaveDialog(mContext,false);
					// Only the bottom panel also sets a display width from the screen width; the
					// side panels set only the height.
					popupPanel3
							.setDisPlayHeight(DensityUtil.getDisplayHeight((Activity) mContext))
							.setDisPlayWidth(DensityUtil.getDisplayWidth((Activity) mContext))
							.setGravity(Gravity.BOTTOM)
							.setWindowEntryOutStyle(R.style.BottomInBottomOutAnimation)
							.setContent(titleView)
							.setDissmissCallBack(new PopupSelectListener3(this));
				}
				popupPanel3.show();
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.btn1:
				// Only the positive button has a listener; the negative button passes null.
				MessageDialogBuilder.newBuilder()
						.title("提示")
						.message("系统定位您在火星,是否更换城市？")
						.positiveButton("更换", new MessagePositiveListener(this))
						.negativeButton("取消", null)
						.show();
				break;
			case R.id.btn2:
				MessageDialogBuilder.newBuilder()
						.title("对话框")
						.message("message")
						.neutralButton("确定", null)
						.show();
				break;
			case R.id.btn3:
				MessageDialogBuilder.newBuilder()
						.title("title")
						.items(new String[]{"aaaa", "bbbbb", "cccc", "dddd"}, new ItemsDialogListener(this))
						.show();
				break;
			case R.id.btn4:
				// Each row is a Spanned made from a font-color tag, so the list shows four colored
				// rows; because the entries are Spanned and not String, the Object[] form of items
				// is used.
				Spanned s1 = Html.fromHtml("<font color='#E62222'>aaaaaa</font>");
				Spanned s2 = Html.fromHtml("<font color='#333333'>bbbbbb</font>");
				Spanned s3 = Html.fromHtml("<font color='#999999'>1638ED</font>");
				Spanned s4 = Html.fromHtml("<font color='#008AD4'>dddddd</font>");
				Object[] items = new Object[]{s1, s2, s3, s4};
				MessageDialogBuilder.newBuilder()
						.title("title")
						.items(items, new HtmlItemsDialogListener(this))
						.show();
				break;
			case R.id.btn5:
				MessageDialogBuilder.newBuilder()
						.text("仅仅显示一段文本")
						.show();
				break;
			case R.id.btn6:
				ProgressBar pb = new ProgressBar(this);
				MessageDialogBuilder.newBuilder()
						.view(pb)
						.show();
				break;
			case R.id.btn7:
				// This case differs from btn6 only by the false flag passed to view.
				ProgressBar pb2 = new ProgressBar(this);
				MessageDialogBuilder.newBuilder()
						.view(pb2, false)
						.show();
				break;
			case R.id.btn8:
				if (selectionDialog == null) {
					// Built on first tap; showSelection reports the user's choice to
					// SelectionItemListener as a boolean.
					selectionDialog = new SelectionDialog(mContext, new SelectionItemListener(this));
				}
				selectionDialog.showSelection();
				break;

			case R.id.btn23:
				if (photoDialog == null) {
					// builder() is called before the items are added. The sheet can be cancelled
					// with the back key or by a tap outside.
					photoDialog = new ActionSheetDialog(mContext)
							.builder()
							.setCancelable(true)
							.setCanceledOnTouchOutside(true)
							.addSheetItem("拍照", ActionSheetDialog.ButtonStyle.Blue, new TakePhotoListener(this))
							.addSheetItem("从相册中选择", ActionSheetDialog.ButtonStyle.Blue, new AlbumPickListener(this));
				}
				photoDialog.show();
				break;
			case R.id.btn9:
				if (optionDialog1 == null) {
					// The third argument sets the dialog mode, from 1 to 3 across the three
					// buttons.
					optionDialog1 = new A_InputDialog(mContext, new OptionListener1(this), 1);
				}
				optionDialog1.show();
				break;
			case R.id.btn10:
				if (optionDialog2 == null) {
					optionDialog2 = new A_InputDialog(mContext, new OptionListener2(this), 2);
				}
				optionDialog2.show();
				break;
			case R.id.btn11:
				if (optionDialog3 == null) {
					optionDialog3 = new A_InputDialog(mContext, new OptionSelectListener(this), 3);
				}
				optionDialog3.show();
				break;
			case R.id.btn12:
				if (loadingDialog == null) {
					loadingDialog = new A_LoadingDialog(this);
				}
				// The message is passed again on each show, not stored when the dialog is built.
				loadingDialog.show("数据正在加载中");
				break;
			case R.id.btn13:
				// Only this case sets visibility. The other loading cases change what the view
				// shows but do not make it visible again here.
				loadingView.setVisibility(View.GONE);
				break;
			case R.id.btn14:
				loadingView.showLoading("正在加载中");
				break;
			case R.id.btn15:
				// With a listener set, a tap on the empty view puts it back into loading with the
				// same message as btn14.
				loadingView.showNoData("无数据提示文案", new LoadingEmptyListener(this));
				break;
			case R.id.btn16:
				// An empty message and a null listener give the empty state with no text and
				// nothing to handle a tap.
				loadingView.showNoData("", null);
				break;
			case R.id.btn17:
				// Unlike btn14, this overload passes no message.
				loadingView.showLoading();
				break;
			case R.id.btn18:
				// LoadingRetryListener inherits its click from LoadingEmptyListener, so a retry
				// tap also returns the view to loading.
				loadingView.showNetWork(new LoadingRetryListener(this));
				break;
			case R.id.btn19:
				searchView.setType(0);
				break;
			case R.id.btn20:
				searchView.setType(1);
				break;
			case R.id.btn21:
				searchView.setType(2);
				break;
			case R.id.btn22:
				// Nothing in this activity turns focusability back on after this.
				searchView.getEt_search().setFocusable(false);
				break;

			case R.id.btn24:
				// This needs mContext to be an Activity, as with the panel casts in Click.
				IntentUtils.openSettings((Activity) mContext);
				break;
			case R.id.btn25:
				// Starts QSExpertApply as a normal activity; no result is read back.
				startActivity(new Intent(mContext,QSExpertApply.class));
				break;

			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (selectionDialog != null) {
			selectionDialog.dismiss();
			selectionDialog = null;
		}
		if (optionDialog1 != null) {
			optionDialog1.dismiss();
			optionDialog1 = null;
		}
		if (optionDialog2 != null) {
			optionDialog2.dismiss();
			optionDialog2 = null;
		}
		if (optionDialog3 != null) {
			optionDialog3.dismiss();
			optionDialog3 = null;
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if (photoDialog != null) {
			photoDialog.dismiss();
			photoDialog = null;
		}
		if(yearMonthDialog1 != null){
			yearMonthDialog1.dismiss();
			yearMonthDialog1 = null;
		}
		if(yearMonthDialog2 != null){
			yearMonthDialog2.dismiss();
			yearMonthDialog2 = null;
		}
		if(yearMonthDialog3 != null){
			yearMonthDialog3.dismiss();
			yearMonthDialog3 = null;
		}
	}

	/** The search key of the search box. */
	static class SearchEditorActionListener implements TextView.OnEditorActionListener {
		/**
		 * Each nested listener gets the activity through its constructor and keeps it in a final
		 * field, instead of using an implicit outer reference.
		 */
		private final ControlsTestActivity activity;

		SearchEditorActionListener(ControlsTestActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			activity.showToast("搜索：" + v.getText());
			return true;
		}
	}

	static class SearchClickListener implements View.OnClickListener {
		private final ControlsTestActivity activity;

		SearchClickListener(ControlsTestActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Runs on taps of the edit box itself, not on the editor action.
			activity.showToast("点击了搜索框");
		}
	}

	static class TabCheckedListener implements A_TabBtnsView.OnTabCheckedListener {
		private final ControlsTestActivity activity;

		TabCheckedListener(ControlsTestActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTabChecked(int position) {
			// position starts at zero, so it is shown plus one: position 0 is shown as tab 1.
			activity.showToast("第" + (position + 1) + "个标签");
		}
	}

	/** The picked year and month. */
	static class YearMonthListener1 implements LinearLayoutForDatePicker.DatePickListener {
		final ControlsTestActivity activity;

		YearMonthListener1(ControlsTestActivity activity) {
			this.activity = activity;
		}

		@Override
		public void DatePick(int year, int month, int day) {
			// The day argument is ignored here. YearMonthListener2 inherits this method, while
			// YearMonthListener3 overrides it to add the day.
			activity.showToast(year + "年" + month + "月");
		}
	}

	/**
	 * Adds nothing to its parent; it is a separate type used by the second picker.
	 */
	static class YearMonthListener2 extends YearMonthListener1 {
		YearMonthListener2(ControlsTestActivity activity) {
			super(activity);
		}
	}

	/** The picked year, month and day. */
	static class YearMonthListener3 extends YearMonthListener1 {
		YearMonthListener3(ControlsTestActivity activity) {
			super(activity);
		}

		@Override
		public void DatePick(int year, int month, int day) {
			activity.showToast(year + "年" + month + "月" + day + "日");
		}
	}

	/** A panel was closed. */
	static class PopupSelectListener1 implements EntryLeaveDialog.DismissListener {
		final ControlsTestActivity activity;

		PopupSelectListener1(ControlsTestActivity activity) {
			this.activity = activity;
		}

		@Override
		public void DismissDialog() {
			activity.showToast("面板已关闭");
		}
	}

	/**
	 * Shows the same toast as its parent, and so does PopupSelectListener3.
	 */
	static class PopupSelectListener2 extends PopupSelectListener1 {
		PopupSelectListener2(ControlsTestActivity activity) {
			super(activity);
		}
	}

	static class PopupSelectListener3 extends PopupSelectListener1 {
		PopupSelectListener3(ControlsTestActivity activity) {
			super(activity);
		}
	}

	/** "更换": the city picker. */
	static class MessagePositiveListener implements DialogInterface.OnClickListener {
		private final ControlsTestActivity activity;

		MessagePositiveListener(ControlsTestActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Opens an in-app link through IntentUtils.openLink with an empty third argument;
			// dialog and which are not used.
			IntentUtils.openLink(activity, "dravadex://YCCityPicker", "");
		}
	}

	/** The tapped item's number. */
	static class ItemsDialogListener implements DialogInterface.OnClickListener {
		final ControlsTestActivity activity;

		ItemsDialogListener(ControlsTestActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which starts at zero, so the first row is shown as item 1; HtmlItemsDialogListener
			// inherits this behavior.
			activity.showToast("第" + (which + 1) + "项");
		}
	}

	static class HtmlItemsDialogListener extends ItemsDialogListener {
		HtmlItemsDialogListener(ControlsTestActivity activity) {
			super(activity);
		}
	}

	static class SelectionItemListener implements SelectionDialog.OnSelectionListener {
		private final ControlsTestActivity activity;

		SelectionItemListener(ControlsTestActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSelection(boolean sure) {
			// Shows one of two fixed labels, depending on whether sure is true or false.
			activity.showToast(sure ? "确定" : "取消");
		}
	}

	static class TakePhotoListener implements ActionSheetDialog.OnSheetItemClickListener {
		final ControlsTestActivity activity;

		TakePhotoListener(ControlsTestActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(int which) {
			// which is ignored. Each sheet item has its own listener class, so the item is known
			// from the class.
			activity.showToast("拍照");
		}
	}

	static class AlbumPickListener extends TakePhotoListener {
		AlbumPickListener(ControlsTestActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(int which) {
			// Overrides only the toast text; the constructor and field come from
			// TakePhotoListener.
			activity.showToast("从相册中选择");
		}
	}

	/** The text typed into an input dialog. */
	static class OptionListener1 implements A_InputDialog.OnContentListener {
		final ControlsTestActivity activity;

		OptionListener1(ControlsTestActivity activity) {
			this.activity = activity;
		}

		@Override
		public void OnContent(String data) {
			// The text is shown exactly as the dialog passes it, with no trimming or empty check.
			activity.showToast(data);
		}
	}

	static class OptionListener2 extends OptionListener1 {
		OptionListener2(ControlsTestActivity activity) {
			super(activity);
		}
	}

	static class OptionSelectListener extends OptionListener1 {
		OptionSelectListener(ControlsTestActivity activity) {
			super(activity);
		}
	}

	/** A tap on the empty or retry view loads again. */
	static class LoadingEmptyListener implements View.OnClickListener {
		final ControlsTestActivity activity;

		LoadingEmptyListener(ControlsTestActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Reads the activity's private loadingView directly, which Java allows from a nested
			// class.
			activity.loadingView.showLoading("正在加载中");
		}
	}

	/**
	 * Shares its parent's click, so the retry in the network state and the tap in the empty state
	 * both show the same loading message.
	 */
	static class LoadingRetryListener extends LoadingEmptyListener {
		LoadingRetryListener(ControlsTestActivity activity) {
			super(activity);
		}
	}
}
