/*
 * Binds a list of car brand entities to a sectioned ListView that has a pinned letter header. Rows
 * come in two view types: ordinary brand rows, and a head row (an entity whose isHead is true)
 * that fills a block of ten hot-brand logos and names. The YCSectionIndexer passed in maps
 * positions to sections. getView uses it to show a letter only on the first row of a section, and
 * getPinnedHeaderState and configurePinnedHeader use it to drive the floating header. onScroll
 * forwards the first visible item to PinnedHeaderListView, so the adapter must also be set as the
 * list's scroll listener for the header to follow scrolling.
 */
package cn.dravadex.app.modules.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.PinnedHeaderListView;
import cn.dravadex.app.control.YCSectionIndexer;
import cn.dravadex.app.modules.common.model.AutoBrandEntity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.List;

public class AutoBrandAdapter extends BaseAdapter implements AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {
    /**
     * Layout inflated for ordinary brand rows only; the head row always uses
     * activity_autobrand_top_item.
     */
    private int layoutResId = 0;
    private List<AutoBrandEntity> autoBrands = null;
    /**
     * Hot brands shown in the head row; they are bound only when the list holds exactly ten
     * entries.
     */
    private List<AutoBrandEntity> hotBrands = null;
    private LayoutInflater inflater;
    /**
     * Must be built over the same order as autoBrands, because positions passed to it are adapter
     * positions.
     */
    private YCSectionIndexer sectionIndexer;
    /**
     * Created with the def_car bitmap as its default image for logos.
     */
    private BitmapManager bitmapManager;

    /**
     * Holds the container of the hot-brand block, whose ten logo and name views are looked up by
     * id on each bind.
     */
    private static class HeaderViewHolder {
        LinearLayout contentLayout;
    }

    private static class AutoBrandViewHolder {
        TextView letterView;
        TextView nameView;
        ImageView logoView;
        View lineView;
    }

