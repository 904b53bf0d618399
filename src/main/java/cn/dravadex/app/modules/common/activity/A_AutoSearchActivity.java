/*
 * Lets the user type a search key and lists matching car series as the typing pauses. A
 * TextWatcher debounces input through a Handler message delayed by 300 ms. When the message fires,
 * the handler calls search, which records the new request in lastRequest. Responses that do not
 * match lastRequest are dropped, and any edit clears lastRequest, so only the newest search can
 * fill the shared results list. Tapping a result opens the sub-model list for that series, and a
 * successful result for request code 2 closes this screen with RESULT_OK.
 */
package cn.dravadex.app.modules.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.modules.common.adapter.AutoSearchCarAdapter;
import cn.dravadex.app.modules.common.model.AutoSearchCarEntity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class A_AutoSearchActivity extends BaseActivity implements View.OnClickListener, MApiRequestHandler {
    private EditText searchInput;
    private TextView cancelView;
    ListView listView;
    private AutoSearchCarAdapter resultAdapter;
    List<AutoSearchCarEntity> results = new ArrayList<AutoSearchCarEntity>();
    /**
     * Handler's no-argument constructor binds to the Looper of the thread running this
     * initializer, normally the main thread, so the delayed search and its UI updates stay on it.
     */
    Handler handler = new SearchHandler(this);
    public AppApplication app;
    /**
     * The newest request whose response may still be shown. Null means no response should be
     * shown.
     */
    private MApiRequest lastRequest;

    // Lets the search helpers in this package start a search.
    static void requestSearch(A_AutoSearchActivity activity, String key) {
        activity.search(key);
    }

    /**
     * Every call starts its own request with the raw key. Only the response to the latest request
     * is shown.
     */
    private void search(String str) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The key goes to the server as typed, already trimmed by the watcher. Failures are not
        // reported anywhere, since onRequestFailed is empty.
        params.put("selectKey", str);
        MApiRequest request = MApiHelper.mapiPostMap(mContext, "/car/picker/getSelectAutoList_1_0.ashx", params);
        // This is recorded before exec, so a response arriving immediately still matches.
        lastRequest = request;
        mapiService().exec(request, this);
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
        
        // The adapter shares the results list, which is therefore updated in place by clear and
        // addAll.
        resultAdapter = new AutoSearchCarAdapter(mContext, results);
        listView.setAdapter(resultAdapter);
        
        listView.setOnItemClickListener(new SearchItemClickListener(this));
    }

    @Override
    public void onRequestStart(MApiRequest request) {

    }

    @Override
    public void onRequestProgress(MApiRequest request, int current, int totalSize) {

    }

    @Override
    public void onRequestFailed(MApiRequest request,
            MApiResponse response) {
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        // Drops responses from superseded searches, and all responses after an edit until the next
        // search fires.
        if (request != lastRequest) {
            return;
        }
    	listView.setVisibility(View.VISIBLE);
        JSONObject json = (JSONObject) response.result();
        try {
           // The list becomes visible first, so a JSONException leaves it visible with the
           // previous results.
           List<AutoSearchCarEntity> list = AutoSearchCarEntity.parceList(json.optString("body"));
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
        // Only RESULT_OK for request code 2 is handled. It ends this screen with RESULT_OK as
        // well.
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
        NBSEventTrace.onClickEvent(v);
        // Only the cancel text is handled, and it acts like the back key.
        switch (v.getId()) {
        case R.id.tvCancel:
            onBackPressed();
            break;

        default:
            break;
        }
    }

    /** Searches again 300 ms after the typing stops; an empty key clears the list. */
    static class SearchTextWatcher implements TextWatcher {
        private final A_AutoSearchActivity activity;

        SearchTextWatcher(A_AutoSearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Typing "a" and then "ab" within 300 ms removes the queued "a", so only "ab" is
            // searched, 300 ms after the last edit.
            activity.handler.removeMessages(0);
            // Clearing lastRequest discards any reply still in flight for the old text, so stale
            // results cannot replace the cleared or pending list.
            activity.lastRequest = null;
            String key = s.toString().trim();
            if (key.length() > 0) {
                activity.handler.sendMessageDelayed(activity.handler.obtainMessage(0, key), 300);
            } else {
                // An empty or all-space key clears the results immediately and queues no search.
                activity.results.clear();
                activity.resultAdapter.notifyDataSetChanged();
            }
        }
    }

    static class SearchHandler extends Handler {
        private final A_AutoSearchActivity activity;

        SearchHandler(A_AutoSearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // The message object carries the trimmed key queued by SearchTextWatcher.
            requestSearch(activity, (String) msg.obj);
        }
    }

    /** A found series opens its engine list, as a pick on the brand screen does. */
    static class SearchItemClickListener implements AdapterView.OnItemClickListener {
        private final A_AutoSearchActivity activity;

        SearchItemClickListener(A_AutoSearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // `position` indexes results directly because the adapter is built on that same list.
            AutoSearchCarEntity item = activity.results.get(position);
            Bundle bd = new Bundle();
            bd.putString("autoBrandPic", item.getAutoBrandLogo());
            bd.putString("autoBrandName", item.getAutoBrandName());
            // These keys match the extras that A_AutoModelSubActivity reads: "autoBrandPic",
            // "autoBrandName", "mainAutoModelId" as an int, and "mainAutoModelName".
            bd.putInt("mainAutoModelId", item.getMainAutoModelId());
            bd.putString("mainAutoModelName", item.getMainAutoModelName());
            UIHelper.showAutoModelSub(activity, bd);
        }
    }
}
