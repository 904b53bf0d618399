/*
 * Shows a bottom-anchored dialog where the user picks one value for each product property and a
 * quantity, then maps that combination to a SKU entry and reports it. The constructor builds one
 * row of CheckBoxes for each key of properties, tags each box with its property name, and
 * pre-clicks the boxes whose text appears in the starting SKU's map. The shared listener click
 * records choices in checkStatus and checkValue. SetButtonEnabled and SetCheckBoxEnabled grey out
 * values that no SKU with stock pairs with the current choice. Once every property has a value,
 * CompareLinkedHashMap finds the SKU, and its id, price, image and MaxNumber cap are applied. The
 * confirm button calls OnConfirmListener only when no property is left unselected.
 */
package cn.dravadex.app.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.BitmapManager;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.common.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class ChooseParameterDialog extends Dialog implements View.OnClickListener {

	private LayoutInflater inflater;
	private Context context;
	// 属性数据
	LinkedHashMap<String, ArrayList<String>> properties;
	// SKU数据
	LinkedHashMap<String, LinkedHashMap<String,String>> spu;
	/**
	 * Key into spu of the resolved SKU; 0 means no combination is currently resolved. It is
	 * cleared on deselection and set again only when every property has a value.
	 */
	private int itemID;
	/**
	 * Like mallSourceType, this is filled only when a full selection matches a SKU and is then
	 * passed on to OnConfirmListener.
	 */
	private int mallSourceId;
	private int mallSourceType;

	private BitmapManager bmp;

	// 选择集合
	ArrayList<CheckBox> chks = new ArrayList<CheckBox>();
	// 各维度状态以及值：true(选择了)，false（未选择）
	LinkedHashMap<String, Boolean> checkStatus = new LinkedHashMap<String, Boolean>();
	/**
	 * Property name to chosen value, with "" after a deselection. Keys appear only once a value
	 * has been clicked, so iteration order follows click order, not properties order.
	 */
	LinkedHashMap<String, String> checkValue = new LinkedHashMap<String, String>();
	// 最少购买一件
	int itemCount = 1;

	EditText etCount;
	Button btnSub;
	Button btnPlus;
	TextView tvTips, tvPrice, tvNumber;
	ImageView iv_Pic;
	
	// 规格
	LinkedHashMap<String, String> maps;

	// 商品数量变化监听接口
	private OnCountChangeListener mListener;

	// 选择的结果
	private OnConfirmListener mConfirmListener;

	/**
	 * properties maps each property name to its values. spu maps a SKU id string to that SKU's
	 * property values plus the keys imageSrc, price, MaxNumber, inventory, mallSourceId and
	 * mallSourceType. The context must be an Activity because of the width cast below.
	 */
	public ChooseParameterDialog(Context context, int itemID, int itemCount,
			LinkedHashMap<String, ArrayList<String>> properties, LinkedHashMap<String, LinkedHashMap<String,String>> spu) {
		super(context, R.style.ActionSheetDialogStyle);
		this.setCancelable(true);
		this.context = context;
		this.properties = properties;
		this.spu = spu;
		this.itemID = itemID;
		this.itemCount = itemCount;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.bmp = new BitmapManager(context,
				NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.def_bg));

		// 标准布局
		View dialogView = inflater.inflate(R.layout.activity_product_detail_filter,
				null);

		ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivCancel);
		TextView tvSure = (TextView) dialogView.findViewById(R.id.tvSure);
		ivClose.setOnClickListener(this);
		tvSure.setOnClickListener(this);

		View view_white_top = dialogView.findViewById(R.id.view_white_top);
		view_white_top.setOnClickListener(this);

		this.tvTips = (TextView) dialogView.findViewById(R.id.tvTips);
		this.iv_Pic = (ImageView) dialogView.findViewById(R.id.iv_Pic);
		this.tvPrice = (TextView) dialogView.findViewById(R.id.tv_Price);
		LinearLayout lLayout_content = (LinearLayout) dialogView
				.findViewById(R.id.lLayout_content);

		// Sets the minimum width to the full display width so the sheet spans the screen; together
		// with the gravity below, it sits at the bottom edge.
		dialogView.setMinimumWidth(DensityUtil
				.getDisplayWidth((Activity) context));
		// 布局使用fill_parent,实际布局大小按照父布局getDecorView()的大小设置了，，为了宽度满屏
		setContentView(dialogView);

		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);

		// With no properties or no SKUs, the dialog keeps only the inflated header. The count row
		// is never built, so etCount stays null, which setItemCount guards against.
		if (properties.size() <= 0 || spu.size() <= 0) {
			return;
		}

		// 顶部规格显示
		maps = spu.get(String.valueOf(itemID));
		// The starting SKU, looked up by itemID, supplies the initial image and price. If the id
		// is not a key of spu, both stay unset.
		if (null != maps) {
			bmp.loadBitmap(maps.get("imageSrc"), iv_Pic);
			tvPrice.setText(maps.get("price"));
		}
		Iterator<String> iterator = properties.keySet().iterator();
		boolean isFirstItem = true;
		while (iterator.hasNext()) {

			// A 1dp divider comes before each property block. The first divider is added but made
			// INVISIBLE, so it still takes up space without drawing a line above the first title.
			if (isFirstItem) {
				// 分割线
				TextView tv1 = new TextView(context);
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						DensityUtil.dip2px(context, 1));
				layout.setMargins(DensityUtil.dip2px(context, 10), 0,
						DensityUtil.dip2px(context, 10), 0);
				tv1.setLayoutParams(layout);
				tv1.setBackgroundColor(context.getResources().getColor(
						R.color.content_divider));
				lLayout_content.addView(tv1);
				tv1.setVisibility(View.INVISIBLE);
				isFirstItem = false;
			} else {
				// 分割线
				TextView tv1 = new TextView(context);
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						DensityUtil.dip2px(context, 1));
				layout.setMargins(DensityUtil.dip2px(context, 10),
						DensityUtil.dip2px(context, 10),
						DensityUtil.dip2px(context, 10), 0);
				tv1.setLayoutParams(layout);
				tv1.setBackgroundColor(context.getResources().getColor(
						R.color.content_divider));
				lLayout_content.addView(tv1);
			}

			// 属性多个

			String key = iterator.next();
			// The property is marked selected here and marked unselected again for each value
			// added below. A property with an empty value list therefore stays true and never
			// blocks confirmation.
			checkStatus.put(key, true);
			ArrayList<String> values = properties.get(key);
			TextView textview = new TextView(context);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setMargins(DensityUtil.dip2px(context, 10),
					DensityUtil.dip2px(context, 10), 0,
					DensityUtil.dip2px(context, 10));
			textview.setLayoutParams(layout);
			textview.setText(key);
			textview.setTextColor(context.getResources().getColor(
					R.color.content_black));
			textview.setTextSize(16);
			textview.setGravity(Gravity.CENTER);
			lLayout_content.addView(textview);

			AutoSwitchLineViewGroup group = new AutoSwitchLineViewGroup(context);

			LinearLayout.LayoutParams groupLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			group.setLayoutParams(groupLayout);
			group.setPadding(DensityUtil.dip2px(context, 10), 0, 0, 0);
			lLayout_content.addView(group);
			// Each value becomes a CheckBox inflated from a layout. The layout params are read
			// back after addView so the group's params can be resized to 40dp high with 10dp left
			// and bottom margins.
			for (int j = 0; j < values.size(); j++) {
				CheckBox chk = (CheckBox) LayoutInflater.from(context)
						.inflate(R.layout.checkbox_property, null);
				chk.setPadding(DensityUtil.dip2px(context, 10),
						DensityUtil.dip2px(context, 5),
						DensityUtil.dip2px(context, 10),
						DensityUtil.dip2px(context, 5));
				chk.setText(values.get(j));
				group.addView(chk);

				LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) chk
						.getLayoutParams();
				linearLayout.height = DensityUtil.dip2px(context, 40);
				linearLayout.setMargins(
						DensityUtil.dip2px(context, 10),
						0,
						0,
						DensityUtil.dip2px(context, 10));
				chk.setLayoutParams(linearLayout);

				chk.setOnClickListener(click);
				chk.setChecked(false);
				checkStatus.put(key, false);
				// The tag holds the property name. The click handler and SetCheckBoxEnabled use it
				// to find which dimension a box belongs to.
				chk.setTag(key);
				chks.add(chk);
			}
		}
		// 底部数量
		TextView tv2 = new TextView(context);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				DensityUtil.dip2px(context, 1));
		layout.setMargins(DensityUtil.dip2px(context, 10),
				DensityUtil.dip2px(context, 10),
				DensityUtil.dip2px(context, 10), 0);
		tv2.setLayoutParams(layout);
		tv2.setBackgroundColor(context.getResources().getColor(
				R.color.content_divider));
		lLayout_content.addView(tv2);

		LinearLayout layout_bottom = new LinearLayout(context);
		LinearLayout.LayoutParams layout_bottom_l = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		layout_bottom_l.topMargin = DensityUtil.dip2px(context, 10);
		layout_bottom_l.bottomMargin = DensityUtil.dip2px(context, 10);

		layout_bottom_l.setMargins(DensityUtil.dip2px(context, 10),// 左
				DensityUtil.dip2px(context, 10),// 上
				DensityUtil.dip2px(context, 10),// 右
				DensityUtil.dip2px(context, 10));// 下
		layout_bottom.setLayoutParams(layout_bottom_l);
		layout_bottom.setOrientation(LinearLayout.HORIZONTAL);
		lLayout_content.addView(layout_bottom);

		this.tvNumber = new TextView(context);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(0, DensityUtil.dip2px(context, 10), 0,
				DensityUtil.dip2px(context, 10));
		param.weight = 1;
		tvNumber.setLayoutParams(param);

		tvNumber.setText("数量");
		tvNumber.setTextColor(context.getResources().getColor(
				R.color.content_black));
		tvNumber.setTextSize(16);
		tvNumber.setGravity(Gravity.CENTER_VERTICAL);
		layout_bottom.addView(tvNumber);

		// 添加数量更改按钮
		View countView = LayoutInflater.from(context).inflate(
				R.layout.activity_mart_productdetail_itemcount, null);
		layout_bottom.addView(countView);

		this.etCount = (EditText) countView.findViewById(R.id.etItemCount);
		// Not focusable, so the quantity can only change through the minus and plus buttons, which
		// keep itemCount in step with the text.
		etCount.setFocusable(false);
		etCount.setText("" + itemCount);
		this.btnSub = (Button) countView.findViewById(R.id.btnSub);
		this.btnPlus = (Button) countView.findViewById(R.id.btnAdd);
		btnSub.setOnClickListener(this);
		btnPlus.setOnClickListener(this);

		// 提示信息
		tvTips.setText(GetUnselectedString());
		// With a single property, there is no second choice to pair with. Each value is checked
		// directly against SKUs with stock, and values with none are greyed out from the start.
		if (properties.size() == 1) {
			for (int i = 0; i < chks.size(); i++) {
				SetCheckBoxEnabled(chks.get(i), "", "");
			}
		}
		
		//设置选中
		if (null != maps && !StringUtils.isEmptyList(chks)) {
			// Pre-selects the starting SKU. Any box whose text equals one of that SKU's map values
			// is clicked, so it toggles to checked and runs its current listener, which may be the
			// out-of-stock listener that unchecks it again.
			for (CheckBox cb : chks) {
				if (maps.values().contains(cb.getText().toString())) {
					cb.performClick();
				}
			}
		}
	}

	/**
	 * Updates the shown quantity and itemCount together. Before the count row exists it does
	 * nothing, including not storing the count.
	 */
	public void setItemCount(int count) {
		if (etCount != null) {

			etCount.setText(count + "");
			this.itemCount = count;
		}
	}

	/**
	 * 规格点击处理
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		// Runs after the CheckBox has already toggled, so isChecked is the new state. The tag
		// names the property and the text is the chosen value.
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			try {
				synchronized (ChooseParameterDialog.this) {

					boolean isChecked = ((CheckBox) v).isChecked();
					String str = v.getTag().toString();
					String chkStrbackup = ((CheckBox) v).getText().toString();

					if (isChecked) {

						// 清空之前选择的
						for (CheckBox cb : chks) {
							String key = cb.getTag().toString();
							String chkStr = cb.getText().toString();
							if (key.equals(str) && !chkStr.equals(chkStrbackup)) {
								cb.setChecked(false);
							}
						}

						checkStatus.put(str, true);
						checkValue.put(str, chkStrbackup);

						// While any property is still unselected, only the availability of the
						// other properties' values is narrowed. SKU lookup waits until every
						// property has a value.
						if (checkStatus.values().contains(false)) {
							SetButtonEnabled(str, chkStrbackup, true);
						} else {
							// 展示规格

							tvTips.setText(GetUnselectedString());

							String mDestination = "";
							// The first SKU whose property values all appear in the selection
							// wins; if none matches, itemID, the mall source fields and the
							// price stay cleared.
							itemID = 0;
							mallSourceId = 0;
							mallSourceType = 0;
							tvPrice.setText("");
							for (String item : spu.keySet()) {
								LinkedHashMap<String, String> linkedHashMap = spu.get(item);

								if (CompareLinkedHashMap(linkedHashMap, checkValue)) {// 规格组合匹配到spu
									mDestination = item;

									itemID = StringUtils.parseInt(item);

									mallSourceId = StringUtils.parseInt(spu.get(mDestination).get("mallSourceId"));
									mallSourceType = StringUtils.parseInt(spu.get(mDestination).get("mallSourceType"));

									bmp.loadBitmap(spu.get(mDestination).get("imageSrc"),
											iv_Pic);

									tvNumber.setText("数量");
									// Caps the quantity at the matched SKU's MaxNumber. For
									// example, with itemCount 5 and MaxNumber "3", both the field
									// and itemCount become 3; a lower count is left alone.
									if (itemCount > StringUtils.parseInt(spu.get(mDestination).get("MaxNumber"))) {
										etCount.setText(spu.get(mDestination).get("MaxNumber"));
										etCount.setSelection(etCount.getText()
												.toString().length());

										itemCount = StringUtils
												.parseInt(spu.get(mDestination).get("MaxNumber"));
									}
									tvPrice.setText(spu.get(mDestination).get("price"));

									break;
								}
							}

							// Availability is refreshed even after a full match, so values that
							// cannot pair with the latest choice are greyed out.
							SetButtonEnabled(str, chkStrbackup, true);
						}

					} else {
						// Any deselection drops the resolved SKU. itemID stays 0 until a full
						// selection matches again.
						itemID  = 0;
						checkStatus.put(str, false);
						checkValue.put(str, "");
						SetButtonEnabled(str, chkStrbackup, false);

						tvNumber.setText("数量");
					}
					tvTips.setText(GetUnselectedString());
				}
			} finally {
				NBSEventTraceEngine.onClickEventExit();
			}
		}
	};

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		// Confirmation is refused while checkStatus holds any false; the toast lists the missing
		// property names instead. On success the dialog is dismissed before the listener runs.
		case R.id.tvSure:
			if (checkStatus.values().contains(false)) {
				if (context instanceof BaseActivity) {
					((BaseActivity) context).showToast(GetUnselectedString());
				} else {
					Toast.makeText(context, GetUnselectedString(),
							Toast.LENGTH_LONG).show();
				}
			} else {
				dismiss();

				// 返回结果
				if (mConfirmListener != null) {
					mConfirmListener.onConfirm(itemCount, itemID, mallSourceId, mallSourceType);
				}
			}
			break;
		case R.id.ivCancel:
			dismiss();
			break;
		case R.id.view_white_top:
			dismiss();
			break;
		case R.id.btnSub:
			// Reads the current text with 1 as the fallback, then decrements with a floor of 1. A
			// count of 1 therefore stays 1, and the count listener is still notified.
			int count = StringUtils.toInt(etCount.getText().toString(), 1);
			count--;
			if (count < 1) {
				count = 1;
			}
			this.itemCount = count;
			etCount.setText("" + count);
			etCount.setSelection(etCount.getText().toString().length());

			if (mListener != null) {
				mListener.onCountChange(itemCount);
			}
			break;
		case R.id.btnAdd:

			// The MaxNumber limit is enforced only once every property is chosen. Before that, the
			// plus button increments with no cap.
			if (!checkStatus.values().contains(false)) {
				// With every property chosen but itemID still 0 or not a key of spu, increments
				// are refused with an error toast. The trace exit is called before returning so
				// enter and exit calls stay paired.
				if (spu.get("" + itemID) == null) {
					if (context instanceof BaseActivity) {
						((BaseActivity) context).showToast("服务异常");
					} else {
						Toast.makeText(context, "服务异常", Toast.LENGTH_LONG).show();
					}
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				// Refuses to go past the SKU's MaxNumber. For example, with MaxNumber "3" and
				// itemCount 3, the toast shows and the count stays 3.
				if (itemCount >= StringUtils.parseInt(spu.get("" + itemID).get("MaxNumber"))) {
					if (context instanceof BaseActivity) {
						((BaseActivity) context).showToast("数量不能超过限购数量");

					} else {
						Toast.makeText(context, "数量不能超过限购数量", Toast.LENGTH_LONG)
								.show();
					}
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
			}

			// The text is parsed with 0 as the fallback and incremented on its own, while
			// itemCount is incremented separately.
			int tempcount = StringUtils.toInt(
					etCount.getText().toString(), 0);
			tempcount++;

			etCount.setText("" + tempcount);
			etCount.setSelection(etCount.getText().toString().length());
			this.itemCount++;
			if (mListener != null) {
				mListener.onCountChange(itemCount);
			}
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Builds the tip line from checkStatus in property order. With {颜色:true, 尺码:false} it lists
	 * the missing names, giving "请选择   尺码". When every property is true it lists the chosen
	 * values, such as "当前选中项： 红 L ".
	 */
	private String GetUnselectedString() {
		String strMessage = "";
		for (String item : checkStatus.keySet()) {
			if (checkStatus.values().contains(false)) {
				if (!checkStatus.get(item)) {
					strMessage += " " + item;
				}
			} else {
				strMessage += checkValue.get(item) + " ";
			}
		}
		return checkStatus.values().contains(false) ? "请选择  " + strMessage
				: "当前选中项： " + strMessage;
	}

	/**
	 * Decides whether one box stays selectable. With empty selected and selectedValue, it looks
	 * for any SKU whose value for the box's property equals the box text and whose MaxNumber
	 * parses above 0. Otherwise the SKU must also have selectedValue for the property selected,
	 * and a MaxNumber string other than "0".
	 */
	private void SetCheckBoxEnabled(CheckBox cb, String selected,
			String selectedValue) {
		String tag = cb.getTag().toString();
		String checkBoxValue = cb.getText().toString();
		int index = 0;
		Object[] values = spu.keySet().toArray();
		// index counts the SKUs scanned before the first match. Reaching values.length means no
		// SKU qualified for this box.
		for (int i = 0; i < values.length; i++) {
			LinkedHashMap<String, String> linkedHashMap = spu
					.get(values[i].toString());
			if (StringUtils.isEmpty(selected)
					&& StringUtils.isEmpty(selectedValue)) {
				if (linkedHashMap.get(tag) != null
						&& linkedHashMap.get("MaxNumber") != null
						&& linkedHashMap.get(tag).equals(checkBoxValue)
						&& StringUtils.parseInt(linkedHashMap
								.get("MaxNumber")) > 0) {
					break;
				}
				index++;
			} else {
				if (linkedHashMap.get(selected) != null
						&& linkedHashMap.get(tag) != null
						&& linkedHashMap.get("MaxNumber") != null
						&& linkedHashMap.get(selected).equals(selectedValue)
						&& linkedHashMap.get(tag).equals(checkBoxValue)
						&& !linkedHashMap.get("MaxNumber").toString()
								.equals("0")) {
					break;
				}
				index++;
			}
		}
		// An unavailable box that is currently checked is unchecked, and its property is reset to
		// unselected with itemID cleared. This way a selection can never rest on a greyed-out
		// value.
		if (index == values.length) {
			if (cb.isChecked()) {
				cb.setChecked(false);
				checkStatus.put(tag, false);
				checkValue.put(tag, "");
				itemID = 0;
			}
			cb.setBackgroundResource(R.drawable.bg_littleround_gray_lightgray);
			// Replaces the shared listener. The box has already toggled by the time this runs, so
			// it is unchecked again and an out-of-stock toast is shown.
			cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					((CheckBox) v).setChecked(false);
					if (context instanceof BaseActivity) {
						((BaseActivity) context).showToast("该属性商品库存不足，无法选择");
					} else {
						Toast.makeText(context, "该属性商品库存不足，无法选择",
								Toast.LENGTH_LONG).show();
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		} else {
			// A box that becomes available again gets its normal background and the shared
			// listener back.
			cb.setBackgroundResource(R.drawable.bg_selector_combine_littleround_gray_orange);
			cb.setOnClickListener(click);
		}
	}

	/**
	 * With IsSelected true, every box outside the property Name is re-checked against the pair
	 * (Name, value). Each call narrows only by that single pair, not by every current choice
	 * together.
	 */
	private void SetButtonEnabled(String Name, String value, boolean IsSelected) {

		if (IsSelected) {
			for (int i = 0; i < chks.size(); i++) {
				if (!chks.get(i).getTag().toString().equals(Name)) {
					SetCheckBoxEnabled(chks.get(i), Name, value);
				}
			}
		} else {
			// Deselecting with a single property re-runs the stock-only check on every box.
			if (properties.size() == 1) {
				for (int i = 0; i < chks.size(); i++) {
					if (properties.size() == 1) {
						SetCheckBoxEnabled(chks.get(i), "", "");
					}
				}
			} else {
				// With several properties, every unchecked box is first made available again. Then
				// each property that still has a value re-applies its own narrowing through the
				// recursive call below.
				for (int i = 0; i < chks.size(); i++) {
					if (!chks.get(i).isChecked()) {
						chks.get(i).setBackgroundResource(
								R.drawable.bg_selector_combine_littleround_gray_orange);
						chks.get(i).setOnClickListener(click);
					}
				}

				Object[] values = checkValue.keySet().toArray();
				for (int i = 0; i < values.length; i++) {
					String selected = values[i].toString();
					String selectedValue = checkValue.get(selected);

					if (checkStatus.get(selected)) {
						SetButtonEnabled(selected, selectedValue, true);
					}
				}
			}
		}
	}

	/**
	 * Tests whether a SKU fits the selection. All non-property keys are stripped from a copy, and
	 * every remaining SKU value must appear among the selected values.
	 */
	private boolean CompareLinkedHashMap(
			LinkedHashMap<String, String> spuLhm,
			LinkedHashMap<String, String> selectLhm) {
		boolean flag = true;
		LinkedHashMap<String, String> tempLhm = new LinkedHashMap<String, String>();
		tempLhm.putAll(spuLhm);
		if (tempLhm.containsKey("imageSrc")) {
			tempLhm.remove("imageSrc");
		}
		if (tempLhm.containsKey("price")) {
			tempLhm.remove("price");
		}
		if (tempLhm.containsKey("MaxNumber")) {
			tempLhm.remove("MaxNumber");
		}
		if (tempLhm.containsKey("inventory")) {
			tempLhm.remove("inventory");
		}
		if (tempLhm.containsKey("mallSourceId")) {
			tempLhm.remove("mallSourceId");
		}
		if (tempLhm.containsKey("mallSourceType")) {
			tempLhm.remove("mallSourceType");
		}

		// Only values are compared, not property names. For example, SKU {颜色:红, 尺码:L} matches the
		// selection {尺码:L, 颜色:红}, and an empty SKU map matches any selection.
		Collection<String> cSpuLhm = tempLhm.values();
		Collection<String> cSelectLhm = selectLhm.values();

		for (String spuStr : cSpuLhm) {
			if (cSelectLhm.contains(spuStr)) {
				continue;
			} else {
				flag = false;
				break;
			}
		}
		return flag;
	}

	/**
	 * 商品数量变化回调接口
	 */
	public OnCountChangeListener getmListener() {
		return mListener;
	}

	public void setmListener(OnCountChangeListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * 返回结果接口回调
	 */
	public OnConfirmListener getmConfirmListener() {
		return mConfirmListener;
	}

	public void setmConfirmListener(OnConfirmListener mConfirmListener) {
		this.mConfirmListener = mConfirmListener;
	}

	/**
	 * Called with the new quantity after each minus or plus press that changes the count or hits
	 * the floor.
	 */
	public interface OnCountChangeListener {
		public void onCountChange(int count);
	}

	/**
	 * Receives the chosen quantity, the resolved SKU id (0 if none matched) and the mall source
	 * fields when the user confirms.
	 */
	public interface OnConfirmListener {
		public void onConfirm(int count, int itemId, int mallSourceId,
				int mallSourceType);
	}

}
