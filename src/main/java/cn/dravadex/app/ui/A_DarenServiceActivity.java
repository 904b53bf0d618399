/*
 * Shows a paged, pull-to-refresh list of service providers filtered by city and area, with two
 * drop-down popups for choosing an area and a sort order. onCreate wires the list, adapters and
 * listeners, takes the starting city from the application object, then calls loadDarenList, which
 * posts cityId, areaId and pageIndex to the server through ApiClient. The response, item-click,
 * retry, back and popup events are handled by small listener classes that each hold this activity.
 * The areas and order popups are built on their first open and reused afterwards, and the
 * areasClosed and orderClosed flags decide whether a header click opens or closes one.
 */
package cn.dravadex.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.AreaListAdapter;
import cn.dravadex.app.adapter.DarenListAdapter;
import cn.dravadex.app.adapter.OrderListAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.control.A_LoadingView;

import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class A_DarenServiceActivity extends BaseActivity implements View.OnClickListener {
	PullToRefreshListView refreshListView;
	ListView darenListView;
	
	TextView areasText;
	TextView orderText;
	
	
	ImageView areasArrow;
	ImageView orderArrow;	
	
	ListView areasListView;
	ListView orderListView;
	
	DarenListAdapter darenAdapter;
	AreaListAdapter areasAdapter;
	OrderListAdapter orderAdapter;
	
	
	/**
	 * City and area filters sent with every list request; both stay 0 until a city is chosen, and
	 * areaId is never changed in this class.
	 */
	int cityId=0;
	int areaId=0;
	List darenItems=new ArrayList();
	List areaItems=new ArrayList();
	List orderItems=new ArrayList();
	
	A_LoadingView loadingView;
	AppApplication app;
	ApiClient requestClient;
	
	PopupWindow areasPopup;
	PopupWindow orderPopup;
	int unusedInt;
	int unusedInt2;
	
	/**
	 * True means the next click on that header opens its popup; false means it closes it.
	 */
	boolean areasClosed=true;
	boolean orderClosed=true;
	
	/**
	 * Page number sent to the server; it starts at 1 and is not changed in this class.
	 */
	int pageIndex=1;
	protected boolean loaded=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_daren_service);
		
		refreshListView=(PullToRefreshListView)findViewById(R.id.my_listview);			
		// Pull-up loading is off and scroll loading is on, so further pages are asked for by
		// scrolling to the end of the list rather than by dragging.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);	
		refreshListView.setOnRefreshListener(new DarenServiceRefreshListener(this));
		darenListView = (ListView) refreshListView.getRefreshableView();
		
		
		loadingView=(A_LoadingView)findViewById(R.id.wgt_loading);		
		app=(AppApplication)getApplication();
		
		requestClient = new ApiClient(context);
		
		orderArrow=(ImageView)findViewById(R.id.image_order_down);
		areasArrow=(ImageView)findViewById(R.id.image_areas_down);
		areasText=(TextView)findViewById(R.id.txt_areas);
		orderText=(TextView)findViewById(R.id.txt_order);
		
		// The adapter wraps the same darenItems list the activity holds, so changes made to that
		// list show up after the adapter is notified.
		darenAdapter = new DarenListAdapter(this, darenItems);
		darenListView.setAdapter(darenAdapter);
		darenListView.setOnItemClickListener(new darenListViewOnItemClickListener(this));

		findViewById(R.id.ivBack).setOnClickListener(new DarenServiceBackClickListener(this));
		areaItems=new ArrayList();
		areasAdapter = new AreaListAdapter(this, areaItems);
		
		orderItems=new ArrayList();
		orderAdapter = new OrderListAdapter(this, orderItems);
		
		// The city is taken only when both the city and its name are present; otherwise cityId
		// stays 0 and the header keeps its layout text.
		if(app.getCurrentCity()!=null&& app.getCurrentCity().getCityName()!=null)
		{
			cityId = app.getCurrentCity().getCityId();
			areasText.setText( app.getCurrentCity().getCityName());
		}
		// The first page is requested as soon as the views are ready.
		loadDarenList();
	}

	// Hides the list and shows the failure message with a retry action
	static void showLoadFailed(A_DarenServiceActivity activity, String message)
	{
		// INVISIBLE rather than GONE keeps the list's space in the layout while the loading view
		// shows the error, and the retry listener lets the user ask for the list again.
		activity.refreshListView.setVisibility(View.INVISIBLE);
		DarenServiceRetryListener retryListener = new DarenServiceRetryListener(activity);
		activity.loadingView.showError(message, retryListener);
	}

	public final void loadDarenList()
	{
		// The values are sent as strings; with cityId 5, areaId 0 and pageIndex 1 the map is
		// cityId=5, areaId=0, pageIndex=1, and the handler receives this activity to update it
		// when the answer arrives.
		HashMap<String, String> params  = new HashMap<String, String>();
		params.put("cityId", String.valueOf(cityId));
		params.put("areaId", String.valueOf(areaId));
		params.put("pageIndex", pageIndex+"");
		requestClient.request(ApiUrls.DAREN_SERVICE_LIST, params, new DarenServiceResponseHandler(this));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.relative_areas:
			// Opening path: the flag is cleared before the popup is shown, so the next click takes
			// the closing branch.
			if(areasClosed)
			{
				areasClosed=false;
				// A popup that already exists is dismissed first and then shown again below the
				// clicked header; only the first open inflates the layout and attaches the
				// listeners.
				if(areasPopup!=null)
				{
					areasPopup.dismiss();
					areasArrow.setBackgroundResource(R.drawable.act_select_down);
				}else
				{
					LayoutInflater inflater = LayoutInflater.from(this);
					View contextView = inflater.inflate(R.layout.activity_act_all_select_pop, null);
					areasListView=(ListView)contextView.findViewById(R.id.list);
					areasListView.setAdapter(areasAdapter);
					areasListView.setOnItemClickListener(new DarenServiceAreaItemClickListener(this));
					// WRAP_CONTENT in both directions sizes the popup to its list; with
					// setFocusable and setOutsideTouchable, a touch outside the popup can dismiss
					// it.
					areasPopup = new PopupWindow(contextView, LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					// 设置PopupWindow得到焦点
					areasPopup.setFocusable(true);		 
					areasPopup.setOutsideTouchable(true);
		 
					areasPopup.getContentView().setOnTouchListener(new DarenServiceAreaTouchListener(this));
					
					
					areasListView.setOnKeyListener(new DarenServiceAreaKeyListener(this));
					
					areasPopup.setOnDismissListener(new DarenServiceAreaDismissListener(this));					
				}
		        
		        // The popup is anchored below the clicked header view, and the arrow image
		        // switches to the up drawable while it is open.
		        areasPopup.showAsDropDown(v);
		        areasArrow.setBackgroundResource(R.drawable.act_select_up);		        
			}else
			{
				// Closing path: this relies on the popup having been created by an earlier open,
				// since areasClosed only becomes false there.
				areasClosed=true;
				areasPopup.dismiss();
				areasArrow.setBackgroundResource(R.drawable.act_select_down);	
			}				
			break;
			
		// The order header follows the same open and close steps as the areas header, but uses its
		// own popup, list, adapter, flag and arrow.
		case R.id.relative_order:
			if(orderClosed)
			{
				orderClosed=false;
				if(orderPopup!=null)
				{
					orderPopup.dismiss();
					orderArrow.setBackgroundResource(R.drawable.act_select_down);
				}else
				{
					LayoutInflater inflater = LayoutInflater.from(this);
					View contextView = inflater.inflate(R.layout.activity_act_all_select_pop, null);
					orderListView=(ListView)contextView.findViewById(R.id.list);
					orderListView.setAdapter(orderAdapter);
					orderListView.setOnItemClickListener(new DarenServiceOrderItemClickListener(this));
					orderPopup = new PopupWindow(contextView, LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					// 设置PopupWindow得到焦点
					orderPopup.setFocusable(true);		 
					orderPopup.setOutsideTouchable(true);
		 
					orderPopup.getContentView().setOnTouchListener(new DarenServiceOrderTouchListener(this));
					
					
					orderListView.setOnKeyListener(new DarenServiceOrderKeyListener(this));
					
					orderPopup.setOnDismissListener(new DarenServiceOrderDismissListener(this));					
				}
		        
		        orderPopup.showAsDropDown(v);
		        orderArrow.setBackgroundResource(R.drawable.act_select_up);		        
			}else
			{
				orderClosed=true;
				orderPopup.dismiss();
				orderArrow.setBackgroundResource(R.drawable.act_select_down);	
			}				
			break;
		}
	}
}
