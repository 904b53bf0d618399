/*
 * Renders comments from a list of JSON objects. Each row shows a rating, an avatar, a name, a
 * time, the comment text and an optional row of photos. The photo URLs arrive as a JSON array
 * string under "images", and each one becomes a square ImageView of imageSize pixels. imageSize is
 * computed once in the constructor from the screen width. Rows are recycled through a holder, so
 * the photo container is emptied before every bind.
 */
package cn.dravadex.app.modules.home.adapter;

import android.app.Activity;
import android.content.Context;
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
import cn.dravadex.app.control.LinearLayoutForRatingBar;
import cn.dravadex.app.widgets.RoundImageView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListAdapter extends BaseAdapter {

	private Context context;
	private List<JSONObject> items;
	private boolean enabled = true;
	private BitmapManager bitmapManager; //实现图片异步加载
	/**
	 * (screen width − 54dp) / 5, so five square thumbnails fit across. For example, on a 1080px
	 * screen where 54dp is 162px, (1080 − 162) / 5 = 183px.
	 */
	private int imageSize; //评论图片大小

	public CommentListAdapter(Context context, List<JSONObject> items) {
		this.context = context;
		this.items = items;
		bitmapManager = new BitmapManager(context, NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),
				R.drawable.def_bg));	
		// This constructor casts the context to Activity to read the display width. The
		// three-argument constructor reads the display metrics instead, so it accepts any Context.
		imageSize = (DensityUtil.getDisplayWidth((Activity)context) - DensityUtil.dip2px(context, 54.0F)) / 5 ;
		
	}
	
	public CommentListAdapter(Context context, List<JSONObject> items,
			boolean enabled) {
		this.context = context;
		this.items = items;
		this.enabled = enabled;
		imageSize = (context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(context, 54.0F)) / 5;
		bitmapManager = new BitmapManager(context, NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),
				R.drawable.def_bg));		
	}
	

	@Override
	public int getCount() {
		// A null list reports zero rows, so getItem and getView are not called on it.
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
		CommentHolder holder;
		if (convertView == null) {
			holder = new CommentHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.a_activity_comment_item,
					null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);	
			holder.ratingBar = (LinearLayoutForRatingBar) convertView.findViewById(R.id.rbStar_CommentScore);
			holder.ratingBar.setShowIcon(R.drawable.icon_zanthumb,R.drawable.icon_huizanthumb);
			holder.avatarView = (RoundImageView) convertView.findViewById(R.id.userPhoto);
			holder.timeView =(TextView)convertView.findViewById(R.id.tv_time);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.photoContainer = (LinearLayout) convertView.findViewById(R.id.ll_photoContainer);
			convertView.setTag(holder);
		} else {
			holder = (CommentHolder) convertView.getTag();
		}
		JSONObject entity = items.get(position);
		// optInt yields 0 for a missing or non-numeric mark.
		holder.ratingBar.setRating(entity.optInt("itemMark"));
		bitmapManager.loadBitmap(entity.optString("userPhoto"), holder.avatarView);	
		holder.nameView.setText(entity.optString("userName"));
		holder.timeView.setText(entity.optString("reviewdTime"));
		holder.contentView.setText(entity.optString("content"));
		// 复用的视图中可能残留上一条评论的图片
		holder.photoContainer.removeAllViews();
		//为评论添加对应的图片
		if(!StringUtils.isEmpty(entity.optString("images"))){					
			// A malformed array throws during parsing, before any photo is added. The row then
			// shows no photos, because the container was already cleared.
			try {
				JSONArray array = NBSJSONArrayInstrumentation.init(entity.optString("images"));	
				if(array != null && array.length() > 0){
					for (int i = 0; i< array.length() ; i++) {
						 //创建一个ImageView控件
						ImageView imgView= (ImageView) LayoutInflater.from(context).inflate(R.layout.comment_lists_photo, holder.photoContainer,false);
						//动态设置ImageView的位置属性
						bitmapManager.loadBitmap(array.optString(i),imgView);
						// Every thumbnail except the last gets an 8dp right margin, so gaps appear
						// only between photos.
						LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						if(i != array.length() - 1){
							layoutParams.setMargins(0, 0, DensityUtil.dip2px(context, 8.0F), 0);
						}
						imgView.setLayoutParams(layoutParams);
						// These assignments override the WRAP_CONTENT just set, which makes each
						// thumbnail an imageSize × imageSize square.
						imgView.getLayoutParams().width = imageSize;
						imgView.getLayoutParams().height = imageSize;
						//向容器LinearLayout中动态添加图像控件
						holder.photoContainer.addView(imgView);
					}
				}	
			} catch (JSONException e) {
				e.printStackTrace();
			}
									
			
		}
		return convertView;
	}

	class CommentHolder {
		TextView nameView;
		LinearLayout photoContainer;
		LinearLayoutForRatingBar ratingBar;
		RoundImageView avatarView;
		TextView timeView;
		TextView contentView;
	}
}
