package cn.dravadex.app.modules.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.AnimationHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.adapter.ProjectAdapter;
import cn.dravadex.app.base.net.request.RequestFactory;
import cn.dravadex.app.control.AlertDialog;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.entity.MaintainItem;
import cn.dravadex.app.entity.ParamRecord.ParamSelection;

import com.dravadex.supplier.net.ApiRequest;
import com.dravadex.supplier.net.ApiResponse;
import com.dravadex.supplier.net.http.ApiCallback;
import com.dravadex.supplier.net.http.Request;
import com.dravadex.supplier.net.http.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择保养项目界面
 */
public class A_SelfProjectActivity extends BaseActivity implements ApiCallback {

    //<editor-fold desc="field">
    private ImageView backButton;
    /**
     * Hidden while the project list loads; its text shows the selected count.
     */
    private TextView sureButton;
    private ListView projectListView;
    private ProjectAdapter projectAdapter;
    /**
     * Two row layouts handed to ProjectAdapter, parent first, then child.
     */
    private List<Integer> layoutIds;
    private String onRoadTime;
    private String nowMileage;
    private String contextData;
    private Request maintainProjectRequest;
    private Request remarksRequest;
    RelativeLayout contentLayout;

    private A_LoadingView loadingView;
    private AlertDialog alertDialog;
    private LoadingDialog progressDialog;

    /**
     * The list instance given to ProjectAdapter in initViews. The load path clears and refills it
     * in place rather than replacing it.
     */
    List<MaintainItem> maintainItems = new ArrayList<MaintainItem>();
    /**
     * Ids of type-1 items whose flag is 1, rebuilt by updateMaintainItems.
     */
    List<Integer> selectedIds = new ArrayList<Integer>();
    // 默认已经选上的
    private List<Integer> selectedProjectIds = new ArrayList<Integer>();

    //</editor-fold>

    //<editor-fold desc="private method">

    /**
     * 显示弹窗
     *
     * @param message
     */
    private void showAlert(String message) {
        // One dialog is created and reused; later calls only swap the message. The dismiss
        // listener is set again on every call.
        if (alertDialog == null) {
            alertDialog = new AlertDialog(context, "提示", message, false);
        } else {
            alertDialog.setMessage(message, false);
        }
        alertDialog.setDismissListener(new DialogDismissListener(this));
        alertDialog.show();
        AnimationHelper.animate(contentLayout, context, false, true);

    }

    /**
     * 显示加载错误信息
     *
     * @param msg             错误消息
     * @param onClickListener
     */
    private void showError(String msg, View.OnClickListener onClickListener) {
        projectListView.setVisibility(View.INVISIBLE);
        // A null listener means the retry action is RetryClickListener.
        if (onClickListener == null)
            onClickListener = new RetryClickListener(this);
        loadingView.showError(msg, onClickListener);
    }

    /**
     * 初始化
     */
    private void initViews() {
        progressDialog = new LoadingDialog(context);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        backButton = (ImageView) findViewById(R.id.ivBack);
        sureButton = (TextView) findViewById(R.id.tv_sure);
        projectListView = (ListView) findViewById(R.id.lvProject);
        layoutIds = new ArrayList<Integer>();
        layoutIds.add(R.layout.a_activity_self_project_item_parent);
        layoutIds.add(R.layout.a_activity_self_project_item_child);
        loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);

        onRoadTime = getIntent().getStringExtra("onRoadTime");
        nowMileage = getIntent().getStringExtra("nowMileage");
        contextData = getIntent().getStringExtra("contextData");
        // Replaces the empty default. getIntegerArrayListExtra returns null when the caller omits
        // "selProj".
        selectedProjectIds = getIntent().getIntegerArrayListExtra("selProj");

        projectAdapter = new ProjectAdapter(this, maintainItems, layoutIds);
        projectListView.setAdapter(projectAdapter);

