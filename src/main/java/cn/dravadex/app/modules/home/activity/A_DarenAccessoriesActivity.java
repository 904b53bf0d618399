/*
 * Lists the parts found in the orders the parts service returns, loads them page by page for the
 * current car model, groups them in an expandable list and lets the user tick parts to hand back
 * to the caller. loadAccessories sends the request. onRequestFinish turns each order's items into
 * Accessory objects, appends them to orderItems, regroups them through groupAndSortKeys and
 * rebinds the adapter. The adapter shares groupKeys, itemsByGroup and selectedAccessories with the
 * activity. The two listeners keep selectedAccessories in step with the ticks, and the send button
 * returns it under the same "accessories" extra the activity reads at start.
 */
package cn.dravadex.app.modules.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.control.AutoModelSelView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.MyExpandableListView;
import cn.dravadex.app.entity.Accessory;
import cn.dravadex.app.modules.home.adapter.AccessoryAdapter;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择配件页面
 */
public class A_DarenAccessoriesActivity  extends BaseActivity implements View.OnClickListener, MApiRequestHandler{
	
	MyExpandableListView listView;
	AccessoryAdapter adapter;
	Button moreButton;
	TextView sendButton;
	Button buyNowButton;
	A_LoadingDialog loadingDialog;
	private AutoModelSelView carSelView;
	/**
	 * The 1-based page to request. A "more" tap raises it before the request and a failure lowers
	 * it again; loading page 1 discards every part collected so far.
	 */
	int pageIndex=1;
	/**
	 * Every part from every page loaded so far. Regrouping always starts from this whole list, not
	 * from the newest page.
	 */
	ArrayList<Accessory> orderItems=new ArrayList<Accessory>();
	HashMap<String, List<Accessory>> itemsByGroup = new HashMap<String, List<Accessory>>();
	/**
	 * The adapter receives this same list object, and groupAndSortKeys refills it in place.
	 */
	private ArrayList<String> groupKeys = new ArrayList<String>();
	ArrayList<Accessory> selectedAccessories=new ArrayList<Accessory>();//已选中的配件
	
	/**
	 * Rebuilds itemsByGroup and allKeys from the full list. It first adds one map entry per
	 * distinct group key, then refills each entry by scanning listOrder for matching keys, so
	 * values from earlier calls are replaced rather than appended to. allKeys is cleared,
	 * refilled, sorted and returned as the same list.
	 */
	private ArrayList<String> groupAndSortKeys(List<Accessory> listOrder, ArrayList<String> allKeys)
    {
        //1:装载键值对
        for (int i = 0; i < listOrder.size(); i++)
        {
            // Duplicate keys overwrite the same placeholder, so each key is added only once.
            itemsByGroup.put(listOrder.get(i).getGroupKey(), new ArrayList<Accessory>());
        }
        //2:从新赋值
        allKeys.clear();
        //3:把每个类型的订单分别放到各自组中
        for (Map.Entry<String, List<Accessory>> entry : itemsByGroup.entrySet())
        {
            Object key = entry.getKey();
            ArrayList<Accessory> groupItems = new ArrayList<Accessory>();
            for (int i = 0; i < listOrder.size(); i++)
            {
                if (listOrder.get(i).getGroupKey().equals(key.toString()))
                    groupItems.add(listOrder.get(i));
            }
            // The key already exists, so this put replaces a value without adding an entry, and
            // the loop over entrySet carries on.
            itemsByGroup.put(key.toString(), groupItems);
            allKeys.add(key.toString());
        }

        //4:排序
        Collections.sort(allKeys, new DescendingComparator());
        return allKeys;
    }

    /**
     * 排序键值(倒序)
     */
    public class DescendingComparator implements Comparator {
        public int compareDescending(String a, String b) {
            return b.compareTo(a);
        }
        @Override
        public int compare(Object a, Object b) {
            // The Comparator is raw, so the elements are cast; every key that groupAndSortKeys
            // adds is a String.
            return compareDescending((String) a, (String) b);
        }
    }
	

	@Override
    public void onRequestStart(MApiRequest request){
        // Skips the dialog once the activity is finishing, since its window may already be on its
        // way out.
        if(!this.isFinishing() && loadingDialog!=null){
            loadingDialog.show();
        }
    }

    @Override
    public void onRequestProgress(MApiRequest request, int downloadItemCount, int totalItemCount) {

    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        loadingDialog.dismiss();
        // Rolls back the page the "more" tap raised, so the next tap asks for the same page again.
        // For example, a failed page 3 leaves pageIndex at 2, and the next tap requests 3. Page 1
        // is never lowered.
        if(pageIndex>1)
            pageIndex-=1;
        showToast(response.message().content());
    }
	
