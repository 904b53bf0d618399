/*
 * Lays out a flat list of navigation categories as a grid, one list row per three categories.
 * getCount reports the number of rows, and getView builds or reuses a horizontal LinearLayout
 * holding columnCount cells. Each cell is bound to category index columnCount * position + column,
 * and cells past the end of the list are hidden. createCategoryView and bindCategory also serve
 * createBoundView, which makes one standalone cell. A click on any cell calls the hosting activity
 * with the category index, so the context must be an A_MartIndexActivity.
 */
package cn.dravadex.app.modules.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.BitmapManager;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.modules.home.activity.A_MartIndexActivity;
import cn.dravadex.app.modules.home.model.NavCategoryEntity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class CategoryGridAdapter extends ArrayAdapter<NavCategoryEntity> {

	private List<NavCategoryEntity> categories;
	private Context context;
	/**
	 * The grid width is fixed here, and both the row count in getCount and the index math in
	 * getView depend on it.
	 */
	private int columnCount = 3;
	private LayoutInflater inflater;
	/**
	 * Recomputed on every getCount call and read nowhere else, so it only mirrors the last
	 * reported row count.
	 */
	private int rowCount = 0;
	private BitmapManager bitmapManager;


	public CategoryGridAdapter(Context context,
			List<NavCategoryEntity> categories) {
		super(context, 0, categories);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.categories = categories;
		bitmapManager = new BitmapManager(context,
				NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.def_bg));
	}

	public List<NavCategoryEntity> getCategories() {
		return categories;
	}

	/**
	 * Builds a single cell outside the grid; position is a category index, not a row index.
	 */
	public View createBoundView(int position) {
		View convertView = createCategoryView();
		bindCategory(convertView, position);
		return convertView;
	}

	@Override
	public int getCount() {
		// Ceiling division. With 7 categories, 7 / 3 = 2 with remainder 1, so there are 3 rows.
		// With 9 categories there are exactly 3 rows, and an empty list gives 0 rows.
		if(categories.size() % columnCount == 0){
			rowCount = categories.size() / columnCount;
		}else{
			rowCount = categories.size() / columnCount + 1;
		}
		return rowCount;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LinearLayout row = null;
		if (convertView == null) {
			row = new LinearLayout(context);
			row.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
			// Each cell already carries weight 1 from createCategoryView, so the cells share the
			// row width equally. The cells are created once per new row and kept for reuse.
			for (int i = 0; i < columnCount; i++) {
				View view = createCategoryView();
				row.addView(view);
				// The cast holds because createCategoryView always sets LinearLayout.LayoutParams
				// on the cell.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
				layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
				// Only the last cell has no right margin, so the 10dp gaps sit between cells and
				// never after the last one.
				if (i != columnCount - 1) {
					layoutParams.rightMargin = DensityUtil.dip2px(context, 10.0F);
				}
				layoutParams.bottomMargin = DensityUtil.dip2px(context, 10.0F);
				view.setLayoutParams(layoutParams);
			}
		} else {
			row = (LinearLayout) convertView;
		}
		for (int j = 0; j < columnCount; j++) {
			// Row 2, column 1 maps to index 3 * 2 + 1 = 7. With 7 categories that index is out of
			// range, so the cell is hidden. INVISIBLE rather than GONE keeps its width, so the
			// last row's cells stay aligned with the rows above.
			int rid = (columnCount * position) + j;
			View view = row.getChildAt(j);

			if (rid >= categories.size()) {
				view.setVisibility(View.INVISIBLE);
			} else {
				view.setVisibility(View.VISIBLE);
				bindCategory(view, rid);
			}
		}
		return row;
	}

	public View createCategoryView() {
		View categoryView = inflater.inflate(R.layout.activity_mart_category_item, null);
		categoryView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
		CategoryHolder categoryHolder = new CategoryHolder();
		categoryHolder.iconView = (ImageView) categoryView
				.findViewById(R.id.iv_category_icon);
		categoryHolder.nameView = (TextView) categoryView
				.findViewById(R.id.tv_category_name);
		categoryHolder.contentLayout = (RelativeLayout) categoryView.findViewById(R.id.rlContent);
		categoryView.setTag(categoryHolder);
		return categoryView;
	}

	/**
	 * The view must come from createCategoryView, because the holder is read from its tag. The
	 * click listener is replaced on every bind, so a reused cell always reports its current index.
	 */
	public void bindCategory(View categoryView, final int position) {
		CategoryHolder categoryHolder = (CategoryHolder) categoryView.getTag();
		NavCategoryEntity category = categories.get(position);
		categoryHolder.nameView.setText(category.getNavCategoryName());
		categoryHolder.contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				((A_MartIndexActivity) context).onSubItemClick(position);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		bitmapManager.loadBitmap(category.getLogoPath(), categoryHolder.iconView);
	}

	private final class CategoryHolder {
		public ImageView iconView;
		public TextView nameView;
		public RelativeLayout contentLayout;
	}

}
