/*
 * Shows the user's current car model, with its name, picture and an arrow, in an inflated row, and
 * routes taps to the car detail or car list screen. SwitchCurrentCar reads the model from
 * AppSession, refreshes the row through setCurrentAutoModel and reports whether the model name
 * changed since its previous call. The clickable flag is shared by the arrow, the tap handler and
 * setOnClickListener. curType, set through setClickType, picks the screen a tap opens.
 */
package cn.dravadex.app.control;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.modules.common.model.CurrentAutoModel;
import cn.dravadex.app.service.LogUtil;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class AutoModelSelView extends LinearLayout {
	public TextView tvCurrentAutoModel;
	public ImageView ivCurrentAutoModel;
	public ImageView tvArrow;

	private BitmapManager bitmapManager;
	private LayoutInflater inflater;
	private View layout, llHomeCurrentCar,line_bottom;

	private boolean clickable = true;
	
	private Activity cActivity;

	private String currentModelName = "";

	public void setClickType(int ctype) {
		this.curType = ctype;
	}
	
	/**
	 * 设置字体颜色
	 * @param color
	 */
	public void setTextColor(int color){
		tvCurrentAutoModel.setTextColor(color);
	}
	
	public void setBottomLineColor(int color){
		line_bottom.setBackgroundColor(color);
		line_bottom.setVisibility(VISIBLE);
	}

	public AutoModelSelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The context must be an Activity; any other context makes this cast fail during
		// construction.
		cActivity = (Activity) mContext;
		
		inflater = LayoutInflater.from(context);
		layout = (LinearLayout) inflater.inflate(
				R.layout.control_linearlayout_selcar, null);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		// Instance fields are initialised before this body runs, so clickable is true and
		// layoutClickListener exists when this registration passes through the override below.
		this.setOnClickListener(layoutClickListener);
		
		addView(layout);

		if (llHomeCurrentCar == null) {
			llHomeCurrentCar = (View) this.findViewById(R.id.llHomeCurrentCar);
		}
		if (tvCurrentAutoModel == null) {
			tvCurrentAutoModel = (TextView) findViewById(R.id.tvCurrentAutoModel);
		}
		if (ivCurrentAutoModel == null) {
			ivCurrentAutoModel = (ImageView) findViewById(R.id.ivCurrentAutoModel);
		}
		if (tvArrow == null) {
			tvArrow = (ImageView) findViewById(R.id.tvArrow);
		}
		line_bottom = (View)this.findViewById(R.id.line_bottom);
	}
	
	public boolean SwitchCurrentCar() {
		CurrentAutoModel model = AppSession.getInstance().getCurrentAutoModel(
				mContext);
		if (model != null
				&& (!StringUtils.isEmpty(model.getCurrentAutoModelName()) || !StringUtils
						.isEmpty(model.getCurrentAutoModelUrl()))) {
			String firstTime = "";
			// A non-empty first-use date is prefixed with its label.
			if (!StringUtils.isEmpty(model.getAutoModel().getFirstTime())) {
				firstTime = "新车上路时间:" + model.getAutoModel().getFirstTime();
			}
			setCurrentAutoModel(model.getCurrentAutoModelUrl(),
					model.getCurrentAutoModelName(), firstTime);
		} else {
			setCurrentAutoModel("", "", "");
		}
		boolean isNeedUpDataPrice = true;
		// Trace: currentModelName starts as "", so a first call with model name X returns true and
		// stores X, and a second call with X returns false. With no model the stored name becomes
		// null, and the null guard then makes the next call return true whatever the model is.
		String newModelName = model != null ? model.getCurrentAutoModelName() : null;
		// 与上一次记录的车型比较，相同则无需更新
		if (currentModelName != null
				&& currentModelName.equals(newModelName)) {
			LogUtil.log_msg("无需更新车型");
			isNeedUpDataPrice = false;
		}
		currentModelName = newModelName;
		return isNeedUpDataPrice;
	}

	public void setCurrentAutoModel(String pic, String value, String firstTime) {
		// If all three values are empty, the row shows the add-a-car prompt and the placeholder
		// image; firstTime only counts toward this test and is not displayed.
		if (StringUtils.isEmpty(pic) && StringUtils.isEmpty(value)
				&& StringUtils.isEmpty(firstTime)) {
			tvCurrentAutoModel.setText("添加一辆您的爱车");
			ivCurrentAutoModel.setImageResource(R.drawable.nocar);
		} else {
			if (!StringUtils.isEmpty(pic)) {
				// Each call creates a new BitmapManager, passes it the placeholder bitmap decoded
				// from resources, and loads pic into the image view.
				bitmapManager = new BitmapManager(mContext,
						NBSBitmapFactoryInstrumentation.decodeResource(mContext.getResources(),
								R.drawable.nocar));
				bitmapManager.loadBitmap(pic, ivCurrentAutoModel);
				bitmapManager = null;
			} else {
				ivCurrentAutoModel.setImageResource(R.drawable.nocar);
			}
			if (clickable) {
				tvArrow.setVisibility(VISIBLE);
			} else {
				tvArrow.setVisibility(GONE);
			}
			// An empty name leaves the previous text in place.
			if (!StringUtils.isEmpty(value)) {
				tvCurrentAutoModel.setText(value);
			}
		}
	}

	private Context mContext;
	
	public View.OnClickListener layoutClickListener = new View.OnClickListener(){
		public void onClick(View v){
			NBSEventTraceEngine.onClickEventEnter(v, this);
			if(clickable){
				// curType 3 opens car detail and 2 opens the car list. Any other value set through
				// setClickType shows a toast, which needs the context to be a BaseActivity.
				if (curType == CTYPE_DETIAL) {
					UIHelper.showCarDetail((Activity) mContext);
				} else if (curType == CTYPE_LIST) {
					UIHelper.showCarListOrControlCar(cActivity);
				} else {
					((BaseActivity) mContext).showToast("未知事件");
				}
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	@Override
	public void setClickable(boolean clickable) {
		// Turning clicks off does not remove a listener that is already set, but onClick checks
		// the same flag and then does nothing.
		this.clickable = clickable;
		super.setClickable(clickable);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// While clickable is false, a new listener is dropped rather than kept for later.
		if (clickable) {
			super.setOnClickListener(l);
		}
	}

	public int CTYPE_LIST=2;
	public int CTYPE_DETIAL=3;
	private int curType = CTYPE_LIST;

	public void setBackGroundColor(int color) {
		llHomeCurrentCar.setBackgroundColor(color);
	}

}
