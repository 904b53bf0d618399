/*
 * Shows a titled block of cities or areas as a grid with four equal-width text cells per row,
 * built in code inside an inflated container. setItems hides the block for null or empty data or a
 * zero limit. Otherwise it sets or hides the title, clears old rows and adds one row for each
 * group of up to four items. Each cell carries its CityEntity or AreaEntity as its tag and shares
 * the listener passed to setItems, so the listener reads the tapped entry from the view. The area
 * that matches the session's current city area is drawn with a gray background.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.AppSession;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.serviceshop.model.AreaEntity;
import cn.dravadex.app.modules.serviceshop.model.CityEntity;

import java.util.List;

public class CityGridLayout extends LinearLayout {
    private static final int COLUMN_COUNT = 4;//城市列表列数
    private LinearLayout layout;
    private TextView titleView;
    private LinearLayout categoryContainer;
    /**
     * setItems stores this before any rows are built, and createRecommendItem attaches it to every
     * cell, so it must be set first.
     */
    private View.OnClickListener listener;

    public CityGridLayout(Context context) {
        this(context, null);
    }

    public CityGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.city_category_layout, this, true);

        layout = (LinearLayout) findViewById(R.id.layout);
        titleView = (TextView) findViewById(R.id.city_title);
        categoryContainer = (LinearLayout) findViewById(R.id.recommend_category_container);
    }

    /**
     * The data must be a CityEntity or an AreaEntity, because anything that is not a CityEntity is
     * cast to AreaEntity to get its name.
     */
    private TextView createRecommendItem(Object data) {
        TextView v = new TextView(getContext());
        v.setClickable(true);
        // A width of 0 with weight 1 makes every cell in a row take an equal share, with a 4 dp
        // margin on each side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.leftMargin = DensityUtil.dip2px(getContext(), 4);
        layoutParams.rightMargin = DensityUtil.dip2px(getContext(), 4);
        layoutParams.topMargin = DensityUtil.dip2px(getContext(), 4);
        layoutParams.bottomMargin = DensityUtil.dip2px(getContext(), 4);
        layoutParams.gravity = Gravity.CENTER;
        v.setLayoutParams(layoutParams);
        v.setPadding(0, DensityUtil.dip2px(getContext(), 10), 0, DensityUtil.dip2px(getContext(), 10));

        CityEntity currentCity=AppSession.getInstance().getCurrentCity(AppApplication.getInstance());//获取当前选择的城市
        // An area is highlighted only when the current city has an area set and the ids are equal.
        // Cities always get the selector background.
        if(data instanceof AreaEntity&&currentCity.hasArea()&&((AreaEntity) data).getAreaId()==currentCity.getAreaId()){//当前选择的区域为灰色背景
            v.setBackgroundResource(R.drawable.bg_gray_lightgray);
        }
        else{
            v.setBackgroundResource(R.drawable.bg_selector_city_grid_item);
        }

        v.setGravity(Gravity.CENTER);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        String name = data instanceof CityEntity ? ((CityEntity) data).getCityName() : ((AreaEntity) data).getAreaName();
        v.setText(name);

        v.setTextColor(getResources().getColor(R.color.content_color));
        // The entity is kept as the tag so the shared listener can tell which entry was tapped.
        v.setTag(data);
        v.setOnClickListener(listener);
        return v;
    }

    private LinearLayout createRecommendRow(List<Object> data) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundResource(android.R.color.transparent);

        // The loop runs to at least four, so a short row is padded with empty weighted views and
        // its cells keep the same width as full rows. For example, two items give two cells and
        // two blanks.
        for (int i = 0; i < data.size() || i < COLUMN_COUNT; i++) {//用空View填充空位置
            if (i < data.size()) {
                Object item = data.get(i);
                TextView v = createRecommendItem(item);
                linearLayout.addView(v);
            } else {
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                View view=new View(getContext());
                view.setLayoutParams(layoutParams);
                layoutParams.leftMargin = DensityUtil.dip2px(getContext(), 4);
                layoutParams.rightMargin = DensityUtil.dip2px(getContext(), 4);
                layoutParams.topMargin = DensityUtil.dip2px(getContext(), 4);
                layoutParams.bottomMargin = DensityUtil.dip2px(getContext(), 4);
                linearLayout.addView(view);
            }
        }
        return linearLayout;
    }

    /**
     * maxCount limits which rows are started rather than cutting a row part-way. Rows begin while
     * the index is below the limit, so 10 items with maxCount 5 start rows at 0 and 4 and show 8
     * items.
     */
    public void setItems(String title, List<Object> data, View.OnClickListener listener, int maxCount) {//maxCount:最多显示的个数，-1为全部
        if (null == data || data.size() == 0||maxCount==0) {
            layout.setVisibility(GONE);
            return;
        }
        layout.setVisibility(VISIBLE);

        if (StringUtils.isEmpty(title))
            titleView.setVisibility(GONE);
        else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
        // Old rows are removed so that repeated calls replace the grid instead of appending to it.
        categoryContainer.removeAllViews();

        this.listener = listener;

        int im = -1 == maxCount ? data.size() : maxCount;

        for (int i = 0; i < data.size() && i < im; i += COLUMN_COUNT) {
            // The last row takes whatever remains. For example, 10 items give the index ranges 0
            // to 4, 4 to 8 and 8 to 10, each end excluded.
            int end=i+COLUMN_COUNT <= data.size()?i+COLUMN_COUNT:data.size();
            List<Object> sublist = data.subList(i, end);//每行显示四个
            categoryContainer.addView(createRecommendRow(sublist));
        }
    }

}
