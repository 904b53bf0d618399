/*
 * Shows a list of RiderInfo items from the brand-list request, grouped under sorted group keys in
 * an expandable list with every group expanded. While the list scrolls, a copy of the current
 * group header stays pinned at the top. The request callback calls groupBrands, which fills
 * groupedData and sortedKeys. The adapter was built with these same two collections. Tapping a
 * child opens the choose screen for that item with request code 1, and an OK result from that
 * screen is passed back before this one closes.
 */
package cn.dravadex.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.ModelGroupAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.control.MyExpandableListView;
import cn.dravadex.app.entity.RiderInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class A_DarenModelsOtherActivity  extends BaseActivity
        implements View.OnClickListener,AbsListView.OnScrollListener
{
    /**
     * Height of the row at the top edge, measured again on each scroll event and used to work out
     * how far the pinned header is pushed up.
     */
    private int headerHeight;
    /**
     * Holds one inflated group-item view that adapter.getGroupView rebinds as the pinned header;
     * it starts hidden.
     */
    FrameLayout topGroup;
    private ApiClient httpClient;
    LoadingDialog loadingDialog;
    /**
     * Defaults to "0" and is replaced by the logged-in user's id in onCreate.
     */
    String currentId = "0";
    private AppApplication app;
    ModelGroupAdapter adapter;
    /**
     * Group keys in String order: group index N maps to sortedKeys.get(N), and groupedData maps
     * each key to its child list. Both objects are shared with the adapter, so they are changed in
     * place and never replaced.
     */
    List sortedKeys = new ArrayList();
    HashMap groupedData = new HashMap();

    MyExpandableListView listView;

    /**
     * Group shown in the pinned header, or -1 until the first scroll event binds one; the header
     * is rebound only when the top group changes.
     */
    int lastGroup = -1;
    List pendingList;

    /**
     * Refills the shared sortedKeys list with every key of map as a string and sorts it in place
     * in natural String order, so keys {"B","A","C"} give [A, B, C]. It returns that same list
     * object.
     */
    final List sortKeys(HashMap map) {
        this.sortedKeys.clear();
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object key = entry.getKey();
            this.sortedKeys.add(key.toString());
        }
        Collections.sort(this.sortedKeys);
        return this.sortedKeys;
    }

    // 按分组键归类，刷新列表后展开所有组
    void groupBrands(List list) {
        int i = 0;
        Log.i("list", String.valueOf(list.size()));
        // The first pass only collects distinct group keys, and the empty lists stored here are
        // discarded. The second pass scans the whole input once per key, so the cost is keys ×
        // items. For example, items keyed A, B, A give {A:[item0, item2], B:[item1]}, keeping
        // input order inside each group.
        HashMap map = new HashMap();
        for (int j = 0; j < list.size(); j++) {
            map.put(((RiderInfo) list.get(j)).getGroupKey(), new ArrayList());
        }
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object key = entry.getKey();
            List subList = new ArrayList();
            for (int j = 0; j < list.size(); j++) {
                if (key.toString().equals(((RiderInfo) list.get(j)).getGroupKey())) {
                    subList.add((RiderInfo) list.get(j));
                }
            }
            groupedData.put(key.toString(), subList);
        }
        // Keys are sorted before setData so group indices line up with sortedKeys. Expanding runs
        // afterwards over 0..size-1, so every group starts open.
        sortKeys(groupedData);
        adapter.setData(groupedData, sortedKeys);
        for (; i < sortedKeys.size(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked: any OK result is forwarded as this screen's own OK
        // result, and then the screen closes.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.a_activity_riders_circle_other);

        //返回
        View btnBack = this.findViewById(R.id.ivBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadingDialog = new LoadingDialog(this);
        httpClient = new ApiClient(this);
        app = (AppApplication) getApplication();
        if (app.isLoggedIn())
            currentId = app.getUserId();

        pendingList = new ArrayList();
        listView = (MyExpandableListView) findViewById(R.id.riders_listview);

        topGroup = (FrameLayout) findViewById(R.id.staff_contacts_topGroup);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The adapter receives the same groupedData and sortedKeys objects that groupBrands later
        // refills.
        adapter = new ModelGroupAdapter(this,groupedData,sortedKeys);
        listView.setAdapter(adapter);
        listView.setDividerHeight(1);
        listView.setOnScrollListener(this);
        listView.setGroupIndicator(null);   //去左侧箭头
        // Inflates exactly one group row into topGroup; onScroll reaches it as getChildAt(0).
        layoutInflater.inflate(R.layout.daren_accessories_group_item, topGroup, true);
        topGroup.setVisibility(View.GONE);   //先不显示fixItem
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id)
            {
                // groupPosition picks a key through sortedKeys, and that key picks the child list.
                // The null and range check returns true, which consumes the tap without opening
                // anything.
                List models = (List) groupedData.get(sortedKeys.get(groupPosition));
                if (models == null || childPosition >= models.size())
                    return true;

                Intent intent = new Intent(A_DarenModelsOtherActivity.this,
                                            A_DarenModelsOtherChooseActivity.class);
                intent.putExtra("ridersInfo", (RiderInfo) models.get(childPosition));
                startActivityForResult(intent, 1);
                return true;
            }
        });

        // Sends no parameters, and a successful result is treated as a List of RiderInfo. The
        // cache and failure callbacks leave the list empty, and onAfter dismisses the loading
        // dialog.
        httpClient.request(ApiUrls.BRAND_LIST, null, new ApiClient.ApiClientCallback() {
            @Override
            public void onCacheSuccess(Object data) {

            }

            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    groupBrands((List) data);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {

            }

            @Override
            public void onAfter(){
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, final int firstVisibleItem,int visibleItemCount, int totalItemCount) {
        final ExpandableListView listView = (ExpandableListView) view;

        //pos 为屏幕左上角处item在listView中的位置，没有item时为-1
        int pos = view.pointToPosition(0, 0);

        if (pos != AdapterView.INVALID_POSITION) {
            //得到这个position对应的item的视图
            View firstVisiableChild = listView.getChildAt(pos - listView.getFirstVisiblePosition());

            //取得该item所在组(group)的位置
            long pPos = listView.getExpandableListPosition(pos);

            // getExpandableListPosition turns the flat position into a packed value, and only its
            // group part is kept. A child row and its group header therefore map to the same
            // group.
            int groupPosition = ExpandableListView.getPackedPositionGroup(pPos);

            //取得第一个可见item的高度，作为fixItem的高度
            headerHeight = firstVisiableChild.getHeight();

            // A height of 0 means the row has not been laid out yet, so the pinned header stays
            // hidden.
            if (headerHeight == 0) {
                topGroup.setVisibility(View.GONE);
            } else {
                topGroup.setVisibility(View.VISIBLE);
                // The header is rebound only when the top group changes. topGroup's child is
                // passed as the convert view and the returned view is discarded, so this relies on
                // the adapter binding data into the view passed in.
                if (groupPosition != lastGroup) {
                    adapter.getGroupView(groupPosition, listView.isGroupExpanded(groupPosition),
                            topGroup.getChildAt(0), null);
                    lastGroup = groupPosition;

                    // The listener reads lastGroup at the moment it is tapped, but it captures
                    // firstVisibleItem from this scroll event. After toggling the group, it
                    // scrolls back to that position.
                    topGroup.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (listView.isGroupExpanded(lastGroup)) {
                                listView.collapseGroup(lastGroup);
                            } else {
                                listView.expandGroup(lastGroup);
                            }
                            listView.setSelection(firstVisibleItem);
                        }
                    });
                }
                if (lastGroup != -1) {
                    int h = headerHeight;
                    //取得fixItem下方紧接着的item位置
                    int showPosition = listView.pointToPosition(0, headerHeight);
                    if (showPosition != AdapterView.INVALID_POSITION) {
                        long showPos = listView.getExpandableListPosition(showPosition);
                        //把该位置 转换成 组的位置
                        int showGroupPos = ExpandableListView.getPackedPositionGroup(showPos);
                        if (showGroupPos != lastGroup) {
                            //表示得到的是下一个group，取它的顶部位置
                            firstVisiableChild =
                                    listView.getChildAt(showPosition - listView.getFirstVisiblePosition());
                            h = firstVisiableChild.getTop();
                        }

                        //fixItem回退效果，下一个group把fixItem顶出屏幕
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topGroup.getLayoutParams();
                        // Push-up offset: with headerHeight 60 and the next group's first row at
                        // top 40, topMargin becomes -20 and the header slides 20 px up. When the
                        // row below still belongs to lastGroup, h equals headerHeight and the
                        // margin is 0.
                        layoutParams.topMargin = -(headerHeight - h);
                        topGroup.setLayoutParams(layoutParams);
                    }

                }
            }
        }
    }
}
