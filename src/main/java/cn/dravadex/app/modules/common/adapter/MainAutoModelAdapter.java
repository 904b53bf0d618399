/*
 * Binds main car model entities to a sectioned ListView with a pinned header, using ArrayAdapter
 * for storage and count. A YCSectionIndexer maps positions to sections. getView uses it to show a
 * section title on the first row of each section, and getPinnedHeaderState and
 * configurePinnedHeader use it to drive the floating header. onScroll forwards the first visible
 * item to PinnedHeaderListView, so the adapter must also be the list's scroll listener.
 */
package cn.dravadex.app.modules.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.control.PinnedHeaderListView;
import cn.dravadex.app.control.YCSectionIndexer;
import cn.dravadex.app.modules.common.model.MainAutoModelEntity;

import java.util.List;

/**
 * The resource id 0 passed to super is not used for rows, because getView inflates its own layout.
 */
public class MainAutoModelAdapter extends ArrayAdapter<MainAutoModelEntity> implements AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

    private YCSectionIndexer sectionIndexer;

    public MainAutoModelAdapter(Context context, List<MainAutoModelEntity> list, YCSectionIndexer indexer) {
        super(context, 0, list);
        this.sectionIndexer = indexer;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MainAutoModelViewHolder holder = null;
        if (convertView == null) {
            holder = new MainAutoModelViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.a_activity_car_mainautomodel_item, null);
            holder.sectionView = (TextView) convertView.findViewById(R.id.tvMainAutoModelType);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvMainAutoModelName);
            holder.lineView = convertView.findViewById(R.id.viewLine);
            convertView.setTag(holder);
        } else {
            holder = (MainAutoModelViewHolder) convertView.getTag();
        }
        MainAutoModelEntity model = getItem(position);
        int section = sectionIndexer.getSectionForPosition(position);
        // Example: if the section of row 7 starts at 7, row 7 shows that section's title from
        // getSections and the rows after it hide it.
        if (position == sectionIndexer.getPositionForSection(section)) {
            holder.sectionView.setVisibility(View.VISIBLE);
            holder.sectionView.setText(sectionIndexer.getSections()[section].toString());
        } else {
            holder.sectionView.setVisibility(View.GONE);
        }
        // The divider is reset because rows are recycled. It is hidden when the next row's area id
        // differs and on the last row. Example: if rows 4 and 5 have area ids 2 and 3, row 4 has
        // no divider.
        holder.lineView.setVisibility(View.VISIBLE);
        if (position < getCount() - 1) {
            if (getItem(position + 1).getAutoAreaId() != model.getAutoAreaId()) {
                holder.lineView.setVisibility(View.GONE);
            }
        } else if (position == getCount() - 1) {
            holder.lineView.setVisibility(View.GONE);
        }
        holder.nameView.setText(model.getMainAutoModelName());
        return convertView;
    }
    

    @Override
    public int getPinnedHeaderState(int position) {
    	//下一分组前的最后一项，头部header是pushed up状态(2)
    	//position在当前第一个可视项之前，头部header是GONE状态(0)
    	//其他情况头部header是Visible状态(1)
    	 if (position <= sectionIndexer.getFirstVisiblePosition() -1) {  
             return 0;  
         }
         
         int section = sectionIndexer.getSectionForPosition(position);
         int nextSectionPosition = sectionIndexer.getPositionForSection(section + 1);
         // Example: if the next section starts at 15, position 14 returns 2. A result of -1 means
         // this is the last section, so the state stays 1.
         if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
             return 2;
         }
         return 1;

    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        int section = sectionIndexer.getSectionForPosition(position);
        Object[] sectionArray = sectionIndexer.getSections();
        // The title is set only when the section index falls inside the sections array. Otherwise
        // the header keeps the text it last had.
        if (sectionArray !=null && sectionArray.length>0 
        		&& section >= 0 && section < sectionArray.length) {
        	String title = (String) sectionIndexer.getSections()[section];
            ((TextView) header.findViewById(R.id.tvMainAutoModelType)).setText(title);
		}
        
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

    public static class MainAutoModelViewHolder {
        TextView sectionView;
        TextView nameView;
        View lineView;
    }
}
