/*
 * Shows the car brands from the server grouped under their alphabet letters in an expandable list,
 * with a floating group header that follows scrolling, and lets the user open a brand. onCreate
 * builds the views and posts the brand-list request. onRequestFinish parses body into brands, and
 * groupBrands fills groupedBrands and the sorted groupNames, hands both to the adapter and expands
 * every group. onScroll keeps the header bound to the group at the top and slides it up as the
 * next group arrives. Tapping a brand starts A_DarenModelsOtherChooseActivity for result, and a
 * confirmed pick is passed back to this screen's caller.
 */
package cn.dravadex.app.modules.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.MyExpandableListView;
import cn.dravadex.app.modules.home.adapter.RiderCircleOtherAdapter;
import cn.dravadex.app.modules.home.model.RiderCircleOtherEntity;

import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_DarenModelsOtherActivity extends BaseActivity
        implements AbsListView.OnScrollListener, MApiRequestHandler
{
    FrameLayout groupHeader;
    private List<RiderCircleOtherEntity> brands;
    private MyExpandableListView listView;
    private RiderCircleOtherAdapter adapter;
    private int headerHeight;
    private A_LoadingDialog loadingDialog;
    String userId = "0";
    /**
     * groupNames and groupedBrands are the lists handed to the adapter in initViews and again by
     * groupBrands; groupNames holds the sorted keys of groupedBrands.
     */
    List<String> groupNames = new ArrayList<>();
    HashMap<String, List<RiderCircleOtherEntity>> groupedBrands = new HashMap<>();

    /**
     * 归组
     *
     * @param brandList 需要归组的品牌
     */
    private void groupBrands(List<RiderCircleOtherEntity> brandList)
    {
        // The first pass only collects the distinct letters, so a letter seen several times yields
        // one key.
        HashMap<String, List<RiderCircleOtherEntity>> hashMap = new HashMap<>();

        for (int i = 0; i < brandList.size(); i++)
        {
            hashMap.put(brandList.get(i).getAlphabet(), new ArrayList<RiderCircleOtherEntity>());
        }

        // The second pass scans every brand once per letter and keeps response order within each
        // group. For brands lettered B, A, B, this gives A with the second brand and B with the
        // first and third.
        for (Map.Entry<String, List<RiderCircleOtherEntity>> entry : hashMap.entrySet())
        {
            Object key = entry.getKey();
            List<RiderCircleOtherEntity> groupedList = new ArrayList<>();

            for (int i = 0; i < brandList.size(); i++)
            {
                if (key.toString().equals(brandList.get(i).getAlphabet()))
                {
                    groupedList.add(brandList.get(i));
                }
            }
            groupedBrands.put(key.toString(), groupedList);
        }
        // 收集分组名称
        collectGroupNames(groupedBrands);
        // setData must run before the expand loop so that the group count reflects the new groups.
        adapter.setData(groupedBrands, groupNames);// 初始化适配器数据
        // Every group is expanded after each load, so the list opens fully unfolded.
        for (int i = 0; i < adapter.getGroupCount(); i++)
        {
            listView.expandGroup(i);// 展开列表
        }
    }

    public List<String> collectGroupNames(HashMap<String, List<RiderCircleOtherEntity>> brandSortMap)
    {
        // Clearing first stops the shared list from accumulating names over repeated calls; the
        // same list object passed to the adapter is filled and returned.
        groupNames.clear();
        for (Map.Entry<String, List<RiderCircleOtherEntity>> entry : brandSortMap.entrySet())
        {
            Object key = entry.getKey();
            groupNames.add(key.toString());
        }

        // Natural String order sorts the letters, so A comes before B whatever order the HashMap
        // iterates in.
        Collections.sort(groupNames);
        return groupNames;
    }

    @Override
    public void onRequestStart(MApiRequest request)
    {
        // The dialog is not shown once the activity is finishing.
        if (!isFinishing() && loadingDialog != null)
            loadingDialog.show();
    }

    @Override
    public void onRequestProgress(MApiRequest request, int progress, int max)
    {
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response)
    {
        // A failure only hides the dialog; the list keeps its current contents and no message is
        // shown.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    public void initViews()
    {
        findViewById(R.id.ivBack).setOnClickListener(new BackClickListener(A_DarenModelsOtherActivity.this));
        loadingDialog = new A_LoadingDialog(this);

        if (AppSession.getInstance().isLogin)
            userId = AppSession.getInstance().getLoginInfo().getUserID();

        brands = new ArrayList<>();
        listView = (MyExpandableListView) findViewById(R.id.riders_listview);
        groupHeader = (FrameLayout) findViewById(R.id.staff_contacts_topGroup);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adapter = new RiderCircleOtherAdapter(this, groupedBrands, groupNames);
        listView.setAdapter(adapter);
        listView.setDividerHeight(1);
        // This activity is the list's scroll listener, so onScroll drives the floating header.
        listView.setOnScrollListener(this);
        listView.setGroupIndicator(null);
        // The group row inflated into groupHeader becomes its child 0, the view onScroll hands to
        // the adapter for rebinding.
        inflater.inflate(R.layout.daren_accessories_group_item, groupHeader, true);
        groupHeader.setVisibility(View.GONE);// 屏蔽悬浮条
        listView.setOnChildClickListener(new ChildClickListener(A_DarenModelsOtherActivity.this));
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response)
    {
        loadingDialog.dismiss();
        // brands is cleared so the list reflects only this response; an empty body still reaches
        // groupBrands, which then adds no groups.
        brands.clear();
        JSONObject jsonObject = (JSONObject) response.result();
        try
        {
            // body must be an array of brand objects. A missing or mistyped key anywhere throws,
            // and the catch only logs it, leaving the adapter's data unchanged.
            JSONArray jsonArray = jsonObject.getJSONArray("body");
            if (jsonArray.length() > 0)
            {
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject item = jsonArray.getJSONObject(i);
                    RiderCircleOtherEntity brand = new RiderCircleOtherEntity();
                    brand.setAlphabet(item.getString("alphabet"));
                    brand.setAutoBrandId(item.getInt("autoBrandId"));
                    brand.setAutoBrandName(item.getString("autoBrandName"));
                    brand.setAutoBrandPic(item.getString("autoBrandPic"));
                    brands.add(brand);
                }
            }
            groupBrands(brands);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void loadBrands()
    {
        // The brand list is requested with no arguments.
        MApiRequest request = MApiHelper.mapiPostArgs(mContext, "/car/getautobrandlist_1_0.ashx", (String[]) null);
        mapiService().exec(request, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A confirmed pick from the model screen is forwarded with its data and also closes this
        // screen, so the pick reaches A_DarenModelsChooseActivity; a cancel keeps the brand list
        // open.
        if (resultCode == RESULT_OK)
        {
            if (data != null)
                setResult(RESULT_OK, data);
            else
                setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_riders_circle_other);
        initViews();
        loadBrands();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount)
    {
        ExpandableListView elv = (ExpandableListView) view;
        // pointToPosition(0, 0) gives the flat position of the row at the list's top-left corner;
        // when no row is there, the header is left as it is.
        int position = view
                .pointToPosition(0, 0);
        if (position == AbsListView.INVALID_POSITION)
        {
            return;
        }
        long pos = elv.getExpandableListPosition(position);
        // The next statement takes the height of that top row as the header height, because the
        // floating header uses the same group row layout; a zero height hides the header.
        int groupPos = ExpandableListView.getPackedPositionGroup(pos);
        // 拿到当前group的view 我们可以点击一项group 我们悬浮条上的文字会发生的变化
        headerHeight = elv
                .getChildAt(
                        position - elv.getFirstVisiblePosition())
                .getHeight();
        // 这里的headerHeight和float的高度是一样的 所以直接拿来使用
        if (headerHeight == 0)
        {
            groupHeader.setVisibility(View.GONE);
            return;
        }
        groupHeader.setVisibility(View.VISIBLE);
        // The header is rebound only when the top row's group changes, by passing its inflated row
        // to getGroupView as the convertView. The click listener is replaced at the same time and
        // captures firstVisibleItem as the row to return to.
        if (groupPos != currentGroup)
        {
            adapter.getGroupView(groupPos,
                    elv.isGroupExpanded(groupPos),
                    groupHeader.getChildAt(0), null);
            currentGroup = groupPos;
            groupHeader.setOnClickListener(new HeaderClickListener(A_DarenModelsOtherActivity.this, elv, firstVisibleItem));
        }
        // currentGroup is -1 only before the first binding.
        if (currentGroup != -1)
        {
            // The row at y = headerHeight sits just below the header; if it belongs to a later
            // group, its top is how much of the header still fits above it.
            int bottomMargin = headerHeight;
            position = elv.pointToPosition(0,
                    bottomMargin);
            if (position != AbsListView.INVALID_POSITION)
            {
                long pos1 = elv.getExpandableListPosition(position);
                // 拿到当前的group位置
                int groupPos1 = ExpandableListView
                        .getPackedPositionGroup(pos1);
                // 然后判断 我们跑到末尾了group值变化就不做了。
                if (groupPos1 != currentGroup)
                {
                    // 虽然表面上跑到 末尾group值变化了 但也不是开始显示了 所以判断一下
                    View view1 = elv
                            .getChildAt(position
                                    - elv.getFirstVisiblePosition());
                    // view1.getTop() 是第一个position距离顶部的值
                    bottomMargin = view1.getTop();
                } else
                {
                    bottomMargin = headerHeight;
                }
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) groupHeader
                        .getLayoutParams();
                // topMargin becomes minus the overlap. With headerHeight 60 and the next group's
                // row top at 40, topMargin is -20 and the header slides up 20 px; within one group
                // it stays 0.
                bottomMargin = headerHeight - bottomMargin;
                layoutParams.topMargin = -bottomMargin;
                groupHeader.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    /**
     * currentGroup is the group now bound to the floating header, -1 until onScroll binds one;
     * HeaderClickListener reads it at click time.
     */
    int currentGroup = -1;

    static class BackClickListener implements View.OnClickListener
    {
        private final A_DarenModelsOtherActivity activity;

        BackClickListener(A_DarenModelsOtherActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            // Finishing without setResult returns RESULT_CANCELED, which
            // A_DarenModelsChooseActivity does not act on.
            activity.finish();
        }
    }

    /** A brand opens its main models; their pick comes back through onActivityResult. */
    static class ChildClickListener implements ExpandableListView.OnChildClickListener
    {
        private final A_DarenModelsOtherActivity activity;

        ChildClickListener(A_DarenModelsOtherActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
        {
            Intent intent = new Intent(activity, A_DarenModelsOtherChooseActivity.class);
            // The tapped brand entity travels as the "ridersInfo" extra, which the model screen
            // reads back with getSerializableExtra.
            intent.putExtra("ridersInfo", activity.adapter.getChildEntity(groupPosition, childPosition));
            activity.startActivityForResult(intent, 0);
            // Returning true marks the click as handled.
            return true;
        }
    }

    /** A tap on the floating header folds or unfolds its group and goes back to the row first shown under it. */
    static class HeaderClickListener implements View.OnClickListener
    {
        private final A_DarenModelsOtherActivity activity;
        private final ExpandableListView list;
        private final int position;

        HeaderClickListener(A_DarenModelsOtherActivity activity, ExpandableListView list, int position)
        {
            this.activity = activity;
            this.list = list;
            this.position = position;
        }

        @Override
        public void onClick(View v)
        {
            // The group toggled is the one bound at click time, while position is the first
            // visible item captured when the header was last bound.
            if (list.isGroupExpanded(activity.currentGroup))
                list.collapseGroup(activity.currentGroup);
            else
                list.expandGroup(activity.currentGroup);
            list.setSelection(position);
        }
    }
}
