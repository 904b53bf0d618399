/*
 * Shows the inflated no-data layout centred and switches its image between a no-product picture
 * and a general no-data picture.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dravadex.app.R;

public class A_Loading_NoData extends LinearLayout{

	public A_Loading_NoData(Context context) {
		super(context);
		mContext = context;
		init();
	}
	public A_Loading_NoData(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	private Context mContext;
	void init(){
		this.setGravity(Gravity.CENTER);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		addView(inflater.inflate(R.layout.a_widget_nodata,null));
	}
	private Boolean isNoProduct=false;
	public Boolean getNoProduct() {
		return isNoProduct;
	}
	/**
	 * Needs init to have inflated the layout that holds iv_img; a null argument throws when the
	 * ternary unboxes it.
	 */
	public void setNoProduct(Boolean isNoProduct) {
		this.isNoProduct = isNoProduct;
		ImageView iv_img = (ImageView) findViewById(R.id.iv_img);
		iv_img.setImageResource(isNoProduct ? R.drawable.img_noproduct : R.drawable.img_nodata);
	}

}
