/*
 * Binds a list of AutoCarEntity objects to ListView rows, reusing inflated rows through a
 * CarViewHolder kept in each row's tag. Each row shows the car's picture, loaded through a
 * BitmapManager, plus a title and subtitle built from the entity. Entries whose isSelected flag is
 * set are highlighted. The list is stored by reference, so the caller changes it in place and then
 * calls notifyDataSetChanged to refresh the rows.
 */
package cn.dravadex.app.modules.common.adapter;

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
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.modules.common.activity.A_AutoCarListActivity;
import cn.dravadex.app.modules.common.model.AutoCarEntity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.List;

/**
 * 车辆列表
 *
 */
public class AutoCarListAdapter extends BaseAdapter {

	private A_AutoCarListActivity activity;
	private AppApplication application;
	private Context context;
	private LayoutInflater inflater;
	private List<AutoCarEntity> cars;
	private int selectedPosition = -1;
	private BitmapManager bitmapManager;
	private int layoutMode = -1;

	/**
	 * The context must be an A_AutoCarListActivity, because it is cast to one here and any other
	 * context throws ClassCastException. Its application context must likewise be an
	 * AppApplication.
	 */
	public AutoCarListAdapter(Context context, int layoutMode, List<AutoCarEntity> cars) {
		this.application = (AppApplication)context.getApplicationContext();
		this.context = context;
		this.activity = (A_AutoCarListActivity) context;
		this.layoutMode = layoutMode;
		this.cars = cars;
		this.inflater = LayoutInflater.from(context);
		// One BitmapManager is built per adapter and handed the context plus a bitmap decoded from
		// the nocar drawable, and every row's picture goes through it.
		bitmapManager = new BitmapManager(context,
				NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.nocar));
	}

	@Override
	public int getCount() {
		return cars.size() > 0 ? cars.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.cars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarViewHolder holder = null;
		if (convertView == null) {
			holder = new CarViewHolder();
			convertView = inflater.inflate(R.layout.a_activity_car_mycar_item_new, null);
			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content);
			holder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_isselected);
			holder.modelImage = (ImageView) convertView.findViewById(R.id.ivCurrentAutoModel);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_tittle);
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (CarViewHolder) convertView.getTag();
		}
		final AutoCarEntity car = cars.get(position);
		bitmapManager.loadBitmap(car.getAutoPic(), holder.modelImage);
		// For brand "A" and model "B" the title reads "A B". Because this is string concatenation,
		// a null part shows as the text "null".
		holder.titleText.setText(car.getAutoBrandName() + " " + car.getAutoModelName());
		// The subtitle joins the sub-model name, the year and the 年产 suffix, so year 2015 ends the
		// line with "2015年产".
		holder.contentText.setText(car.getAutoModelSubName() + " " + car.getYear() + "年产");
		// Both branches set visibility and background because a recycled row keeps whatever the
		// previous item set. Without the else branch, old highlights would stay on unselected
		// cars.
		if (car.isSelected()) {
			holder.selectedIcon.setVisibility(View.VISIBLE);
			holder.contentLayout.setBackgroundColor(Color.parseColor("#FFFEEF"));
		} else {
			holder.selectedIcon.setVisibility(View.GONE);
			holder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.content_white));
		}
		return convertView;
	}

	private class CarViewHolder {
		private RelativeLayout contentLayout;// 车辆列表item内容布局
		private ImageView selectedIcon;// 选中车辆标记图片
		private ImageView modelImage;// 车型图片
		private TextView titleText;// 车辆列表item标题
		private TextView contentText;// 车辆列表item内容
	}
}
