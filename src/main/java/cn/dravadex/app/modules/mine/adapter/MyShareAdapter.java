/*
 * Binds a list of MineMyShareEntity to rows of a layout the caller chooses, reusing inflated rows
 * through a static view holder. Each row parses the create time and shows a today label, or a
 * zero-padded month-day text plus a year text. It loads only the first image URL, and shows the
 * content after full-width to half-width conversion, with a fixed placeholder when that result is
 * empty.
 */
package cn.dravadex.app.modules.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.mine.model.MineMyShareEntity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyShareAdapter extends BaseAdapter {

	private int layoutResId;
	private List<MineMyShareEntity> items;
	private BitmapManager imageLoader;
	private LayoutInflater inflater;

	public MyShareAdapter(Context context, int layoutResId,
			List<MineMyShareEntity> items) {
		this.layoutResId = layoutResId;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		// One image loader, built with the decoded def_bg drawable, is shared by all rows.
		this.imageLoader = new BitmapManager(context,
				NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),
						R.drawable.def_bg));
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ExperienceHolder holder;
		if (convertView == null) {
			holder = new ExperienceHolder();
			convertView = inflater.inflate(layoutResId, null);
			holder.dayText = (TextView) convertView
					.findViewById(R.id.tvCreateTime_First);
			holder.yearText = (TextView) convertView
					.findViewById(R.id.tvCreateTime_Second);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.ivExperience);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.tvExpContent);
			convertView.setTag(holder);
		} else {
			holder = (ExperienceHolder) convertView.getTag();
		}

		final MineMyShareEntity item = items.get(pos);

		// If the time cannot be parsed this is null, and the date views are hidden.
		Calendar temp = parseCreateTime(item.getCreateTimeText());
		if (temp != null) {
			int createYear = temp.get(Calendar.YEAR);
			// Calendar.MONTH starts at 0, so 1 is added to get the usual month number; the current
			// month below is shifted the same way.
			int createMonth = temp.get(Calendar.MONTH) + 1;
			int createDay = temp.get(Calendar.DAY_OF_MONTH);
			Calendar now = Calendar.getInstance();
			int nowYear = now.get(Calendar.YEAR);
			int nowMonth = now.get(Calendar.MONTH) + 1;
			int nowDay = now.get(Calendar.DAY_OF_MONTH);
			// Only an exact match of year, month and day with the device's current date shows the
			// today label and hides the year view.
			if (nowYear == createYear && nowMonth == createMonth
					&& nowDay == createDay) {
				holder.dayText.setText("今天");
				holder.dayText.setVisibility(View.VISIBLE);
				holder.yearText.setVisibility(View.GONE);
			} else {
				// Month and day are padded to two digits and joined by a dash: month 3, day 7
				// gives "03-07", and month 11, day 25 gives "11-25".
				holder.dayText.setText(
						(createMonth <= 9 ? ("0" + createMonth) : ("" + createMonth)) 
								+ (createDay <= 9 ? "-0" + createDay : "-" + createDay));
				holder.yearText.setText(createYear + "年");
				holder.dayText.setVisibility(View.VISIBLE);
				// Both views are made visible again, because a recycled row may have hidden them.
				holder.yearText.setVisibility(View.VISIBLE);
			}
		} else {
			holder.dayText.setVisibility(View.GONE);
			holder.yearText.setVisibility(View.GONE);
		}

		// Only the first URL is loaded. The view is hidden when the list is empty, so a recycled
		// row does not keep an old image visible.
		if (!StringUtils.isEmptyList(item.getImgUrls())) {
			holder.iconView.setVisibility(View.VISIBLE);
			imageLoader.loadBitmap(item.getImgUrls().get(0), holder.iconView);
		} else {
			holder.iconView.setVisibility(View.GONE);
		}

		// The content is tested after conversion, so text that converts to an empty string also
		// gets the placeholder.
		String content = StringUtils.isEmpty(StringUtils.fullWidthToHalfWidth(item.getContent())) ? "没有心得内容"
				: StringUtils.fullWidthToHalfWidth(item.getContent());
		holder.contentText.setText(content);

		return convertView;
	}

	/**
	 * Static, so the holder keeps no reference to the adapter; getView reads its fields directly.
	 */
	public static class ExperienceHolder {
		TextView dayText;
		TextView yearText;
		ImageView iconView;
		TextView contentText;
	}

	/**
	 * Parses text of the form yyyy-MM-dd HH:mm:ss in the default time zone into a new Calendar. A
	 * ParseException is printed and gives null, which getView treats as "hide the date".
	 */
	private Calendar parseCreateTime(String createTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar temp = null;
		try {
			Date parseTime = sdf.parse(createTime);
			temp = Calendar.getInstance();
			temp.setTime(parseTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return temp;
	}

}