    public AutoBrandAdapter(Context context, int itemResource, List<AutoBrandEntity> autoBrandLst, List<AutoBrandEntity> hotBrandLst, YCSectionIndexer indexer) {
        this.layoutResId = itemResource;
        this.autoBrands = autoBrandLst;
        this.hotBrands = hotBrandLst;
        this.inflater = LayoutInflater.from(context);
        this.sectionIndexer = indexer;
        this.bitmapManager = new BitmapManager(context, NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.def_car));
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows; getItem, getItemViewType and getView still index the
        // list directly.
        return autoBrands == null ? 0 : autoBrands.size();
    }

    @Override
    public Object getItem(int position) {
        return autoBrands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Returns 1 for a head entity and 0 otherwise. Values must stay below getViewTypeCount (2) for
     * ListView recycling to work.
     */
    @Override
    public int getItemViewType(int position) {
        AutoBrandEntity model = autoBrands.get(position);
        return model.isHead() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AutoBrandViewHolder holder = null;
        HeaderViewHolder headerHolder = null;
        int viewType = getItemViewType(position);
        // ListView only passes a convertView of the same view type, so the tag cast in the else
        // branch matches the holder created here.
        if (convertView == null) {
            if (viewType == 0) {
                holder = new AutoBrandViewHolder();
                convertView = inflater.inflate(layoutResId, null);
                holder.letterView = (TextView) convertView.findViewById(R.id.tvLetter);
                holder.nameView = (TextView) convertView.findViewById(R.id.tvAutoBrandName);
                holder.logoView = (ImageView) convertView.findViewById(R.id.ivAutoBrandLogo);
                holder.lineView = convertView.findViewById(R.id.viewLine);
                convertView.setTag(holder);
            } else {
                convertView = inflater.inflate(R.layout.activity_autobrand_top_item, null);
                headerHolder = new HeaderViewHolder();
                headerHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.llContent);
                convertView.setTag(headerHolder);
            }
        } else {
            if (viewType == 0) {
                holder = (AutoBrandViewHolder) convertView.getTag();
            } else {
                headerHolder = (HeaderViewHolder) convertView.getTag();
            }
        }
        AutoBrandEntity model = autoBrands.get(position);
        if (viewType == 0) {
            int section = sectionIndexer.getSectionForPosition(position);
            // The letter shows only on the first row of its section, and only when the alphabet is
            // non-empty. Example: if getPositionForSection returns 12 for the section of row 12,
            // row 12 shows its letter while rows 13 and 14 of that section hide it.
            if (position == sectionIndexer.getPositionForSection(section) && !StringUtils.isEmpty(model.getAlphabet())) {
                holder.letterView.setVisibility(View.VISIBLE);
                holder.letterView.setText(model.getAlphabet());
            } else {
                holder.letterView.setVisibility(View.GONE);
            }
            holder.nameView.setText(model.getAutoBrandName());
            // The placeholder is set before the load so a recycled row does not keep the previous
            // brand's logo.
            holder.logoView.setImageResource(R.drawable.def_bg);
            bitmapManager.loadBitmap(model.getAutoBrandPic(), holder.logoView);
            // The divider is reset to visible because rows are recycled. It is then hidden on the
            // last row of a letter group, where the next row's alphabet differs, and on the final
            // row of the list.
            holder.lineView.setVisibility(View.VISIBLE);
            if (position < getCount() - 1) {
                if (!model.getAlphabet().equals(autoBrands.get(position + 1).getAlphabet())) {
                    holder.lineView.setVisibility(View.GONE);
                }
            } else if (position == getCount() - 1) {
                holder.lineView.setVisibility(View.GONE);
            }
        } else {
            // Only an exact count of ten fills the block, mapping hotBrands index 0..9 to views
            // numbered 1..10. Any other count leaves the head row's views as they were last
            // inflated or bound.
            if (!StringUtils.isEmptyList(hotBrands) && hotBrands.size() == 10 && headerHolder != null) {
                bitmapManager.loadBitmap(hotBrands.get(0).getAutoBrandPic(),
                        (ImageView) (headerHolder.contentLayout.findViewById(R.id.ivAutoBrandLogo1)));
                bitmapManager.loadBitmap(hotBrands.get(1).getAutoBrandPic(),
                        (ImageView) (headerHolder.contentLayout.findViewById(R.id.ivAutoBrandLogo2)));
                bitmapManager.loadBitmap(hotBrands.get(2).getAutoBrandPic(),
                        (ImageView) (headerHolder.contentLayout.findViewById(R.id.ivAutoBrandLogo3)));
                bitmapManager.loadBitmap(hotBrands.get(3).getAutoBrandPic(),
                        (ImageView) (headerHolder.contentLayout.findViewById(R.id.ivAutoBrandLogo4)));
                bitmapManager.loadBitmap(hotBrands.get(4).getAutoBrandPic(),
                        (ImageView) (headerHolder.contentLayout.findViewById(R.id.ivAutoBrandLogo5)));
                bitmapManager.loadBitmap(hotBrands.get(5).getAutoBrandPic(),
                        (ImageView) (headerHolder.contentLayout.findViewById(R.id.ivAutoBrandLogo6)));
                bitmapManager.loadBitmap(hotBrands.get(6).getAutoBrandPic(),
                        (ImageView) (headerHolder.contentLayout.findViewById(R.id.ivAutoBrandLogo7)));
                bitmapManager.loadBitmap(hotBrands.get(7).getAutoBrandPic(),
                        (ImageView) (headerHolder.contentLayout.findViewById(R.id.ivAutoBrandLogo8)));
                bitmapManager.loadBitmap(hotBrands.get(8).getAutoBrandPic(),
                        (ImageView) (headerHolder.contentLayout.findViewById(R.id.ivAutoBrandLogo9)));
                bitmapManager.loadBitmap(hotBrands.get(9).getAutoBrandPic(),
                        (ImageView) (headerHolder.contentLayout.findViewById(R.id.ivAutoBrandLogo10)));
                ((TextView) (headerHolder.contentLayout.findViewById(R.id.tvAutoBrandName1))).setText(hotBrands.get(0).getAutoBrandName());
                ((TextView) (headerHolder.contentLayout.findViewById(R.id.tvAutoBrandName2))).setText(hotBrands.get(1).getAutoBrandName());
                ((TextView) (headerHolder.contentLayout.findViewById(R.id.tvAutoBrandName3))).setText(hotBrands.get(2).getAutoBrandName());
                ((TextView) (headerHolder.contentLayout.findViewById(R.id.tvAutoBrandName4))).setText(hotBrands.get(3).getAutoBrandName());
                ((TextView) (headerHolder.contentLayout.findViewById(R.id.tvAutoBrandName5))).setText(hotBrands.get(4).getAutoBrandName());
                ((TextView) (headerHolder.contentLayout.findViewById(R.id.tvAutoBrandName6))).setText(hotBrands.get(5).getAutoBrandName());
                ((TextView) (headerHolder.contentLayout.findViewById(R.id.tvAutoBrandName7))).setText(hotBrands.get(6).getAutoBrandName());
                ((TextView) (headerHolder.contentLayout.findViewById(R.id.tvAutoBrandName8))).setText(hotBrands.get(7).getAutoBrandName());
                ((TextView) (headerHolder.contentLayout.findViewById(R.id.tvAutoBrandName9))).setText(hotBrands.get(8).getAutoBrandName());
                ((TextView) (headerHolder.contentLayout.findViewById(R.id.tvAutoBrandName10))).setText(hotBrands.get(9).getAutoBrandName());
            }
        }
        return convertView;
    }

    /**
     * Returns 0 for positions above the indexer's first visible position, and 2 on the last row
     * before the next section so the header is pushed up. Example: if the next section starts at
     * 20, position 19 gives 2. A result of -1 from getPositionForSection means there is no next
     * section, so the state stays 1.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        // 0: gone, 1: visible, 2: pushed up
        if (position < sectionIndexer.getFirstVisiblePosition()) {
            return 0;
        }
        int section = sectionIndexer.getSectionForPosition(position);
        int nextSectionPosition = sectionIndexer.getPositionForSection(section + 1);
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        int section = sectionIndexer.getSectionForPosition(position);
        // The section's entry is cast to String and indexed without a range check.
        String title = (String) sectionIndexer.getSections()[section];
        ((TextView) header.findViewById(R.id.tvMainAutoModelType)).setText(title);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Keeps the pinned header in step with every scroll by handing the first visible item to the
     * list.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }
}
