/*
 * Renders ProductListShowItemEntity rows, each with picture, name, price and count, optionally
 * preceded by a car-type heading. Rows that carry an error message are dimmed and show a stamp
 * image. Pictures are loaded through a BitmapManager built in the constructor, and views are
 * recycled through a ProductHolder kept in each row's tag. The context must be an Activity,
 * because the stamp size is computed from the display width whenever a row is first inflated.
 */
package cn.dravadex.app.modules.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.BitmapManager;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.order.model.ProductListShowItemEntity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {
	private Context context;
	private int layoutRes;
	private List<ProductListShowItemEntity> items;
	private LayoutInflater inflater;
	private BitmapManager bitmapManager;
	
	public ProductListAdapter(Context context,int layoutRes,List<ProductListShowItemEntity> items){
		this.context = context;
		this.layoutRes = layoutRes;
		this.items =items;
		inflater = LayoutInflater.from(context);
		// The def_bg drawable is decoded once here and handed to BitmapManager, which each getView
		// call then uses to load the item image into its row.
		bitmapManager = new BitmapManager(context,NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.def_bg));
	}
	
	@Override
	public int getCount() {
		return items.size();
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
		ProductHolder holder;
		if(convertView==null){
			convertView = inflater.inflate(layoutRes, null);
			holder = new ProductHolder();
			holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.rl_top);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rlItem);
			holder.carType = (TextView) convertView.findViewById(R.id.tvCarType);
			holder.itemPic = (ImageView) convertView.findViewById(R.id.ivItemPic);
			holder.itemName = (TextView) convertView.findViewById(R.id.tvItemName);
			holder.price = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.itemCount = (TextView) convertView.findViewById(R.id.tvItemNum);
			holder.stampIcon = (ImageView) convertView.findViewById(R.id.iv_gaizhang);
			
			// The stamp is sized to 75% of the display width with a 1740:4350 height-to-width
			// ratio. For example, a 1080 px display gives width 810 and height 810*1740/4350.0 =
			// 324. This runs only for newly inflated rows, because recycled rows keep these
			// params.
			int width = (int) (DensityUtil.getDisplayWidth((Activity) context)*0.75);
			ViewGroup.LayoutParams params= holder.stampIcon.getLayoutParams();
			params.height = (int) (width* 1740/4350.0);
			params.width = width;
			holder.stampIcon.setLayoutParams(params);
			convertView.setTag(holder);
		}else{
			holder = (ProductHolder) convertView.getTag();
		}
		
		
		ProductListShowItemEntity entity = items.get(position);
		// Rows flagged top show the car type, and the top layout above them is hidden only on the
		// first row. Non-top rows hide both views, which must be set explicitly because a recycled
		// view may have shown them.
		if(entity.isTop()){
			if(position==0){
				holder.topLayout.setVisibility(View.GONE);
			}else{
				holder.topLayout.setVisibility(View.VISIBLE);
			}
			holder.carType.setVisibility(View.VISIBLE);
			holder.carType.setText(entity.getCartype());
		}else{
			holder.topLayout.setVisibility(View.GONE);
			holder.carType.setVisibility(View.GONE);
		}
		bitmapManager.loadBitmap(entity.getItemImageUrl(), holder.itemPic);
		holder.itemName.setText(entity.getItemName());
		holder.price.setText(entity.getShowPriceText());
		holder.itemCount.setText(" x "+entity.getItemCount());
		
		//商品是否有问题
		if(StringUtils.isEmpty(entity.getErrorMessage())){
			holder.itemLayout.setBackgroundColor(Color.parseColor("#F8F8F8"));
			holder.itemPic.setAlpha(255);
			holder.itemName.setTextColor(Color.parseColor("#333333"));
			holder.price.setTextColor(Color.parseColor("#FF7519"));
			holder.itemCount.setTextColor(Color.parseColor("#333333"));
			holder.stampIcon.setVisibility(View.GONE);
		}else{
			holder.itemLayout.setBackgroundColor(Color.parseColor("#66F8F8F8"));
			holder.itemPic.setAlpha(100);
			holder.itemName.setTextColor(Color.parseColor("#66333333"));
			holder.price.setTextColor(Color.parseColor("#66FF7519"));
			holder.itemCount.setTextColor(Color.parseColor("#66333333"));
			holder.stampIcon.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
	
	static class ProductHolder{
		RelativeLayout topLayout;
		RelativeLayout itemLayout;
		TextView carType;
		ImageView itemPic;
		TextView itemName;
		TextView price;
		TextView itemCount;
		ImageView stampIcon;
	}

}
