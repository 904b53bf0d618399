package cn.dravadex.app.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.DensityUtils;
import cn.dravadex.app.common.ImageLoader2;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.control.A_Badge;
import cn.dravadex.app.control.A_ImagesTable;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_SearchView;
import cn.dravadex.app.control.A_TabBtnsView;
import cn.dravadex.app.control.ActionSheetDialog;
import cn.dravadex.app.control.AutoModelSelView;
import cn.dravadex.app.control.BottomDialog;
import cn.dravadex.app.control.CommentInputDialog;
import cn.dravadex.app.control.EllipsizeTextView;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.control.SelectionDialog;
import cn.dravadex.app.control.YearMonthPickerDialog;
import cn.dravadex.app.modules.question.activity.QSExpertApply;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.base.widget.NetworkThumbView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Debug screen that puts the app's custom widgets and dialogs on one page. Buttons registered in
 * initViews go through onClick; the year-month and panel ids are handled in Click instead. Every
 * dialog is built on its first click and reused after that.
 */
public class ControlsTestActivity extends BaseActivity implements View.OnClickListener {
	private A_Badge badgeSmall,
			badgeBig,
			badgeBigPoint,
			badgeBigWhite,
			badgeBigWhitePoint;
	private A_ImagesTable imagesTable;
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
	A_SearchView searchView;
	private A_LoadingView loadingView;
	private A_TabBtnsView tabButtonsView;
	private LoadingDialog loadingDialog;
	private SelectionDialog selectionDialog;
	CommentInputDialog optionDialog1;
	private CommentInputDialog optionDialog2;
	private CommentInputDialog optionDialog3;
	private ActionSheetDialog photoDialog;
	private AutoModelSelView carModelSelView;
	private NetworkThumbView thumbView;
	private EllipsizeTextView ellipsizeText1,ellipsizeText2;
	private BottomDialog popupPanel1,popupPanel2,popupPanel3;
	YearMonthPickerDialog yearMonthDialog1;
	YearMonthPickerDialog yearMonthDialog2;
	YearMonthPickerDialog yearMonthDialog3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug_controlstest);
		// setContentView must come first, because findViewById finds nothing until the layout is
		// set, and initViews dereferences each lookup straight away.
		initViews();
	}

	private void initViews() {
		badgeSmall = (A_Badge) findViewById(R.id.badge_small);
		badgeBig = (A_Badge) findViewById(R.id.badge_big);
		badgeBigPoint = (A_Badge) findViewById(R.id.badge_big_point);
		badgeBigWhite = (A_Badge) findViewById(R.id.badge_big_white);
		badgeBigWhitePoint = (A_Badge) findViewById(R.id.badge_big_white_point);
		badgeSmall.showText("10", true);
		badgeBig.showCount(10);
		badgeBigPoint.showCount(10, true);
		badgeBigWhite.showCount(10, false, true);
		badgeBigWhitePoint.showCount(10, true, true);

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
		// The def_bg bitmap is decoded once here and handed to the loader.
		ImageLoader2 imageLoader = new ImageLoader2(this, NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.def_bg));
		List<String> hostUrlImgs = new ArrayList<String>();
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
		// Arrays.asList returns a fixed-size view of the array, so its items are copied into an
		// ArrayList that can grow.
		hostUrlImgs.addAll(Arrays.asList(hostUrlImgArr));
		List<String> hostUrlImgBigs = new ArrayList<String>();
		// The large-image list is a separate list object holding the same URLs at the same indices
		// as the thumbnail list.
		hostUrlImgBigs.addAll(hostUrlImgs);
		imagesTable.setImages(hostUrlImgs, hostUrlImgBigs, imageLoader, true);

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
		// The search field starts focused; btn22 later turns its focusability off so the two
		// states can be compared.
		searchView.getEt_search().requestFocus();
		searchView.getEt_search().setOnEditorActionListener(new SearchEditorActionListener(this));
		searchView.getEt_search().setOnClickListener(new SearchClickListener(this));

		tabButtonsView = (A_TabBtnsView) findViewById(R.id.wgt_tabbtns);
		tabButtonsView.setData("退款管理", "我的积分", "返现管理");
		tabButtonsView.setOnTabCheckedListener(new TabCheckedListener(this));
		// The listener is attached before setCurrentTab(0), so if selecting a tab notifies it, the
		// initial selection does too.
		tabButtonsView.setCurrentTab(0);
		btnPhotoPick = (Button) findViewById(R.id.btn23);
		btnPhotoPick.setOnClickListener(this);

		carModelSelView = (AutoModelSelView) findViewById(R.id.controlSelCar);
		carModelSelView.initView();
		// This runs after initView, so this clickable value is the last one applied.
		carModelSelView.setClickable(false);

		btnOpenSettings = (Button)findViewById(R.id.btn24);
		btnOpenSettings.setOnClickListener(this);

		btnExpertApply = (Button) findViewById(R.id.btn25);
		btnExpertApply.setOnClickListener(this);

		thumbView = (NetworkThumbView) findViewById(R.id.netWorkThumbView);
		// The three resource ids are assigned before setImage, so they are already in place when
		// the fixed local path starts loading.
		thumbView.bigImageDefaultRid = R.drawable.def_bg;
		thumbView.smallImageErrorRid = R.drawable.error;
		thumbView.smallImageDefaultRid = R.drawable.empty_photo;
		thumbView.setImage("/storage/emulated/0/app/app_image/1469176507698.jpeg");

		ellipsizeText1 = (EllipsizeTextView)findViewById(R.id.tv_elli1);
		ellipsizeText2 = (EllipsizeTextView)findViewById(R.id.tv_elli2);
		// Both views get the same long single-character text. One is limited through
		// setTextMaxLines with 2 and the other through setTextMaxLength with 20, so the two
		// truncation modes can be compared.
		ellipsizeText1.setTextMaxLines("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa",2);
		ellipsizeText2.setTextMaxLength("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa",20);
	}

	/**
	 * Public with a single View parameter, which is the signature a layout's android:onClick
	 * attribute needs. None of the ids handled here get a listener in initViews.
	 */
	public void Click(View v){
		switch (v.getId()) {
			case R.id.btnYearMonth1:
				// Title, selection and range are set only when the dialog is created; later clicks
				// reuse the same instance with that configuration.
				if(yearMonthDialog1 == null) {
					yearMonthDialog1 = new YearMonthPickerDialog(context, new YearMonthListener1(this));
					yearMonthDialog1.withTitle("请选择新车上路时间")
							.withSelected(2012, 7)
							.withRange(2000, 2020, 0, 11);
				}
				yearMonthDialog1.showPicker();
				break;
			case R.id.btnYearMonth2:
				if(yearMonthDialog2 == null) {
					yearMonthDialog2 = new YearMonthPickerDialog(context, new YearMonthListener2(this));
					yearMonthDialog2.withTitle("请选择新车上路时间")
							.withSelected(2012, 7)
							.withRange(2000, 2020, 2, 8);
				}
				yearMonthDialog2.showPicker();
				break;
			case R.id.btnYearMonth3:
				if(yearMonthDialog3 == null) {
					yearMonthDialog3 = new YearMonthPickerDialog(context, new YearMonthListener3(this));
					// Unlike the first two dialogs, this one passes three values to withSelected
					// and six to withRange.
					yearMonthDialog3.withTitle("请选择新车上路时间")
							.withSelected(2016, 8, 1)
							.withRange(2000, 2020, 2, 8, 3, 8);
				}
				yearMonthDialog3.showPicker();
				break;
			case R.id.btn_et1:
				if(popupPanel1 == null){
					TextView titleView = new TextView(this);
					titleView.setText("adfdfadfjaskldfjsklfjaskldfjfjasdlfja");
					popupPanel1 = new BottomDialog(context);
					// context comes from BaseActivity. The cast throws ClassCastException unless
					// context holds an Activity.
					popupPanel1
							.setPanelHeight(DensityUtils.getScreenHeight((Activity) context))
							.setPanelGravity(5)
							.setAnimStyle(R.style.RightInRightOutAnimation)
							.setPanelView(titleView)
							.setOnSelectListener(new PopupSelectListener1(this));
				}
				popupPanel1.show();
				break;
			case R.id.btn_et2:
				if(popupPanel2 == null){
					TextView titleView = new TextView(this);
					titleView.setText("adfdfadfjaskldfjsklfjaskldfjfjasdlfja");
					// Panels 2 and 3 use the two-argument constructor with false, while panel 1
					// uses the one-argument form.
					popupPanel2 = new BottomDialog(context,false);
					popupPanel2
							.setPanelHeight(DensityUtils.getScreenHeight((Activity) context))
							.setPanelGravity(3)
							.setAnimStyle(R.style.LeftInLeftOutAnimation)
							.setPanelView(titleView)
							.setOnSelectListener(new PopupSelectListener2(this));
				}
				popupPanel2.show();
				break;
			case R.id.btn_et3:
				if(popupPanel3 == null){
					TextView titleView = new TextView(this);
					titleView.setText("adfdfadfjaskldfjsklfjaskldfjfjasdlfja");
					popupPanel3 = new BottomDialog(context,false);
					popupPanel3
							.setPanelHeight(DensityUtils.getScreenHeight((Activity) context))
							.setPanelWidth(DensityUtils.getScreenWidth((Activity) context))
							.setPanelGravity(80)
							.setAnimStyle(R.style.BottomInBottomOutAnimation)
							.setPanelView(titleView)
							.setOnSelectListener(new PopupSelectListener3(this));
				}
				popupPanel3.show();
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// The trace call sits before the switch, so it runs for every click, including ids that
		// fall to default.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.btn1:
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
				// Each item is parsed from HTML so it carries its own font colour. The items array
				// is Object[] so it can hold these Spanned values.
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
				ProgressBar pb2 = new ProgressBar(this);
				// Same as btn6, except false is passed as the second argument to view.
				MessageDialogBuilder.newBuilder()
						.view(pb2, false)
						.show();
				break;
			case R.id.btn8:
				// The selection dialog is created once with its listener and reused on later
				// clicks.
				if (selectionDialog == null) {
					selectionDialog = new SelectionDialog(context, new SelectionItemListener(this));
				}
				selectionDialog.showSelection();
				break;

			case R.id.btn23:
				if (photoDialog == null) {
					photoDialog = new ActionSheetDialog(context)
							.builder()
							.cancelable(true)
							.canceledOnTouchOutside(true)
							.addItem("拍照", ActionSheetDialog.ButtonStyle.Blue, new TakePhotoListener(this))
							.addItem("从相册中选择", ActionSheetDialog.ButtonStyle.Blue, new AlbumPickListener(this));
				}
				photoDialog.showSheet();
				break;
			case R.id.btn9:
				if (optionDialog1 == null) {
					optionDialog1 = new CommentInputDialog(context, new OptionListener1(this), 1);
				}
				optionDialog1.show();
				break;
			case R.id.btn10:
				if (optionDialog2 == null) {
					optionDialog2 = new CommentInputDialog(context, new OptionListener2(this), 2);
				}
				optionDialog2.show();
				break;
			case R.id.btn11:
				if (optionDialog3 == null) {
					optionDialog3 = new CommentInputDialog(context, new OptionSelectListener(this), 3);
				}
				optionDialog3.show();
				break;
			case R.id.btn12:
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(this);
				}
				loadingDialog.showLoading("数据正在加载中");
				break;
			case R.id.btn13:
				loadingView.hide();
				break;
			case R.id.btn14:
				loadingView.showLoading("正在加载中");
				break;
			case R.id.btn15:
				loadingView.showEmpty("无数据提示文案", new LoadingEmptyListener(this));
				break;
			case R.id.btn16:
				loadingView.stop();
				break;
			case R.id.btn17:
				loadingView.reset();
				break;
			case R.id.btn18:
				loadingView.showRetry(new LoadingRetryListener(this));
				break;
			case R.id.btn19:
				// btn19, btn20 and btn21 map to search types 0, 1 and 2 in that order.
				searchView.setType(0);
				break;
			case R.id.btn20:
				searchView.setType(1);
				break;
			case R.id.btn21:
				searchView.setType(2);
				break;
			case R.id.btn22:
				searchView.getEt_search().setFocusable(false);
				break;

			case R.id.btn24:
				// This needs context to be an Activity, as with the panel casts in Click.
				IntentUtils.openSettings((Activity) context);
				break;
			case R.id.btn25:
				startActivity(new Intent(context,QSExpertApply.class));
				break;

			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Each dialog that was created is dismissed and its field cleared. Dismissing a dialog
		// that is still showing when its activity is destroyed avoids Android's leaked-window
		// error. Dialogs that were never opened are still null and are skipped.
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
			// The action sheet is closed through dismissSheet rather than dismiss.
			photoDialog.dismissSheet();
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
	}
}
