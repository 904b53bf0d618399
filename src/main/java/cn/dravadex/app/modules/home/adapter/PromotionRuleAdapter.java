/*
 * Lists promotion rules on the product detail screen. Each row shows an optional label, a message
 * and a divider that is hidden on the last row, and the right icon is always hidden. When
 * ellipsizing is on, the message goes through setEllipsizeEndText with a listener. That listener
 * switches the text to a single line with an end ellipsis and calls onPromotionEllipsized on the
 * hosting activity, so the context must then be a New_MartProductDetailActivity.
 */
package cn.dravadex.app.modules.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.EllipsizeEndLineSpaceTextView;
import cn.dravadex.app.control.EllipsizeTextView;
import cn.dravadex.app.modules.home.activity.New_MartProductDetailActivity;
import cn.dravadex.app.modules.home.model.PromotionRuleEntity;

import java.util.List;

public class PromotionRuleAdapter extends BaseAdapter {

    private Context context;
    private List<PromotionRuleEntity> promotionRules;
    /**
     * On by default, so the message is ellipsized unless the caller turns it off.
     */
    private boolean ellipsizeEnabled = true;

    public PromotionRuleAdapter(Context context, List<PromotionRuleEntity> promotionRules) {
        this.context = context;
        this.promotionRules = promotionRules;
    }

    /**
     * Read only inside getView, so rows already on screen change only after the list redraws them.
     */
    public void setEllipsizeEnabled(boolean ellipsizeEnabled) {
        this.ellipsizeEnabled = ellipsizeEnabled;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
        return promotionRules.size();
    }

    @Override
    public Object getItem(int position) {
        return promotionRules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        PromotionHolder holder;
        if (convertView == null) {
            holder = new PromotionHolder();
            convertView = View.inflate(context, R.layout.new_activity_mart_product_detail_promotion_item, null);
            holder.leftView = (TextView) convertView.findViewById(R.id.tv_left);
            holder.middleView = (EllipsizeEndLineSpaceTextView) convertView.findViewById(R.id.tv_mid);
            holder.rightView = (ImageView) convertView.findViewById(R.id.iv_right);
            holder.bottomLine = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (PromotionHolder) convertView.getTag();
        }

        PromotionRuleEntity promotionRuleEntity = this.promotionRules.get(position);
        if (StringUtils.isEmpty(promotionRuleEntity.getPromotionLableName())) {
            // INVISIBLE keeps the label's space in the layout, unlike GONE.
            holder.leftView.setVisibility(View.INVISIBLE);
        } else {
            holder.leftView.setText(promotionRuleEntity.getPromotionLableName());
            holder.leftView.setVisibility(View.VISIBLE);
        }

        // The listener is attached again on every bind because the view may be recycled. It both
        // shortens the text and notifies the activity.
        if (ellipsizeEnabled) {
            ((EllipsizeEndLineSpaceTextView) holder.middleView).setmEllipsizeEndListener(
                    new EllipsizeTextView.OnEllipsizeEndListener() {
                        @Override
                        public void OnEllipseEnd(TextView textView) {
                            textView.setSingleLine();
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            ((New_MartProductDetailActivity) context).onPromotionEllipsized();
                        }
                    });
            holder.middleView.setEllipsizeEndText(promotionRuleEntity.getItemPromotionMessage(), 1);
        } else {
            // Without ellipsizing, the full message is set as plain text with no listener call.
            holder.middleView.setText(promotionRuleEntity.getItemPromotionMessage());
        }

        // Both branches set visibility because a recycled last row may later be bound to a middle
        // position.
        if (position == promotionRules.size() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        // Hidden on every row regardless of the rule.
        holder.rightView.setVisibility(View.GONE);
        return convertView;
    }

    private static class PromotionHolder {

        TextView leftView;
        EllipsizeEndLineSpaceTextView middleView;
        ImageView rightView;
        View bottomLine;
    }
}
