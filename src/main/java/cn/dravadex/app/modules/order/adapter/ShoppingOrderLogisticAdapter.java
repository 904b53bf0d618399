/*
 * Shows one flat list that mixes header rows (TYPE_FIRST, showing package name, status, express
 * company and code) with step rows (TYPE_SECOND, showing title, description and time). Tapping a
 * header collapses or expands the steps beneath it. The click handler edits entries in place,
 * while allItems holds a snapshot of the full list taken on the first getView call, and expanding
 * copies steps back out of that snapshot. Each type has its own layout from layoutIds (index 0 for
 * headers, 1 for steps) and its own holder class. A step row's look depends on its neighbours in
 * entries.
 */
package cn.dravadex.app.modules.order.adapter;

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
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.order.model.ShoppingOrderLogisticEntity;
import cn.dravadex.app.modules.order.model.ShoppingOrderLogisticItemEntity;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class ShoppingOrderLogisticAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is the caller's own list reference, so the clear-and-refill done by the click handler
     * changes the caller's list too.
     */
    private List<ShoppingOrderLogisticItemEntity> entries;
    /**
     * Filled once from entries and never cleared, it keeps the full uncollapsed order that
     * expanding copies steps from.
     */
    private List<ShoppingOrderLogisticItemEntity> allItems= new ArrayList<ShoppingOrderLogisticItemEntity>();

    /**
     * These hold the holder of the row bound most recently; getView reassigns the matching one
     * before each use, so they carry nothing between calls.
     */
    PackageHolder packageHolder = null;
    LogisticHolder logisticHolder = null;
    private List<Integer> layoutIds;

    public ShoppingOrderLogisticAdapter(Context context, List<ShoppingOrderLogisticItemEntity> entries, List<Integer> layoutIds){
        this.context = context;
        this.entries = entries;
        this.layoutIds = layoutIds;
    }

    @Override
    public int getItemViewType(int position){
        // ListView requires the returned type to lie between 0 and getViewTypeCount()-1, so entity
        // types must stay within 0 and 1.
        return entries.get(position).getType();
    }

    @Override
    public int getViewTypeCount(){
        return 2;
    }

    @Override
    public int getCount() {
        return entries != null ? entries.size() : 0;
    }

    @Override
    public Object getItem(int position){
        return entries.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(final int position,View convertView,ViewGroup parent){
        // The type is read first because it chooses both the layout to inflate and the holder
        // class.
        final int type = getItemViewType(position);

        // Because allItems is never cleared, this copy happens only on the first bind, capturing
        // entries as they stand when the list is first drawn.
        if(StringUtils.isEmptyList(allItems)){
            allItems.addAll(entries);
        }

        // ListView only offers a recycled view of the same view type, so the tag cast in the else
        // branch matches the holder class chosen by type.
        if(null == convertView){
            if(type == ShoppingOrderLogisticEntity.TYPE_FIRST){
                convertView = LayoutInflater.from(context).inflate(layoutIds.get(0),null);
                packageHolder = new PackageHolder();

                packageHolder.layout = (RelativeLayout)convertView.findViewById(R.id.rl_pakage);
                packageHolder.packageName = (TextView)convertView.findViewById(R.id.tv_package);
                packageHolder.expandIcon = (ImageView)convertView.findViewById(R.id.iv_expend);
                packageHolder.packageStatus = (TextView)convertView.findViewById(R.id.tv_packageStatus);
                packageHolder.expressCompany = (TextView)convertView.findViewById(R.id.tv_expressCompany);
                packageHolder.expressCode = (TextView)convertView.findViewById(R.id.tv_expressCode);

                convertView.setTag(packageHolder);
            }else if(type == ShoppingOrderLogisticEntity.TYPE_SECOND){
                convertView = LayoutInflater.from(context).inflate(layoutIds.get(1),null);
                logisticHolder = new LogisticHolder();

                logisticHolder.line = convertView.findViewById(R.id.line_v);
                logisticHolder.icon = (ImageView)convertView.findViewById(R.id.iv_logistic_icon);
                logisticHolder.title = (TextView)convertView.findViewById(R.id.tv_title);
                logisticHolder.des = (TextView)convertView.findViewById(R.id.tv_des);
                logisticHolder.acceptTime = (TextView)convertView.findViewById(R.id.tv_acceptTime);
                logisticHolder.distance = convertView.findViewById(R.id.v_distance);

                convertView.setTag(logisticHolder);
            }

        }else{
            if(type == ShoppingOrderLogisticEntity.TYPE_FIRST){
                packageHolder = (PackageHolder) convertView.getTag();
            }else if(type == ShoppingOrderLogisticEntity.TYPE_SECOND){
                logisticHolder = (LogisticHolder)convertView.getTag();
            }

        }

        final ShoppingOrderLogisticItemEntity entity = entries.get(position);
        switch (type) {
            case ShoppingOrderLogisticEntity.TYPE_FIRST:
                // Headers are counted over the whole current list. With a single header, the row's
                // header layout is hidden and the row is disabled, so it does not respond to taps.
                int count = 0;

                for(int i=0;i<entries.size();i++){
                    if(entries.get(i).getType()==ShoppingOrderLogisticEntity.TYPE_FIRST){
                        count = count + 1;
                    }
                }

                if(count>1){
                    packageHolder.layout.setVisibility(View.VISIBLE);
                    convertView.setEnabled(true);
                }else{
                    packageHolder.layout.setVisibility(View.GONE);
                    convertView.setEnabled(false);
                }
                packageHolder.packageName.setText(entity.getPackageName());
                packageHolder.packageStatus.setText(entity.getPackageStatus());
                packageHolder.expressCompany.setText(entity.getExpressCompany());
                packageHolder.expressCode.setText(entity.getExpressCode());
                // isSeeDitail is the per-header expanded flag: the up arrow shows while steps are
                // shown, down while hidden. The click handler flips it after rebuilding entries.
                if(entity.isSeeDitail){
                    packageHolder.expandIcon.setImageResource(R.drawable.arrow_choose_up);
                }else{
                    packageHolder.expandIcon.setImageResource(R.drawable.arrow_choose_down);
                }
                // A new listener is set on every bind, capturing this position and entity, so a
                // recycled view always acts on the row it now shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        List<ShoppingOrderLogisticItemEntity> beforeExpandItems = new ArrayList<ShoppingOrderLogisticItemEntity>();
                        List<ShoppingOrderLogisticItemEntity> finalExpandItems = new ArrayList<ShoppingOrderLogisticItemEntity>();
                        List<ShoppingOrderLogisticItemEntity> afterExpandItems = new ArrayList<ShoppingOrderLogisticItemEntity>();
                        // index stays 0 when no header follows the tapped one, since a later
                        // header can never sit at position 0. Each branch uses this to tell "more
                        // packages follow" from "last package".
                        int index = 0;
                        // Collapse keeps everything up to the tapped header and everything from
                        // the next header on, dropping the steps between. For example,
                        // [H1,s1,s2,H2,s3] with H1 tapped becomes [H1,H2,s3].
                        if(entity.isSeeDitail){//收起
                            if(position == 0){//第一个
                                for(int i=position+1;i<entries.size();i++){
                                    if(entries.get(i).getType() == ShoppingOrderLogisticEntity.TYPE_FIRST){
                                        index = i;
                                        break;
                                    }
                                }
                                // For the first header with no later header the list is left as it
                                // is, though the flag below is still flipped.
                                if(index>0){
                                    beforeExpandItems.add(entries.get(position));

                                    for(int i=index;i<entries.size();i++){
                                        afterExpandItems.add(entries.get(i));
                                    }
                                    entries.clear();
                                    entries.addAll(beforeExpandItems);
                                    entries.addAll(afterExpandItems);
                                    notifyDataSetChanged();
                                }
                            }else{
                                for(int i=0;i<=position;i++){
                                    beforeExpandItems.add(entries.get(i));
                                }
                                for(int i=position+1;i<entries.size();i++){
                                    if(entries.get(i).getType() == ShoppingOrderLogisticEntity.TYPE_FIRST){
                                        index = i;
                                        break;
                                    }
                                }
                                if(index>0){
                                    for(int i=index;i<entries.size();i++){
                                        afterExpandItems.add(entries.get(i));
                                    }
                                    entries.clear();
                                    entries.addAll(beforeExpandItems);
                                    entries.addAll(afterExpandItems);
                                    notifyDataSetChanged();
                                }else{
                                    entries.clear();
                                    entries.addAll(beforeExpandItems);
                                    notifyDataSetChanged();
                                }
                            }
                            entity.isSeeDitail = false;
                        }else{//展开
                            if(position == 0){//第一个
                                for(int i=position+1;i<entries.size();i++){
                                    if(entries.get(i).getType() == ShoppingOrderLogisticEntity.TYPE_FIRST){
                                        index = i;
                                        break;
                                    }
                                }
                                if(index>0){
                                    beforeExpandItems.add(entries.get(position));

                                    for(int i=index;i<entries.size();i++){
                                        afterExpandItems.add(entries.get(i));
                                    }

                                    //已经展开的逻辑详情
                                    for(int i=1;i<allItems.size();i++){
                                        if(allItems.get(i).getType() != ShoppingOrderLogisticEntity.TYPE_FIRST){
                                            finalExpandItems.add(allItems.get(i));
                                        }else{
                                            break;
                                        }
                                    }

                                    entries.clear();
                                    entries.addAll(beforeExpandItems);
                                    entries.addAll(finalExpandItems);
                                    entries.addAll(afterExpandItems);
                                    notifyDataSetChanged();
                                }
                            }else{
                                for(int i=0;i<=position;i++){
                                    beforeExpandItems.add(entries.get(i));
                                }
                                for(int i=position+1;i<entries.size();i++){
                                    if(entries.get(i).getType() == ShoppingOrderLogisticEntity.TYPE_FIRST){
                                        index = i;
                                        break;
                                    }
                                }
                                // For other headers, the tapped header is located in allItems by
                                // equal package name; start stays 0 if nothing matches.
                                int start = 0;
                                for(int i=0;i<allItems.size();i++){
                                    if(entries.get(position).getPackageName().equals(allItems.get(i).getPackageName())){
                                        start = i;
                                        break;
                                    }
                                }
                                // Step rows are copied from allItems starting right after the
                                // tapped header there and stopping at the first header met.
                                for(int i=start+1;i<allItems.size();i++){
                                    if(allItems.get(i).getType() != ShoppingOrderLogisticEntity.TYPE_FIRST){
                                        finalExpandItems.add(allItems.get(i));
                                    }else{
                                        break;
                                    }
                                }

                                if(index>0){//有留给下一展开位置

                                    for(int i=index;i<entries.size();i++){
                                        afterExpandItems.add(entries.get(i));
                                    }

                                    entries.clear();
                                    entries.addAll(beforeExpandItems);
                                    entries.addAll(finalExpandItems);
                                    entries.addAll(afterExpandItems);
                                    notifyDataSetChanged();
                                }else{
                                    entries.clear();
                                    entries.addAll(beforeExpandItems);
                                    entries.addAll(finalExpandItems);
                                    notifyDataSetChanged();
                                }
                            }
                            entity.isSeeDitail = true;
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                break;
            case ShoppingOrderLogisticEntity.TYPE_SECOND:
                logisticHolder.title.setText(entity.getTitle());
                logisticHolder.des.setText(entity.getDes());
                logisticHolder.acceptTime.setText(entity.getAcceptTime());
                // A step directly under a header gets the logistic_icon and a green title; other
                // steps get the common icon and content_black. This reads position-1, so a step
                // row must never be at position 0.
                if(entries.get(position-1).getType() == ShoppingOrderLogisticEntity.TYPE_FIRST){
                    logisticHolder.icon.setImageResource(R.drawable.logistic_icon);
                    logisticHolder.title.setTextColor(Color.parseColor("#00CA09"));
                }else{
                    logisticHolder.icon.setImageResource(R.drawable.logistic_commenicon);
                    logisticHolder.title.setTextColor(context.getResources().getColor(R.color.content_black));
                }
                // The distance view shows after the last step of a group, that is, when the next
                // row is a header or the list ends. The size check comes first so position+1 is
                // never read past the end.
                if(position+1 == entries.size() || entries.get(position + 1).getType() == ShoppingOrderLogisticEntity.TYPE_FIRST){
                    logisticHolder.distance.setVisibility(View.VISIBLE);
                }else{
                    logisticHolder.distance.setVisibility(View.GONE);
                }

                break;

        }

        return convertView;
    }


    static class PackageHolder {
        RelativeLayout layout;
        TextView packageName;
        ImageView expandIcon;
        TextView packageStatus;
        TextView expressCompany;
        TextView expressCode;
    }

    static class LogisticHolder{
        View line;
        ImageView icon;
        TextView title;
        TextView des;
        TextView acceptTime;
        View distance;
    }

}
