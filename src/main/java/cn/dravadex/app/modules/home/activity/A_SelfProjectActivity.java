/*
 * Lets the user pick maintenance projects for the vehicle in the current session. On create it
 * reads on-road time, mileage, context data and the preselected project ids from the intent, then
 * loads the project list. The request carries those values, the session's vehicle sub-model id,
 * year and car params, and the user id. After loading, items of type 1 are checked when their id
 * was preselected and unchecked otherwise. updateMaintainItems then recounts the checked ids into
 * selectedIds and the confirm button label. Remarks for one project come from a second endpoint
 * with the same parameters plus the project id and are shown in an alert. The confirm button
 * returns the checked projects to the caller.
 */
package cn.dravadex.app.modules.home.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.AnimationUtil;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.home.adapter.ProjectTypeAdapter;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.control.A_CustomAlertDialog;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.modules.home.model.ProjectTypeEntity;
import cn.dravadex.app.modules.common.model.CurrentRequestAutoModel.CarParam;

import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择保养项目界面
 */
public class A_SelfProjectActivity extends BaseActivity implements MApiRequestHandler {

    //<editor-fold desc="field">
    private ImageView backButton;
    private TextView sureButton;
    private ListView projectListView;
    private ProjectTypeAdapter projectAdapter;
    /**
     * Holds the parent and child row layouts, but only the child layout at index 1 is handed to
     * the adapter.
     */
    private List<Integer> layoutIds;
    private String onRoadTime;
    private String nowMileage;
    /**
     * Passed through unchanged to both endpoints.
     */
    private String contextData;
    private MApiRequest maintainProjectRequest;
    private MApiRequest remarksRequest;
    RelativeLayout contentLayout;

    private A_LoadingView loadingView;
    private A_CustomAlertDialog alertDialog;
    private A_LoadingDialog progressDialog;

    /**
     * The adapter is built over this same list instance, so in-place clear and addAll on it show
     * up after notifyDataSetChanged.
     */
    List<ProjectTypeEntity> maintainItems = new ArrayList<ProjectTypeEntity>();
    /**
     * Ids of the checked type-1 items, rebuilt from scratch by each updateMaintainItems call and
     * read by the confirm button.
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
        // The dialog is created once and reused; only the message and dismiss listener are set
        // again on each call.
        if (alertDialog == null) {
            alertDialog = new A_CustomAlertDialog(mContext).setTitle("提示");
        }
        alertDialog.setMessage(message);
        alertDialog.setOnDismissListener(new DialogDismissListener(this));
        alertDialog.show();
        // Animates the content away while the alert is up; DialogDismissListener makes the reverse
        // call when it closes.
        AnimationUtil.ZoomInZoomOutAnimation(contentLayout, mContext, false, true);

    }

    /**
     * 显示加载错误信息
     *
     * @param msg             错误消息
     * @param onClickListener
     */
    private void showError(String msg, View.OnClickListener onClickListener) {
        // INVISIBLE rather than GONE keeps the list's space in the layout while the error view is
        // shown.
        projectListView.setVisibility(View.INVISIBLE);
        // With no listener given, tapping the error view reloads the project list.
        if (onClickListener == null)
            onClickListener = new RetryClickListener(this);
        loadingView.showNoData(msg, onClickListener);
    }

