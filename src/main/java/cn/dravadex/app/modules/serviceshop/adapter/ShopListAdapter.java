/*
 * Binds a list of shop JSON objects to rows showing image, name, level, rating, address, distance,
 * tag badge, label chips and promotion lines, and wires each row's clicks. Each field is read from
 * the JSON by key with optString or optInt, so a missing key yields an empty string or 0 instead
 * of an error. The listType given at construction decides whether the select button shows and,
 * together with whether the shop has promotions, which divider lines are visible. Tapping the
 * select button hands the shop back to the hosting Activity as its result, while tapping the row
 * opens the shop detail screen.
 */
package cn.dravadex.app.modules.serviceshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.BitmapManager;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.control.AutoSwitchLineViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListAdapter extends BaseAdapter {
    private Context context;
    private List<JSONObject> shops;
    /**
     * Constructed once per adapter with a bitmap decoded from def_bg, and used to load every row's
     * shop image.
     */
    private BitmapManager bitmapManager;
    private int listType = 0;//0-隐藏选择按钮;非0-显示选择按钮
    public ShopListAdapter(Context context, List<JSONObject> shops, int listType) {
        this.context = context;
        this.shops = shops;
        this.listType = listType;
        this.bitmapManager = new BitmapManager(context,
                NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.def_bg));
    }

    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    public Object getItem(int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder h = null;
        // Every child view is looked up once per inflated row; recycled rows reuse the holder from
        // the tag, which is why every branch below sets visibility explicitly.
        if (convertView == null) {
            h = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.a_activity_shopping_shop_item, null);
            h.shopImage = (ImageView) convertView.findViewById(R.id.iv_shopImage);
            h.tagIcon = (ImageView) convertView.findViewById(R.id.iv_shopTag);
            h.nameView = (TextView) convertView.findViewById(R.id.tv_shopName);
            h.superView = (TextView) convertView.findViewById(R.id.tv_shopSuper);
            h.scoreView = (TextView) convertView.findViewById(R.id.tv_sorce);
            h.degreeView = (TextView) convertView.findViewById(R.id.tv_degree);
            h.peopleCountView = (TextView) convertView.findViewById(R.id.tv_peoNum);
            h.addressView = (TextView) convertView.findViewById(R.id.tv_shopAddr);
            h.distanceView = (TextView) convertView.findViewById(R.id.tv_distance);
            h.topDivider = convertView.findViewById(R.id.line_h);
            h.couponLayout = (LinearLayout) convertView.findViewById(R.id.ll_coupon);
            h.dividerView = convertView.findViewById(R.id.line_divider);
            h.selectView = (TextView) convertView.findViewById(R.id.tv_select);
            h.bottomView = convertView.findViewById(R.id.v_buttom);
            h.tagGroup =  (AutoSwitchLineViewGroup) convertView.findViewById(R.id.tag_group);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        final JSONObject shop = shops.get(position);
        h.nameView.setText(shop.optString("DisplayName"));// 门店名称
        // Loads the image from ShopImagePath into the row, passing a RoundedBitmapDisplayer with
        // radius 8.
        bitmapManager.loadBitmap(shop.optString("ShopImagePath"), h.shopImage, new RoundedBitmapDisplayer(8));// 门店图片
        // TagList arrives as JSON array text and only each entry's TagType is kept; a parse
        // failure is printed and leaves the list empty, which hides the badge.
        List<Integer> tagList=new ArrayList<>();
        if(!StringUtils.isEmpty(shop.optString("TagList"))){
                try {
                    JSONArray json= NBSJSONArrayInstrumentation.init(shop.optString("TagList"));
                    if(null!=json&&json.length()>0){
                        for(int i=0;i<json.length();i++){
                            tagList.add(json.optJSONObject(i).optInt("TagType"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }

        if (!StringUtils.isEmptyList(tagList)) {
            h.tagIcon.setVisibility(View.VISIBLE);
            // One tag of type 1, or two or more tags of any type, show icon_gobefore; a single tag
            // of any other type shows icon_shopfavor. E.g. [{TagType:2}] gives icon_shopfavor,
            // while [{TagType:2},{TagType:3}] gives icon_gobefore.
            if(tagList.size()==1){
                if(tagList.get(0)==1){
                    h.tagIcon.setImageResource(R.drawable.icon_gobefore);
                }else{
                    h.tagIcon.setImageResource(R.drawable.icon_shopfavor);
                }
            }else{
                h.tagIcon.setImageResource(R.drawable.icon_gobefore);
            }
        } else {
            h.tagIcon.setVisibility(View.GONE);
        }

        String techLevel=shop.optString("TechLevel");
        // An empty TechLevel hides the level view rather than leaving a blank label.
        if(StringUtils.isEmpty(techLevel)){
            h.superView.setVisibility(View.GONE);
        }else{
            h.superView.setVisibility(View.VISIBLE);
            h.superView.setText(techLevel);
        }
        // Score and good-comment rate are shown only when CommentCount is above 0; at 0 both show
        // the same placeholder text in content_gray, while the count view below still prints 0
        // inside its parentheses.
        h.scoreView.setText(shop.optInt("CommentCount") > 0 ? shop.optString("ShopScore") : "暂无");
        h.scoreView.setTextColor(shop.optInt("CommentCount") > 0 ? context.getResources().getColor(R.color.content_checked) : context.getResources().getColor(R.color.content_gray));
        h.degreeView.setText(shop.optInt("CommentCount") > 0 ? shop.optString("GoodCommnentPercent") : "暂无");
        h.degreeView.setTextColor(shop.optInt("CommentCount") > 0 ? context.getResources().getColor(R.color.content_checked) : context.getResources().getColor(R.color.content_gray));
        h.peopleCountView.setText("(" + shop.optInt("CommentCount") + "人)");
        h.addressView.setText(shop.optString("Address"));// 服务门店地址
        // LabelList entries become chips: the group is cleared first so a recycled row drops the
        // chips of an earlier shop, then set to a single line, and each LabelDesc gets its own
        // inflated TextView at 12sp with DensityUtil.dip2px(context, 1.5f) padding on every side.
        if(!StringUtils.isEmpty(shop.optString("LabelList"))){
            try {
                JSONArray labelList=NBSJSONArrayInstrumentation.init(shop.optString("LabelList"));
                List<JSONObject> list=new ArrayList<>();
                if(null!=labelList&&labelList.length()>0){
                    for(int i=0;i<labelList.length();i++){
                        list.add(labelList.optJSONObject(i));
                    }
                }
                if (!StringUtils.isEmptyList(list)) {
                    h.tagGroup.setVisibility(View.VISIBLE);
                    h.tagGroup.removeAllViews();
                    h.tagGroup.setSingleLine(true);
                    for (int i = 0; i < list.size(); i++) {
                        TextView tv = (TextView) LayoutInflater.from(context)
                                .inflate(R.layout.activity_tag_product, h.tagGroup, false);
                        tv.setText(list.get(i).optString("LabelDesc"));
                        tv.setTextSize(12);
                        h.tagGroup.addView(tv);
                        tv.setPadding(DensityUtil.dip2px(context, 1.5f),
                                DensityUtil.dip2px(context, 1.5f), DensityUtil.dip2px(context, 1.5f), DensityUtil.dip2px(context, 1.5f));
                    }
                }else{
                    h.tagGroup.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // A LabelList that fails to parse hides the chip group.
                e.printStackTrace();
                h.tagGroup.setVisibility(View.GONE);
            }
        }else{
            h.tagGroup.setVisibility(View.GONE);
        }

        // Distance is hidden when empty or exactly the text 0km; any other value, e.g. 1.2km, is
        // shown as given.
        if (StringUtils.isEmpty(shop.optString("Distance"))||shop.optString("Distance").equals("0km")) {
            h.distanceView.setVisibility(View.GONE); // 门店距离
        } else {
            h.distanceView.setVisibility(View.VISIBLE);
            h.distanceView.setText(shop.optString("Distance"));
        }
        // 格式化优惠列表
        if (StringUtils.isEmpty(shop.optString("PromotionList"))) {
            h.couponLayout.setVisibility(View.GONE);
            h.dividerView.setVisibility(View.GONE);
            // Without promotions, listType 0 hides both the top divider and the select button, and
            // any other value shows both.
            if (listType == 0) {
                h.topDivider.setVisibility(View.GONE);
                h.selectView.setVisibility(View.GONE);
            } else {
                h.topDivider.setVisibility(View.VISIBLE);
                h.selectView.setVisibility(View.VISIBLE);
            }
        } else {
            h.couponLayout.setVisibility(View.VISIBLE);
            // With promotions, listType 0 shows only the top divider; any other value shows the
            // select button and the lower divider and hides the top one.
            if (listType == 0) {
                h.topDivider.setVisibility(View.VISIBLE);
                h.dividerView.setVisibility(View.GONE);
                h.selectView.setVisibility(View.GONE);
            } else {
                h.selectView.setVisibility(View.VISIBLE);
                h.topDivider.setVisibility(View.GONE);
                h.dividerView.setVisibility(View.VISIBLE);
            }

            try {
                // Each PromotionTitle becomes one inflated line, with a divider added between
                // lines but not after the last, so three promotions give five children: line,
                // divider, line, divider, line.
                JSONArray promoteList = NBSJSONArrayInstrumentation.init(shop.optString("PromotionList"));
                List<JSONObject> shopPrompteList = new ArrayList<JSONObject>();
                for (int i = 0; i < promoteList.length(); i++) {
                    shopPrompteList.add(promoteList.optJSONObject(i));
                }
                // Cleared before adding so a recycled row drops the promotion lines of the shop it
                // showed before.
                h.couponLayout.removeAllViews();
                for (int i = 0; i < shopPrompteList.size(); i++) {
                    View prompteView = LayoutInflater.from(context).inflate(
                            R.layout.include_promotelist, null);
                    View divider = LayoutInflater.from(context).inflate(R.layout.include_divider_white, null);
                    TextView content = (TextView) prompteView
                            .findViewById(R.id.tv_privilege);
                    content.setText(shopPrompteList.get(i).optString("PromotionTitle"));
                    h.couponLayout.addView(prompteView);
                    if (i != shopPrompteList.size() - 1) { // 最后一项不加分割线
                        h.couponLayout.addView(divider);// 添加盒子分隔线
                    }
                }
            } catch (JSONException e) {
                // On a parse failure the layout is emptied but stays visible.
                e.printStackTrace();
                h.couponLayout.removeAllViews();
            }
        }
        // Listeners are set on every bind so they capture this row's shop rather than the one a
        // recycled view showed last.
        h.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Returns ServiceShopId and ServiceShopName as extras with RESULT_OK and closes
                // the screen; the context must be an Activity, since it is cast to one here.
                Intent it = new Intent();
                it.putExtra("ServiceShopId", shop.optInt("ServiceShopId"));
                it.putExtra("ServiceShopName", shop.optString("DisplayName"));
                ((Activity) context).setResult(Activity.RESULT_OK, it);
                ((Activity) context).finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Opens the detail screen for this shop's ServiceShopId.
                UIHelper.showServiceShopDetailActivity(context, shop.optInt("ServiceShopId"));// 门店详情
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView shopImage;// 门店图片
        ImageView tagIcon;
        TextView nameView;//门店名字
        TextView superView;// 技师水平
        TextView scoreView;// 评价分数
        TextView degreeView;// 好评度
        TextView peopleCountView;// 评价人数
        TextView addressView;// 门店地址
        TextView distanceView;// 门店距离
        /**
         * Parent of the promotion lines, emptied and rebuilt on each bind.
         */
        LinearLayout couponLayout;
        /**
         * Select button, shown only when listType is non-zero.
         */
        TextView selectView;
        /**
         * Top divider and lower divider are switched together by the promotion and listType rules
         * in getView.
         */
        View topDivider;
        View dividerView;
        View bottomView;
        AutoSwitchLineViewGroup tagGroup;// 标签

    }
}
