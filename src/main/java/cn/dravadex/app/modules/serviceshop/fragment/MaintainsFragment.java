/*
 * Shows a service shop's maintenance items as two linked lists: a tag column of top-level
 * maintenance types, and a sectioned list of every entry with a pinned header. loadData is the
 * LazyFragment hook, and it requests the data through MaintainsPresenter. loadDataSuccess parses
 * the response body into allMaintains, derives categories from its TYPE_FIRST entries and builds
 * both adapters. Tapping a tag checks it and scrolls the project list to that type's header.
 * Callers can later use setMaintains and checkByMaintainType to refresh the tag counts and
 * selection, but both need loadDataSuccess to have created adapter first.
 */
package cn.dravadex.app.modules.serviceshop.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.adapter.ListItemHolder;
import cn.dravadex.app.base.adapter.SimpleListAdapter;
import cn.dravadex.app.base.app.LazyFragment;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.FloatListView;
import cn.dravadex.app.control.PinnedHeaderListView;
import cn.dravadex.app.control.YCSectionIndexer;
import cn.dravadex.app.modules.serviceshop.activity.ServiceShopActivity;
import cn.dravadex.app.modules.serviceshop.adapter.MaintainsTypeAdapter;
import cn.dravadex.app.modules.serviceshop.model.MaintainsTypeEntity;
import cn.dravadex.app.modules.serviceshop.model.contarct.MaintainsContract;
import cn.dravadex.app.modules.serviceshop.model.contarct.presenter.MaintainsPresenter;
import cn.dravadex.app.base.http.MApiHelper;

import com.networkbench.com.google.gson.Gson;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保养列表
 */
public class MaintainsFragment extends LazyFragment implements MaintainsContract.View,MApiRequestHandler {


    /**
     * Tag entries are the TYPE_FIRST objects of allMaintains themselves, not copies, so setCheck,
     * setPrjNm and setSelectNm on a tag also change the matching header row in allMaintains.
     */
    private List<MaintainsTypeEntity> categories = new ArrayList<>();
    /**
     * Tag-column adapter over categories; it is null until the first loadDataSuccess and is
     * recreated on every later one.
     */
    private SimpleListAdapter<MaintainsTypeEntity> adapter;
    private FloatListView tagListView;
    private PinnedHeaderListView projectListView;
    /**
     * Flat list in display order: each TYPE_FIRST header is followed by its TYPE_SECOND items. The
     * same list object is handed to MaintainsTypeAdapter, and the tag lookups and counts below
     * rely on this header-then-items order.
     */
    public List<MaintainsTypeEntity> allMaintains = new ArrayList<>();//所有保养项目
    /**
     * Section adapter for projectListView, also registered as its scroll listener.
     */
    private MaintainsTypeAdapter sectionAdapter;
    private ServiceShopActivity shopActivity;
    private MaintainsPresenter presenter;

    /**
     * These callbacks only forward to the handle methods below, which are empty.
     */
    @Override
    public void onRequestStart(MApiRequest request) {
        handleStart(request);
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        handleFinished(request, response);
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        handleFailed(request, response);
    }

    @Override
    public void onRequestProgress(MApiRequest request, int total, int current) {
        handleProgress(request, total, current);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.activity_maintains_fragment, container, false);
        presenter = new MaintainsPresenter(this);

        tagListView = (FloatListView) rootView.findViewById(R.id.listView_Tags);
        // Registered before any data arrives; clicks can only happen once loadDataSuccess has set
        // an adapter on tagListView.
        tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Single selection: exactly the tapped tag ends checked and every other tag is
                // cleared before the column is redrawn.
                for (int i = 0; i < categories.size(); i++) {
                    if (i == position) {
                        categories.get(i).setCheck(true);
                    } else {
                        categories.get(i).setCheck(false);
                    }
                }
                adapter.notifyDataSetChanged();

