/*
 * Binds product entities to list rows inflated from a layout resource chosen by the caller. For
 * each row it fills a flow group of general tags parsed from a JSON array string, and up to four
 * fixed promotion tag views from a second JSON array. It also sets the sale and review counts and
 * the product image. The name is prefixed with inline icons depending on factory grade and
 * promotion text, and the price is cut from a string containing ￥. Every branch sets the
 * visibility of every tag view, because recycled rows would otherwise keep the previous product's
 * tags.
 */
package cn.dravadex.app.modules.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.BitmapManager;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.AutoSwitchLineViewGroup;
import cn.dravadex.app.modules.home.model.ItemEntity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductListAdapter extends BaseAdapter {

	private List<ItemEntity> items;
	/**
	 * Whatever layout is passed must contain every view id looked up in getView; a missing id
	 * leaves a null holder field that fails when the row is bound.
	 */
	private int layoutResId;
	private Context context;
	private LayoutInflater inflater;
	private BitmapManager bitmapManager;
	private boolean showBadge=false;

	public ProductListAdapter(Context context, List<ItemEntity> items,
			int layoutResId,boolean showBadge) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
		this.items = items;
		this.showBadge=showBadge;
		bitmapManager = new BitmapManager(context,
				NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.def_bg));
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ProductHolder productHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, null);
			productHolder = new ProductHolder();
					
			productHolder.productImage = (ImageView) convertView
					.findViewById(R.id.iv_product);
			productHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_productName);
			productHolder.tag1View = (TextView) convertView
					.findViewById(R.id.tvTag01);		
			productHolder.tag2View = (TextView) convertView
					.findViewById(R.id.tvTag02);		
			productHolder.tag3View = (TextView) convertView
					.findViewById(R.id.tvTag03);		
			productHolder.tag4View = (TextView) convertView
					.findViewById(R.id.tvTag04);		
			
			productHolder.saleCountView = (TextView) convertView
					.findViewById(R.id.tv_purchase);
			productHolder.commentCountView = (TextView) convertView
					.findViewById(R.id.tv_commentNm);
			productHolder.priceView = (TextView) convertView
					.findViewById(R.id.tv_sellPrice);
			productHolder.tagLayout=(AutoSwitchLineViewGroup) convertView.findViewById(R.id.flayout_tags);
			convertView.setTag(productHolder);
		} else {
			productHolder = (ProductHolder) convertView.getTag();
		}

		ItemEntity entity = items.get(position);
		// If the tag string is present but not valid JSON, the error is printed and the list stays
		// empty, which leads to the group being hidden below.
		if(!StringUtils.isEmpty(entity.getTagList())){
			List<String> tags = new ArrayList<String>();
			productHolder.tagLayout.setVisibility(View.VISIBLE);	
			try {
				JSONArray array = NBSJSONArrayInstrumentation.init(entity.getTagList());
				if (null != array && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						tags.add(array.optString(i));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			if(!StringUtils.isEmptyList(tags)){
				// The group is cleared first because a recycled row still holds the tag views of
				// the product it showed before.
				productHolder.tagLayout.removeAllViews();
				productHolder.tagLayout.setSingleLine(true);
				for (int i = 0; i < tags.size(); i++) {
					TextView tagView =  (TextView) LayoutInflater.from(context).inflate(R.layout.activity_tag_product, productHolder.tagLayout,false);
					tagView.setText(tags.get(i));
					productHolder.tagLayout.addView(tagView);
					// Padding is 1.5dp on every side. It is applied after the view is added, which
					// still takes effect on the next layout.
					tagView.setPadding(DensityUtil.dip2px(context, 1.5f), DensityUtil.dip2px(context, 1.5f), DensityUtil.dip2px(context, 1.5f), DensityUtil.dip2px(context, 1.5f));
				}
				// The group height is fixed at 10dp whatever the number of tags.
				productHolder.tagLayout.getLayoutParams().height = DensityUtil.dip2px(context, 10.0F);
			}else{
				productHolder.tagLayout.setVisibility(View.GONE);
			}
		}else{
			productHolder.tagLayout.setVisibility(View.GONE);
		}

		//设置促销标签
		if(!StringUtils.isEmpty(entity.getPromotionTagList())){
			List<String> promotionTags = new ArrayList<String>();
			try {
				JSONArray array = NBSJSONArrayInstrumentation.init(entity.getPromotionTagList());
				if (null != array && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						promotionTags.add(array.optString(i));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			// The list size selects how many of the four fixed views are shown. For example, 2
			// tags show tag1 and tag2 and hide tag3 and tag4, while 5 tags show the first four and
			// drop the fifth.
			if(!StringUtils.isEmptyList(promotionTags)){	
				if(promotionTags.size() == 1){//显示一条标签的时候
					// With a single tag, an empty string hides tag1, though its text is still set.
					if(StringUtils.isEmpty(promotionTags.get(0))){
						productHolder.tag1View.setVisibility(View.GONE);
					}else{
						productHolder.tag1View.setVisibility(View.VISIBLE);	
					}
					productHolder.tag2View.setVisibility(View.GONE);	
					productHolder.tag3View.setVisibility(View.GONE);
					productHolder.tag4View.setVisibility(View.GONE);
					productHolder.tag1View.setText(promotionTags.get(0));
				}else if(promotionTags.size() == 2){//显示两条标签的时候
					productHolder.tag1View.setVisibility(View.VISIBLE);	
					productHolder.tag2View.setVisibility(View.VISIBLE);	
					productHolder.tag3View.setVisibility(View.GONE);	
					productHolder.tag4View.setVisibility(View.GONE);
					productHolder.tag1View.setText(promotionTags.get(0));
					productHolder.tag2View.setText(promotionTags.get(1));
				}else if(promotionTags.size() == 3){//显示三条标签的时候
					productHolder.tag1View.setVisibility(View.VISIBLE);	
					productHolder.tag2View.setVisibility(View.VISIBLE);	
					productHolder.tag3View.setVisibility(View.VISIBLE);	
					productHolder.tag4View.setVisibility(View.GONE);
					productHolder.tag1View.setText(promotionTags.get(0));
					productHolder.tag2View.setText(promotionTags.get(1));
					productHolder.tag3View.setText(promotionTags.get(2));
				}else{
				    //显示四条标签的时候
					productHolder.tag1View.setVisibility(View.VISIBLE);	
					productHolder.tag2View.setVisibility(View.VISIBLE);	
					productHolder.tag3View.setVisibility(View.VISIBLE);
					productHolder.tag4View.setVisibility(View.VISIBLE);
					productHolder.tag1View.setText(promotionTags.get(0));
					productHolder.tag2View.setText(promotionTags.get(1));
					productHolder.tag3View.setText(promotionTags.get(2));
					productHolder.tag4View.setText(promotionTags.get(3));
				}
			}else{
				// Reached when the promotion string parsed to an empty array or failed to parse.
				productHolder.tag1View.setVisibility(View.GONE);	
				productHolder.tag2View.setVisibility(View.GONE);	
				productHolder.tag3View.setVisibility(View.GONE);	
				productHolder.tag4View.setVisibility(View.GONE);
			}
		}else{
			productHolder.tag1View.setVisibility(View.GONE);	
			productHolder.tag2View.setVisibility(View.GONE);	
			productHolder.tag3View.setVisibility(View.GONE);	
			productHolder.tag4View.setVisibility(View.GONE);
		}
		
		// Counts are concatenated with a fixed text suffix, so the views show the raw numbers from
		// the entity.
		productHolder.saleCountView.setText(entity.getSaleCount()+"人购买");
		productHolder.commentCountView.setText(entity.getReviewCount()+"人评论");
		bitmapManager.loadBitmap(entity.getImageSrc(), productHolder.productImage);
		if (entity.isFactoryGrade()==true && !StringUtils.isEmpty(entity.getPromotionText())) {
			// 圖文混排，添加原厂配件和促销标签     
			String indexs = "a b "+entity.getItemName();
			SpannableString sp = new SpannableString(indexs);
			Drawable dr1,dr2;
			dr1 = context.getResources().getDrawable(R.drawable.icon_ycpz);
			dr2 = context.getResources().getDrawable(R.drawable.icon_cx);
			// The bounds are set to the intrinsic size because ImageSpan draws the drawable at its
			// bounds; without them the icon would have zero size.
			dr1.setBounds(0, 0, dr1.getIntrinsicWidth(), dr1.getIntrinsicHeight());
			dr2.setBounds(0, 0, dr2.getIntrinsicWidth(), dr2.getIntrinsicHeight());
			ImageSpan span1 = new ImageSpan(dr1, ImageSpan.ALIGN_BASELINE);
            ImageSpan span2 = new ImageSpan(dr2, ImageSpan.ALIGN_BASELINE);
            sp.setSpan(span1, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(span2, 2, 3, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            productHolder.nameView.setText(sp);
		}else if(entity.isFactoryGrade()==true && StringUtils.isEmpty(entity.getPromotionText())) {
			// 圖文混排，添加原厂配件标签
			String indexs = "a "+entity.getItemName();
			SpannableString sp = new SpannableString(indexs);
			Drawable dr1;
			dr1 = context.getResources().getDrawable(R.drawable.icon_ycpz);
			dr1.setBounds(0, 0, dr1.getIntrinsicWidth(), dr1.getIntrinsicHeight());
			ImageSpan span1 = new ImageSpan(dr1, ImageSpan.ALIGN_BASELINE);
            sp.setSpan(span1, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            productHolder.nameView.setText(sp);
		}else if(entity.isFactoryGrade()==false && !StringUtils.isEmpty(entity.getPromotionText())) {
			// 圖文混排，添加促销标签
			String indexs = "b "+entity.getItemName();
			SpannableString sp = new SpannableString(indexs);
			Drawable dr1;
			dr1 = context.getResources().getDrawable(R.drawable.icon_cx);
			dr1.setBounds(0, 0, dr1.getIntrinsicWidth(), dr1.getIntrinsicHeight());
			ImageSpan span1 = new ImageSpan(dr1, ImageSpan.ALIGN_BASELINE);
            sp.setSpan(span1, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            productHolder.nameView.setText(sp);
		}else{
			productHolder.nameView.setText(entity.getItemName());
		}
		// The price string must contain ￥, and the text after the first ￥ is shown: "￥128.00"
		// splits into "" and "128.00". Without a ￥ the array has one element and prices[1] throws.
		String[] prices = entity.getItemPrice().split("￥");
		productHolder.priceView.setText(prices[1]);		
		return convertView;
	}

	static class ProductHolder {
		ImageView productImage;
		TextView nameView;
		TextView tag1View;
		TextView tag2View;
		TextView tag3View;
		TextView tag4View;
		TextView saleCountView;
		TextView commentCountView;
		TextView priceView;
		AutoSwitchLineViewGroup tagLayout;
	}
}
