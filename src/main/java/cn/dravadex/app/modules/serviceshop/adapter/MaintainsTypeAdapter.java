/*
 * Backs a pinned-header ListView in which category heading rows (TYPE_FIRST) are followed by
 * project rows (TYPE_SECOND). Project rows show image, name, description and price, plus a check
 * icon that toggles the entity's selected flag and then copies the list to the owning fragment.
 * The session's current car model decides whether the price or the add-car text is shown and
 * whether a toggle is allowed. As scroll listener, the adapter refreshes the pinned header and
 * tells the fragment which category heading is at the top.
 */
package cn.dravadex.app.modules.serviceshop.adapter;

import android.app.Activity;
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
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.control.PinnedHeaderListView;
import cn.dravadex.app.control.YCSectionIndexer;
import cn.dravadex.app.modules.common.model.CurrentRequestAutoModel;
import cn.dravadex.app.modules.serviceshop.fragment.MaintainsFragment;
import cn.dravadex.app.modules.serviceshop.model.MaintainsTypeEntity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍：保养类型列表适配器
 */
public class MaintainsTypeAdapter extends BaseAdapter implements AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

    private Context context;

    private List<MaintainsTypeEntity> maintainsTypes;
    /**
     * Index 0 is inflated for heading rows and index 1 for project rows, so the list needs at
     * least two entries.
     */
    private List<Integer> layoutIds;
    /**
     * Maps list positions to sections and supplies the section titles shown in the pinned header.
     */
    private YCSectionIndexer sectionIndexer;
    private BitmapManager bitmapManager;
    /**
     * Receives the selection list after each toggle and the maintain type of a heading row that
     * reaches the top while scrolling.
     */
    private MaintainsFragment fragment;


    public MaintainsTypeAdapter(Context context, List<MaintainsTypeEntity> maintainsTypes, List<Integer> layoutIds, YCSectionIndexer sectionIndexer, MaintainsFragment fragment) {
        this.context = context;
        this.maintainsTypes = maintainsTypes;
        this.layoutIds = layoutIds;
        this.sectionIndexer = sectionIndexer;
        this.fragment = fragment;
        bitmapManager = new BitmapManager(context, NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.def_bg));
    }

    @Override
    public int getPinnedHeaderState(int position) {
        int realPosition = position;

        // 0: gone, 1: visible, 2: pushed up by the next section
        if (realPosition <= sectionIndexer.getFirstVisiblePosition() - 1) {
            return 0;
        }

        int section = sectionIndexer.getSectionForPosition(realPosition);
        int nextSectionPosition = sectionIndexer.getPositionForSection(section + 1);

        // With sections starting at positions 0 and 5, position 4 returns 2 because the next
        // section follows it, while position 3 returns 1. A -1 means there is no following
        // section, so the last section's header is never pushed.
        if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1) {
            return 2;
        }

        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // The alpha argument is unused; the title changes only when the indexer has sections and
        // the position maps into them, otherwise the header keeps its previous text.
        int realPosition = position;
        int section = sectionIndexer.getSectionForPosition(realPosition);
        Object[] sections = sectionIndexer.getSections();

        if (sections != null && sections.length > 0) {
            if (section < 0 || section >= sections.length) {
                return;
            }

            String title = (String) sectionIndexer.getSections()[section];
            ((TextView) header.findViewById(R.id.tvMainAutoModelType)).setText(title);
        }
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, so the ListView requests no items from it.
        return StringUtils.isEmptyList(maintainsTypes) ? 0 : maintainsTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return maintainsTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        // ListView hands back convertViews of the same view type, so the tag cast in the else
        // branch matches the holder class created for that type.
        int type = this.getItemViewType(position);
        TypeViewHolder typeViewHolder = null;
        ProjectViewHolder projectViewHolder = null;

        if (convertView == null) {

            if (type == MaintainsTypeEntity.TYPE_FIRST) {
                typeViewHolder = new TypeViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(layoutIds.get(0), null);
                typeViewHolder.label = (TextView) convertView.findViewById(R.id.tvMainAutoModelType);
                convertView.setTag(typeViewHolder);
            } else if (type == MaintainsTypeEntity.TYPE_SECOND) {
                projectViewHolder = new ProjectViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(layoutIds.get(1), null);
                projectViewHolder.image = (ImageView) convertView.findViewById(R.id.ivProjectImg);
                projectViewHolder.name = (TextView) convertView.findViewById(R.id.tvProName);
                projectViewHolder.advise = (TextView) convertView.findViewById(R.id.tvProAdvise);
                projectViewHolder.check = (ImageView) convertView.findViewById(R.id.ivChk);
                projectViewHolder.priceLayout = (LinearLayout) convertView.findViewById(R.id.ll_pricePrj);
                projectViewHolder.price = (TextView) convertView.findViewById(R.id.tv_price);
                projectViewHolder.addCart = (TextView) convertView.findViewById(R.id.tv_addCar);
                convertView.setTag(projectViewHolder);
            }

        } else {
            if (type == MaintainsTypeEntity.TYPE_FIRST) {
                typeViewHolder = (TypeViewHolder) convertView.getTag();
            } else if (type == MaintainsTypeEntity.TYPE_SECOND) {
                projectViewHolder = (ProjectViewHolder) convertView.getTag();
            }

        }

        final MaintainsTypeEntity entity = maintainsTypes.get(position);

        switch (type) {
            case MaintainsTypeEntity.TYPE_FIRST:
                typeViewHolder.label.setText(entity.getMaintainTypeName());
                break;
            case MaintainsTypeEntity.TYPE_SECOND:
                bitmapManager.loadBitmap(entity.getProjectImage(), projectViewHolder.image);
                projectViewHolder.name.setText(entity.getProjectName());
                // The description is cleared explicitly so a recycled row does not keep the
                // previous project's text.
                if (!StringUtils.isEmpty(entity.getProjectDesc())) {
                    projectViewHolder.advise.setText(entity.getProjectDesc());
                } else {
                    projectViewHolder.advise.setText("");
                }
                projectViewHolder.price.setText(entity.getPriceText());
                // A year and sub id of both 0 are treated as no car model set: the price is hidden
                // and the add-car text shown; any other model shows the price.
                CurrentRequestAutoModel autoModel = AppSession.getInstance().getCurrentAutoModel(context).getAutoModel();
                if (autoModel.getYear() == 0 && autoModel.getAutoModelSubId() == 0) {
                    projectViewHolder.priceLayout.setVisibility(View.GONE);
                    projectViewHolder.addCart.setVisibility(View.VISIBLE);

                } else {
                    projectViewHolder.priceLayout.setVisibility(View.VISIBLE);
                    projectViewHolder.addCart.setVisibility(View.GONE);
                }

                // Both icon states are set explicitly so recycled rows never show another entity's
                // selection.
                if (entity.isSelect()) {
                    projectViewHolder.check.setImageResource(R.drawable.icon_self_select);
                } else {
                    projectViewHolder.check.setImageResource(R.drawable.icon_self_unselect);
                }

                // Listeners are reassigned on each bind so they capture this row's entity and
                // position.
                projectViewHolder.addCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        UIHelper.showControlCar((Activity) context);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

                projectViewHolder.check.setOnClickListener(new View.OnClickListener() {
                    //选中或者取消选中
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);

                        //提示车型设置
                        if (AppSession.getInstance().getCurrentAutoModel(context).getAutoModel().getYear() == 0
                                && AppSession.getInstance().getCurrentAutoModel(context).getAutoModel()
                                .getAutoModelSubId() == 0) {
                            UIHelper.showControlCar((Activity) context);

                        } else {
                            //未选中时，点击选中;选中时，点击取消
                            if (entity.isSelect()) {
                                maintainsTypes.get(position).setSelect(false);
                            } else {
                                maintainsTypes.get(position).setSelect(true);
                            }

                            // Redrawing flips the check icon. The fragment then gets a new list
                            // holding the same entity objects: later adds or removals here do not
                            // reach it, but flag changes do.
                            MaintainsTypeAdapter.this.notifyDataSetChanged();
                            List<MaintainsTypeEntity> sList = new ArrayList<MaintainsTypeEntity>();
                            sList.addAll(maintainsTypes);
                            fragment.setMaintains(sList);
                        }


                        NBSEventTraceEngine.onClickEventExit();


                    }
                });
                break;

        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // The entity type doubles as the ListView view type, so TYPE_FIRST and TYPE_SECOND must
        // lie in 0..1 to fit getViewTypeCount.
        return maintainsTypes.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView gets header updates. Each scroll event scans the whole list
        // for a project row sharing the first visible row's maintain type. For example, a heading
        // of type 3 with two type-3 project rows sets state to 1, while a heading with no projects
        // leaves the header untouched.
        if (view instanceof PinnedHeaderListView) {
            int state = 0;
            int position = firstVisibleItem;
            for (int k = 0; k < maintainsTypes.size(); k++) {
                if (maintainsTypes.get(position).getMaintainType() == maintainsTypes.get(k).getMaintainType()) {

                    if (maintainsTypes.get(k).getType() == MaintainsTypeEntity.TYPE_SECOND) {
                        state = 1;

                    }
                }
            }

            if (state == 1) {
                //更新头部筛选
                ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);

                // The fragment is told the category only when the first visible row is a heading,
                // not a project row.
                if (maintainsTypes.get(position).getType() == MaintainsTypeEntity.TYPE_FIRST) {
                    fragment.checkByMaintainType(maintainsTypes.get(position).getMaintainType());
                }

            }
        }
    }

    /**
     * Holds the label of a heading row, reused through the row's tag.
     */
    static class TypeViewHolder {
        TextView label;
    }

    /**
     * Child views of a project row, looked up once per inflated row and reused through its tag.
     */
    static class ProjectViewHolder {

        ImageView image;
        TextView name;
        TextView advise;
        ImageView check;

        LinearLayout priceLayout;
        TextView price;
        TextView addCart;
    }
}
