/*
 * Lists the logged-in user's system messages page by page and, when a tapped message carries a
 * link, turns that link into the session's selected car. Three requests share one set of
 * MApiRequestHandler callbacks and are told apart by reference. listRequest loads a page,
 * detailRequest is sent for the tapped message's key, and its success triggers carRequest, whose
 * parsed result is stored as the current auto model before the activity finishes. The car
 * identifiers parsed from the key are kept in fields between the detail and car steps. The
 * progress dialog shown when the detail request starts is dismissed by the car step or by a
 * failure of either step.
 */
package cn.dravadex.app.modules.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.modules.common.model.AutoCarSaveEntity;
import cn.dravadex.app.modules.common.model.CurrentAutoModel;
import cn.dravadex.app.modules.mine.model.MineSysMsgEntity;
import cn.dravadex.app.modules.mine.adapter.SystemMessageAdapter;

import com.lee.pullrefresh.utils.UtilPullToRefresh;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshBase.OnRefreshListener;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息.
 */
public class A_MineSystemMessageActivity extends BaseActivity implements MApiRequestHandler
{

    private PullToRefreshListView pullListView;
    private A_LoadingView loadingView;
    private ListView listView;
    /**
     * Backing list for the adapter, changed in place so that notifyDataSetChanged picks up each
     * edit.
     */
    List<MineSysMsgEntity.MineSysMsgDetailEntity> messages = new ArrayList<MineSysMsgEntity.MineSysMsgDetailEntity>();
    private SystemMessageAdapter adapter;
    private ImageView backImage;
    int pageIndex = 1;
    protected boolean noMoreData = false;
    /**
     * Set by requestCarDetail from the message key and read when the detail request finishes; -1
     * and 0 are the values before any message is tapped.
     */
    private int autoModelSubId = -1;
    private int carYear = 0;
    /**
     * totalCount starts from page.tCount but is replaced by the entity's message count whenever
     * the page has rows; pageSize comes from page.pSize.
     */
    private int totalCount;
    private int pageSize;

