/*
 * Confirms and submits a service reservation. onCreate reads the service id, the selected item ids
 * and the IsIndex flag, then calls submitReservation. While no date has been picked, that call
 * only loads the merchant and its items through confirmReservation and ReservationConfirmCallback.
 * The user picks a day with TimeClickListener and ticks items. ReservationSubmitListener collects
 * the ticked ids into selectedItemIds, checks that items and a date are set, and calls
 * submitReservation again, which now books the order. ReservationSubmitCallback then opens the
 * success page and closes this one. reservationTime, selectedItemIds and items are the state these
 * steps share.
 */
package cn.dravadex.app.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import com.google.gson.Gson;
import cn.dravadex.app.entity.ServiceOrderItem;
import org.json.JSONObject;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.ReservationItemAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.ScrollListView;
import cn.dravadex.app.entity.AutoModelCodec;
import cn.dravadex.app.entity.ReservationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class A_ServiceOrderReservationConfirmActivity extends BaseActivity
{	
	private ApiClient apiClient;
	ReservationService serviceInfo;
	LinearLayout contentLayout;
	String reservationTime;
	
    private TextView headTitle;
    A_LoadingDialog loadingDialog;
    private ImageView backButton;
    TextView reserveTimeText;
    TextView serviceNameText;
    TextView addressText;
    TextView telephoneText;
    TextView submitButton;
    
    private TextView tipText;
    
    A_LoadingView loadingView;
    List items;
    ReservationItemAdapter itemAdapter;
    ScrollListView itemListView;
    int selectedCount = 0;
    int itemCount;
    int retryCount = 0;
    int serviceId;
    int isFromIndex;
    
	ScrollView scrollView;
	
    /**
     * isFromIndex defaults to 1, the same default onCreate uses for the IsIndex extra.
     */
    public A_ServiceOrderReservationConfirmActivity(){
		items = new ArrayList();
		selectedCount = 0;
		itemCount = 0;
		retryCount = 0;
		serviceId = 0;
		isFromIndex = 1;
	}
    
    /**
     * Loads the service and its items. selectItems sends the ids from the intent or, after a
     * submit tap, the ticked ids.
     */
    final void confirmReservation() {
		HashMap params = new HashMap();
		params.put("serviceId", serviceId+"");
		params.put("selectItems", selectedItemIds);
		
        apiClient.request(ApiUrls.RESERVATION_LOAD_URL, params, 
        		new ReservationConfirmCallback(this));
	}

    /**
     * Hides the form and the submit button and offers a retry that loads again through
     * confirmReservation.
     */
    static void showLoadError(A_ServiceOrderReservationConfirmActivity activity, String message) {
    	activity.submitButton.setVisibility(View.GONE);
    	activity.scrollView.setVisibility(View.GONE);
    	ReservationRetryListener retryListener = new ReservationRetryListener(activity);
    	activity.loadingView.showNoData(message, retryListener);
    }

    /**
     * A Time fixed to the GMT+8 zone. onCreate sets it to the current moment, and the date picker
     * uses it as both the starting day and the earliest day allowed.
     */
    final Time reserveTime = new Time("GMT+8");
    /**
     * Comma-separated item ids, first taken from the intent's selectItems and later rebuilt by
     * ReservationSubmitListener.
     */
    private String selectedItemIds;
    
    final void submitReservation() {
    	// reservationTime is only assigned in onDateSet, so without a picked date this call
    	// reloads the service instead of booking.
    	if(!StringUtils.isEmpty(reservationTime)) {
    		HashMap params = new HashMap();
    		
	    	AppApplication myApp = (AppApplication) A_ServiceOrderReservationConfirmActivity.this.getApplication();
			// autoModel stays empty when the application has no current model or when encoding it
			// throws.
			String autoModelInfo = "";
			if(myApp != null && myApp.getCurrentAutoModel() != null && myApp.getCurrentAutoModel().getModel() != null) {
				try {
					autoModelInfo = AutoModelCodec.encode(myApp.getCurrentAutoModel().getModel());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			params.put("serviceId", serviceId+"");
			params.put("selectItems", (selectedItemIds));
			params.put("reservationTime", reservationTime);
			params.put("autoModel", autoModelInfo);
			
	        apiClient.request(ApiUrls.RESERVATION_SUBMIT_URL, params, 
	        		new ReservationSubmitCallback(this));
			
    	}else {
    		confirmReservation();
    	}
		
	}
    
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(isFinishing())
        {
            return;
        } else
        {
            setContentView(R.layout.a_activity_service_order_reservation_service_confirm);
            scrollView = (ScrollView) findViewById(R.id.scroll);
			apiClient = new ApiClient(this);
			loadingDialog = new A_LoadingDialog(this);
			loadingView = (A_LoadingView)findViewById(R.id.wgt_loading);
            backButton = (ImageView)findViewById(R.id.ivBack);
            headTitle = (TextView)findViewById(R.id.tvHead);
            submitButton = (TextView)findViewById(R.id.btnSubmit);
            contentLayout = (LinearLayout)findViewById(R.id.llAll);
            reserveTimeText = (TextView)findViewById(R.id.tvReserveTime);
            serviceNameText = (TextView)findViewById(R.id.tvServiceName);
            addressText = (TextView)findViewById(R.id.tvAddress);
            telephoneText = (TextView)findViewById(R.id.tvTelPhone);
            itemListView =  (ScrollListView)findViewById(R.id.lvReserve);
            tipText = (TextView)findViewById(R.id.tvTip);
            Resources resources = getResources();
            
            reserveTimeText.setText("设置预约时间");
            headTitle.setText(resources.getText(R.string.service_order_reservation_confirm_title));
            submitButton.setText(resources.getText(R.string.submit));
            reserveTime.setToNow();
                        
            Intent intent = getIntent();

            serviceId = intent.getIntExtra("serviceId", 0);
            selectedItemIds = intent.getStringExtra("selectItems");
            isFromIndex = intent.getIntExtra("IsIndex", 1);

            // With IsIndex 2, the content and item list are made visible before the load finishes.
            // Otherwise ReservationConfirmCallback reveals them.
            if(isFromIndex == 2){
                contentLayout.setVisibility(View.VISIBLE);
                itemListView.setVisibility(View.VISIBLE);
			}

            backButton.setOnClickListener(UiUtils.backClickListener(this));
            tipText.setOnClickListener(new TipClickListener(this));
            reserveTimeText.setOnClickListener(new TimeClickListener(this));
            submitButton.setOnClickListener(new ReservationSubmitListener(this));
            
            // No date is set yet on this first call, so it starts the service load.
            submitReservation();            
        }
    }
	
	@Override
	protected void onDestroy()
	{
		
		super.onDestroy();
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	/** The merchant and its service items (those of the intent's selectItems ticked). */
	static class ReservationConfirmCallback extends ApiClient.ApiClientCallback {
		private final A_ServiceOrderReservationConfirmActivity activity;

		ReservationConfirmCallback(A_ServiceOrderReservationConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			activity.serviceInfo = new Gson().fromJson(String.valueOf(data), ReservationService.class);
			activity.serviceNameText.setText(activity.serviceInfo.getServiceName());
			activity.addressText.setText(activity.serviceInfo.getAddress());
			activity.telephoneText.setText(activity.serviceInfo.getTelephone());
			activity.items.clear();
			// items is the adapter's backing list. The adapter is created once and reused when a
			// retry loads again.
			activity.items.addAll(activity.serviceInfo.getItems());
			activity.itemCount = activity.items.size();
			if (activity.itemAdapter == null) {
				activity.itemAdapter = new ReservationItemAdapter(activity, activity.items);
				activity.itemListView.setAdapter(activity.itemAdapter);
			}
			activity.itemAdapter.notifyDataSetChanged();
			activity.loadingView.setVisibility(View.GONE);
			activity.scrollView.setVisibility(View.VISIBLE);
			activity.contentLayout.setVisibility(View.VISIBLE);
			activity.itemListView.setVisibility(View.VISIBLE);
			activity.submitButton.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			showLoadError(activity, StringUtils.defaultIfEmpty(error.getMessage(), "获取数据失败！"));
		}

		@Override
		public void onAfter() {
			// Closes the dialog the submit tap shows.
			activity.loadingDialog.dismiss();
		}
	}

	/** The booked order: its success page. */
	static class ReservationSubmitCallback extends ApiClient.ApiClientCallback {
		private final A_ServiceOrderReservationConfirmActivity activity;

		ReservationSubmitCallback(A_ServiceOrderReservationConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			Intent intent = new Intent(activity, A_ServiceOrderReservationSuccessActivity.class);
			intent.putExtra("serviceId", activity.serviceId);
			// optInt gives 0 when the reply has no serviceOrderId. Calling finish keeps this form
			// off the back stack.
			intent.putExtra("serviceOrderId", ((JSONObject) data).optInt("serviceOrderId"));
			activity.startActivity(intent);
			activity.finish();
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			UiUtils.showToast(activity, StringUtils.defaultIfEmpty(error.getMessage(), "预约失败"));
		}

		@Override
		public void onAfter() {
			activity.loadingDialog.dismiss();
		}
	}

	static class ReservationRetryListener implements View.OnClickListener {
		private final A_ServiceOrderReservationConfirmActivity activity;

		ReservationRetryListener(A_ServiceOrderReservationConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.loadingView.showLoading();
			activity.confirmReservation();
		}
	}

	/** The tip opens the service agreement. */
	static class TipClickListener implements View.OnClickListener {
		private final A_ServiceOrderReservationConfirmActivity activity;

		TipClickListener(A_ServiceOrderReservationConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, ServiceOrderProtocolActivity.class));
		}
	}

	/** Picks the reservation day, from today on ("yyyy-MM-dd"). */
	static class TimeClickListener implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
		private final A_ServiceOrderReservationConfirmActivity activity;

		TimeClickListener(A_ServiceOrderReservationConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			DatePickerDialog dialog = new DatePickerDialog(activity, this, activity.reserveTime.year,
					activity.reserveTime.month, activity.reserveTime.monthDay);
			// No day before the moment this screen opened can be chosen.
			dialog.getDatePicker().setMinDate(activity.reserveTime.toMillis(false));
			dialog.show();
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			// onDateSet's month is 0-based, so month 0 and day 5 become "-01-05" after the year.
			activity.reservationTime = String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth);
			activity.reserveTimeText.setText(activity.reservationTime);
		}
	}

	/** Books the ticked items at the set time; both are required. */
	static class ReservationSubmitListener implements View.OnClickListener {
		private final A_ServiceOrderReservationConfirmActivity activity;

		ReservationSubmitListener(A_ServiceOrderReservationConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			StringBuilder ids = new StringBuilder();
			activity.selectedCount = 0;
			for (Object o : activity.items) {
				ServiceOrderItem item = (ServiceOrderItem) o;
				if (item.isSelected()) {
					// Ticked items with ids 3 and 7 give "3,7", since the comma is added only
					// before the second and later ids.
					ids.append(ids.length() > 0 ? "," : "").append(item.getId());
					activity.selectedCount++;
				}
			}
			// Items are checked before the date, so with neither set the user sees the items
			// message first.
			if (activity.selectedCount == 0) {
				UiUtils.showToast(activity, "请选择服务项目");
				return;
			}
			if (StringUtils.isEmpty(activity.reservationTime)) {
				UiUtils.showToast(activity, "请设置预约时间");
				return;
			}
			// The ticked ids replace the intent's list. Since a date is set by now,
			// submitReservation books the order rather than reloading.
			activity.selectedItemIds = ids.toString();
			activity.loadingDialog.show();
			activity.submitReservation();
		}
	}
}
