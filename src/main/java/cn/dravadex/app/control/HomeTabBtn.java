/*
 * A bottom-bar tab made of an icon, a label and a count badge. It works in one of two modes. The
 * resource mode uses drawable ids and fixed colours. The theme mode uses a ThemeEntity.Buttons,
 * which supplies image file paths and colour strings. setChecked picks the mode by whether buttons
 * has been set. customeAddView inflates either the normal or the larger layout and looks up the
 * child views again.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ImageUtils;
import cn.dravadex.app.modules.common.model.ThemeEntity;

import com.dravadex.supplier.widget.A_Badge;

public class HomeTabBtn extends LinearLayout {

	private ImageView iv_img;
	private TextView tv_text;
	private Context context;
	private boolean ischecked;
	private int defaltImg;
	private int checkedImg;
	private String text;
	private String iconChecked;
	private String iconUnChecked;
	private String titleColor;
	private String titleFocusColor;
	private A_Badge badge;
	/**
	 * Once set, it is never cleared, so the theme branch stays in use even after a later
	 * setValues(int, int, String).
	 */
	private ThemeEntity.Buttons buttons;

	public HomeTabBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		customeAddView(false);
	}

	/**
	 * With true, existing children are removed before the big layout is added; with false, the
	 * normal layout is added without removing anything, which is what the constructor does.
	 */
	public void customeAddView(boolean isPayBtn) {
		if (isPayBtn) {
			this.removeAllViews();
			this.addView(LayoutInflater.from(context).inflate(
					R.layout.widget_tabbtn_big, null));
		} else {
			this.addView(LayoutInflater.from(context).inflate(
					R.layout.widget_tabbtn, null));
		}
		// References are looked up again after each inflation, so that they point at the current
		// layout's views.
		iv_img = (ImageView) findViewById(R.id.iv_img);
		tv_text = (TextView) findViewById(R.id.tv_text);
		badge = (A_Badge) findViewById(R.id.wgt_badge);
	}

	/**
	 * 设置属性
	 * 
	 * @param defaltImg
	 * @param checkedImg
	 * @param text
	 */
	public void setValues(int defaltImg, int checkedImg, String text) {
		this.defaltImg = defaltImg;
		this.checkedImg = checkedImg;
		this.text = text;
		tv_text.setText(text);
		// Both setValues variants leave the tab in its unchecked look.
		setChecked(false);
	}

	public void setValues(ThemeEntity.Buttons buttons) {
		this.iconChecked = buttons.getIconCheckedPath();
		this.iconUnChecked = buttons.getIconUnCheckedPath();
		this.titleColor = buttons.getTitleColor();
		this.titleFocusColor = buttons.getTitleFocusColor();
		this.text = buttons.getTitle();
		this.buttons = buttons;
		tv_text.setText(text);
		setChecked(false);
	}

	/**
	 * 是否点亮
	 * 
	 * @param ischecked
	 */
	public void setChecked(boolean ischecked) {
		this.ischecked = ischecked;
		if (this.buttons != null) {
			if (ischecked) {
				iv_img.setImageBitmap(ImageUtils
						.getBitmapByPath(iconChecked));
				// Colour strings must be parseable by Color.parseColor, for example "#FF0000";
				// otherwise it throws.
				tv_text.setTextColor(Color.parseColor(titleFocusColor));
			} else {
				iv_img.setImageBitmap(ImageUtils
						.getBitmapByPath(iconUnChecked));
				tv_text.setTextColor(Color.parseColor(titleColor));
			}
		} else {
			if (ischecked) {
				iv_img.setImageResource(checkedImg);
				tv_text.setTextColor(context.getResources().getColor(
						R.color.content_checked));
			} else {
				iv_img.setImageResource(defaltImg);
				tv_text.setTextColor(context.getResources().getColor(
						R.color.content_color));
			}
		}
	}

	/**
	 * 是否点亮
	 */
	public boolean isChecked() {
		return ischecked;
	}

	public void showNums(String nums, boolean changeTheme) {
		// The badge is null if the inflated layout has no wgt_badge view; counts are then ignored.
		if (badge != null) {
			badge.showNums(nums, changeTheme);
		}
	}
}
