/*
 * Shows a list of JSON objects as rows, each with an avatar, a user name, a time and a content
 * text. Row views are recycled through a holder stored in the view tag. Images load through a
 * BitmapManager that uses def_bg as its default bitmap.
 */
package cn.dravadex.app.modules.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.common.FaceConversionUtil;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.List;

import org.json.JSONObject;

public class CircleDetailAdapter extends ArrayAdapter<JSONObject> {

	private Context context;
	private BitmapManager bitmapManager;

	public CircleDetailAdapter(Context context, List<JSONObject> objects) {
		super(context, 0, objects);
		this.context = context;
		bitmapManager = new BitmapManager(this.context,
				NBSBitmapFactoryInstrumentation.decodeResource(this.context.getResources(),
						R.drawable.def_bg));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleDetailHolder holder;
		if (convertView == null) {
			holder = new CircleDetailHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_riders_circle_detail_list, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.txt_time);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.txt_content);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (CircleDetailHolder) convertView.getTag();
		}
		// When the item is null, no field is set, so a recycled row keeps what it showed before.
		JSONObject entity = getItem(position);
		if (null != entity) {
			// optString yields an empty string for a missing key, so a missing field shows as
			// blank text instead of throwing.
			bitmapManager.loadBitmap(
					entity.optString("userPhotoUrl"), holder.imageView);
			holder.nameView.setText(entity.optString("userName"));
			holder.timeView.setText(entity.optString("createTime"));
			// The content is passed through FaceConversionUtil's HtmlFromStr before display rather
			// than being shown as the raw string.
			holder.contentView.setText(FaceConversionUtil.getInstace()
					.HtmlFromStr(context, entity.optString("content")));
		}
		return convertView;
	}

	
	class CircleDetailHolder {
		private TextView nameView;
		private TextView timeView;
		private TextView contentView;
		private ImageView imageView;
	}
}
