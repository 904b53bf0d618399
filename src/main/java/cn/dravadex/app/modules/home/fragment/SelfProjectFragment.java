/*
 * Loads the maintenance projects for the current vehicle and shows those of this fragment's tab
 * type. onCreateView reads the arguments, builds the adapter over typeProjects and projects, and
 * requests at once. The presenter answers through onSuccess or onFailure. onSuccess marks projects
 * whose ids are in the passed selection, filters them by tabType, and hands both lists to the host
 * activity before refreshing the adapter. The two lists are the objects given to the adapter, so
 * they are cleared and refilled in place rather than reassigned.
 */
package cn.dravadex.app.modules.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.modules.common.model.CurrentRequestAutoModel;
import cn.dravadex.app.modules.home.activity.A_SelfProjectActivity;
import cn.dravadex.app.modules.home.adapter.ProjectTypeAdapter;
import cn.dravadex.app.modules.home.callback.SingleRequestFifthContract;
import cn.dravadex.app.modules.home.model.ProjectTypeEntity;
import cn.dravadex.app.modules.home.callback.presenter.SingleRequestFifthPresenter;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.com.google.gson.Gson;
import com.dravadex.supplier.base.app.BevaFragment;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfProjectFragment extends BevaFragment implements SingleRequestFifthContract.ResultListener, MApiRequestHandler {
    private ListView listView;
    private ProjectTypeAdapter adapter;
    /**
     * Holds every project returned, while typeProjects holds only those whose type equals tabType.
     */
    private List<ProjectTypeEntity> projects = new ArrayList<ProjectTypeEntity>();
    private List<ProjectTypeEntity> typeProjects = new ArrayList<ProjectTypeEntity>();

    /**
     * Ids of projects already chosen; replaced by the "selProjects" argument in onCreateView.
     */
    private List<Integer> selectedProjectIds = new ArrayList<Integer>();

    private String onRoadTime;
    private String nowMileage;
    private String contextData;

    private A_SelfProjectActivity activity;
    private A_LoadingView loadingView;
    /**
     * Overwritten from the arguments in onCreateView. Bundle.getInt yields 0 when the key is
     * missing, so -1 only holds before that.
     */
    private int tabType = -1;
    private SingleRequestFifthPresenter presenter;

    /**
     * These request-handler callbacks forward to the empty on* methods below; results arrive
     * through onSuccess and onFailure.
     */
    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        this.onFailed(request, response);
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        this.onFinished(request, response);
    }

    @Override
    public void onRequestProgress(MApiRequest request, int i, int i1) {
        this.onProgress(request, i, i1);
    }

    @Override
    public void onRequestStart(MApiRequest request) {
        this.onStart(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_selfproject_select_fragment, container,false);
        listView = (ListView) view.findViewById(R.id.listView);
        activity = (A_SelfProjectActivity)getActivity();
        loadingView = (A_LoadingView) view.findViewById(R.id.wgt_loading);

        // The arguments must be set, because getArguments() is dereferenced without a check.
        onRoadTime = this.getArguments().getString("onRoadTime");
        nowMileage = this.getArguments().getString("nowMileage");
        contextData = this.getArguments().getString("contextData");
        selectedProjectIds = this.getArguments().getIntegerArrayList("selProjects");
        tabType = this.getArguments().getInt("tabType");
        adapter = new ProjectTypeAdapter(activity,typeProjects,R.layout.a_activity_self_project_item_child,projects);
        listView.setAdapter(adapter);

        presenter = new SingleRequestFifthPresenter(this);
        loadProjects();
        return view;
    }

    private void loadProjects() {
        LinkedHashMap<String, String> param = new LinkedHashMap();
        param.put("contextData", contextData);
        // The vehicle sub-model id and year come from the session's current model and go alongside
        // the fixed empty tempMaintainInfo and projectInfo and resultType "0".
        param.put("autoModelSubId", AppSession.getInstance().getCurrentAutoModel(getActivity()).getAutoModel().getAutoModelSubId()+ "");
        param.put("userId", AppSession.getInstance().getLoginInfo().getUserID());
        param.put("tempMaintainInfo", "");
        param.put("resultType", "0");
        param.put("onRoadTime", onRoadTime);
        param.put("nowMileage",nowMileage);
        param.put("projectInfo","");
        param.put("year", AppSession.getInstance().getCurrentAutoModel(getActivity()).getAutoModel().getYear() + "");
        List<CurrentRequestAutoModel.CarParam>  carParams = AppSession.getInstance().getCurrentAutoModel(getActivity()).getAutoModel().getCarParams();

        JSONArray carParamsArray = new JSONArray();
        // Each car parameter becomes an object with paramTypeId and paramValueId; with none,
        // autoParams is sent as an empty JSON array.
        if(!StringUtils.isEmptyList(carParams)){
            for (CurrentRequestAutoModel.CarParam carParam:carParams){
                JSONObject carParamsJson = new JSONObject();
                try {
                    carParamsJson.put("paramTypeId", carParam.getParamType());
                    carParamsJson.put("paramValueId", carParam.getParamValueId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                carParamsArray.put(carParamsJson);
            }
        }
        param.put("autoParams", NBSJSONArrayInstrumentation.toString(carParamsArray));
        if (loadingView.getVisibility() == View.VISIBLE)
            loadingView.showLoading();
        // The parameters are serialized to JSON for signing and are also passed to the presenter.
        String url = MApiHelper.buildSignedUrl(getContext(), "/maintenance/getMaintainProject_3_0.ashx", new Gson().toJson(param));
        presenter.send(url, param);
    }

    public void onFailed(MApiRequest apiRequest, MApiResponse apiResponse) {

    }

    public void onFinished(MApiRequest apiRequest, MApiResponse apiResponse) {

    }

    public void onProgress(MApiRequest apiRequest, int i, int i1) {

    }

    public void onStart(MApiRequest apiRequest) {

    }

    private void showError(String message,View.OnClickListener listener){

        // Errors always use the full-page view, and the default retry repeats the whole request.
        if(listener == null)
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击页面，刷新页面
                    loadProjects();
                }
            };
        loadingView.showNoData(message, listener);
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(response);
            // The list is made visible before the body is checked, so an empty body reaches
            // showError with the list already shown.
            loadingView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if(StringUtils.isEmpty(json.optString("body"))){
                showError("服务异常",null);
                return;
            }

            List<ProjectTypeEntity> pList = null;
            try {
                // A body that fails to parse leaves pList null, so the lists below end up cleared
                // and the activity receives empty lists.
                pList = ProjectTypeEntity.parseList(NBSJSONObjectInstrumentation.init(json.optString("body")).optString("maintain"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            projects.clear();
            if (pList != null && pList.size() > 0) {
                projects.addAll(pList);
            }

            //区分已选项目
            if(!StringUtils.isEmptyList(selectedProjectIds)){
                for(int i=0;i<projects.size();i++){
                    if(selectedProjectIds.contains(projects.get(i).getProjectId()))
                        projects.get(i).setIsChecked(1);
                    else
                        projects.get(i).setIsChecked(0);
                }
            }else{
                for(int i=0;i<projects.size();i++){
                    projects.get(i).setIsChecked(0);
                }
            }

            typeProjects.clear();
            // Only projects whose type equals tabType go into this tab's list.
            for (int i=0;i<projects.size();i++){
                if(projects.get(i).getType() == tabType){
                    typeProjects.add(projects.get(i));
                }
            }

            //保存所有projects
            activity.saveProjects(projects,typeProjects);

            // The adapter is refreshed after both lists have been handed to the activity.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any other failure is only printed; the views keep whatever visibility was set above.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String error) {
        showError(error,null);
    }
}
