/*
 * Builds a car maintenance list: it reads the current car profile from the session, fetches the
 * car's mileage, then asks the server for maintenance projects and their items and shows them in
 * one ListView. That list has a header with the project count, then the project and item rows, a
 * recommendation view and recommended projects. Control runs through network callbacks:
 * refreshCarInfo calls requestMileage, and the mileage reply, success or failure, calls
 * requestMaintainProjects, whose reply rebuilds items, appendItems and recommendItems. Each
 * project reply returns contextData, which later project, modify and remarks requests send back.
 * Child screens report back through onActivityResult by request code, and an in-page digit
 * keyboard and date picker collect mileage and on-road month.
 */
package cn.dravadex.app.modules.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AnimationUtil;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.control.A_CustomAlertDialog;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.LinearLayoutForDatePicker;
import cn.dravadex.app.control.ProjectDetailDialog;
import cn.dravadex.app.modules.common.adapter.MergeAdapter;
import cn.dravadex.app.modules.common.model.CurrentAutoModel;
import cn.dravadex.app.modules.common.model.CurrentRequestAutoModel;
import cn.dravadex.app.modules.common.model.CurrentRequestAutoModel.CarParam;
import cn.dravadex.app.modules.home.adapter.RecommendAdapter;
import cn.dravadex.app.modules.home.adapter.SelfProductAdapter;
import cn.dravadex.app.modules.home.model.ItemEntity;
import cn.dravadex.app.modules.home.model.ProjectTypeEntity;
import cn.dravadex.app.modules.home.model.SelfProductEntity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.widget.IconTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_SelfProductsActivity extends BaseActivity implements View.OnClickListener, MApiRequestHandler {

    /**
     * Gets the keyboard loaded from the digits_keybord resource; its keys reach mileageEdit
     * through KeyboardActionListener.
     */
    private KeyboardView keyboardView;

    private Keyboard keyboard;

    /**
     * Tapping this background hides dialogLayout, closing whichever board is open.
     */
    private LinearLayout backgroundLayout;
    /**
     * leftIcon is shown with the mileage keyboard board and rightIcon with the date picker; each
     * board hides the other icon.
     */
    private IconTextView leftIcon;
    IconTextView rightIcon;
    /**
     * Visible only on a first load after refreshCarInfo; onRequestStart checks its visibility to
     * choose between inline loading and loadingDialog.
     */
    private A_LoadingView loadingView;
    private TextView noDataView;

    private ListView listView;

    private SelfProductAdapter adapter;

    private RecommendAdapter recommendAdapter;

    /**
     * The two row layouts handed to SelfProductAdapter, in the order first, then second.
     */
    private List<Integer> layoutIds;

    private View headerView;

    private View recommendView;

    private LayoutInflater inflater;

    private RelativeLayout projectNameLayout;

    private TextView maintainNameView;

    private TextView totalMaintainView;



    /**
     * Each field holds the latest request of its kind, and the callbacks route replies by identity
     * against them, so a reply to an older request of the same kind matches no branch and is
     * ignored.
     */
    private MApiRequest mainRequest, mileageRequest, modifyRequest, remarksRequest;

    /**
     * The chosen on-road year and month; zero means unset. saveCarInfo skips writing while either
     * is zero, and refreshCarInfo resets both.
     */
    private int selectedYear, selectedMonth;

    /**
     * Joins the project rows, recommendView and the recommended rows into one adapter, in that
     * order.
     */
    private MergeAdapter listAdapter;

    private A_CustomAlertDialog alertDialog;

    private ImageView backButton;

    private TextView headTitle;

    private TextView rightButton;

    RelativeLayout contentLayout;

    private RelativeLayout mileageLayout;

    EditText mileageEdit;

    TextView mileageHintView;
    TextView kmView;
    private RelativeLayout onRoadLayout;

    TextView onRoadView;


    private A_LoadingDialog loadingDialog;

    private TextView maintainButton;

    private TextView moneyView;

    private TextView installCostView;

    private RelativeLayout dialogLayout;

    LinearLayout boardLayout;

    LinearLayoutForDatePicker datePicker;

    private Calendar calendar;

    private LinearLayout keyBoardLayout;

    private TextView configView;

    /**
     * Current maintenance list from the last project or modify reply: TYPE_FIRST rows are projects
     * and TYPE_SECOND rows are items tied to a project by projectId. It is cleared and refilled in
     * place on each reply, never reassigned.
     */
    List<SelfProductEntity> items = new ArrayList<>();

    /**
     * Project ids of TYPE_FIRST rows in edit mode, gathered before a request and set back on the
     * rebuilt rows when the reply arrives.
     */
    private List<Integer> checkedIds = new ArrayList<>();

    /**
     * Rows from the reply's appendProjects; filled only when the reply also has maintain rows.
     */
    private List<SelfProductEntity> appendItems = new ArrayList<>();

    /**
     * Only the TYPE_FIRST rows of appendItems, shown by recommendAdapter below recommendView.
     */
    private List<SelfProductEntity> recommendItems = new ArrayList<>();

    /**
     * Project list sent as projectInfo: addProject and request 4 rebuild it from the current
     * project rows, and request 1 replaces it with the list that screen returns.
     */
    private List<ProjectTypeEntity> selectedTypes = new ArrayList<>();

    /**
     * Projects parsed from the oneProject parameter; while non-empty, each mileage reply requests
     * these with resultType 2 instead of selectedTypes. It is not cleared after use.
     */
    private List<ProjectTypeEntity> initialProjects = new ArrayList<>();

    /**
     * Filled by ProjectNameClickListener with the listed project ids before the project choice
     * opens.
     */
    List<Integer> selectedIds = new ArrayList<>();

    /**
     * resultType for a load with no explicit project list; loads that send a list use 2.
     */
    int defaultType = 1;

    /**
     * JSON of the car model at the last refresh; onActivityResult compares it with the stored
     * model to tell whether the car changed.
     */
    private String carModelId = "";

    /**
     * Set to now in initViews; its year and month are the upper bound of the date picker. Time
     * counts months from 0.
     */
    final Time time = new Time("GMT+8");

    /**
     * Opaque context from the last project reply, sent back with later requests; refreshCarInfo
     * and a confirmed mileage reset it to empty.
     */
    String contextData = "";

    /**
     * The row being replaced, set by request 8 and read by modifyProjectItem for type 6.
     */
    private SelfProductEntity selectedItem = null;

    /**
     *
     * 功能：显示上路时间
     *
     */
    private void showOnRoadTime(int year,int month) {
        // A zero year or month means no date, so both fields and the label keep their earlier
        // values; otherwise the label becomes the year, a hyphen and the padded month.
        if (year != 0 && month != 0) {
            selectedYear = year;
            selectedMonth = month;
            onRoadView.setText(year + "-" + StringUtils.padLeftMonth(month + ""));
        }
    }

    /**
     *
     * 功能：视图初始化
     *
     */
    private void initViews() {
        // oneProject comes from a deep-link query when the Intent has a URI, otherwise from an
        // extra of the same name.
        Uri data = getIntent().getData();
        String param;
        if (data != null) {
            param = data.getQueryParameter("oneProject");
        } else {
            param = getIntent().getStringExtra("oneProject");
        }
        // 格式：项目ID_配件ID,配件ID|项目ID_配件ID...
        if (!StringUtils.isEmpty(param)) {
            // Example: "12_3,4|15_7" yields project 12 with parts 3 and 4, then project 15 with
            // part 7; an entry that does not split into exactly two parts at '_' is skipped.
            String[] array = param.split("\\|");
            for (int i = 0; i < array.length; i++) {
                String[] projects = array[i].split("_");
                if (projects.length == 2) {
                    ProjectTypeEntity entity = new ProjectTypeEntity();
                    entity.setProjectId(StringUtils.toInt(projects[0]));
                    String[] itemArray = projects[1].split(",");
                    List<Integer> parts = new ArrayList<>();
                    for (int j = 0; j < itemArray.length; j++) {
                        parts.add(StringUtils.toInt(itemArray[j]));
                    }
                    entity.setList_partIds(parts);
                    initialProjects.add(entity);
                }
            }
        }

        loadingDialog = new A_LoadingDialog(mContext);
        inflater = LayoutInflater.from(mContext);
        // Fixes now as the latest year and month the date picker offers.
        time.setToNow();
        calendar = Calendar.getInstance();
        loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        noDataView = (TextView) findViewById(R.id.tv_noData);
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        headTitle = (TextView) findViewById(R.id.tvHead);
        CurrentAutoModel carProfile = AppSession.getInstance().getCurrentAutoModel(mContext);
        headTitle.setText(carProfile.getBrandName() + " " + carProfile.getAutoModelName() + " " + carProfile.getAutoModelSubName());
        rightButton = (TextView) findViewById(R.id.tvRight);
        rightButton.setOnClickListener(this);
        mileageLayout = (RelativeLayout) findViewById(R.id.layCarMileage);
        mileageLayout.setOnClickListener(this);


        mileageEdit = (EditText) findViewById(R.id.etCarMileage);
        kmView = (TextView) findViewById(R.id.tv_km);
        mileageHintView = (TextView) findViewById(R.id.tv_EtHint);

        mileageEdit.setOnClickListener(this);
        mileageEdit.addTextChangedListener(new MileageTextWatcher(this));
        // No input type, so typing comes from the in-page digit keyboard through
        // KeyboardActionListener rather than the system input method.
        mileageEdit.setInputType(InputType.TYPE_NULL);

        onRoadLayout = (RelativeLayout) findViewById(R.id.layCarOnroad);
        // A touch listener rather than a click listener; OnRoadTouchListener consumes every event
        // and opens the picker on ACTION_UP.
        onRoadLayout.setOnTouchListener(new OnRoadTouchListener(this));
        onRoadView = (TextView) findViewById(R.id.etCarOnroad);
        maintainButton = (TextView) findViewById(R.id.tvGoMaintain);
        maintainButton.setOnClickListener(this);

        moneyView = (TextView) findViewById(R.id.tvMoney);
        installCostView = (TextView) findViewById(R.id.tvInstallCos);

        dialogLayout = (RelativeLayout) findViewById(R.id.rl_dialog);
        boardLayout = (LinearLayout) findViewById(R.id.ll_Board);
        datePicker = (LinearLayoutForDatePicker) findViewById(R.id.llDatePicker);
        keyBoardLayout = (LinearLayout) findViewById(R.id.ll_keyBoard);

        configView = (TextView) findViewById(R.id.tv_config);

        keyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
        keyboard = new Keyboard(mContext, R.layout.digits_keybord);
        backgroundLayout = (LinearLayout) findViewById(R.id.llBackground);
        backgroundLayout.setOnClickListener(this);
        leftIcon = (IconTextView) findViewById(R.id.left_ps);
        rightIcon = (IconTextView) findViewById(R.id.right_ps);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        // Turns off the pop-up preview of a pressed key.
        keyboardView.setPreviewEnabled(false);

        keyboardView.setOnKeyboardActionListener(new KeyboardActionListener(this));

        configView.setOnClickListener(new ConfigClickListener(this));
        // Header with the project name row and count; ListView needs header views added before
        // setAdapter on older platform versions, so the order here matters.
        headerView = inflater.inflate(R.layout.include_self_products_item, null);
        projectNameLayout = (RelativeLayout) headerView.findViewById(R.id.rl_projectNm);
        maintainNameView = (TextView) headerView.findViewById(R.id.tv_MaintainsNm);
        totalMaintainView = (TextView) headerView.findViewById(R.id.tvTotalMt);

        // Opens the project choice screen as request 1 with the projects listed here marked.
        projectNameLayout.setOnClickListener(new ProjectNameClickListener(this));

        recommendView = inflater.inflate(R.layout.include_maitains_project_recomend, null);
        listView = (ListView) findViewById(R.id.listView);
        listView.addHeaderView(headerView);
        listAdapter = new MergeAdapter();

        layoutIds = new ArrayList<>();
        layoutIds.add(R.layout.a_activtity_self_products_item_first);
        layoutIds.add(R.layout.a_activtity_self_products_item_second);
        adapter = new SelfProductAdapter(mContext, items, layoutIds);
        recommendAdapter = new RecommendAdapter(mContext, recommendItems);
        listAdapter.addAdapter(adapter);
        // recommendView sits between the project rows and the recommended rows; onRequestFinish
        // shows or hides it.
        listAdapter.addView(recommendView, true);
        listAdapter.addAdapter(recommendAdapter);


        listView.setAdapter(listAdapter);//listview可设置任意listAdapter,只要还是个BaseAdapter即可。
    }

    /**
     *
     * 功能：上路时间加载
     *
     */
    private void loadOnRoadTime() {

        int year, month;
        CurrentAutoModel profile = AppSession.getInstance().getCurrentAutoModel(mContext);
        // A profile without a hyphenated firstTime gets the placeholder label; showOnRoadTime(0,
        // 0) then leaves selectedYear and selectedMonth as they were.
        if (profile != null) {
            year = 0;
            month = 0;
            if (!StringUtils.isEmpty(profile.getAutoModel().getFirstTime()) && profile.getAutoModel().getFirstTime().contains("-")) {
                // Example: "2018-06" gives year 2018 from the first part and the month from "06".
                year = StringUtils.parseInt(profile.getAutoModel().getFirstTime().split("-")[0]);
                month = StringUtils.parseInt(profile.getAutoModel().getFirstTime().split("-")[1]);
            } else {
                onRoadView.setText("选择上路时间");
            }
            showOnRoadTime(year, month);
        }
    }

    /**
     *
     * 功能：获取里程
     *
     */
    private void requestMileage() {
        // When logged in the field is emptied first so a mileage from an earlier car does not
        // stay; the reply writes it back only when positive.
        if (AppSession.getInstance().isLogin) {
            mileageEdit.setText("");
        }
        // The on-road date is loaded before the request so requestMaintainProjects, run from the
        // reply, sends the current label.
        loadOnRoadTime();
        HashMap<String, Object> params = new HashMap<>();
        params.put("autoModel", AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().toJsonStr());
        // Both reply and failure continue into requestMaintainProjects in the callbacks.
        mileageRequest = MApiHelper.mapiPostMap(mContext, "/car/getcarmileage_1_0.ashx", params);
        mapiService().exec(mileageRequest, this);
    }

    /**
     *
     * 功能：保存车型信息
     *
     */
    private void saveCarInfo() {
        // Nothing is stored until both parts of the on-road date are known.
        if (selectedYear == 0 || selectedMonth == 0) {
            return;
        }

        CurrentAutoModel carProfile = AppSession.getInstance().getCurrentAutoModel(mContext);
        // Year and padded month are joined into one number; for example year 2019 with month 11
        // gives 201911.
        carProfile.setCurrentYearMonth(StringUtils.toInt(selectedYear + StringUtils.padLeftMonth(selectedMonth + ""), 190001));
        CurrentRequestAutoModel record = carProfile.getAutoModel();

        // Stored as year-hyphen-month, the same form loadOnRoadTime splits.
        record.setFirstTime(selectedYear + "-" + StringUtils.padLeftMonth(selectedMonth + ""));
        carProfile.setAutoModel(record);
        AppSession.getInstance().setCurrentAutoModel(mContext, carProfile);
    }

    /**
     *
     * 功能：提交保养商品
     *
     */
    private void submitMaintain() throws JSONException {

        // Builds a one-element array: the car's sub-model, year and parameters, plus every
        // TYPE_SECOND row as an item with its count and project.
        CurrentRequestAutoModel record = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel();
        JSONArray maintainArray = new JSONArray();
        JSONObject maintainItem = new JSONObject();
        maintainItem.put("autoModelSubId", record.getAutoModelSubId());
        maintainItem.put("year", record.getYear());

        List<CarParam> adjustOptionList = record.getCarParams();
        JSONArray adjustArrary = new JSONArray();
        if (!StringUtils.isEmptyList(adjustOptionList)) {
            for (CarParam entity : adjustOptionList) {
                JSONObject jsonRecord = new JSONObject();
                jsonRecord.put("paramTypeId", entity.getParamType());
                jsonRecord.put("paramTypeName", entity.getParamTypeName());
                jsonRecord.put("paramValueId", entity.getParamValueId());
                jsonRecord.put("paramValue", entity.getParamValue());
                adjustArrary.put(jsonRecord);
            }
        }
        maintainItem.put("carParams", adjustArrary);
        JSONArray recommendArray = new JSONArray();
        // Project rows are left out; only item rows become order lines.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == SelfProductEntity.TYPE_SECOND) {
                JSONObject recommendItem = new JSONObject();
                recommendItem.put("key", "");
                recommendItem.put("itemId", items.get(i).getItemId());
                recommendItem.put("itemCount", items.get(i).getItemNumber());
                recommendItem.put("mProjectId", items.get(i).getProjectId());
                recommendArray.put(recommendItem);
            }
        }
        maintainItem.put("items", recommendArray);
        maintainArray.put(maintainItem);

        // The order confirm screen opens only with at least one item row; with none a toast is
        // shown and nothing is sent.
        if (recommendArray != null && recommendArray.length() > 0) {
            IntentUtils.toOrderConfirm(this, maintainArray.toString());
        } else {
            showToast("没有可保养的商品哦");
        }
    }

    /**
     *
     * 功能：里程输入确认
     *
     */
    final void onMileageConfirm() {

        // The keyboard board closes first; if the date picker opens next it shows dialogLayout
        // again.
        dialogLayout.setVisibility(View.GONE);
        leftIcon.setVisibility(View.GONE);
        keyBoardLayout.setVisibility(View.GONE);

        // With no on-road date the load waits for DatePickListener, which sets the date and calls
        // this method again so the else branch runs.
        if (StringUtils.isEmpty(onRoadView.getText().toString()) || onRoadView.getText().toString().equals("选择上路时间")) {
            showDatePicker();
        } else {
            boardLayout.setVisibility(View.GONE);
            rightIcon.setVisibility(View.GONE);
            datePicker.setVisibility(View.GONE);
            // Context is cleared and no project list is sent, so the projects come back for the
            // new mileage and date alone.
            contextData = "";
            requestMaintainProjects(defaultType, null);
        }
    }


    /**
     *
     * 功能：展示键盘板
     *
     */
    final void showMileageBoard() {

        // Shows the keyboard half of the board and hides the date half, the reverse of
        // showDatePicker.
        dialogLayout.setVisibility(View.VISIBLE);
        leftIcon.setVisibility(View.VISIBLE);
        boardLayout.setVisibility(View.VISIBLE);
        keyBoardLayout.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.GONE);
        datePicker.setVisibility(View.GONE);
    }


    /**
     *
     * 功能：展示自定义日期选取视图
     *
     */
    final void showDatePicker() {
        // time.month is 0-based, so the current month goes to the picker in that form.
        int year = time.year;
        int month = time.month;
        // The profile's start year-month is read as digits: for 201503 the year is 2015 and the
        // month 3 - 1 = 2.
        int origYear = StringUtils.toInt((AppSession.getInstance().getCurrentAutoModel(mContext).getStartYearMonth() + "").substring(0, 4));
        int origMonth = StringUtils.toInt((AppSession.getInstance().getCurrentAutoModel(mContext).getStartYearMonth() + "").substring(4, 6)) - 1;
        calendar.set(Calendar.YEAR, year);
        // The picker's calendar starts at January of the current year.
        calendar.set(Calendar.MONTH, 0);
        datePicker.setTitle("请选择新车上路时间");
        datePicker.setCurrentCalendar(calendar);
        // The profile's start year and month and the current year and month are the range ends; a
        // start month of -1 is raised to 0.
        datePicker.setDateRange(origYear, year, origMonth < 0 ? 0 : origMonth, month);
        datePicker.setDatePickListener(new DatePickListener(this));
        dialogLayout.setVisibility(View.VISIBLE);
        leftIcon.setVisibility(View.GONE);
        keyBoardLayout.setVisibility(View.GONE);

        boardLayout.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);
        datePicker.setVisibility(View.VISIBLE);

    }


    /**
     *
     * 功能：刷新车型
     *
     */
    private void refreshCarInfo() {
        // Recording the car model here lets onActivityResult skip a reload when the car is
        // unchanged.
        carModelId = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().toJsonStr();
        selectedYear = 0;
        selectedMonth = 0;
        contextData = "";
        headTitle.setText(AppSession.getInstance().getCurrentAutoModel(mContext).getBrandName() + " " + AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModelName() + " " + AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModelSubName());
        // loadingView visible and the list hidden make onRequestStart show inline loading for this
        // first load.
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
        requestMileage();
    }

    /**
     *
     * 功能：修改保养项目商品（0：修改数量，2：添加，6：替换）
     *
     */
    public void modifyProjectItem(int modifyType, SelfProductEntity entity, int num) {
        // checkedIds is rebuilt on every call, so ids left from an earlier request never carry
        // over.
        checkedIds.clear();
        // For a replacement (6) no ids are collected, so checkedIds stays empty and no row is back
        // in edit mode when the reply arrives.
        if(modifyType != 6){
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType() == SelfProductEntity.TYPE_FIRST && items.get(i).isEdite) {
                    checkedIds.add(items.get(i).getProjectId());
                }
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        // Unlike a project load, this sends only contextData and the one changed item, not the car
        // data.
        params.put("contextData", contextData);
        params.put("modifyType", modifyType + "");
        params.put("projectId", entity.getProjectId());
        params.put("partId", entity.getPartId());
        if (modifyType == 6) {
            // Type 6 also names the row being replaced, taken from selectedItem, which request 8
            // sets just before.
            params.put("itemId", selectedItem.getItemId());
            params.put("itemPrice", selectedItem.getItemPrice());
        }
        // From here on the name items is this local JSON array, not the list field.
        JSONArray items = new JSONArray();
        JSONObject itemObj = new JSONObject();
        try {
            itemObj.put("itemId", entity.getItemId());
            // num is the new quantity: 1 for an add or replace, the current count plus one for an
            // increase.
            itemObj.put("itemNumber", num);
            itemObj.put("itemPrice", entity.getItemPrice());
            // Name, max buy number and image are sent only for add and replace, where the item is
            // new to the project.
            if (modifyType == 2 || modifyType == 6 ) {
                itemObj.put("itemName", entity.getItemName());
                itemObj.put("itemMaxBuyNumber", entity.getMaxBuyNumber());
                itemObj.put("itemImage", entity.getItemImageUrl());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        items.put(itemObj);

        params.put("items", items.toString());
        modifyRequest = MApiHelper.mapiPostMap(mContext, "/maintenance/modifyProjectItem_1_0.ashx", params);
        mapiService().exec(modifyRequest, this);

    }

    /**
     *
     * 功能：获取保养项目
     *
     */
    public void requestMaintainProjects(int projectType, List<ProjectTypeEntity> projectList) {
        // Writes selectedYear and selectedMonth into the stored profile when both are set, so they
        // must already hold the on-road date (from loadOnRoadTime or the date picker) before this
        // runs.
        saveCarInfo();
        checkedIds.clear();
        // Project rows are rebuilt from the reply, so the ids of project rows in edit mode are
        // remembered here and applied again in onRequestSuccess.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == SelfProductEntity.TYPE_FIRST && items.get(i).isEdite) {
                checkedIds.add(items.get(i).getProjectId());
            }
        }
        // All car data is read from the session profile each time, so a car change shows up on the
        // next call.
        HashMap<String, Object> params = new HashMap<>();
        params.put("contextData", contextData);
        params.put("autoModel", AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().toJsonStr());
        params.put("autoModelSubId", AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getAutoModelSubId());
        params.put("userId", AppSession.getInstance().getLoginInfo().getUserID());

        params.put("tempMaintainInfo", "");
        params.put("year", AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getYear());
        params.put("resultType", projectType + "");
        // The placeholder label is sent as an empty on-road time.
        params.put("onRoadTime", onRoadView.getText().toString().equals("选择上路时间") ? "" : onRoadView.getText().toString());
        // Sent as the raw field text, which may be empty.
        params.put("nowMileage", mileageEdit.getText().toString());
        List<CarParam> modelAdjustTypes = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getCarParams();
        JSONArray adjustArray = new JSONArray();
        if (!StringUtils.isEmptyList(modelAdjustTypes)) {
            for (CarParam entity : modelAdjustTypes) {
                JSONObject json = new JSONObject();
                try {
                    json.put("paramTypeId", entity.getParamType());
                    json.put("paramValueId", entity.getParamValueId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adjustArray.put(json);
            }
        }
        // 参数类型 100 单独追加
        int month = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getMonth();
        // A zero month adds nothing.
        if (month != 0) {
            JSONObject monthJson = new JSONObject();
            try {
                monthJson.put("paramTypeId", 100);
                monthJson.put("paramValueId", month);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            adjustArray.put(monthJson);
        }
        params.put("autoParams", adjustArray.toString());
        // A null or empty list sends an empty projectInfo. Example: project 12 with parts 3 and 4
        // becomes {"projectId":12,"parts":[3,4]}; a project with null parts gets an empty parts
        // array.
        if (!StringUtils.isEmptyList(projectList)) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < projectList.size(); i++) {
                JSONObject object = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                try {
                    object.put("projectId", projectList.get(i).getProjectId());
                    List<Integer> parts = projectList.get(i).getList_partIds();
                    for (int a = 0; parts != null && a < parts.size(); a++) {
                        jsonArray.put(parts.get(a));
                    }
                    object.put("parts", jsonArray);
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            params.put("projectInfo", array.toString());
        } else {
            params.put("projectInfo", "");
        }
        mainRequest = MApiHelper.mapiPostMap(mContext, "/maintenance/getMaintainProject_2_0.ashx", params);
        mapiService().exec(mainRequest, this);
    }

    @Override
    public void onRequestStart(MApiRequest request) {
        // A project load shows inline loading while loadingView is visible and loadingDialog
        // otherwise; the mileage request shows no indicator.
        if (request == mainRequest) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.showLoading();
            } else {
                loadingDialog.show();
            }
        } else if (request == modifyRequest || request == remarksRequest) {
            // The dialog is not shown while the activity is finishing.
            if (!isFinishing() && loadingDialog != null) {
                loadingDialog.show();
            }
        }

    }

    @Override
    public void onRequestProgress(MApiRequest request, int progress, int total) {

    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        // A failed project load hides both indicators and the list, then shows the server's
        // message; noDataView is left unchanged.
        if (request == mainRequest) {
            loadingDialog.dismiss();
            loadingView.setVisibility(View.GONE);
            listView.setVisibility(View.INVISIBLE);
            showToast(response.message().content());
        } else if (request == mileageRequest) {
            // A failed mileage fetch still loads the projects, choosing the list the same way as a
            // successful reply.
            if (!StringUtils.isEmptyList(initialProjects)) {
                requestMaintainProjects(2, initialProjects);
            } else {
                requestMaintainProjects(defaultType, selectedTypes);
            }
        } else if(request == modifyRequest || request == remarksRequest){
            // Modify and remarks failures only close the dialog and show the message; the list is
            // left unchanged.
            loadingDialog.dismiss();
			showToast(response.message().content());
        }

    }

    public void showMessage(String message) {
        // The dialog is made once with its title and reused; message and button are set again on
        // every call.
        if (alertDialog == null) {
            alertDialog = new A_CustomAlertDialog(mContext).setTitle("提示");
        }
        alertDialog.setMessage(message);
        alertDialog.setRightButton("确定", new AlertDismissListener(this));
        alertDialog.show();
        // AlertDismissListener runs the same animation with the two flags swapped when the dialog
        // closes.
        AnimationUtil.ZoomInZoomOutAnimation(contentLayout, mContext, false, true);
    }


    public void addProject(int projectId, List<Integer> itemIds) {
        // Rebuilds the project list from the current project rows and then appends the new
        // project; an id already listed ends up in the request twice.
        selectedTypes.clear();
        for (int j = 0; j < items.size(); j++) {
            if (items.get(j).getType() == SelfProductEntity.TYPE_FIRST) {
                ProjectTypeEntity entity = new ProjectTypeEntity();
                entity.setProjectId(items.get(j).getProjectId());
                entity.setList_partIds(items.get(j).getList_partIds());
                selectedTypes.add(entity);
            }
        }
        ProjectTypeEntity entity = new ProjectTypeEntity();
        entity.setProjectId(projectId);
        entity.setList_partIds(itemIds);
        selectedTypes.add(entity);
        // resultType 2 sends the list just built.
        requestMaintainProjects(2, selectedTypes);
    }

    /**
     * Shows a project's notes (its remarks from the server) in the detail dialog.
     */
    public void showProjectDetail(int projectId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("projectId", projectId);
        params.put("contextData", contextData);
        remarksRequest = MApiHelper.mapiPostMap(mContext, "/maintenance/getMaintainProjectRemarks_1_0.ashx", params);
        // The reply is handled in onRequestFinish, which closes the loading dialog and shows the
        // text in ProjectDetailDialog.
        mapiService().exec(remarksRequest, this);
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        // A modify reply is parsed like a project reply, so either one replaces the whole list.
        if (request == mainRequest || request == modifyRequest) {
            loadingDialog.dismiss();
            loadingView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // The result holds a "body" string, which is parsed again as JSON.
            JSONObject body = (JSONObject) response.result();
            List<SelfProductEntity> maintain = null, append = null;
            if (!StringUtils.isEmpty(body.optString("body"))) {
                JSONObject data = null;
                try {
                    data = new JSONObject(body.optString("body"));
                    // Kept for the next project, modify or remarks request.
                    contextData = data.optString("contextData");
                    installCostView.setText("(" + data.optString("priceExplain") + ")");
                    totalMaintainView.setText("(共" + data.optString("totalProject") + "个项目)");

                    DecimalFormat format = new DecimalFormat("#0.00");
                    // totalPrice is an integer scaled by 0.01 and shown with two decimals: 12345
                    // shows as 123.45 and 5 as 0.05.
                    moneyView.setText(format.format(Double.parseDouble(data.optInt("totalPrice") + "") * 0.01));

                    CurrentAutoModel profile = AppSession.getInstance().getCurrentAutoModel(mContext);
                    // Only non-empty names and tip replace those in the stored profile, so a reply
                    // without them keeps the old values.
                    if (!StringUtils.isEmpty(data.optString("autoBrandName"))) {
                        profile.setBrandName(data.optString("autoBrandName"));
                    }
                    if (!StringUtils.isEmpty(data.optString("autoModelName"))) {
                        profile.setAutoModelName(data.optString("autoModelName"));
                    }
                    if (!StringUtils.isEmpty(data.optString("autoModelSubName"))) {
                        profile.setAutoModelSubName(data.optString("autoModelSubName"));
                    }
                    if (!StringUtils.isEmpty(data.optString("tipMessage"))) {
                        profile.setTipMessage(data.optString("tipMessage"));
                    }
                    AppSession.getInstance().setCurrentAutoModel(mContext, profile);
                } catch (JSONException e) {
                    e.printStackTrace();
                    data = new JSONObject();
                }

                if (!StringUtils.isEmpty(data.optString("maintain"))) {
                    maintain = new ArrayList<>();
                    try {
                        // A parse failure leaves maintain as the empty list made just above.
                        maintain = SelfProductEntity.parseList(data.optString("maintain"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (!StringUtils.isEmpty(data.optString("appendProjects"))) {
                    append = new ArrayList<>();
                    try {
                        append = SelfProductEntity.parseList(data.optString("appendProjects"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
            // The lists are cleared even when the body was empty, which leaves the no-data state.
            items.clear();
            appendItems.clear();
            // appendItems is filled only when there are maintain rows.
            if (!StringUtils.isEmptyList(maintain)) {
                items.addAll(maintain);
                if (!StringUtils.isEmptyList(append)) {
                    appendItems.addAll(append);
                }
            }
            List<Integer> maintainList = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType() == SelfProductEntity.TYPE_FIRST) {
                    maintainList.add(items.get(i).getProjectId());
                }
            }
            // The header count is the number of TYPE_FIRST rows.
            maintainNameView.setText("" + maintainList.size());
            recommendItems.clear();
            for (int i = 0; i < appendItems.size(); i++) {
                if (appendItems.get(i).getType() == SelfProductEntity.TYPE_FIRST) {
                    recommendItems.add(appendItems.get(i));
                }
            }
            // 恢复请求前已勾选的项目
            if (!StringUtils.isEmptyList(checkedIds)) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getType() == SelfProductEntity.TYPE_FIRST) {
                        if (checkedIds.contains(items.get(i).getProjectId())) {
                            items.get(i).isEdite = true;
                        }
                    }
                }
            }

            // The no-data view shows only when items is empty, and recommendView hides when either
            // list is empty; for example 3 rows and no append rows hide recommendView with the
            // no-data view hidden.
            if (StringUtils.isEmptyList(items) || StringUtils.isEmptyList(appendItems)) {
                if (StringUtils.isEmptyList(items)) {
                    noDataView.setVisibility(View.VISIBLE);
                }
                recommendView.setVisibility(View.GONE);
            } else {
                recommendView.setVisibility(View.VISIBLE);
            }
            // items and recommendItems were changed in place, so one notify refreshes the merged
            // list.
            listAdapter.notifyDataSetChanged();
        } else if (request == mileageRequest) {
            // The body is read as the mileage; a value of zero or less leaves the field as it was.
            JSONObject body = (JSONObject) response.result();
            int mileage = 0;
            if (body.has("body")) {
                mileage = StringUtils.parseInt(body.optString("body"));
            }
            if (mileage > 0) {
                mileageEdit.setText(mileage + "");
            }
            // With the mileage known, the projects load, preferring the projects from the launch
            // parameter.
            if (!StringUtils.isEmptyList(initialProjects)) {
                requestMaintainProjects(2, initialProjects);
            } else {
                requestMaintainProjects(defaultType, selectedTypes);
            }
        } else if (request == remarksRequest) {
            loadingDialog.dismiss();
            // The remarks reply is shown as the dialog's text, untitled apart from "项目明细".
            new ProjectDetailDialog(mContext, "项目明细", ((JSONObject) response.result()).optString("body"), false).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2 is handled whatever the result: with no car chosen the activity finishes, and
        // a changed car model triggers a full refresh.
        if (requestCode == 2) {
            if (resultCode != RESULT_OK && !AppSession.getInstance().getCurrentAutoModel(mContext).hasAutoModel()) {
                finish();
                return;
            }
            if (!carModelId.equals(AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().toJsonStr())) {
                refreshCarInfo();
            }
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {
                // Recording the car model first keeps a later request 2 from refreshing again for
                // the same car.
                carModelId = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().toJsonStr();
                selectedTypes.clear();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getType() == SelfProductEntity.TYPE_FIRST) {
                        ProjectTypeEntity entity = new ProjectTypeEntity();
                        entity.setProjectId(items.get(i).getProjectId());
                        entity.setList_partIds(items.get(i).getList_partIds());
                        selectedTypes.add(entity);
                    }
                }
                // Reloads the same projects the list shows now, with resultType 2.
                requestMaintainProjects(2, selectedTypes);
            } else if (requestCode == 3) {
                // add
                ItemEntity entityItem = (ItemEntity) data.getSerializableExtra("item");
                int projectId = data.getIntExtra("projectId", 0);
                // A project that had no matching items loses its match message once an item is
                // added to it.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getProjectId() == projectId && items.get(i).getType() == SelfProductEntity.TYPE_FIRST
                            && !StringUtils.isEmpty(items.get(i).getMatchMessage())) {
                        items.get(i).setMatchMessage("");
                    }
                }

                // Collects the item rows already under that project to spot the same item chosen
                // again.
                List<SelfProductEntity> list = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getType() == SelfProductEntity.TYPE_SECOND) {
                        if (items.get(i).getProjectId() == projectId) {
                            list.add(items.get(i));
                        }
                    }
                }

                boolean addNew = true;
                SelfProductEntity entity = new SelfProductEntity();
                if (!StringUtils.isEmptyList(list)) {
                    for (int i = 0; i < list.size(); i++) {
                        // The last matching row wins, and that existing row is then increased
                        // instead of added.
                        if (entityItem.getItemId() == list.get(i).getItemId()) {
                            addNew = false;
                            entity = list.get(i);
                        }
                    }
                }
                if (addNew) {
                    entity = new SelfProductEntity();
                    entity.setType(SelfProductEntity.TYPE_SECOND);
                    entity.setItemName(entityItem.getItemName());
                    entity.setItemNumber(1);
                    entity.setItemImageUrl(entityItem.getImageSrc());
                    entity.setItemPrice(entityItem.getItemPrice());
                    entity.setItemId(entityItem.getItemId());
                    entity.setMaxBuyNumber(entityItem.getMaxBuyNumber());
                    entity.setProjectId(projectId);
                    // A new item is added with quantity 1; the return skips the cap check below.
                    modifyProjectItem(2, entity, entity.getItemNumber());

                    return;
                }

                // Example: a count of 2 with max 2 shows the toast; a count of 1 with max 3 sends
                // quantity 2.
                if (entity.getItemNumber() == entity.getMaxBuyNumber()) {
                    showToast("该商品已达到最大购买数量");
                } else {
                    modifyProjectItem(0, entity, entity.getItemNumber() + 1);
                }
            }else if (requestCode == 8) {
                // replace
                selectedItem = (SelfProductEntity) data.getSerializableExtra("itemEntity");
                ItemEntity entityItem = (ItemEntity) data.getSerializableExtra("item");
                int projectId = data.getIntExtra("projectId", 0);

                SelfProductEntity entity = new SelfProductEntity();
                entity.setType(SelfProductEntity.TYPE_SECOND);
                entity.setItemName(entityItem.getItemName());
                entity.setItemNumber(1);
                entity.setItemImageUrl(entityItem.getImageSrc());
                entity.setItemPrice(entityItem.getItemPrice());
                entity.setItemId(entityItem.getItemId());
                entity.setMaxBuyNumber(entityItem.getMaxBuyNumber());
                entity.setProjectId(projectId);
                // The new item starts at quantity 1, whatever the replaced row's count was.
                modifyProjectItem(6, entity, entity.getItemNumber());

            } else if (requestCode == 1) {
                // The project choice screen returns the whole project list, which replaces
                // selectedTypes.
                selectedTypes = (List<ProjectTypeEntity>) data.getSerializableExtra("list_typeEntity");
                requestMaintainProjects(2, selectedTypes);
            } else if (requestCode == 7) {
                // Request 7 is the login screen; after a login the maintain button is clicked
                // again so submitMaintain runs.
                maintainButton.performClick();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Passes the click to the tracing agent before it is handled.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvRight:
                // mContext is cast to Activity here, so it must be this activity.
                UIHelper.showCarList((Activity) mContext);
                break;
            case R.id.llBackground:
                dialogLayout.setVisibility(View.GONE);
                break;
            case R.id.layCarMileage:
            case R.id.etCarMileage:
                showMileageBoard();
                break;
            case R.id.tvGoMaintain:
                // Without a login the order is not built; login starts as request 7 and
                // onActivityResult clicks this button again on success.
                if (AppSession.getInstance().isLogin) {
                    try {
                        submitMaintain();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    startActivityForResult("dravadex://LoginEX", 7);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_self_products);
        initViews();
        // With no stored car the car screen opens and no load starts here; otherwise the full
        // refresh runs.
        if (!AppSession.getInstance().getCurrentAutoModel(mContext).hasAutoModel()) {
            UIHelper.showControlCar((Activity) mContext);
        } else {
            refreshCarInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any open keyboard or date board is closed when the screen comes back.
        datePicker.refresh();
        dialogLayout.setVisibility(View.GONE);
    }

    /** The hint shows while the mileage is empty, the unit once there is a number. */
    static class MileageTextWatcher implements TextWatcher {
        private final A_SelfProductsActivity activity;

        MileageTextWatcher(A_SelfProductsActivity activity) {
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
            // Checked after every edit, including those from the digit keyboard and setText.
            activity.mileageHintView.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
            activity.kmView.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /** Touching the on-road row opens the date picker. */
    static class OnRoadTouchListener implements View.OnTouchListener {
        private final A_SelfProductsActivity activity;

        OnRoadTouchListener(A_SelfProductsActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                activity.showDatePicker();
            }
            // Returning true consumes every touch, so the row gets no other click handling.
            return true;
        }
    }

    /** The digit keyboard types the mileage: digits append, 清空 (-1) clears, 删除 (-5) deletes one. */
    static class KeyboardActionListener implements KeyboardView.OnKeyboardActionListener {
        private final A_SelfProductsActivity activity;

        KeyboardActionListener(A_SelfProductsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = activity.mileageEdit.getText();
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // Delete on an empty field does nothing.
                if (editable.length() > 0) {
                    editable.delete(editable.length() - 1, editable.length());
                }
            } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
                editable.clear();
            } else {
                // Any other key is appended as the character of its code, so digit keys must carry
                // character codes; for example 55 appends '7'.
                editable.append((char) primaryCode);
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    }

    /** 确定 on the keyboard board confirms the mileage. */
    static class ConfigClickListener implements View.OnClickListener {
        private final A_SelfProductsActivity activity;

        ConfigClickListener(A_SelfProductsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The same path as a picked date: close the board, then load or ask for the on-road
            // date.
            activity.onMileageConfirm();
        }
    }

    /**
     * The project count opens the project choice (request 1) with the projects listed here picked.
     */
    static class ProjectNameClickListener implements View.OnClickListener {
        private final A_SelfProductsActivity activity;

        ProjectNameClickListener(A_SelfProductsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Rebuilt on every click from the current project rows.
            activity.selectedIds.clear();
            for (SelfProductEntity item : activity.items) {
                if (item.getType() == SelfProductEntity.TYPE_FIRST) {
                    activity.selectedIds.add(item.getProjectId());
                }
            }
            // The placeholder label is sent as an empty on-road time.
            String onRoadTime = activity.onRoadView.getText().toString();
            Intent intent = new Intent(activity, A_SelfProjectActivity.class);
            intent.putExtra("onRoadTime", onRoadTime.equals("选择上路时间") ? "" : onRoadTime);
            intent.putExtra("nowMileage", activity.mileageEdit.getText().toString());
            intent.putExtra("contextData", activity.contextData);
            intent.putIntegerArrayListExtra("selProj", new ArrayList<Integer>(activity.selectedIds));
            // The chosen list comes back as request 1 in list_typeEntity.
            activity.startActivityForResult(intent, 1);
        }
    }

    /** A picked on-road month is shown, then the projects load as after the mileage. */
    static class DatePickListener implements LinearLayoutForDatePicker.DatePickListener {
        private final A_SelfProductsActivity activity;

        DatePickListener(A_SelfProductsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void DatePick(int year, int month, int day) {
            // The day is not used; only year and month are kept.
            activity.showOnRoadTime(year, month);
            activity.onMileageConfirm();
        }
    }

    /** Closes the message and brings the content back. */
    static class AlertDismissListener implements View.OnClickListener {
        private final A_SelfProductsActivity activity;

        AlertDismissListener(A_SelfProductsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // alertDialog is set by showMessage, which shows the button that leads here.
            activity.alertDialog.dismiss();
            AnimationUtil.ZoomInZoomOutAnimation(activity.contentLayout, activity.mContext, true, false);
        }
    }
}
