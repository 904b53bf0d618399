/*
 * Drives an ExpandableListView whose groups are ShoppingOrderRmasheetEntity records, each showing
 * a car image and name plus a store block. Each group's children are its service project lists.
 * Each child row fills a LinearLayoutForTable with that project's ItemEntity list through a fresh
 * ItemAdapter. Tapping the car row calls expandGroup or collapseGroup on the list view passed in,
 * and the group view is rebuilt from the isExpanded flag the list supplies, so expanded state
 * lives in the ExpandableListView, not in this adapter.
 */
package cn.dravadex.app.modules.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.modules.home.model.ItemEntity;
import cn.dravadex.app.modules.order.model.ShoppingOrderRmasheetEntity;
import cn.dravadex.app.service.LogUtil;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dravadex.supplier.widget.LinearLayoutForTable;

import java.util.List;

public class ShoppingOrderRmasheetAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<ShoppingOrderRmasheetEntity> entities;
    private LayoutInflater inflater;
    private int groupLayout;
    private int childLayout;
    /**
     * Built with the decoded nocar drawable and reused for every group's car image.
     */
    private BitmapManager bitmapManager;
    
    private ExpandableListView listView;
    /**
     * Replaced by a new ItemAdapter on each child bind that has products, so it refers only to the
     * last such child.
     */
    private ItemAdapter childAdapter;
    
    public ShoppingOrderRmasheetAdapter(Context context,int groupLayout,int childLayout,ExpandableListView listView,List<ShoppingOrderRmasheetEntity> entities){
    	this.context = context;
    	inflater = LayoutInflater.from(context);
    	this.groupLayout = groupLayout;
    	this.childLayout = childLayout;
    	this.listView = listView;
    	this.entities = entities;
        bitmapManager = new BitmapManager(context, NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.nocar));
    }
    
	@Override
	public int getGroupCount() {
		return entities.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<ShoppingOrderRmasheetEntity.ServiceProjectList> lists = entities.get(groupPosition).getServiceProjectLists();
		// Children are the group's service project list, which must not be null.
		return lists.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return entities.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		List<ShoppingOrderRmasheetEntity.ServiceProjectList> lists = entities.get(groupPosition).getServiceProjectLists();
		return lists.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions within their level; declaring them stable holds only while entities
		// and their lists keep their order.
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition,final boolean isExpanded, View convertView,
			ViewGroup parent) {
		GroupHolder holder;
		if(convertView==null){
			convertView =inflater.inflate(groupLayout, null);
			holder =new GroupHolder();
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.llCar);
			holder.carIcon = (ImageView) convertView.findViewById(R.id.ivCar);
			holder.carName = (TextView) convertView.findViewById(R.id.tvCar);
			holder.arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
			holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_expandable_tittle);
			// The title block is made non-focusable and non-clickable so it does not take focus or
			// touches from the group row.
			holder.titleLayout.setFocusable(false);
			holder.titleLayout.setClickable(false);
			holder.storeName = (TextView) convertView.findViewById(R.id.tvStoreName);
			holder.storeAddress = (TextView) convertView.findViewById(R.id.tvStoreAddress);
			holder.contactCall = (ImageView) convertView.findViewById(R.id.ivContactCall);
			convertView.setTag(holder);
		}else{
			holder=(GroupHolder)convertView.getTag();
		}
		final ShoppingOrderRmasheetEntity entity = entities.get(groupPosition);
		bitmapManager.loadBitmap(entity.getAutoImage(), holder.carIcon);
		holder.carName.setText(entity.getAutoFullName());
		ShoppingOrderRmasheetEntity.ServiceSartionInfo info = entity.getServiceSartionInfo();
		holder.storeName.setText(info.getServiceSartionName());
		holder.storeAddress.setText(info.getServiceSartionAddress());
		// Listeners are reset on every bind and capture this group's entity, so a recycled group
		// view acts on the entity it now shows. The shop id string goes through StringUtils.toInt
		// before the map or detail screen opens.
		holder.storeAddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				UIHelper.showServiceMapActivity(context,StringUtils.toInt(entity.getServiceSartionInfo().getServiceShopId()));
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		holder.storeName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				UIHelper.showServiceShopDetailActivity(context,StringUtils.toInt(entity.getServiceSartionInfo().getServiceShopId()));
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		// The phone number is read at bind time and passed to UIHelper.Call as a "tel:" URI.
		final String serviceSartionTel = info.getServiceSartionTel();
		holder.contactCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				UIHelper.Call(context,"tel:"+serviceSartionTel);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		// isExpanded is the state at bind time. After expandGroup or collapseGroup the list binds
		// the group again with the new flag, and the arrow set in this handler is then set once
		// more below.
		final GroupHolder groupHolder = holder;
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				LogUtil.log_msg("carClick");
				//根据groupPosition更新组的展开状态
                if (isExpanded) {
                    listView.collapseGroup(groupPosition);
                    groupHolder.arrow.setImageResource(R.drawable.arrow_choose_down);
                } else {
                    listView.expandGroup(groupPosition);
                    groupHolder.arrow.setImageResource(R.drawable.arrow_choose_up);

                }
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		// The store title block shows only while expanded. The arrow is reset on each bind because
		// a recycled view may come from the other state.
		if(isExpanded){
			holder.titleLayout.setVisibility(View.VISIBLE);
			holder.arrow.setImageResource(R.drawable.arrow_choose_up);
		}else{
			holder.titleLayout.setVisibility(View.GONE);
			holder.arrow.setImageResource(R.drawable.arrow_choose_down);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildHolder holder;
		if(convertView==null){
			convertView = inflater.inflate(childLayout, null);
			holder = new ChildHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.productList = (LinearLayoutForTable) convertView.findViewById(R.id.llv_product);
			holder.tips = (TextView) convertView.findViewById(R.id.tv_tips);
			holder.cost = (TextView) convertView.findViewById(R.id.tv_cost);
			holder.line1 = convertView.findViewById(R.id.line1);
			holder.line2 = convertView.findViewById(R.id.line2);
			holder.lastChild = convertView.findViewById(R.id.view_last_child);
			convertView.setTag(holder);
		}else{
			holder = (ChildHolder) convertView.getTag();
		}
		List<ShoppingOrderRmasheetEntity.ServiceProjectList> lists = entities.get(groupPosition).getServiceProjectLists();
		ShoppingOrderRmasheetEntity.ServiceProjectList item = lists.get(childPosition);
		holder.name.setText(item.getServiceProjectName());
		holder.tips.setText(item.getChargeDes());
		holder.cost.setText(item.getChargePrice());
		
		List<ItemEntity> items = item.getItems();
		// Projects with products show both lines and the product table on a #f8f8f8 background,
		// with 1 passed as setAdapter's second argument. Projects with none hide all three, which
		// recycled views need done explicitly.
		if(items.size()>0){
			holder.line1.setVisibility(View.VISIBLE);
			holder.line2.setVisibility(View.VISIBLE);
			holder.productList.setVisibility(View.VISIBLE);
			childAdapter = new ItemAdapter(context, R.layout.activity_shoppingorder_rmasheet_child_item, items);
			holder.productList.setBackgroundColor(Color.parseColor("#f8f8f8"));
			holder.productList.setAdapter(childAdapter, 1);
			
		}else{
			holder.line1.setVisibility(View.GONE);
			holder.line2.setVisibility(View.GONE);
			holder.productList.setVisibility(View.GONE);
		}
        // The last-child view shows only under a group's final project; with 3 projects, only
        // childPosition 2 shows it.
        if (childPosition == lists.size() - 1) {
        	holder.lastChild.setVisibility(View.VISIBLE);
        } else {
        	holder.lastChild.setVisibility(View.GONE);
        }
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list treat child rows as selectable and dispatch their clicks.
		return true;
	}

	/**
	 * Cached views of a group row, stored in its tag and read back from recycled views.
	 */
	static class GroupHolder{
        RelativeLayout layout;
        ImageView carIcon;
        TextView carName;
        ImageView arrow;
        LinearLayout titleLayout;
        TextView storeName;
        TextView storeAddress;
        ImageView contactCall;
	}
	
	static class ChildHolder{
		TextView name;
		View line1;
		View line2;
		LinearLayoutForTable productList;
		TextView tips;
		TextView cost;
		View lastChild;
	}
}