    /**
     * 创建按钮监听事件
     */
    private void initViews()
    {
        pullListView = (PullToRefreshListView) findViewById(R.id.lvPullMessage);
        // Created here so that onRequestStart can show it for the detail request.
        progressDialog = new A_LoadingDialog(this);
        loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
        backImage = (ImageView) findViewById(R.id.ivBack);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setOnRefreshListener(new OnRefreshListener<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                pageIndex = 1;
                pullListView.setHasMoreData(true);
                loadMessages();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
            }
        });
        listView = pullListView.getRefreshableView();
    	backImage.setOnClickListener(IntentUtils.getBackListener(this));
        adapter = new SystemMessageAdapter(this, R.layout.a_activity_mine_systemmessage_item, messages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Only messages with a non-empty link start the car lookup; tapping any other
				// message does nothing.
				MineSysMsgEntity.MineSysMsgDetailEntity message = (MineSysMsgEntity.MineSysMsgDetailEntity) parent.getItemAtPosition(position);
				if (message != null && !StringUtils.isEmpty(message.getLink()))
				{
					requestCarDetail(message.getLink());
				}
			}
        });
    }    
	
	/**
	 * 获取我的消息
	 */
	final void loadMessages()
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		String strAccountID = AppSession.getInstance().getLoginInfo().getUserID();
		// An empty user ID is sent as "0" instead of blank.
		params.put("userid", StringUtils.isEmpty(strAccountID) ? "0" : strAccountID);
		params.put("pageindex", pageIndex + "");
		String url = "/usercenter/sysmessage/getsysmsglist_1_0.ashx";
		// Stored in a field so that the callbacks can match this request by reference.
		listRequest = MApiHelper.mapiPostMap(this, url, params);
		mapiService().exec(listRequest, this);

	}
    MApiRequest listRequest ;
    MApiRequest detailRequest;
    MApiRequest carRequest;
    private A_LoadingDialog progressDialog;

    @Override
    public void onRequestStart(MApiRequest request)
    {
    	// For the list request, the spinner is shown only while the status view is on screen. The
    	// detail request shows the blocking dialog unless the activity is finishing. The car
    	// request shows nothing here, so the dialog from the detail step stays up across both
    	// steps.
    	if (request == listRequest)
    	{

	        if (loadingView.getVisibility() == View.VISIBLE)
	        {
	            loadingView.showLoading();
	        }
    	}
	      else if (request == detailRequest)
	      {
	    	  if(!isFinishing() && progressDialog != null){
	       		 progressDialog.show();
	       	 }
    	  }
    }
    /**
     * Key of the last tapped message, set just before the detail request; a non-empty value lets
     * the detail completion go on to the car request.
     */
    String selectedKey;
    @Override
    public void onRequestProgress(MApiRequest request, int currentPosition, int totalSize)
    {

    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse error)
    {
    	if (request == listRequest )
    	{
    	    // The pull header is reset first; the status view then takes the error with a retry
    	    // prompt if it is showing, and otherwise the error is toasted.
    	    UtilPullToRefresh.refreshComplete(pullListView);
	        if (loadingView.getVisibility() == View.VISIBLE)
	        {
	            showLoadingMessage(error.message().content(), null);
	        }
	        else
	        {

	            showToast(error.message().content());
	        }
	    } 
	    else if (request == detailRequest || request == carRequest)
	    {
	    	// A failure of the detail or car step closes the dialog and toasts the error, leaving
	    	// the list and the saved identifiers as they were.
	    	progressDialog.dismiss();
            showToast(error.message().content());
        }

    }

    public void showLoadingMessage(String message, OnClickListener clickListener)
    {
        // Hides the list; a null listener becomes one that re-requests the current page.
        this.pullListView.setVisibility(View.GONE);
        if (clickListener == null)
        {
            clickListener = new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    loadMessages();

                }
            };
        }
        loadingView.showNoData(message, clickListener);
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse result)
    {
        if (request == listRequest)
        {
            JSONObject jsonObject = (JSONObject) result.result();
           	UtilPullToRefresh.refreshComplete(pullListView);
            try
            {
                // An empty body changes nothing beyond ending the refresh, and a JSONException
                // anywhere in this block skips the whole update, leaving the list as it was.
                if (!StringUtils.isEmpty(jsonObject.getString("body")))
                {  
                	MineSysMsgEntity messageList = MineSysMsgEntity.parseEntity(jsonObject.getString("body"));
                	pageSize = jsonObject.getJSONObject("page").optInt("pSize");
                    totalCount = jsonObject.getJSONObject("page").optInt("tCount");
                    if (messageList.getLst() != null && messageList.getLst().size() > 0)
                    {                   	
                        // The entity's message count replaces page.tCount for the has-more check.
                        // For example, pSize 10 and a count of 23 on page 2 give 20 < 23, so more
                        // stays offered.
                        totalCount = messageList.getMsgCount();
                        if (pageIndex == 1)
                        {
                        	messages.clear();
                        }
                    
                        messages.addAll(messageList.getLst());   
                        adapter.notifyDataSetChanged();
                        boolean showLoadMore = true;
                        if (pageIndex * pageSize >= totalCount) // no more item
                        {
                            noMoreData = true;
                            showLoadMore = false;
                        }
                        else
                        {
                            noMoreData = false;
                            showLoadMore = true;
                        }
                        pullListView.setHasMoreData(showLoadMore);
                        loadingView.setVisibility(View.GONE);
                        pullListView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // With no rows, the status view shows a retry prompt and the list is
                        // hidden, but rows from earlier pages remain in the adapter.
                        loadingView.setVisibility(View.VISIBLE);
                        showLoadingMessage("暂时没有系统消息......", null);
                    }
                }               
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else if (request == detailRequest)
        {

            // The detail response body is not read; its success alone moves on to the car request,
            // using the identifiers saved from the key.
            if (!StringUtils.isEmpty(selectedKey))
            {
                
                requestCarModel(autoModelSubId,carYear);
            }

        }
        else if (request == carRequest)
        {
            JSONObject jsonObject = (JSONObject) result.result();

            // The dialog from the detail step is closed before parsing, so a parse error still
            // removes it.
            progressDialog.dismiss();
            try
            {
				// The parsed model becomes the session's current car and the screen closes; on a
				// JSONException the screen stays open.
				CurrentAutoModel profile = AutoCarSaveEntity.parse(
						this,
						jsonObject.optString("body"), false);
            	AppSession.getInstance().setCurrentAutoModel(this, profile);
            	finish();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            
        }

    }

    private void requestCarModel(int automodelsubid,int year)
    {
        String url;
        //参数信息
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Both values come from the fields set in requestCarDetail and are sent as strings.
        params.put("autoModelSubId", String.valueOf(automodelsubid));
        params.put("year", String.valueOf(year));
        url = "/car/getcar_1_0.ashx";

        carRequest = MApiHelper.mapiPostMap(this, url, params);
        mapiService().exec(carRequest, this);
    }
    /**
     * The key must be "autoModelSubId_year_id". For example, "123_2015_7" gives 123, 2015 and 7.
     * Keys with fewer than three parts are ignored.
     */
    private void requestCarDetail(String selectKey)
    {
        // Parts after the third are ignored, so "1_2_3_4" uses 1, 2 and 3.
        if (selectKey.split("_").length < 3)
        {
            return;
        }
        // These are stored in fields rather than locals because the car request that follows the
        // detail step reads them; tapping another message before the first finishes overwrites
        // them.
        autoModelSubId = StringUtils.toInt(selectKey.split("_")[0]);
        carYear = StringUtils.toInt(selectKey.split("_")[1]);
        int vehicleId = StringUtils.toInt(selectKey.split("_")[2]);
        //上传参数到服务器
        String url;
        //参数信息
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("autoModelSubId", String.valueOf(autoModelSubId));
        params.put("year", String.valueOf(carYear));
        params.put("id", String.valueOf(vehicleId));

        // Set before the request is sent, so the detail completion sees a non-empty key.
        selectedKey = selectKey;
        url = "/car/mycar/getdetailbyautomodelsubid_1_0.ashx";

        detailRequest = MApiHelper.mapiPostMap(this, url, params);
        mapiService().exec(detailRequest, this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_mine_systemmessage);
        initViews();
        // The first page is requested after initViews because the callbacks use the views, adapter
        // and dialog created there.
        loadMessages();
    }
}