    /**
     * 初始化
     */
    private void initViews() {
        progressDialog = new A_LoadingDialog(mContext);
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
        // getIntegerArrayListExtra returns null when "selProj" is absent, replacing the empty
        // default list.
        selectedProjectIds = getIntent().getIntegerArrayListExtra("selProj");

        projectAdapter = new ProjectTypeAdapter(this, maintainItems, layoutIds.get(1), maintainItems);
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
        // Dereferences the session's current auto model and login info directly, so both must be
        // present before this runs.
        requestParams.put("autoModelSubId", AppSession.getInstance()
                .getCurrentAutoModel(mContext).getAutoModel().getAutoModelSubId());
        requestParams.put("userId", AppSession.getInstance().getLoginInfo()
                .getUserID());
        // tempMaintainInfo and projectInfo are sent empty and resultType as "0" on every load.
        requestParams.put("tempMaintainInfo", "");
        requestParams.put("resultType", "0");
        requestParams.put("onRoadTime", onRoadTime);
        requestParams.put("nowMileage", nowMileage);
        requestParams.put("projectInfo", "");
        requestParams.put("year", AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getYear());
        List<CarParam> list = AppSession.getInstance()
                .getCurrentAutoModel(mContext).getAutoModel().getCarParams();
        // Each car param becomes {paramTypeId, paramValueId}; with no params the array is sent as
        // "[]".
        JSONArray jsonArray = new JSONArray();
        if (!StringUtils.isEmptyList(list)) {
            for (CarParam em : list) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("paramTypeId", em.getParamType());
                    jsonObject.put("paramValueId", em.getParamValueId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }
        }
        requestParams.put("autoParams", jsonArray.toString());

        maintainProjectRequest = MApiHelper.mapiPostMap(mContext,
                "/maintenance/getMaintainProject_2_0.ashx", requestParams);

        mapiService().exec(maintainProjectRequest, this);
    }

    /**
     * 接口：保养注意事项
     *
     * @param projectId 保养项目ID
     */
    public void requestRemarks(int projectId) {
        // Same parameters as the project list, plus projectId sent as an int rather than a string.
        HashMap<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("projectId", projectId);
        requestParams.put("contextData", contextData);
        requestParams.put("autoModelSubId", AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getAutoModelSubId());
        requestParams.put("userId", AppSession.getInstance().getLoginInfo().getUserID());
        requestParams.put("tempMaintainInfo", "");
        requestParams.put("resultType", "0");
        requestParams.put("onRoadTime", onRoadTime);
        requestParams.put("nowMileage", nowMileage);
        requestParams.put("projectInfo", "");
        requestParams.put("year", AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getYear());
        List<CarParam> list = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getCarParams();
        JSONArray jsonArray = new JSONArray();
        if (!StringUtils.isEmptyList(list)) {
            for (CarParam em : list) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("paramTypeId", em.getParamType());
                    jsonObject.put("paramValueId", em.getParamValueId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }
        }
        requestParams.put("autoParams", jsonArray.toString());

        // Public so code outside this class can ask for a project's remarks; the result arrives in
        // onRequestFinish as an alert.
        remarksRequest = MApiHelper.mapiPostMap(mContext, "/maintenance/getMaintainProjectRemarks_1_0.ashx", requestParams);
        mapiService().exec(remarksRequest, this);
    }

    /**
     * Keeps the projects a list shows (all of them when given, else the ones held) and recounts
     * the selection.
     */
    public void saveProjects(List<ProjectTypeEntity> all, List<ProjectTypeEntity> shown) {
        updateMaintainItems(StringUtils.isEmptyList(all) ? maintainItems : all);
    }

    /**
     * 更新保养项目
     *
     * @param data
     */
    public void updateMaintainItems(List<ProjectTypeEntity> data) {
        // Only items of type 1 with isChecked 1 count; for items [type 0 id 5, type 1 id 7
        // checked, type 1 id 9 unchecked] selectedIds becomes [7] and the button reads "确定 (1)".
        this.maintainItems = data;
        selectedIds.clear();
        for (int i = 0; i < this.maintainItems.size(); i++) {
            if (this.maintainItems.get(i).getType() == 1
                    && this.maintainItems.get(i).getIsChecked() == 1) {
                selectedIds.add(this.maintainItems.get(i).getProjectId());
            }
        }
        sureButton.setText("确定 (" + selectedIds.size() + ")");
    }
    //</editor-fold>

    //<editor-fold desc="implement method">

