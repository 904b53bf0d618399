/*
 * Binds recommended projects to rows showing image, name and rate, inflating a row only when no
 * recycled view is given. The add button calls back into the hosting screen by casting the stored
 * context, so the adapter works only inside that activity.
 */
package cn.dravadex.app.modules.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.modules.home.activity.A_SelfProductsActivity;
import cn.dravadex.app.modules.home.model.SelfProductEntity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.List;

/**
 * The projects recommended below the chosen ones; "添加" adds one, with its parts, to the chosen
 * projects. The context must be an A_SelfProductsActivity.
 */
public class RecommendAdapter extends BaseAdapter {
	private Context context;
	private List<SelfProductEntity> projects;
	private BitmapManager bitmapManager;

	/**
	 * Any other context type compiles but throws ClassCastException on the first tap of add.
	 */
	public RecommendAdapter(Context context, List<SelfProductEntity> projects) {
		this.context = context;
		this.projects = projects;
		bitmapManager = new BitmapManager(context,
				NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.def_bg));
	}

	@Override
	public int getCount() {
		return projects.size();
	}

	@Override
	public Object getItem(int position) {
		return projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// There is no view holder, so the three views are looked up again on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.a_activity_self_products_recommend_item, null);
		}
		final SelfProductEntity project = projects.get(position);
		// The one BitmapManager built in the constructor loads the images of all rows.
		bitmapManager.loadBitmap(project.getProjectImage(), (ImageView) convertView.findViewById(R.id.ivProjectImg));
		((TextView) convertView.findViewById(R.id.tvProName)).setText(project.getProjectName());
		((TextView) convertView.findViewById(R.id.tvProAdvise)).setText(project.getProjectRate());
		// The listener is replaced on every bind so a recycled row adds its current project, which
		// is captured as final.
		convertView.findViewById(R.id.tvAdd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((A_SelfProductsActivity) context).addProject(project.getProjectId(), project.getList_partIds());
			}
		});
		return convertView;
	}
}