	public void initViews()
	{
		loadingDialog=new A_LoadingDialog(this);
		// Holds the caller's earlier selection if there is one. When the extra is absent this is
		// null and replaces the field's initial list, which is why the fallback below exists.
		selectedAccessories=(ArrayList<Accessory>) getIntent().getSerializableExtra("accessories");
		
		carSelView=(AutoModelSelView) findViewById(R.id.controlSelCar);
		carSelView.SwitchCurrentCar();
		moreButton=(Button) findViewById(R.id.more_expand);
		moreButton.setOnClickListener(this);
		
		sendButton=(TextView) findViewById(R.id.btn_send1);
		sendButton.setOnClickListener(this);
		buyNowButton=(Button) findViewById(R.id.buy_now);
		buyNowButton.setOnClickListener(this);
		
		listView=(MyExpandableListView) findViewById(R.id.my_listview);
		// The adapter gets the activity's own key list and map, so later in-place changes to them
		// reach it.
		adapter=new AccessoryAdapter(this, groupKeys, itemsByGroup, new AdapterListener(this));
		if(selectedAccessories!=null)
			adapter.setSelectedAccessories(selectedAccessories);
		else
			selectedAccessories=new ArrayList<Accessory>();
		adapter.setCheckable(true);
		listView.setEnableOnMeasure(true);
		listView.setAdapter(adapter);
		
		listView.setOnChildClickListener(new ChildClickListener(this));
		
		ImageView ivBack=(ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(IntentUtils.getBackListener(this));
	}
	
	@Override
	public void onRequestFinish(MApiRequest request,MApiResponse response)
	{
		loadingDialog.dismiss();
		JSONObject jObj=(JSONObject) response.result();
		try
		{
			JSONObject resultObj=jObj.getJSONObject("result");
			JSONObject pageObj=jObj.getJSONObject("page");
			int tCount=pageObj.getInt("tCount");
			String bodyString=jObj.getString("body");
			TextView noneModel=(TextView) findViewById(R.id.none_model);
			LinearLayout noneModelLayout=(LinearLayout) findViewById(R.id.none_model_layout);
			// A JSON null body reads back as the text "null", which means there are no further
			// parts.
			if(bodyString==null||bodyString.equals("null"))
			{
				// With nothing collected yet, the empty state shows the service's message and a
				// shopping button. Otherwise the parts already shown stay, and only paging stops.
				if(orderItems.size()==0)
				{
					noneModel.setText(resultObj.getString("msg"));
					noneModelLayout.setVisibility(View.VISIBLE);
					buyNowButton.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				else
				{
					listView.setVisibility(View.VISIBLE);
					buyNowButton.setVisibility(View.GONE);
					noneModelLayout.setVisibility(View.GONE);
				}
				moreButton.setVisibility(View.GONE);
				return;
			}
			else
			{
				listView.setVisibility(View.VISIBLE);
				buyNowButton.setVisibility(View.GONE);
				noneModelLayout.setVisibility(View.GONE);
			}
			JSONObject bodyObject=jObj.getJSONObject("body");
			
			noneModelLayout.setVisibility(View.GONE);
			JSONArray jArray=bodyObject.getJSONArray("orderInfos");
			// Each item of each order becomes one Accessory carrying that order's id, code and
			// creation text, so one order can yield several rows.
			for(int i=0;i<jArray.length();i++)
			{
				JSONObject jItem=jArray.getJSONObject(i);
				String createTimeText = jItem.optString("createTimeText");
				String orderId = jItem.optString("orderId");
				String codeString = jItem.optString("orderCode");
				JSONArray orderParts=jItem.optJSONArray("items");
				for(int j=0;j<orderParts.length();j++)
				{
					JSONObject orderPart=orderParts.getJSONObject(j);
					String skuId = orderPart.optString("itemId");
					String skuName = orderPart.optString("name");
					String skuPic = orderPart.optString("imgUrl");
					Accessory accessory=new Accessory();
					accessory.setItemId(skuId);
					accessory.setName(skuName);
					accessory.setImgUrl(skuPic);
					
					accessory.setOrderId(orderId);
					accessory.setOrderCode(codeString);
					accessory.setCreateTimeText(createTimeText);
					orderItems.add(accessory);
				}
			}
			
			// Regroups the parts from every page loaded so far, not just this response.
			groupKeys = groupAndSortKeys(orderItems, groupKeys);
			adapter.setGroupKeys(groupKeys);
			adapter.setGroupItems(itemsByGroup);
			// Setting the adapter again collapses all groups, so the loop below expands each one
			// afterwards.
			listView.setAdapter(adapter);
			for(int i=0;i<adapter.getGroupCount();i++)
				listView.expandGroup(i);
			// The more button stays while fewer parts are held than tCount. With tCount 25 and 10
			// per page, 20 after page 2 keeps the button, and 25 after page 3 hides it.
			if(orderItems.size()<tCount)
			{
				moreButton.setVisibility(View.VISIBLE);
			}
			else
			{
				moreButton.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public void loadAccessories()
	{
		//获取配件
		HashMap<String, Object> params=new HashMap<String, Object>();
        // A first-page load starts over by dropping parts and groups from earlier loads; later
        // pages add to them.
        if(pageIndex==1)
        {
            itemsByGroup.clear();
            orderItems.clear();
        }
        // Without a current car model, the request goes out with paging parameters only.
        if(AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel()!=null)
		{
        	params.put("autoModelSubId", AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getAutoModelSubId()+"");
        	params.put("year", AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getYear()+"");
		}
		params.put("pageIndex", String.valueOf(pageIndex));
		// Page size sent to the service.
		params.put("pSize", String.valueOf(10));
		MApiRequest request= MApiHelper.mapiPostMap(mContext, "/daren/chooseparts_1_0.ashx", params);
        // The results arrive in this activity's onRequestStart, onRequestFinish and
        // onRequestFailed callbacks.
        mapiService().exec(request , this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent dataIntent)
	{
		super.onActivityResult(requestCode, resultCode, dataIntent);
		if (requestCode == 2)
		{
			// 重新选择车型了
			carSelView.SwitchCurrentCar();
			// The old ticks no longer apply to the newly chosen model, so they are dropped before
			// the reload from page 1.
			selectedAccessories.clear();
			pageIndex=1;
			loadAccessories();
		}
		else if (requestCode == 10011)
		{
			// Reloads from page 1 and keeps the current selection.
			pageIndex=1;
			loadAccessories();
		}
	}

	@Override
	public void onClick(View sender) {
		NBSEventTrace.onClickEvent(sender);
		switch (sender.getId())
		{
		case R.id.btn_send1:
			Intent intent=new Intent();
			// Uses the same key the activity reads at start, so the caller can pass the selection
			// back in next time.
			intent.putExtra("accessories", selectedAccessories);
			setResult(RESULT_OK, intent);
			this.finish();
			break;
		case R.id.more_expand:
			// Raised before the request; onRequestFailed undoes it if the request fails.
			pageIndex+=1;
			loadAccessories();
			break;
		case R.id.buy_now:
			IntentUtils.toShopping(mContext);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_daren_accessories);
		// Keeps the soft keyboard hidden on entry.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initViews();
		// Views and the loading dialog must exist before the first request, because its callbacks
		// use them.
		loadAccessories();
	}


	/** A ticked or unticked part joins or leaves the selection the send button returns. */
	static class AdapterListener implements AccessoryAdapter.OnCheckedListener {
		private final A_DarenAccessoriesActivity activity;

		AdapterListener(A_DarenAccessoriesActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onChecked(Accessory accessory, boolean checked) {
			// Walks backwards so that removing an entry does not skip the next one. Every entry
			// that AccessoryAdapter.same matches is dropped, so unticking removes all copies and
			// ticking leaves exactly one.
			for (int i = activity.selectedAccessories.size() - 1; i >= 0; i--) {
				if (AccessoryAdapter.same(activity.selectedAccessories.get(i), accessory))
					activity.selectedAccessories.remove(i);
			}
			if (checked)
				activity.selectedAccessories.add(accessory);
			// Hands the updated list to the adapter and redraws, so the tick marks match the
			// selection.
			activity.adapter.setSelectedAccessories(activity.selectedAccessories);
			activity.adapter.notifyDataSetChanged();
		}
	}

	/** A tap on a part's row ticks or unticks it. */
	static class ChildClickListener implements ExpandableListView.OnChildClickListener {
		private final A_DarenAccessoriesActivity activity;

		ChildClickListener(A_DarenAccessoriesActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			Accessory accessory = (Accessory) activity.adapter.getChild(groupPosition, childPosition);
			// Flips the row's current state through the same path as a checkbox change. Returning
			// true marks the click as handled.
			new AdapterListener(activity).onChecked(accessory, !activity.adapter.isSelected(accessory));
			return true;
		}
	}
}