    @Override
    public void onRequestStart(MApiRequest request) {
        // A list load turns an error view back into the spinner and hides the confirm button. A remarks load shows
        // the blocking progress dialog instead.
        if (request == maintainProjectRequest) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.showLoading();
            }
            sureButton.setVisibility(View.GONE);
        } else if (request == remarksRequest) {
            if (progressDialog != null && !isFinishing()) {
                progressDialog.show();
            }
        }
    }

    @Override
    public void onRequestProgress(MApiRequest request, int currentLen, int totalLen) {

    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse error) {
        // A list failure swaps the list for the error view with retry; a remarks failure only
        // closes the progress dialog and shows no message.
        if (request == maintainProjectRequest) {
            showError(error.message().content(), null);
        } else if (request == remarksRequest) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        if (request == maintainProjectRequest) {
            // The list and confirm button are shown before parsing; the parse-error branch below
            // hides the button again and shows the error view.
            loadingView.setVisibility(View.GONE);
            sureButton.setVisibility(View.VISIBLE);
            projectListView.setVisibility(View.VISIBLE);
            JSONObject jsonObject = (JSONObject) response.result();
            List<ProjectTypeEntity> items = null;
            // The body is a JSON string whose "maintain" field is parsed into project entities.
            if (!StringUtils.isEmpty(jsonObject.optString("body"))) {
                try {
                    JSONObject jsonObject2 = new JSONObject(jsonObject.optString("body"));
                    items = ProjectTypeEntity.parseList(jsonObject2.optString("maintain"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    sureButton.setVisibility(View.GONE);
                    showError("服务异常", null);
                    return;
                }
                // If parsing fails, the error view with retry is shown instead of the list.
                maintainItems.clear();
                // A null or empty parse result leaves the list empty rather than keeping earlier
                // items.
                if (items != null && items.size() > 0) {
                    maintainItems.addAll(items);
                }

                // Preselection is applied only to type-1 items, and it overrides whatever check
                // state the server sent.
                if (!StringUtils.isEmptyList(selectedProjectIds)) {
                    for (int i = 0; i < maintainItems.size(); i++) {
                        if (selectedProjectIds
                                .contains(maintainItems.get(i).getProjectId())
                                && maintainItems.get(i).getType() == 1) {
                            maintainItems.get(i).setIsChecked(1);
                        } else if (maintainItems.get(i).getType() == 1) {
                            maintainItems.get(i).setIsChecked(0);
                        }
                    }
                } else {
                    // With no preselected ids, every type-1 item starts unchecked.
                    for (int i = 0; i < maintainItems.size(); i++) {
                        if (maintainItems.get(i).getType() == 1) {
                            maintainItems.get(i).setIsChecked(0);
                        }
                    }
                }
                // Recounted only after the check states are set, so the button count matches the
                // preselection.
                updateMaintainItems(maintainItems);
                projectAdapter.notifyDataSetChanged();
            } else {
                // An empty body also shows the error view with retry.
                showError("服务异常", null);
            }
        } else if (request == remarksRequest) {
            progressDialog.dismiss();
            JSONObject jsonObject = (JSONObject) response.result();
            // The remarks body string is shown as the alert message as is.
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
        requestProjects();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    //</editor-fold>

    /** Reloads the projects from the error view. */
    static class RetryClickListener implements View.OnClickListener {
        private final A_SelfProjectActivity activity;

        RetryClickListener(A_SelfProjectActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.requestProjects();
        }
    }

    /** Answers the checked projects (extra list_typeEntity) to the caller. */
    static class SureClickListener implements View.OnClickListener {
        private final A_SelfProjectActivity activity;

        SureClickListener(A_SelfProjectActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            ArrayList<ProjectTypeEntity> checked = new ArrayList<ProjectTypeEntity>();
            // Order follows maintainItems, not selection order; with selectedIds [7] only the
            // project with id 7 is returned.
            for (ProjectTypeEntity project : activity.maintainItems) {
                if (activity.selectedIds.contains(project.getProjectId())) {
                    checked.add(project);
                }
            }
            activity.setResult(RESULT_OK, new Intent().putExtra("list_typeEntity", checked));
            activity.finish();
        }
    }

    /** Brings the content back when the remarks close. */
    static class DialogDismissListener implements DialogInterface.OnDismissListener {
        private final A_SelfProjectActivity activity;

        DialogDismissListener(A_SelfProjectActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            AnimationUtil.ZoomInZoomOutAnimation(activity.contentLayout, activity.mContext, true, false);
        }
    }
}
