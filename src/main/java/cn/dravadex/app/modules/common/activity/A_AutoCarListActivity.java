/*
 * Shows the user's saved cars in a swipe-to-delete list and lets them pick or delete one, keeping
 * the session's current car model in step. When not logged in, the list holds at most one entry,
 * built locally from the session's current model. When logged in, refreashCarList sends signed
 * requests through AutoCarListPresenter, and the results come back in the getMyCarList,
 * getCurModel and deleteCar callbacks. Because these calls are asynchronous, the mode of each
 * request is stored in requestType, curModelType and pendingCars before sending and read back in
 * the callback. A broadcast receiver lets a paging screen start the same select, delete and
 * refresh paths, and shouldBroadcast makes the next result go back to it as an "AutoCarList"
 * broadcast.
 */
package cn.dravadex.app.modules.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.swipemenulistview.SwipeMenu;
import cn.dravadex.app.control.swipemenulistview.SwipeMenuCreator;
import cn.dravadex.app.control.swipemenulistview.SwipeMenuItem;
import cn.dravadex.app.control.swipemenulistview.SwipeMenuListView;
import cn.dravadex.app.modules.common.adapter.AutoCarListAdapter;
import cn.dravadex.app.modules.common.model.AutoCarEntity;
import cn.dravadex.app.modules.common.model.AutoCarSaveEntity;
import cn.dravadex.app.modules.common.model.CurrentAutoModel;
import cn.dravadex.app.modules.common.model.CurrentRequestAutoModel;
import cn.dravadex.app.modules.common.model.contract.AutoCarListContract;
import cn.dravadex.app.modules.common.model.contract.presenter.AutoCarListPresenter;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the view side of the contract: the presenter calls the Success methods with the raw
 * JSON response string, or the Failed methods with a message.
 */
public class A_AutoCarListActivity extends BaseActivity implements AutoCarListContract.View {

    private TextView addTextView;
    private SwipeMenuListView carListView;
    private A_LoadingView loadingView;
    private AutoCarListAdapter carAdapter;

    /**
     * Backing list handed to the adapter in initViews; it is only cleared and refilled in place,
     * never reassigned, so notifyDataSetChanged picks up every change.
     */
    private List<AutoCarEntity> carList = new ArrayList<>();
    /**
     * Chooses between the local single-entry path and the server path in refreashCarList and
     * deleteCar; read from the session in initViews and again after a request code 3 result.
     */
    private boolean isLogin = false;
    /**
     * Sub-model id of the current or picked car, -1 when there is none; together with year it
     * forms the parameters of the getcar request in requestCurModel.
     */
    private int autoModelSubId = -1;
    private int year = 0;
    /**
     * Picture of the row picked in onCarSelected; getCurModelSuccess uses it to override the
     * returned model's picture URL and then resets it to empty.
     */
    private String autoPic;
    /**
     * When true, buildCurrentCarEntity re-reads the current model from the session instead of
     * using the copy cached in initViews; it is set after deletes and after request code 2
     * results.
     */
    private boolean needReload = false;
    /**
     * Set by CarActionReceiver before it starts a path, and cleared once the resulting list (or
     * the isBack notice) has been broadcast.
     */
    private boolean shouldBroadcast = false;

    private CurrentAutoModel currentAutoModel;