        backButton.setOnClickListener(IntentUtils.getBackListener(this));
        sureButton.setOnClickListener(new SureClickListener(this));
    }

    /**
     * 接口：获取自助保养项目
     */
    final void requestProjects() {
        HashMap<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("contextData", contextData);
        // Requires a current car with a param record and a logged-in user.
        requestParams.put("autoModelSubId", AppSession.getInstance()
                .getCurrentCar(context).getParamRecord().getSubId());
        requestParams.put("userId", AppSession.getInstance().getUser()
                .getUserId());
        requestParams.put("tempMaintainInfo", "");
        requestParams.put("resultType", "0");
        requestParams.put("onRoadTime", onRoadTime);
        requestParams.put("nowMileage", nowMileage);
        requestParams.put("projectInfo", "");
        requestParams.put("year", AppSession.getInstance().getCurrentCar(context).getParamRecord().getYear());
        List<ParamSelection> list = AppSession.getInstance()
                .getCurrentCar(context).getParamRecord().getSelections();
        JSONArray jsonArray = new JSONArray();
        // autoParams is a JSON array built from the car's selections. For example, one selection
        // gives [{"paramTypeId":3,"paramValueId":12}], and no selections gives "[]".
        if (!StringUtils.isEmpty(list)) {
            for (ParamSelection em : list) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("paramTypeId", em.getParamTypeId());
                    jsonObject.put("paramValueId", em.getParamValueId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }
        }
        requestParams.put("autoParams", jsonArray.toString());

        maintainProjectRequest = RequestFactory.create(context,
                "/maintenance/getMaintainProject_2_0.ashx", requestParams);

        getApiRequest().send(maintainProjectRequest, this);
    }

    /**
     * 接口：保养注意事项
     *
     * @param projectId 保养项目ID
     */
    public void requestRemarks(int projectId) {
        // Sends the same parameters as requestProjects plus projectId, so the two must be changed
        // together.
        HashMap<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("projectId", projectId);
        requestParams.put("contextData", contextData);
        requestParams.put("autoModelSubId", AppSession.getInstance().getCurrentCar(context).getParamRecord().getSubId());
        requestParams.put("userId", AppSession.getInstance().getUser().getUserId());
        requestParams.put("tempMaintainInfo", "");
        requestParams.put("resultType", "0");
        requestParams.put("onRoadTime", onRoadTime);
        requestParams.put("nowMileage", nowMileage);
        requestParams.put("projectInfo", "");
        requestParams.put("year", AppSession.getInstance().getCurrentCar(context).getParamRecord().getYear());
        List<ParamSelection> list = AppSession.getInstance().getCurrentCar(context).getParamRecord().getSelections();
        JSONArray jsonArray = new JSONArray();
        if (!StringUtils.isEmpty(list)) {
            for (ParamSelection em : list) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("paramTypeId", em.getParamTypeId());
                    jsonObject.put("paramValueId", em.getParamValueId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }
        }
        requestParams.put("autoParams", jsonArray.toString());

        remarksRequest = RequestFactory.create(context, "/maintenance/getMaintainProjectRemarks_1_0.ashx", requestParams);
        getApiRequest().send(remarksRequest, this);
    }

    /**
     * 更新保养项目
     *
     * @param data
     */
    public void updateMaintainItems(List<MaintainItem> data) {
        // Only type-1 items are counted; other types are ignored whatever their flag. With three
        // selected, the button reads "确定 (3)".
        this.maintainItems = data;
        selectedIds.clear();
        for (int i = 0; i < this.maintainItems.size(); i++) {
            if (this.maintainItems.get(i).getType() == 1
                    && this.maintainItems.get(i).getFlag() == 1) {
                selectedIds.add(this.maintainItems.get(i).getId());
            }
        }
        sureButton.setText("确定 (" + selectedIds.size() + ")");
    }
    //</editor-fold>

    //<editor-fold desc="implement method">

    @Override
    public void onRequestStart(ApiRequest request) {
        this.onRequestStart((Request) request);
    }

    @Override
    public void onRequestProgress(ApiRequest request, int currentLen, int totalLen) {
        this.onRequestProgress((Request) request, currentLen, totalLen);
    }

    @Override
    public void onRequestFailed(ApiRequest request, ApiResponse error) {
        this.onRequestFailed((Request) request, (Response) error);
    }

    public void onRequestStart(Request request) {
        // A list load hides the loading or error view and the confirm button. A remarks load shows
        // the blocking progress dialog instead.
        if (request == maintainProjectRequest) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.hide();
            }
            sureButton.setVisibility(View.GONE);
        } else if (request == remarksRequest) {
            if (progressDialog != null && !isFinishing()) {
                progressDialog.show();
            }
        }
    }

    public void onRequestProgress(Request request, int currentLen, int totalLen) {

    }

    public void onRequestFailed(Request request, Response error) {
        // A failed list load shows an error with retry. A failed remarks load only closes the
        // dialog, with no message.
        if (request == maintainProjectRequest) {
            showError(error.getError().getMessage(), null);
        } else if (request == remarksRequest) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onRequestSucceeded(ApiRequest request, ApiResponse response) {
        this.onRequestSucceeded((Request) request, (Response) response);
    }

    public void onRequestSucceeded(Request request, Response response) {
        if (request == maintainProjectRequest) {
            // The list is made visible before parsing. An empty body then falls through to
            // showError, which hides it again.
            loadingView.setVisibility(View.GONE);
            sureButton.setVisibility(View.VISIBLE);
            projectListView.setVisibility(View.VISIBLE);
            JSONObject jsonObject = (JSONObject) response.getData();
            List<MaintainItem> items = null;
            if (!StringUtils.isEmpty(jsonObject.optString("body"))) {
                try {
                    JSONObject jsonObject2 = new JSONObject(jsonObject.optString("body"));
                    items = MaintainItem.parseList(jsonObject2.optString("maintain"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If parsing fails, items stays null and the list is shown empty rather than as an
                // error.
                maintainItems.clear();
                if (items != null && items.size() > 0) {
                    maintainItems.addAll(items);
                }

                // The caller's preselection overrides server flags on type-1 items: listed ids get
                // 1 and all others get 0. With no preselection, every type-1 item is cleared.
                // Flags on other types are left as received.
                if (!StringUtils.isEmpty(selectedProjectIds)) {
                    for (int i = 0; i < maintainItems.size(); i++) {
                        if (selectedProjectIds
                                .contains(maintainItems.get(i).getId())
                                && maintainItems.get(i).getType() == 1) {
                            maintainItems.get(i).setFlag(1);
                        } else if (maintainItems.get(i).getType() == 1) {
                            maintainItems.get(i).setFlag(0);
                        }
                    }
                } else {
                    for (int i = 0; i < maintainItems.size(); i++) {
                        if (maintainItems.get(i).getType() == 1) {
                            maintainItems.get(i).setFlag(0);
                        }
                    }
                }
                // Recounts the selection before the adapter refresh so the button and the rows
                // agree.
                updateMaintainItems(maintainItems);
                projectAdapter.notifyDataSetChanged();
            } else {
                showError("服务异常", null);
            }
        } else if (request == remarksRequest) {
            progressDialog.dismiss();
            JSONObject jsonObject = (JSONObject) response.getData();
            // The remarks body is shown as plain alert text without further parsing.
            showAlert(jsonObject.optString("body"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    //</editor-fold>

    //<editor-fold desc="override method">

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_self_project);

        initViews();
        // Views must exist before the request, because onRequestStart touches loadingView and
        // sureButton.
        requestProjects();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    //</editor-fold>
}
