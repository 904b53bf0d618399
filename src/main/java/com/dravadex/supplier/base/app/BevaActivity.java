/*
 * Base activity that gives subclasses a shared title bar, one tracked dialog at a time, a reused
 * toast, cached loading and error views, and a drop-down navigation menu. onCreate builds the
 * title bar only when the activity has no parent activity, and caches its child views in protected
 * fields. Later setters null-check those fields, so they do nothing when no title bar was built.
 * Every show-dialog method first calls dismissDialog, and managedDialog plus managedDialogId
 * record which dialog is open. Window focus changes add or remove the title bar shadow according
 * to a flag that subclasses set.
 */
package com.dravadex.supplier.base.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dravadex.supplier.R;
import com.dravadex.supplier.app.YCActivity;
import com.dravadex.supplier.archive.YCObject;
import com.dravadex.supplier.base.widget.NetworkThumbView;
import com.dravadex.supplier.base.widget.TitleBar;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dto.Location;
import com.dravadex.supplier.dto.SimpleMsg;
import com.dravadex.supplier.locationservice.LocationListener;
import com.dravadex.supplier.locationservice.LocationService;
import com.dravadex.supplier.util.DensityUtil;
import com.dravadex.supplier.util.Log;
import com.dravadex.supplier.util.Utils;
import com.dravadex.supplier.widget.A_Badge;
import com.dravadex.supplier.widget.A_SearchView;
import com.dravadex.supplier.widget.IconTextView;
import com.dravadex.supplier.widget.LoadingErrorView;
import com.dravadex.supplier.widget.SwitchTabView;

import java.lang.ref.WeakReference;

/**
 * Subclasses change behaviour through the protected hooks: initCustomTitle, getRightCommonType,
 * onLeftButtonClicked, onProgressDialogCancel, onMessageConfirm, isShowPopupWindowMsgCount,
 * onMenuMessageClick and onMenuCollectClick. The LocationListener callback is left empty here.
 */