    private AutoCarListPresenter presenter;
    private A_LoadingDialog loadingDialog;
    /**
     * Snapshot taken in deleteCar of the deleted sub-model id and of the session's current model
     * at that moment; deleteCarSuccess compares them to decide whether the current car was the one
     * deleted.
     */
    private int deleteSubId;
    private CurrentRequestAutoModel deleteAutoModel;
    /**
     * Written by deleteCarSuccess; while true, a mode 2 list response makes the first remaining
     * car the new current model.
     */
    private boolean deletedCurrentModel = false;
    /**
     * Mode of the pending car-list request (0 or 2), read back by getMyCarListSuccess.
     */
    private int requestType;
    /**
     * Mode of the pending getcar request: 1 after a selection, 2 after the current car was
     * deleted.
     */
    private int curModelType;
    /**
     * Cars to show once getcar answers: null for a selection (mode 1), the fresh server list for
     * mode 2.
     */
    private List<AutoCarEntity> pendingCars;
    /**
     * 接收车型翻页（A_AutoCarViewPagerActivity）的操作广播
     */
    private CarActionReceiver carActionReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_car_mycarlist);
        initViews();
        carActionReceiver = new CarActionReceiver();
        // Registered before the first load and unregistered in onDestroy, so paging actions are
        // handled for the activity's whole lifetime.
        registerReceiver(carActionReceiver, new IntentFilter("CarAction"));
        refreashCarList(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(carActionReceiver);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        presenter = new AutoCarListPresenter(this);

        loadingDialog = new A_LoadingDialog(this);

        loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
        addTextView = (TextView) findViewById(R.id.tvAdd);

        isLogin = AppSession.getInstance().isLogin;
        currentAutoModel = AppSession.getInstance().getCurrentAutoModel(mContext);
        // The sub-model id stays -1 when the session has no current model; this value is passed to
        // the adapter below.
        if (currentAutoModel != null && currentAutoModel.getAutoModel() != null) {
            autoModelSubId = currentAutoModel.getAutoModel().getAutoModelSubId();
        }

        // A guest's list holds at most the one current car, so with a model present the label
        // reads "更改爱车"; otherwise, and always for logged-in users, it reads "新建爱车".
        if ((!isLogin && autoModelSubId >= 0)) {
            addTextView.setText("更改爱车");
        } else {
            addTextView.setText("新建爱车");
        }

        carListView = (SwipeMenuListView) findViewById(R.id.lvMyCar);
        carAdapter = new AutoCarListAdapter(this, autoModelSubId, carList);
        carListView.setAdapter(carAdapter);

        carListView.setDivider(getResources().getDrawable(R.color.content_bg));
        carListView.setDividerHeight(DensityUtil.dip2px(mContext, 10));
        // Each row gets a single swipe item, so the menu index passed to the click listener is 0
        // for delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.content_checked)));
                deleteItem.setWidth(DensityUtil.dip2px(mContext, 50));
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitle("删除");
                menu.addMenuItem(deleteItem);
            }
        };

        carListView.setMenuCreator(creator);
        carListView.setCloseInterpolator(new LinearInterpolator());
        carListView.setOpenInterpolator(new LinearInterpolator());
        carListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {

                switch (index) {
                    case 0: {
                        mCustomAlertDialog.setMessage("您确定要删除该车型吗？")
                                .setRightButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NBSEventTraceEngine.onClickEventEnter(v, this);
                                        // The position is checked again when confirm is pressed,
                                        // since a response may have cleared or shortened carList
                                        // while the dialog was open; each exit path calls the
                                        // matching trace exit so the trace calls stay paired.
                                        if (StringUtils.isEmptyList(carList) || position < 0 || position > (carList.size() - 1)) {
                                            NBSEventTraceEngine.onClickEventExit();
                                            return;
                                        }
                                        deleteCar(carList.get(position));
                                        mCustomAlertDialog.dismiss();
                                        NBSEventTraceEngine.onClickEventExit();
                                    }
                                })
                                .show();
                        break;
                    }
                }
            }
        });

        carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // Guards against a stale position after carList was refilled or cleared by a
                // response.
                if (StringUtils.isEmptyList(carList) || position < 0 || position > (carList.size() - 1)) {
                    NBSEventTraceEngine.onItemClickExit();
                    return;
                }
                AutoCarEntity carEntity = carList.get(position);
                onCarSelected(carEntity);
                NBSEventTraceEngine.onItemClickExit();
            }
        });

        addTextView.setOnClickListener(addClickListener);
    }

    /**
     * 刷新活动页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled results are ignored; request code 3 re-reads the login state before reloading,
        // and code 2 re-reads the current model from the session.
        if (resultCode == RESULT_CANCELED) return;

        if (requestCode == 3) {
            isLogin = AppSession.getInstance().isLogin;
            refreashCarList(0);
        }
        if (requestCode == 2) {
            // Set first so that the next buildCurrentCarEntity reads the updated session model
            // rather than the cached one.
            needReload = true;
            if (AppSession.getInstance().getCurrentAutoModel(mContext).hasAutoModel()) {
                autoModelSubId = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getAutoModelSubId();
            } else {
                autoModelSubId = -1;
            }

            if (AppSession.getInstance().isLogin) {
                addTextView.setText("新建爱车");
            } else {
                addTextView.setText("更改爱车");
            }
            // Without a current model the reload uses mode 2. When logged in, that mode can pick a
            // new current car while deletedCurrentModel is set, and it reports an empty list with
            // an isBack broadcast; otherwise mode 0 just redisplays the list.
            if (autoModelSubId == -1) {
                refreashCarList(2);
            } else {
                refreashCarList(0);
            }
        }
    }

    /**
     * 爱车选择
     *
     * @param carEntity 选中项
     */
    public void onCarSelected(AutoCarEntity carEntity) {

        // The pick is stored in fields because requestCurModel reads autoModelSubId and year from
        // them and getCurModelSuccess reads autoPic; mode 1 then either finishes directly (guest)
        // or first fetches the full model.
        autoModelSubId = carEntity.getAutoModelSubId();
        year = carEntity.getYear();
        autoPic = carEntity.getAutoPic();

        refreashCarList(1);
    }

    /**
     * 删除选中爱车信息
     *
     * @param carEntity 删除项
     */
    public void deleteCar(AutoCarEntity carEntity) {
        // A guest's only car is the session's current model, so deleting replaces it with a new
        // CurrentAutoModel and drops the cached parameter and project lists; mode 2 then rebuilds
        // the list from the session.
        if (!isLogin) {
            AppSession.getInstance().setCurrentAutoModel(mContext, new CurrentAutoModel());
            app.setMemCache("current_paramLists", null);
            app.setMemCache("current_projects", null);
            needReload = true;
            refreashCarList(2);
        } else {
            LinkedHashMap<String, String> mapParmams = new LinkedHashMap<String, String>();
            // The session's current model is captured before the request, and year is written to
            // the field, because deleteCarSuccess compares both against the deleted car.
            CurrentAutoModel currentAutoModel = AppSession.getInstance().getCurrentAutoModel(mContext);
            CurrentRequestAutoModel cur = currentAutoModel.getAutoModel();
            int autoModelSubId = carEntity.getAutoModelSubId();
            year = carEntity.getYear();
            int id = carEntity.getId();
            mapParmams.put("autoModelSubId", autoModelSubId + "");
            mapParmams.put("year", String.valueOf(year));
            mapParmams.put("id", id + "");

            deleteSubId = autoModelSubId;
            deleteAutoModel = cur;
            // The dialog stays up until the list reload started by deleteCarSuccess answers, or
            // until deleteCarFailed hides it.
            if (!isFinishing() && loadingDialog != null) {
                loadingDialog.show();
            }
            // The parameters are signed into url as JSON and are also passed to the presenter as
            // the map.
            String url = MApiHelper.buildSignedUrl(mContext, URLConfig.URL_API_HOST + "/car/mycar/delete_1_0.ashx", new Gson().toJson(mapParmams));
            presenter.deleteCar(url, mapParmams);
        }
    }

    /**
     * 刷新爱车信息列表
     *
     * @param requestCode 0 刷新列表，1 选中车型，2 删除或本地添加车型
     */
    private void refreashCarList(int requestCode) {

        // Guest path: no request is made; the list is rebuilt synchronously from the session and
        // holds one entry or none.
        if (!isLogin) {
            loadingView.setVisibility(View.GONE);

            AutoCarEntity autoCarEntity = buildCurrentCarEntity();
            List<AutoCarEntity> entityList = null;
            if (autoCarEntity != null) {
                entityList = new ArrayList<AutoCarEntity>();
                entityList.add(autoCarEntity);
            }

            carList.clear();
            if (entityList != null && entityList.size() > 0) {
                carList.addAll(entityList);
            }
            setTitle("更换车型 (" + carList.size() + ")");

            // Modes 0 and 2 redisplay the list; in mode 1 the picked row can only be the session's
            // current car, so the activity just finishes with RESULT_OK.
            if (requestCode == 0 || requestCode == 2) {
                if (carList != null && carList.size() > 0) {
                    carListView.setVisibility(View.VISIBLE);
                } else {
                    carListView.setVisibility(View.GONE);
                    loadingView.showNoData("暂无车辆信息...", null);
                }
                carAdapter.notifyDataSetChanged();

                // 添加车型文本设置
                if (carList == null || carList.size() == 0) {
                    addTextView.setText("新建爱车");
                } else {
                    addTextView.setText("更改爱车");
                }
            } else if (requestCode == 1) {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            // Logged-in path: a selection fetches the full model for the chosen sub-model and year
            // before finishing; modes 0 and 2 reload the list.
            if (requestCode == 1) {
                requestCurModel(1, null);
            } else {
                requestMyCarList(requestCode);
            }
        }
    }

    private void requestMyCarList(int requestCode) {
        LinkedHashMap<String, String> mapParams = new LinkedHashMap<String, String>();
        // The current model is sent as JSON, or as an empty string when the session has none.
        mapParams.put("autoModel", AppSession.getInstance().getCurrentAutoModel(mContext) != null && AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel() != null ? AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().toJsonStr() : "");

        requestType = requestCode;
        // The loading state shows only while loadingView is visible; after a non-empty load,
        // getMyCarListSuccess hides it, and later reloads run without it.
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.showLoading();
        }
        // The parameters are signed into the URL as JSON and also handed to the presenter, as in
        // deleteCar.
        String url = MApiHelper.buildSignedUrl(mContext, URLConfig.URL_API_HOST + "/car/mycar/getlistbyuserid_1_0.ashx", new Gson().toJson(mapParams));
        presenter.getMyCarList(url, mapParams);
    }

    private void requestCurModel(int requestCode, List<AutoCarEntity> carEntityList) {
        LinkedHashMap<String, String> mapParams = new LinkedHashMap<String, String>();
        // autoModelSubId and year must already hold the target car, as set by onCarSelected or by
        // getMyCarListSuccess after the current car was deleted.
        mapParams.put("autoModelSubId", String.valueOf(autoModelSubId));
        mapParams.put("year", String.valueOf(year));

        // The mode and pending list are kept in fields because getCurModelSuccess receives only
        // the JSON string.
        curModelType = requestCode;
        pendingCars = carEntityList;

        if (!isFinishing() && loadingDialog != null) {
            loadingDialog.show();
        }
        String url = MApiHelper.buildSignedUrl(mContext, URLConfig.URL_API_HOST + "/car/getcar_1_0.ashx", new Gson().toJson(mapParams));
        presenter.getCurModel(url, mapParams);
    }

    private AutoCarEntity buildCurrentCarEntity() {
        AutoCarEntity entity = null;
        if (needReload) {
            currentAutoModel = AppSession.getInstance().getCurrentAutoModel(mContext);
        }

        // Returns null when there is no current model or its name is empty, which the caller turns
        // into an empty list.
        if (currentAutoModel != null && !StringUtils.isEmpty(currentAutoModel.getCurrentAutoModelName())) {
            entity = new AutoCarEntity();
            // The id takes the sub-model id here, whereas entities from the server carry the id
            // that deleteCar sends.
            entity.setId(autoModelSubId);
            entity.setSelected(true);
            entity.setMyAutoName(currentAutoModel.getCurrentAutoModelName());
            entity.setAutoPic(currentAutoModel.getCurrentAutoModelUrl());
            entity.setAutoBrandName(currentAutoModel.getBrandName());
            entity.setAutoModelName(currentAutoModel.getAutoModelName());
            entity.setAutoModelSubName(currentAutoModel.getAutoModelSubName());

            CurrentRequestAutoModel requestAutoModel = currentAutoModel.getAutoModel();
            if (requestAutoModel != null) {
                entity.setAutoModelSubId(requestAutoModel.getAutoModelSubId());
                entity.setYear(requestAutoModel.getYear());
                entity.setFirstTime(requestAutoModel.getFirstTime());
            }
        }
        return entity;
    }

    public void showNoDataView(String msg, View.OnClickListener reLoadListener) {
        carListView.setVisibility(View.GONE);

        // A null listener is replaced by one that reloads in mode 0, so the empty view always
        // offers a retry.
        if (reLoadListener == null) {
            reLoadListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    refreashCarList(0);
                    NBSEventTraceEngine.onClickEventExit();
                }
            };
        }
        loadingView.showNoData(msg, reLoadListener);
    }

    /**
     * 添加回调监听
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            UIHelper.showControlCar(A_AutoCarListActivity.this);
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * 翻页的操作（5001 设为当前车型，5002 删除，5003 已添加车型，5004 返回）走本页的路径，新列表经 broadcastCarList 发回翻页
     */
    private class CarActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The entity can be null, for example for 5003, which does not use it; each handled
            // action sets shouldBroadcast before starting its path.
            AutoCarEntity carEntity = (AutoCarEntity) intent.getSerializableExtra("AutoCarEntity");
            switch (intent.getIntExtra("action", 0)) {
                case 5001:
                    shouldBroadcast = true;
                    onCarSelected(carEntity);
                    break;
                case 5002:
                    shouldBroadcast = true;
                    deleteCar(carEntity);
                    break;
                case 5003:
                    shouldBroadcast = true;
                    refreashCarList(0);
                    break;
                default:
                    break;
            }
        }
    }

    private void broadcastCarList(List<AutoCarEntity> carList2) {
        // Sends at most once per paging action: the flag is cleared after sending, so reloads
        // started from this screen itself are not broadcast.
        if (shouldBroadcast) {
            Intent intent = new Intent("AutoCarList");
            Bundle bundle = new Bundle();
            bundle.putSerializable("AutoCarList", (Serializable) carList2);
            intent.putExtras(bundle);
            sendBroadcast(intent);
            shouldBroadcast = false;
        }
    }

    @Override
    public void getCurModelSuccess(String jsonStr) {
        // Dismissed before parsing so the dialog closes even when the response fails to parse.
        loadingDialog.dismiss();
        try {
            JSONObject response = NBSJSONObjectInstrumentation.init(jsonStr);
            if (response.has("body")) {
                CurrentAutoModel cur = AutoCarSaveEntity.parse(mContext, response.optString("body"), false);
                // Mode 2: the first car of the fresh list becomes current, both as the selected
                // row and as the session model.
                if (curModelType == 2 && cur != null) {
                    pendingCars.get(0).setSelected(true);
                    AppSession.getInstance().setCurrentAutoModel(mContext, cur);
                }
                // In mode 1 pendingCars is null, so carList is left unchanged.
                if (pendingCars != null && pendingCars.size() > 0) {
                    carList.clear();
                    carList.addAll(pendingCars);
                    broadcastCarList(pendingCars);
                }
                setTitle("更换车型 (" + carList.size() + ")");

                if (curModelType == 0 || curModelType == 2) {
                    if (carList != null && carList.size() > 0) {
                        carListView.setVisibility(View.VISIBLE);
                    } else {
                        carListView.setVisibility(View.GONE);
                        loadingView.showNoData("暂无车辆信息...", null);
                    }
                    carAdapter.notifyDataSetChanged();
                } else if (curModelType == 1) {
                    if (cur != null) {
                        // The picked row's picture replaces the returned URL only when both are
                        // non-empty; an empty row picture keeps the returned URL.
                        if (!StringUtils.isEmpty(autoPic) && !StringUtils.isEmpty(cur.getCurrentAutoModelUrl())) {
                            cur.setCurrentAutoModelUrl(autoPic);
                        }
                        autoPic = "";
                        AppSession.getInstance().setCurrentAutoModel(mContext, cur);
                    }
                    setResult(RESULT_OK);
                    // After a selection, the paging screen receives an empty list rather than a
                    // refreshed one.
                    broadcastCarList(new ArrayList<AutoCarEntity>());
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getResources().getString(R.string.handler_data_fail));
        }
    }

    @Override
    public void getCurModelFailed(String message) {
        loadingDialog.dismiss();
        showToast(message);
    }

    @Override
    public void deleteCarSuccess(String jsonStr) {
        CurrentAutoModel autoModel = new CurrentAutoModel();
        //判断是否是当前选择的车型
        if (deleteAutoModel != null && deleteAutoModel.getAutoModelSubId() == deleteSubId && deleteAutoModel.getYear() == year) {
            AppSession.getInstance().setCurrentAutoModel(mContext, autoModel);
            deletedCurrentModel = true;
        } else {
            deletedCurrentModel = false;
        }
        // The caches are cleared after any successful delete; the mode 2 reload then decides
        // whether a new current car must be picked.
        app.setMemCache("current_paramLists", null);
        app.setMemCache("current_projects", null);
        needReload = true;
        refreashCarList(2);
    }

    @Override
    public void deleteCarFailed(String message) {
        showToast(message);
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    @Override
    public void getMyCarListSuccess(String jsonStr) {
        try {
            JSONObject response = NBSJSONObjectInstrumentation.init(jsonStr);
            if (response.has("body")) {
                // Hidden here because this response also ends the delete flow that showed the
                // dialog in deleteCar.
                if (loadingDialog.isShowing()) {
                    loadingDialog.hide();
                }
                try {
                    List<AutoCarEntity> carEntityList = AutoCarEntity.parseList(response.optString("body"));
                    if (requestType == 2 && carEntityList.size() > 0) {
                        //判断是否是当前选择的车型
                        if (deletedCurrentModel) {
                            //当前车型已删除，改选列表第一项
                            autoModelSubId = carEntityList.get(0).getAutoModelSubId();
                            year = carEntityList.get(0).getYear();
                            // The display update is deferred to getCurModelSuccess in mode 2,
                            // which installs the full model and then shows carEntityList.
                            requestCurModel(2, carEntityList);
                        } else {
                            carList.clear();
                            if (carEntityList != null && carEntityList.size() > 0) {
                                carList.addAll(carEntityList);
                            }
                            carAdapter.notifyDataSetChanged();
                            setTitle("更换车型 (" + carList.size() + ")");
                            broadcastCarList(carList);
                        }
                    } else if (requestType == 0) {
                        carList.clear();
                        if (carEntityList != null && carEntityList.size() > 0) {
                            carList.addAll(carEntityList);
                        }
                        broadcastCarList(carList);
                        setTitle("更换车型 (" + carList.size() + ")");
                        if (carList != null && carList.size() > 0) {
                            carListView.setVisibility(View.VISIBLE);
                        } else {
                            carListView.setVisibility(View.GONE);
                            loadingView.showNoData("暂无车辆信息...", null);
                            // An empty result drops the count from the title.
                            setTitle("更换车型");
                        }

                        carAdapter.notifyDataSetChanged();
                        // loadingView is hidden only when cars exist; for an empty list it keeps
                        // showing the no-data message.
                        if (carList.size() > 0) {
                            loadingView.setVisibility(View.GONE);
                        }
                    } else if (requestType == 2 && (carEntityList == null || carEntityList.size() == 0)) {
                        if (shouldBroadcast) {
                            Intent intent = new Intent("AutoCarList");
                            intent.putExtra("isBack", true);
                            sendBroadcast(intent);
                            shouldBroadcast = false;
                        }
                        carListView.setVisibility(View.GONE);
                        loadingView.showNoData("暂无车辆信息...", null);
                        setTitle("更换车型");
                        carList.clear();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A response without a body is treated as an empty list.
                carListView.setVisibility(View.GONE);
                loadingView.showNoData("暂无车辆信息...", null);
                carList.clear();
                setTitle("更换车型 (" + carList.size() + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getResources().getString(R.string.handler_data_fail));
        }
    }

    @Override
    public void getMyCarListFailed(String msg) {
        // Failures show the message in the empty view, with a retry that reloads in mode 0.
        showNoDataView(msg, null);
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }
}
