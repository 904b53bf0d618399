/*
 * Shows coupons in a list, binding each coupon's type, explanation and valid-time text into rows.
 * Rows are inflated from a layout chosen by the caller and reused through a view holder stored in
 * the row tag.
 */
package cn.dravadex.app.modules.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.modules.mine.model.MineCouponEntity;

import java.util.List;

/**
 * 优惠券适配器
 */
public class CouponAdapter extends BaseAdapter {

    private int layoutId;
    private List<MineCouponEntity.MineCouponDetailEntity> coupons;

    private LayoutInflater inflater;

    /**
     * layoutId must name a layout that contains tvCouponType, tvExplanation and tvValidTime;
     * otherwise findViewById returns null and setText throws NullPointerException.
     */
    public CouponAdapter(Context context, int layoutId, List<MineCouponEntity.MineCouponDetailEntity> coupons) {
        this.layoutId = layoutId;
        this.coupons = coupons;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null coupon list shows no rows, but getItem and getView still index the list directly.
        return coupons != null ? coupons.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return coupons.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        CouponViewHolder couponViewHolder = null;
        if (view == null) {
            couponViewHolder = new CouponViewHolder();
            // Inflated with a null parent, so the root layout params of the caller's layout are
            // not applied.
            view = inflater.inflate(layoutId, null);
            couponViewHolder.couponTypeView = (TextView) view.findViewById(R.id.tvCouponType);
            couponViewHolder.explanationView = (TextView) view.findViewById(R.id.tvExplanation);
            couponViewHolder.validTimeView = (TextView) view.findViewById(R.id.tvValidTime);
            view.setTag(couponViewHolder);
        } else {
            couponViewHolder = (CouponViewHolder) view.getTag();
        }

        MineCouponEntity.MineCouponDetailEntity coupon = coupons.get(i);
        couponViewHolder.couponTypeView.setText(coupon.getCouponType());
        couponViewHolder.explanationView.setText(coupon.getExplanation());
        couponViewHolder.validTimeView.setText(coupon.getValidTime());

        return view;
    }

    public class CouponViewHolder {
        public TextView couponTypeView;
        public TextView explanationView;
        public TextView validTimeView;
    }
}
