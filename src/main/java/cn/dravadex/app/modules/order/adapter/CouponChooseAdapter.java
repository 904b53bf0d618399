/*
 * Shows coupons from a list of JSON objects as rows with a name, usage text, expiry date and a
 * radio icon. The row whose CouponCode equals the code passed in is drawn selected. When
 * selectable is false, rows are disabled and the icon is hidden. Tapping a row sets RESULT_OK with
 * a couponCode extra and finishes the hosting activity, so the first choice closes the list.
 */
package cn.dravadex.app.modules.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.modules.order.activity.A_ShoppingOrderCouponChooseActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

import org.json.JSONObject;

public class CouponChooseAdapter extends BaseAdapter {
	private List<JSONObject> coupons;
	private Context context;
	private A_ShoppingOrderCouponChooseActivity activity;
	private String selectedCode;
	private boolean selectable = false;
	/**
	 * The context must be an A_ShoppingOrderCouponChooseActivity, because any other context throws
	 * ClassCastException at the cast. The coupon list is kept by reference, so later changes to it
	 * show after the adapter is notified.
	 */
	public CouponChooseAdapter(Context context, List<JSONObject> coupons,String code,boolean selectale) {
		this.context = context;
		this.activity = (A_ShoppingOrderCouponChooseActivity) context;
		this.coupons = coupons;
		selectable=selectale;
		selectedCode = code;
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		final ViewHolder finalHolder;
		// Recycled rows reuse the holder stored in the tag. That is why the enabled state, the
		// icon and every text are reset on each call rather than only at inflation.
		if (view == null) {
			finalHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.a_activity_shopping_couponchoose_item, null);
			finalHolder.icon = (ImageView) view.findViewById(R.id.iv_che);
			finalHolder.name = (TextView) view.findViewById(R.id.tv_conpon);
			finalHolder.description = (TextView) view.findViewById(R.id.tv_dicript);
			finalHolder.limit = (TextView) view.findViewById(R.id.tv_limit);
			finalHolder.content = (TextView) view.findViewById(R.id.tv_couponcontent);
			view.setTag(finalHolder);
		} else {
			finalHolder = (ViewHolder) view.getTag();
		}
		
		final JSONObject coupon = coupons.get(position);
		if(selectable){
			view.setEnabled(true);
			finalHolder.icon.setVisibility(View.VISIBLE);
		}else{
			view.setEnabled(false);
			finalHolder.icon.setVisibility(View.GONE);
		}
		// optString gives "" for a missing code, and a null selectedCode never matches, so both
		// cases draw the unselected icon.
		finalHolder.icon.setImageResource(coupon.optString("CouponCode").equals(selectedCode)?R.drawable.radio_bnt_selecter:R.drawable.radio_bnt_unselecter);
		
		finalHolder.name.setText(coupon.optString("BatchName"));//优惠券名称
		finalHolder.content.setText(coupon.optString("BatchDes"));//优惠券使用限制
		String limit = coupon.optString("ExpirationTime");
		// The value is split on a space and only the first part is shown, so "A B" shows "A". A
		// missing value gives an array holding "", so index 0 exists.
		String[] plimit = limit.split(" ");
		finalHolder.limit.setText("有效期 ： " + plimit[0]);//优惠券有效期
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// The icon switch is drawn just before the activity finishes. A row disabled above
				// does not deliver this click.
				finalHolder.icon.setImageResource(R.drawable.radio_bnt_selecter);
				Intent intent = new Intent();
				intent.putExtra("couponCode", coupon.optString("CouponCode"));
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		return view;
	}

	class ViewHolder {
		ImageView icon;
		TextView name, limit, description, content;
	}
}
