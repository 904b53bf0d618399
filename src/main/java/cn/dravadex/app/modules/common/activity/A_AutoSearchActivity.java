package cn.dravadex.app.modules.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.AutoSearchAdapter;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.request.RequestFactory;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.entity.AutoSearchEntry;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.net.ApiRequest;
import com.dravadex.supplier.net.ApiResponse;
import com.dravadex.supplier.net.http.ApiCallback;
import com.dravadex.supplier.net.http.Request;
import com.dravadex.supplier.net.http.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search screen for picking a car directly. Results replace the list on every response, and a
 * picked result is passed back with RESULT_OK.
 */
public class A_AutoSearchActivity extends BaseActivity implements View.OnClickListener, ApiCallback {
    private EditText searchInput;
    private TextView cancelView;
    ListView listView;
    private AutoSearchAdapter resultAdapter;
    List<AutoSearchEntry> results = new ArrayList<AutoSearchEntry>();
    Handler handler = new SearchHandler(this);
    public AppApplication app;

    // Lets the search helpers in this package start a search.
    static void requestSearch(A_AutoSearchActivity activity, String key) {
        activity.search(key);
    }

    /**
     * Every call starts its own request with the raw key. Whichever response arrives last is the
     * one shown.
     */
    private void search(String str) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("selectKey", str);
        Request request = RequestFactory.create(context, "/car/picker/getSelectAutoList_1_0.ashx", params);
        getApiRequest().exec(request, this);
    }

    private void initViews() {
        app = (AppApplication)getApplication();
        cancelView = (TextView) findViewById(R.id.tvCancel);
        searchInput = (EditText) findViewById(R.id.et_search);
        IntentUtils.focusEdit(searchInput);
        listView = (ListView) findViewById(R.id.listView);
        cancelView.setOnClickListener(this);
        IntentUtils.focusEdit(searchInput);
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        
        resultAdapter = new AutoSearchAdapter(context, results);
        listView.setAdapter(resultAdapter);
        
        listView.setOnItemClickListener(new SearchItemClickListener(this));
    }

    @Override
    public void onStart(ApiRequest apiRequest) {
        onRequestStart((Request) apiRequest);
    }

    @Override
    public void onProgress(ApiRequest apiRequest, int current, int totalSize) {
        onRequestProgress((Request) apiRequest, current, totalSize);
    }

    @Override
    public void onFailure(ApiRequest apiRequest, ApiResponse apiResponse) {
        handleFailure((Request) apiRequest, (Response) apiResponse);
    }

    public void onRequestStart(Request request) {

    }

    public void onRequestProgress(Request request, int current, int totalSize) {

    }

    /**
     * Failures are ignored, and the list keeps its previous results.
     */
    public void handleFailure(Request request,
            Response response) {
    }

    @Override
    public void onSuccess(ApiRequest apiRequest, ApiResponse apiResponse) {
        parseResults((Request) apiRequest,
                (Response) apiResponse);
    }

    /**
     * The list is revealed on the first response. Results are refilled in place because the
     * adapter holds this list, and the adapter is always notified so an empty result clears the
     * display.
     */
    public void parseResults(Request request, Response response) {
    	listView.setVisibility(View.VISIBLE);
        JSONObject json = (JSONObject) response.getData();
        try {
           List<AutoSearchEntry> list = AutoSearchEntry.parseList(json.optString("body"));
            results.clear();
            if (list != null) {
                results.addAll(list);
            }
            resultAdapter.notifyDataSetChanged();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK for code 2 closes this screen and returns OK to the year screen, which opened it
        // with that code.
        if (resultCode == RESULT_OK && requestCode == 2) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.a_activity_car_search);
        initViews();
    }

    @Override
    public void onClick(View v) {
        // The click is reported to the instrumentation agent before it is handled.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.tvCancel:
            onBackPressed();
            break;

        default:
            break;
        }
    }

}