public class BevaActivity
  extends YCActivity
  implements LocationListener
{
  /**
   * Dialog ids are stored in managedDialogId to say which kind of dialog managedDialog holds; 0
   * means no managed dialog.
   */
  protected static final int DLG_MESSAGE = 64006;
  protected static final int DLG_PROGRESS = 64005;
  protected static final int DLG_SIMPLE = 64007;
  public static final int REQUEST_SEARCH = 64256;
  public static final int RESULT_LOGIN_CANCEL = 64035;
  public static final int RESULT_LOGIN_FAILED = 64034;
  public static final int RESULT_LOGIN_OK = 64033;
  public static final int RESULT_PHONE_EXIST = 64036;
  private static final String TAG = BevaActivity.class.getSimpleName();
  protected boolean activityFinished = false;
  protected ViewGroup contentViewContainer;
  protected Dialog managedDialog;
  /**
   * While this is 0, dismissDialog does nothing, even if managedDialog is still set.
   */
  protected int managedDialogId = 0;
  /**
   * Weak references let the cached views be collected; getFailedView and getLoadingView inflate a
   * new view once the referent is gone.
   */
  private WeakReference<View> errorView;
  private WeakReference<View> loadingView;
  private TitleBar mTitleBar;
  /**
   * Read by onWindowFocusChanged each time focus is gained; hideTitleBar resets it to false.
   */
  private boolean isNeedShowTitleBarShadow = false;
  protected IconTextView leftTitleButton;
  /**
   * Created on the first showNaviPopup call and reused afterwards; onDestroy dismisses it and sets
   * it to null.
   */
  private PopupWindow menuPopWindow;
  protected A_Badge rightCommonBadge;
  protected RelativeLayout rightCommonContent;
  private View menuWindow;
  protected ViewGroup title_bar;
  protected IconTextView rightText;
  protected ImageButton rightTitleButton;
  protected IconTextView subTitleText;
  /**
   * One Toast instance is reused, so a new message replaces the text of the current toast instead
   * of queueing another.
   */
  Toast toast;
  protected TextView titleButton;
  protected TextView titleText;
  protected SimpleMsg dlgMessage;
  MApiRequest getCityInfoReq;
  boolean hidetitlebar = false;
  boolean isRequestingGps;
  boolean isRequestingGpsDialogShown;
  protected String dlgProgressTitle;
  protected YCObject dpojbDlgMessage;

  /**
   * Checked only on ACTION_DOWN. The event is still passed to super afterwards, so the touched
   * view receives it as usual.
   */
  public boolean dispatchTouchEvent(MotionEvent ev){
    if (ev.getAction() == MotionEvent.ACTION_DOWN){
      View view = getCurrentFocus();
      if (isShouldHideInput(view, ev)){
        // view is non-null here, because isShouldHideInput returns false for a null view.
        hideSoftInput(view.getWindowToken());
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  /**
   * Returns true only when the focused view is an EditText and the touch falls outside its bounds
   * in window coordinates. Example: EditText at (20,100) sized 200x50 gives right 220 and bottom
   * 150, so a touch at (230,120) returns true. The comparisons are strict, so a touch exactly on
   * an edge counts as outside.
   */
  private boolean isShouldHideInput(View v, MotionEvent event){
    if ((v != null) && v instanceof EditText){
      int[] leftTop = {0, 0};
      //获取输入框当前的location位置  
      v.getLocationInWindow(leftTop);
      int left = leftTop[0];
      int top = leftTop[1];
      int bottom = top + v.getHeight();
      int right = left + v.getWidth();
      if (event.getX() > left && event.getX() < right
              && event.getY() > top && event.getY() < bottom){
        // 点击的是输入框区域，保留点击EditText的事件  
        return false;
      }
      else{
        return true;
      }
    }
    // With no focus, or focus on a non-EditText view, the keyboard is left alone.
    return false;
  }

  private void hideSoftInput(IBinder token){
    // A view that is not attached to a window has no token, so there is nothing to hide.
    if (token != null){
      InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /**
   * Adds the shadow view at most once: it skips the work when a view with id iv_titleshadow is
   * already in the content frame. If the frame's top on screen is within 3px of status bar plus
   * title bar height, the frame already starts below the title bar and the shadow goes at the top.
   * Otherwise it is pushed down by the title bar height. Example: status 75, title 144, frame top
   * 219 gives a difference of 0 and a margin of 0; frame top 75 gives 144, so the margin is 144.
   */
  public void addTitleBarShadow(){
    int[] location = new int[2];
    FrameLayout contentFrame = (FrameLayout) findViewById(android.R.id.content);
    contentFrame.getLocationOnScreen(location);
    View existingShadow = contentFrame.findViewById(R.id.iv_titleshadow);
    if (existingShadow == null){
      View shadow = getLayoutInflater().inflate(R.layout.title_shadow, contentFrame, false);
      int i = (int) getResources().getDimension(R.dimen.titlebar_height);
      int j = getStatusBarHeight();
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.gravity = Gravity.TOP;
      if (Math.abs(location[1] - j - i) <= 3)
      {
        layoutParams.topMargin = 0;
      }
      else
      {
        layoutParams.topMargin = i;
      }
      shadow.setLayoutParams(layoutParams);
      contentFrame.addView(shadow);
    }
  }

  /**
   * Looks up the platform dimension by name. getIdentifier returns 0 when the name is not found,
   * and that 0 is returned as the height.
   */
  protected int getStatusBarHeight(){
    int i = 0;
    i = getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (i > 0)
    {
      i = getResources().getDimensionPixelSize(i);
    }
    return i;
  }

  /**
   * Reuses the cached view while it is still alive, and sets the message on its android.R.id.text1
   * child. It returns null unless the view is a LoadingErrorView; in that case loadRetry is
   * attached as its callback before returning.
   */
  protected View getFailedView(String text, LoadingErrorView.LoadRetry loadRetry){
    View view = null;
    if (errorView == null){
      view = null;
    }
    else
    {
      view = errorView.get();
    }
    if (view == null){
      view = getLayoutInflater().inflate(cn.dravadex.app.R.layout.custome_toast_layout, null, false);
      errorView = new WeakReference(view);
    }
    ((TextView) view.findViewById(android.R.id.text1)).setText(text);
    if (!(view instanceof LoadingErrorView))
      return null;
    ((LoadingErrorView) view).setCallBack(loadRetry);
    return view;
  }

  /**
   * Reads the counter from preferences and returns 0 when it was never stored.
   */
  public int getFansNum(){
    return preferences().getInt("fans_count", 0);
  }

  public int getLetterNum(){
    return preferences().getInt("letter_count", 0);
  }

  /**
   * Cached through a WeakReference in the same way as getFailedView, but without any text or
   * callback.
   */
  protected View getLoadingView(){
    View view = null;
    if (loadingView == null){
      view = null;
    }
    else
    {
      view = loadingView.get();
    }
    if (view == null){
      view = getLayoutInflater().inflate(R.layout.loading_item, null, false);
      loadingView = new WeakReference(view);
    }
    return view;
  }

  /**
   * Icon value 1 maps to the info icon; every other value falls back to the alert icon.
   */
  protected int getMessageIconId(int icon){
    switch (icon){
      case 1:
        return android.R.drawable.ic_dialog_info;
      default:
        return android.R.drawable.ic_dialog_alert;
    }
  }

  public TitleBar getTitleBar(){
    return mTitleBar;
  }

  /**
   * Clearing the shadow flag means the next focus gain removes the shadow instead of adding it.
   */
  public void hideTitleBar(){
    hidetitlebar = true;
    isNeedShowTitleBarShadow = false;
    if (mTitleBar != null){
      mTitleBar.hide();
    }
  }

  /**
   * Subclasses may override this; if it returns null, every title-bar field stays null and the
   * title setters become no-ops.
   */
  protected TitleBar initCustomTitle(){
    return TitleBar.build(this, 1);
  }

  /**
   * Any exception raised while fetching or decoding the location is swallowed, and the method
   * returns null.
   */
  public Location location(){
    Location location = null;
    try{
      location = locationService().location().decodeToObject(Location.DECODER);
    }
    catch (Exception e){
    }
    return location;
  }

  public boolean locationCare(){
    return false;
  }

  protected boolean needTitleBarShadow(){
    return isNeedShowTitleBarShadow;
  }

  protected void setNeedTitleBarShadow(boolean need){
    isNeedShowTitleBarShadow = need;
  }

  public void onBackPressed(){
    super.onBackPressed();
  }

  /**
   * getParent() is non-null only for an activity embedded in another activity; such children get
   * no title bar of their own.
   */
  protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    if (getParent() == null){
      mTitleBar = initCustomTitle();
      if (mTitleBar != null){
        leftTitleButton = (IconTextView) mTitleBar.findViewById(R.id.left_view);
        contentViewContainer = (ViewGroup) mTitleBar.findViewById(R.id.title_bar_content_container);
        titleText = (TextView) mTitleBar.findViewById(R.id.title_bar_title);
        subTitleText = (IconTextView) mTitleBar.findViewById(R.id.title_bar_subtitle);
        rightText = (IconTextView) mTitleBar.findViewById(R.id.title_bar_right);
        rightCommonContent = (RelativeLayout) mTitleBar.findViewById(R.id.title_bar_right_common_content);
        rightCommonBadge = (A_Badge) mTitleBar.findViewById(R.id.wgt_badge_right_common_small);
        // The click handler maps getRightCommonType to popup arguments: 0 passes (true,true), 1
        // passes (true,false), 2 passes (false,true). Any other value opens nothing.
        if (rightCommonContent != null){
          rightCommonContent.setOnClickListener(new OnClickListener(){

            public void onClick(View view){
              // The trace-engine enter and exit calls wrap each click handler in this class.
              NBSEventTraceEngine.onClickEventEnter(view, this);
              switch (getRightCommonType()){
                case 0:
                  showNaviPopup(true, true);
                  break;
                case 1:
                  showNaviPopup(true, false);
                  break;
                case 2:
                  showNaviPopup(false, true);
              }
              NBSEventTraceEngine.onClickEventExit();
            }
          });
        }
        // title_bar is looked up on the whole activity, not inside mTitleBar.
        title_bar = (ViewGroup) findViewById(R.id.title_bar);
        mTitleBar.setLeftView(new OnClickListener(){

          public void onClick(View view){
            NBSEventTraceEngine.onClickEventEnter(view, this);
            onLeftButtonClicked();
            NBSEventTraceEngine.onClickEventExit();
          }
        });
      }
    }
    // Runs even without a title bar; the override of setTitle forwards the label to the title bar
    // only when one exists.
    setTitle(getTitle());
  }

  protected void onResume(){
    super.onResume();
    if (rightCommonBadge != null){
      rightCommonBadge.showNums(2, true);
    }
  }

  /**
   * isDestoryed is set first so that show and dismissDialog calls from now on do nothing. Because
   * dismissDialog is then skipped, the popup and dialog are dismissed directly here.
   */
  protected void onDestroy(){
    isDestoryed = true;
    if (menuPopWindow != null){
      menuPopWindow.dismiss();
      menuPopWindow = null;
    }
    if (managedDialog != null){
      managedDialog.dismiss();
      managedDialog = null;
    }
    super.onDestroy();
  }

  @Override
  public void onLocationChanged(LocationService locationService){
  }

  public void onLowMemory(){
    super.onLowMemory();
    // Frees the shared thumbnail memory cache when the system reports low memory.
    NetworkThumbView.memcache().clear();
  }

  protected void onLeftButtonClicked(){
    onBackPressed();
  }

  protected int getRightCommonType(){
    return 0;
  }

  /**
   * Layout is done by the time the window gains focus, so the screen position read in
   * addTitleBarShadow is valid then. Losing focus changes nothing.
   */
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus)
    {
      if (!needTitleBarShadow())
      {
        removeTitleBarShadow();
        return;
      }
      addTitleBarShadow();
      return;
    }
  }

  /**
   * Removes the shadow by its id; if no shadow is present, nothing happens.
   */
  public void removeTitleBarShadow()
  {
    int[] location = new int[2];
    findViewById(android.R.id.content).getLocationOnScreen(location);
    FrameLayout contentFrame = (FrameLayout)findViewById(android.R.id.content);
    View view = contentFrame.findViewById(R.id.iv_titleshadow);
    if (view != null)
      contentFrame.removeView(view);
  }

  /**
   * Both setContentView overloads paint the content frame with the common background after the
   * layout is set.
   */
  public void setContentView(int layoutResID){
    super.setContentView(layoutResID);
    FrameLayout contentFrame = (FrameLayout)findViewById(android.R.id.content);
    contentFrame.setBackgroundResource(R.color.common_bk_color);
    Utils.fixBackgroundRepeat(contentFrame);
  }

  public void setContentView(View view){
    super.setContentView(view);
    FrameLayout contentFrame = (FrameLayout)findViewById(android.R.id.content);
    contentFrame.setBackgroundResource(R.color.common_bk_color);
    Utils.fixBackgroundRepeat(contentFrame);
  }

  public void showTitleBar()
  {
    if (mTitleBar != null)
      mTitleBar.show();
  }

  public void setTitle(CharSequence title){
    super.setTitle(title);
    if (mTitleBar != null)
      mTitleBar.setTitle(title);
  }

  public void setTitleClickListener(View.OnClickListener clickListener){
    if (mTitleBar != null)
      mTitleBar.setTitleClickListener(clickListener);
  }


  public void setSubTitle(CharSequence subTitle){
    if (mTitleBar != null)
      mTitleBar.setSubTitle(subTitle);
  }

  /**
   * Hides or shows the parent of the title view found by findTitleRoot, and logs an error when
   * there is none.
   */
  public void setTitleVisibility(int visibility){
    View view = findTitleRoot();
    if (view != null)
      view.setVisibility(visibility);
    else
      Log.e(TAG, "findTitleRoot null");
  }

  public void setLeftView(String text, OnClickListener listener){
    if (mTitleBar != null)
      mTitleBar.setLeftView(text, listener);
  }


  /**
   * Null or empty text hides the view. "-1" leaves the current text and visibility unchanged. Any
   * other text is set and the view is shown. The listener is set in all three cases, as long as
   * the view exists.
   */
  public void setRightSecondView(String text, OnClickListener listener){
    IconTextView view = (IconTextView) findViewById(R.id.title_bar_right_second);
    if (view != null){
      if (((text != null) && (!"".equals(text))))
      {
        if ((!"-1".equals(text)) && (view != null))
        {
          view.setText(text);
          view.setVisibility(View.VISIBLE);
        }
      }
      else if (view != null)
      {
        view.setVisibility(View.GONE);
      }
      view.setOnClickListener(listener);
    }
  }

  /**
   * textSize is applied in sp units.
   */
  public void setRightSecondColorSize(int textColor, int textSize){
    IconTextView view = (IconTextView) findViewById(R.id.title_bar_right_second);
    if (view != null){
      view.setTextColor(textColor);
      view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }
  }

  public void setRightSecondDotNum(int num){
    A_Badge badge = (A_Badge) findViewById(R.id.wgt_badge_right_second_small);
    if (badge != null){
      badge.showNums(num, true);
    }
  }

  public void setRightDotNum(int num){
    A_Badge badge = (A_Badge) findViewById(R.id.wgt_badge_right_first_small);
    if (badge != null)
      badge.showNums(num, true);
  }

  public void setRightView(String text, OnClickListener listener){
    if (mTitleBar != null)
      mTitleBar.setRightView(text, listener);
  }

  public void setRightCommonBadge(int badgeNum){
    if (rightCommonBadge != null)
      rightCommonBadge.showNums(badgeNum, true);
  }

  public void setRightCommonContentVisibility(int visibility){
    if (rightCommonContent != null)
      rightCommonContent.setVisibility(visibility);
  }

  public void setLeftColorSize(int textColor, int textSize){
    if (leftTitleButton != null){
      leftTitleButton.setTextColor(textColor);
      leftTitleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }
  }

  /**
   * Uses the default padding: 5dp on the left and 15dp on the right. Passing true instead gives
   * 0dp left and 10dp right.
   */
  public void setRightColorSize(int textColor, int textSize){
    setRightColorSize(textColor, textSize, false);
  }

  public void setRightColorSize(int textColor, int textSize, boolean paramBoolean){
    if (rightText != null){
      rightText.setTextColor(textColor);
      rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
      if (!paramBoolean)
        rightText.setPadding(DensityUtil.dip2px(mContext, 5.0F), 0, DensityUtil.dip2px(mContext, 15.0F), 0);
	  else
        rightText.setPadding(0, 0, DensityUtil.dip2px(mContext, 10.0F), 0);
    }
  }


  /**
   * Call this only after onCreate has built a title bar, because getTitleBar() is used here
   * without a null check. The tab view replaces the title bar's custom content and starts on index
   * 0.
   */
  public SwitchTabView setTitleSwitchTab(String leftTitle, String rightTitle, SwitchTabView.TabChangeListener tabChangeListener){
    SwitchTabView switchTabView = (SwitchTabView)LayoutInflater.from(this).inflate(R.layout.control_switchtabview_layout, null);
    switchTabView.setTabChangeListener(tabChangeListener);
    switchTabView.setLeftTitleText(leftTitle);
    switchTabView.setRightTitleText(rightTitle);
    getTitleBar().setCustomContentView(switchTabView);
    switchTabView.setCurIndex(0);
    return switchTabView;
  }

  public A_SearchView getTitleSearchView(){
    return (mTitleBar != null) ? mTitleBar.getTitleSearchView() : null;

  }

  /**
   * Prefers the app's title_bar view and falls back to the platform title view. It returns the
   * parent of whichever is found, or null when neither exists.
   */
  private View findTitleRoot(){
    View view = findViewById(R.id.title_bar);
    View parent = null;
    if (view != null)
    {
      parent = (View)view.getParent();
    }
    else{
      view = findViewById(android.R.id.title);
      parent = null;
      if (view != null)
        parent = (View)view.getParent();
    }
    return parent;
  }

  /**
   * true gives a white bar with gray left text and content_color title and right text. false gives
   * a content_checked bar with all text white. Either way, the right text gets 10dp side padding
   * and 16sp size.
   */
  public void setBgYellowTextWhiteStyle(boolean whiteBackground){
    if (title_bar != null)
      title_bar.setBackgroundResource(whiteBackground ? R.color.content_white : R.color.content_checked);
    if (leftTitleButton != null)
      leftTitleButton.setTextColor(getResources().getColor(whiteBackground ? R.color.content_gray : R.color.content_white));
    if (titleText != null)
      titleText.setTextColor(getResources().getColor(whiteBackground ? R.color.content_color : R.color.content_white));
    if (rightText != null){
      rightText.setTextColor(getResources().getColor(whiteBackground ? R.color.content_color : R.color.content_white));
      rightText.setPadding(DensityUtil.dip2px(mContext, 10.0F), 0, DensityUtil.dip2px(mContext, 10.0F), 0);
      rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
    }
  }

  public void showAlertDialog(String title, String message){
    // The default button label is the Chinese for "OK".
    showAlertDialog(title, message, "确定");
  }
  /**
   * This dialog is not recorded in managedDialog, so dismissDialog will not close it.
   */
  public void showAlertDialog(String title, String message, String positiveText){
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(title).setMessage(message).setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i){
        dialogInterface.dismiss();
      }
    });
    AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }

  /**
   * The default listener cancels rather than dismisses, so the cancel listener set in the
   * two-argument overload runs and onMessageConfirm is called.
   */
  public void showMessageDialog(SimpleMsg dlgMessage){
    showMessageDialog(dlgMessage, new DialogInterface.OnClickListener(){
      public void onClick(DialogInterface dialogInterface, int i){
        dialogInterface.cancel();
      }
    });
  }

  /**
   * A null msg is replaced by a generic error message. A listener that dismisses instead of
   * cancelling skips onMessageConfirm.
   */
  public void showMessageDialog(SimpleMsg msg, DialogInterface.OnClickListener onClickListener){
    if (!isDestoryed){
      dismissDialog();
      if (msg != null){
        dlgMessage = msg;
      } else {
        dlgMessage = new SimpleMsg("错误", "操作出错", 0, 0);
      }
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setIcon(getMessageIconId(dlgMessage.icon()));
      builder.setMessage(dlgMessage.content());
      builder.setPositiveButton(R.string.sure, onClickListener);
      AlertDialog alertDialog = builder.create();
      alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface){
          onMessageConfirm();
          // The id is cleared only if it still belongs to this dialog, so a dialog that replaced
          // it keeps its id.
          if (managedDialogId == DLG_MESSAGE)
            managedDialogId = 0;
          dlgMessage = null;
        }
      });
      managedDialogId = DLG_MESSAGE;
      managedDialog = alertDialog;
      alertDialog.show();
    }
  }

  public void showProgressDialog(String progressTitle){
    // Progress dialogs opened through this overload can be cancelled.
    showProgressDialog(progressTitle, true);

  }

  /**
   * A null title shows the default "loading" text. The key listener consumes only the search key,
   * so back still cancels when cancelable is true.
   */
  public void showProgressDialog(String progressTitle, boolean cancelable){
    if (!isDestoryed){
      dismissDialog();
      dlgProgressTitle = progressTitle;
      ProgressDialog progressDialog = new ProgressDialog(this);
      progressDialog.setCancelable(cancelable);
      progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface){
          if (managedDialogId == DLG_PROGRESS)
            managedDialogId = 0;
          dlgProgressTitle = null;
          onProgressDialogCancel();
        }
      });
      progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent event) {
          return i == KeyEvent.KEYCODE_SEARCH;
        }
      });
      progressDialog.setMessage(dlgProgressTitle == null ? "加载中..."
              : dlgProgressTitle);
      managedDialogId = DLG_PROGRESS;
      managedDialog = progressDialog;
      progressDialog.show();
    }
  }

  /**
   * Unlike the other overload, an empty title also falls back to the default text, and
   * managedDialog is cleared on cancel. dlgProgressTitle is not set here.
   */
  public void showProgressDialog(String progressTitle, final DialogInterface.OnCancelListener onCancelListener){
    if (!isDestoryed){
      dismissDialog();
      ProgressDialog progressDialog = new ProgressDialog(this);
      progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface){
          if (onCancelListener != null)
            onCancelListener.onCancel(dialogInterface);
          if (managedDialogId == DLG_PROGRESS)
            managedDialogId = 0;
          managedDialog = null;
        }
      });
      progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent event) {
          return i == KeyEvent.KEYCODE_SEARCH;
        }
      });
      progressDialog.setMessage(TextUtils.isEmpty(progressTitle) ? getString(R.string.req_loading)
              : progressTitle);
      managedDialogId = DLG_PROGRESS;
      managedDialog = progressDialog;
      progressDialog.show();
    }
  }


  /**
   * No cancel listener is set, so managedDialogId stays DLG_SIMPLE until the next dismissDialog
   * call.
   */
  public void showSimpleAlertDialog(String title, String message, String btnStr1, DialogInterface.OnClickListener onClickListener1, String btnStr2, DialogInterface.OnClickListener onClickListener2){
    if (isDestoryed)
      return;
    dismissDialog();
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
    alertDialog.setTitle(title)
            .setMessage(message)
            .setPositiveButton(btnStr1, onClickListener1)
            .setNegativeButton(btnStr2, onClickListener2);
    AlertDialog dialog = alertDialog.create();
    managedDialog = dialog;
    managedDialogId = DLG_SIMPLE;
    dialog.show();
  }

  /**
   * Every show method calls this before creating its dialog, which keeps at most one managed
   * dialog open. It skips calling dismiss when the dialog is no longer showing, but still resets
   * all dialog state.
   */
  public void dismissDialog(){
    if ((!isDestoryed) && (managedDialogId != 0)){
      if (managedDialog != null && managedDialog.isShowing()){
        managedDialog.dismiss();
      }
      dlgProgressTitle = null;
      dlgMessage = null;
      dpojbDlgMessage = null;
      managedDialogId = 0;
      managedDialog = null;
    }
  }

  /**
   * Empty hook, called after a progress dialog from the two-argument overload is cancelled.
   */
  public void onProgressDialogCancel(){
  }

  /**
   * Empty hook, called when a message dialog is cancelled.
   */
  public void onMessageConfirm(){
  }

  public void showToast(String message){
    showToast(message, Toast.LENGTH_LONG);
  }

  public void showShortToast(String message){
    showToast(message, Toast.LENGTH_SHORT);
  }

  /**
   * The first call creates the toast; later calls update its text and duration before showing it
   * again.
   */
  public void showToast(String message, int duration){
    if (toast == null) {
      toast = Toast.makeText(this, message, duration);
    } else {
      toast.setText(message);
      toast.setDuration(duration);
    }
    toast.show();
  }

  /**
   * The first call builds the popup and its click handlers. Every call updates which rows are
   * visible and then toggles the popup, so calling it while the popup is showing closes it.
   */
  public void showNaviPopup(boolean needCollectAndSearch, boolean needHome){
    if (menuPopWindow == null){
      menuWindow = LayoutInflater.from(mContext).inflate(R.layout.pop_menu, null);
      menuWindow.findViewById(R.id.rl_msg).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view){
          NBSEventTraceEngine.onClickEventEnter(view, this);
          onMenuMessageClick();
          NBSEventTraceEngine.onClickEventExit();
        }
      });
      menuWindow.findViewById(R.id.rl_home).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view){
          NBSEventTraceEngine.onClickEventEnter(view, this);
          // The Home item opens the main screen, closes the menu and then leaves this activity
          // through onBackPressed.
          startActivity("dravadex://Main");
          togglePopMenu();
          onBackPressed();
          NBSEventTraceEngine.onClickEventExit();
        }
      });
      menuWindow.findViewById(R.id.rl_search).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view){
          NBSEventTraceEngine.onClickEventEnter(view, this);
          startActivity("dravadex://search");
          togglePopMenu();
          NBSEventTraceEngine.onClickEventExit();
        }
      });
      menuWindow.findViewById(R.id.rl_collect).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view){
          NBSEventTraceEngine.onClickEventEnter(view, this);
          onMenuCollectClick();
          NBSEventTraceEngine.onClickEventExit();
        }
      });
      // Full-screen, focusable popup; a background drawable is set alongside outside-touchable.
      menuPopWindow = new PopupWindow(menuWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
      menuPopWindow.setOutsideTouchable(true);
      menuPopWindow.setFocusable(true);
      menuPopWindow.setAnimationStyle(R.style.popwin_anim_style);
      menuPopWindow.setBackgroundDrawable(new BitmapDrawable());
      menuPopWindow.update();
      // A touch on the popup's own root, outside its items, closes the menu; togglePopMenu returns
      // false there, so the touch is consumed.
      menuWindow.setOnTouchListener(new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent){
          return !togglePopMenu();
        }
      });
    }
    // Collect and search rows and their separators follow needCollectAndSearch together.
    if (menuWindow != null){
      if (menuWindow.findViewById(R.id.rl_collect) != null)
        menuWindow.findViewById(R.id.rl_collect).setVisibility(needCollectAndSearch ? View.VISIBLE : View.GONE);
      if (menuWindow.findViewById(R.id.view_collect) != null)
        menuWindow.findViewById(R.id.view_collect).setVisibility(needCollectAndSearch ? View.VISIBLE : View.GONE);
      if (menuWindow.findViewById(R.id.rl_search) != null)
        menuWindow.findViewById(R.id.rl_search).setVisibility(needCollectAndSearch ? View.VISIBLE : View.GONE);
      if (menuWindow.findViewById(R.id.view_search) != null)
        menuWindow.findViewById(R.id.view_search).setVisibility(needCollectAndSearch ? View.VISIBLE : View.GONE);
      A_Badge badge = (A_Badge) menuWindow.findViewById(R.id.wgt_badge_msg);
      // The message badge shows a count only when isShowPopupWindowMsgCount returns true;
      // otherwise it shows 0.
      if (badge != null)
        badge.showNums(isShowPopupWindowMsgCount()?22:0, true);
    }
    togglePopMenu();
  }

  protected boolean isShowPopupWindowMsgCount(){
    return false;
  }

  /**
   * Closes a showing menu when the activity stops, so it is not still open on return.
   */
  protected void onStop(){
    super.onStop();
    if (menuPopWindow != null && menuPopWindow.isShowing())
      togglePopMenu();
  }

  /**
   * Returns false when it closed the menu and true otherwise, even when no popup exists or the
   * anchor is missing and nothing appears. The menu drops down under title_bar_right_common,
   * shifted up by 12dp.
   */
  private boolean togglePopMenu(){
    boolean ret = false;
    if (menuPopWindow != null && menuPopWindow.isShowing()){
      menuPopWindow.dismiss();
    } else {
      View view = findViewById(R.id.title_bar_right_common);
      if ((menuPopWindow != null && view != null))
        menuPopWindow.showAsDropDown(view, 0, -DensityUtil.dip2px(mContext, 12.0F));
      ret = true;
    }
    return ret;
  }

  /**
   * Opens the target with the clear-top flag, then toggles the popup, which closes it while it is
   * showing.
   */
  protected void onMenuMessageClick(){
    startActivityClearTopFlag("dravadex://MyMessage");
    togglePopMenu();
  }

  protected void onMenuCollectClick()
  {
    startActivityClearTopFlag("dravadex://MyCollect");
    togglePopMenu();
  }
}