                //标签点击时，对应的保养项目滚动到标签分类处
                boolean isFind = false;
                int projPosition = 0;
                // projPosition ends as the index of the last TYPE_FIRST header with the tapped
                // tag's type, and isFind records whether that type has at least one TYPE_SECOND
                // item. For example, with [A-header, A-item, B-header], tapping A scrolls to 0,
                // while tapping B finds no item and shows the toast instead.
                for (int i = 0; i < allMaintains.size(); i++) {
                    if (categories.get(position).getMaintainType() == allMaintains.get(i).getMaintainType()&&allMaintains.get(i).getType()==MaintainsTypeEntity.TYPE_FIRST) {
                        projPosition = i;
                    }
                    if (allMaintains.get(i).getType() == MaintainsTypeEntity.TYPE_SECOND && allMaintains.get(i).getMaintainType() == categories.get(position).getMaintainType()) {
                        isFind = true;
                    }
                }
                if (isFind) {
                    projectListView.setSelection(projPosition);
                } else {
                    showToast("暂无" + categories.get(position).getMaintainTypeName());
                }
            }
        });

        projectListView = (PinnedHeaderListView) rootView.findViewById(R.id.listView_projects);
        return rootView;
    }

    @Override
    public void onFragmentVisible() {
        // The host must be a ServiceShopActivity, or this cast throws ClassCastException; this tab
        // marks the introduction as not selected.
        shopActivity = (ServiceShopActivity) getActivity();
        shopActivity.setIntroduceSelected(false);
        shopActivity.setTopOffset(96);
    }

    /**
     * 根据保养类型id勾选标签
     */
    public void checkByMaintainType(int maintainType) {
        // Before data loads, categories is empty and this is a no-op. Every tag whose type equals
        // maintainType is checked; if none match, all tags end unchecked.
        if (!StringUtils.isEmptyList(categories)) {
            for (int m = 0; m < categories.size(); m++) {
                if (categories.get(m).getMaintainType() == maintainType) {
                    categories.get(m).setCheck(true);
                } else {
                    categories.get(m).setCheck(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * 给保养列表赋值并根据保养类型进行处理
     */
    public void setMaintains(List<MaintainsTypeEntity> maintainsTypes) {
        // Null or empty input leaves the previous lists untouched. Otherwise allMaintains is
        // replaced, the tags are rebuilt, and each tag gets a "(selected/total)" count of its
        // TYPE_SECOND items. Only the tag column is redrawn here, not projectListView.
        if (!StringUtils.isEmptyList(maintainsTypes)) {

            //平级保养类型
            allMaintains.clear();
            allMaintains.addAll(maintainsTypes);

            //一级保养标签
            categories.clear();
            //标签项目保养数量列表
            List<Integer> tagPrjCount = new ArrayList<>();
            //标签选中的保养数量列表
            List<Integer> tagSelectPrjCount = new ArrayList<>();
            //统计数量
            int selectCount=0;
            int projectCount =0;
            // A header at an index above 0 closes the previous tag's counts, and the last index
            // closes the final tag, so counts line up with categories only when the list starts
            // with a header. Trace [A, a1(selected), a2, B, b1]: at B it pushes 2 and 1, at b1
            // (the last entry) it pushes 1 and 0, giving "(1/2)" for A and "(0/1)" for B.
            for (int i = 0; i < allMaintains.size(); i++) {

                //取一级保养类型
                if(allMaintains.get(i).getType()==MaintainsTypeEntity.TYPE_FIRST) {
                    // maintainsTypes and allMaintains hold the same objects at the same indexes
                    // here, so either list yields the same entry.
                    categories.add(maintainsTypes.get(i));
                    if (i != 0) {
                        tagPrjCount.add(projectCount);
                        tagSelectPrjCount.add(selectCount);
                    }
                    //重新开始统计
                    selectCount=0;
                    projectCount =0;
                }

                if(allMaintains.get(i).getType()==MaintainsTypeEntity.TYPE_SECOND) {
                    //项目数量
                    projectCount++;
                    //选中项目数量
                    if(allMaintains.get(i).isSelect()){
                        selectCount++;
                    }
                }

                // Not an else branch: if the last entry is itself a header, its counts were just
                // reset, and it closes with 0 and 0.
                if(i==allMaintains.size()-1){
                    tagPrjCount.add(projectCount);
                    tagSelectPrjCount.add(selectCount);
                }
            }

            for (int i = 0; i < categories.size(); i++) {
                //设置保养项目数量
                categories.get(i).setPrjNm("(" + tagSelectPrjCount.get(i) + "/" + tagPrjCount.get(i) + ")");
                //标签选中的保养数量
                categories.get(i).setSelectNm(tagSelectPrjCount.get(i));
            }
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * 请求保养数据
     */
    private void requestProjects() {
        // The LinkedHashMap's insertion order fixes the key order in the JSON passed to
        // buildSignedUrl; the same map also goes to the presenter.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("ServiceShopId", String.valueOf(getIntParam("ServiceShopId")));
        // The current vehicle model from AppSession is sent as a JSON string.
        params.put("autoModel", AppSession.getInstance().getCurrentAutoModel(getActivity()).getAutoModel().toJsonStr());
        String url = MApiHelper.buildSignedUrl(getContext(),URLConfig.URL_API_HOST_STATION + "/ServiceProject/GetServiceShopProject_2_0.ashx", new Gson().toJson(params));
        presenter.loadData(url,params);
    }

    public void handleFailed(MApiRequest request, MApiResponse response) {

    }

    public void handleFinished(MApiRequest request, MApiResponse response) {

    }

    public void handleProgress(MApiRequest request, int total, int current) {

    }

    public void handleStart(MApiRequest request) {

    }

    @Override
    public void loadData() {
        onFragmentVisible();
        requestProjects();
    }

    @Override
    public void loadDataSuccess(String bodyData) {
        try {
            // Any parse or view failure in this method falls to the outer catch, which shows
            // handler_data_fail.
            JSONObject data = new JSONObject(bodyData);
            JSONObject body = data.optJSONObject("body");
            if (body != null) {
                // A missing or empty MaintenanceTypes string, or a JSONException from parceList,
                // leaves this null, which clears allMaintains. A response without a body instead
                // keeps the previous allMaintains.
                List<MaintainsTypeEntity> maintainsTypeEntities = null;
                try {
                    if (!StringUtils.isEmpty(body.optString("MaintenanceTypes"))) {
                        maintainsTypeEntities = MaintainsTypeEntity.parceList(body
                                .optString("MaintenanceTypes"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //项目保养类型列表
                allMaintains.clear();
                if (!StringUtils.isEmptyList(maintainsTypeEntities)) {
                    allMaintains.addAll(maintainsTypeEntities);
                }

            }

            //一级保养标签
            categories.clear();
            // Tags are rebuilt from whatever allMaintains now holds, reusing the same entry
            // objects.
            if (!StringUtils.isEmptyList(allMaintains)){
                for (int i = 0; i < allMaintains.size(); i++) {
                    if(allMaintains.get(i).getType()==MaintainsTypeEntity.TYPE_FIRST) {
                        categories.add(allMaintains.get(i));
                    }
                }
            }

            // A new adapter is made per response. Checked tags show content_checked text on white,
            // and unchecked tags show content_color text on gray.
            adapter = new SimpleListAdapter<MaintainsTypeEntity>(getContext(), R.layout.maintains_nav_listview_item, categories) {
                @Override
                public void convert(ListItemHolder holder, MaintainsTypeEntity item, int position) {
                    TextView tv_maintains = (TextView) holder.findView(R.id.tv_maintain);
                    tv_maintains.setText(item.getMaintainTypeName());

                    TextView tv_maintainsNm = (TextView) holder.findView(R.id.tv_MaintainsNm);
                    tv_maintainsNm.setText(item.getPrjNm());
                    LinearLayout it_ll = (LinearLayout) holder.findView(R.id.maintain_item);

                    if (item.isCheck()) {
                        tv_maintains.setTextColor(getResources().getColor(R.color.content_checked));
                        tv_maintainsNm.setTextColor(getResources().getColor(R.color.content_checked));
                        it_ll.setBackgroundColor(getResources().getColor(R.color.content_white));
                    } else {
                        tv_maintains.setTextColor(getResources().getColor(R.color.content_color));
                        tv_maintainsNm.setTextColor(getResources().getColor(R.color.content_color));
                        it_ll.setBackgroundColor(Color.parseColor("#ECECEC"));
                    }
                }
            };
            tagListView.setAdapter(adapter);
            //项目设置
            //保养标签名
            String[] listSectionName = new String[categories.size()];
            //对应保养标签的条目数量
            int[] listSectionCount = new int[categories.size()];
            //标签项目保养数量列表
            List<Integer> tagPrjCount = new ArrayList<>();
            //统计数量
            int projectCount =0;
            // Same header-closing walk as in setMaintains, but every row counts, header included,
            // which gives each section's row count. For [A, a1, a2, B, b1] the counts are [3, 2].
            for (int i = 0; i < allMaintains.size(); i++) {
                //取一级保养类型
                if(allMaintains.get(i).getType()==MaintainsTypeEntity.TYPE_FIRST) {
                    if (i != 0) {
                        tagPrjCount.add(projectCount);
                    }
                    //重新开始统计
                    projectCount =0;
                }

                //条目数量（含标签本身）
                projectCount++;

                if(i==allMaintains.size()-1){
                    tagPrjCount.add(projectCount);
                }
            }

            for (int i = 0; i < categories.size(); i++) {
                listSectionName[i] = categories.get(i).getMaintainTypeName();
            }
            // If the list does not start with a header, tagPrjCount has one more entry than
            // categories, this copy throws ArrayIndexOutOfBoundsException, and the outer catch
            // shows the failure toast. With no entries, both arrays stay empty.
            for (int i = 0; i < tagPrjCount.size(); i++) {
                listSectionCount[i] = tagPrjCount.get(i);
            }


            if (listSectionName == null || listSectionCount == null)
                return;
            // Names and counts are paired by index: section i is named after categories entry i
            // and carries the count tagPrjCount gave it.
            YCSectionIndexer indexer = new YCSectionIndexer(listSectionName, listSectionCount, 0);
            // Row layouts go in this order: the tag layout first, then the project item layout.
            // The tag layout is the same one inflated as the pinned header below.
            List<Integer> rowLayout = new ArrayList<>();
            rowLayout.add(R.layout.a_activity_car_mainautomodel_item_tag);
            rowLayout.add(R.layout.item_shop_detail_maintain);
            sectionAdapter = new MaintainsTypeAdapter(getActivity(), allMaintains,
                    rowLayout, indexer, this);

            //添加悬停头部
            projectListView.setPinnedHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.a_activity_car_mainautomodel_item_tag, projectListView, false));
            projectListView.setAdapter(sectionAdapter);
            // The section adapter doubles as the scroll listener, so it receives projectListView's
            // scroll events.
            projectListView.setOnScrollListener(sectionAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
            showToast(getResources().getString(R.string.handler_data_fail));
        }
    }

    /**
     * 加载保养列表失败
     */
    @Override
    public void loadDataFailed(String message) {

    }
}
