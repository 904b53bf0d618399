package cn.dravadex.app.modules.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.net.request.RequestFactory;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.AlertDialog;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.control.ScrollListView;
import cn.dravadex.app.entity.AutoModelInfo;
import cn.dravadex.app.entity.CarProfile;
import cn.dravadex.app.entity.ParamRecord;

import com.dravadex.supplier.network.api.ApiCallback;
import com.dravadex.supplier.network.api.Request;
import com.dravadex.supplier.network.api.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态参数修改界面
 */
public class A_UpdateAutoParamActivity extends BaseActivity implements
        ApiCallback {
    private ImageView backButton;
    private TextView titleView;

    private LoadingDialog loadingDialog;

    private Request optionsRequest;

    private Request paramsRequest;

    private ImageView rightIcon;
    AlertDialog popupDialog;
    LinearLayout contentLayout;


    AutoModelInfo autoModelInfo;

    private String[] itemNames;

    private ScrollListView listView;

    /**
     * -1 means no option is selected. refreshView sets it to the index whose value matches
     * optionValue, and saveParam resets it.
     */
    int selectedIndex = -1;

    private Bundle extras;

    //保存本地的ParamType_id和ParamType
    private int selectedParamTypeId = 0;
    private int selectedOptionValue = 0;
    private int paramTypeId = 0;
    private int optionValue = 0;

    /**
     * When true, loadParams merges the current choice and asks for the next needed parameter
     * instead of listing options. refreshView then finishes with a result once no parameter info
     * comes back.
     */
    boolean fromProjectPick = false;
    // 需要再次 获取参数 是要递增
    private int projectPartIndex = 0;


    /**
     * 查询选项(参数)
     *
     * @param autoModel  车型参数json
     * @param paramTypeId 选项参数类型
     */
    private void requestAutoModelOptions(String autoModel, String paramTypeId) {
        HashMap<String, Object> filters = new HashMap<String, Object>();
        filters.put("autoModel", autoModel);
        filters.put("paramTypeId", paramTypeId);

        optionsRequest = RequestFactory.create(context,
                "/car/mycar/getautoparamsoptions_1_0.ashx", filters);
        getApiClient().send(optionsRequest, this);
    }


    /**
     * 获取所需的其他参数
     *
     * @param autoModel       车型参数json
     * @param projectpartids  项目
     * @param itemId          项目id
     */
    private void requestNeededParams(String autoModel, String projectpartids,
                                     String itemId) {
        HashMap<String, Object> filters = new HashMap<String, Object>();
        filters.put("autoModel", autoModel);
        filters.put("projectpartids", projectpartids);
        filters.put("itemId", itemId);

        paramsRequest = RequestFactory.create(context,
                "/car/getneedautoparams_1_0.ashx", filters);
        getApiClient().send(paramsRequest, this);
    }

    private void initViews() {
        backButton = (ImageView) super.findViewById(R.id.ivBack);
        titleView = (TextView) super.findViewById(R.id.tvTypeName);
        loadingDialog = new LoadingDialog(this);
        rightIcon = (ImageView) super.findViewById(R.id.iv_right);
        contentLayout = (LinearLayout) super.findViewById(R.id.rl_content);
        listView = (ScrollListView) super.findViewById(R.id.mListView);
        listView.setOnItemClickListener(new ParamItemClickListener(this));
        extras = this.getIntent().getBundleExtra("bundle");

        backButton.setOnClickListener(IntentUtils.getBackClickListener(this));
        rightIcon.setOnClickListener(new ClearParamListener(this));
    }

    /**
     *  保持传值
     */
    private void saveParam(){

        CarProfile carProfile = AppSession.getInstance().getCarProfile(context);

        ParamRecord paramRecord = carProfile.getParamRecord();
        // Type 100 is stored as the record's month, not as an entry in the parameter list.
        if (selectedParamTypeId != 100) { // 类型100对应月份
            List<ParamRecord.ParamSelection>  paramSelections = paramRecord.getParams();


            ParamRecord.ParamSelection paramSelection = paramRecord.new ParamSelection();

            paramSelection.setParamTypeId(selectedParamTypeId);

            paramSelection.setOptionValue(selectedOptionValue);

            // When there is no stored list, a new one is built here and attached through setParams
            // below.
            if (paramSelections == null) {

                paramSelections = new ArrayList<>();

                paramSelections.add(paramSelection);
            } else {
                if (paramSelections.size() > 0) {
                    int i = 0;
                    // Removing inside a for-each is only valid because break follows at once.
                    // Continuing the loop after remove would throw
                    // ConcurrentModificationException.
                    for (ParamRecord.ParamSelection selection : paramSelections) {
                        if (selection.getParamTypeId() == selectedParamTypeId) {
                            paramSelections.remove(selection);

                            paramSelections.add(paramSelection);

                            break;
                        }

                        i++;
                    }

                    // i reaches size only when no entry matched. A replacement keeps the size, and
                    // i stays below it. Example: 3 entries with a match at index 1 gives i = 1, so
                    // nothing is appended.
                    if (i == paramSelections.size()) {

                        paramSelections.add(paramSelection);
                    }
                } else {
                    paramSelections.add(paramSelection);
                }
            }

            paramRecord.setParams(paramSelections);
        } else {
            paramRecord.setMonth(selectedOptionValue);
        }
        carProfile.setParamRecord(paramRecord);

        AppSession.getInstance().saveCarProfile(context, carProfile);

        // Cleared so that the next response starts without a preselected row.
        selectedIndex = -1;

    }


    /**
     * With extras, the record is built from the passed values. Without extras, it comes from the
     * session car profile and the intent's project ids.
     */
    final void loadParams() {
        if (extras != null) {

            paramTypeId = extras.getInt("paramTypeId");

            int autoModelSubId = extras.getInt("autoModelSubId", 0);

            int year = extras.getInt("year");

            int month = extras.getInt("month");

            String firstTime = extras.getString("firstTime");

            // 暂时存放车型参数数据信息

            ParamRecord paramRecord = new ParamRecord();

            paramRecord.setAutoModelSubId(autoModelSubId);
            paramRecord.setYear(year);
            paramRecord.setMonth(month);
            paramRecord.setFirstTime(firstTime);

            List<ParamRecord.ParamSelection> paramsBuffer = (List<ParamRecord.ParamSelection>) extras
                    .getSerializable("params");

            paramRecord.setParams(paramsBuffer);

            // Outside the project flow, look up the stored option value for this type so that
            // refreshView can preselect it, then request the options.
            if (!fromProjectPick) {
                for (ParamRecord.ParamSelection paramSelection : paramsBuffer) {
                    if (paramSelection.getParamTypeId() == paramTypeId) {
                        optionValue = paramSelection.getOptionValue();
                        break;
                    }
                }

                requestAutoModelOptions(paramRecord.toJson(), paramTypeId + "");
            } else {

                //每次进来获取参数时，都把最近一次进入的参数进行保存，即把上一次存下来的参数一并传过后台
                ParamRecord.ParamSelection paramSelection = paramRecord.new ParamSelection();

                paramSelection.setParamTypeId(paramTypeId);

                // autoModelInfo is null on the first load, so selectedOptionValue keeps its
                // previous value (initially 0). Otherwise selectedIndex must be a valid option
                // index, or get throws.
                if (autoModelInfo != null) {
                    selectedParamTypeId = paramTypeId;
                    selectedOptionValue = ((AutoModelInfo.Option) autoModelInfo.getOptions().get(
                            selectedIndex)).getValue();
                }
                paramSelection.setOptionValue(selectedOptionValue);

                // Same replace-or-append rule as saveParam: at most one entry per paramTypeId.
                if (paramsBuffer != null && paramsBuffer.size() > 0) {
                    int i = 0;
                    for (ParamRecord.ParamSelection selection : paramsBuffer) {
                        if (selection.getParamTypeId() == paramTypeId) {
                            paramsBuffer.remove(selection);

                            paramsBuffer.add(paramSelection);

                            break;
                        }

                        i++;
                    }

                    if (i == paramsBuffer.size()) {

                        paramsBuffer.add(paramSelection);
                    }
                } else {
                    paramsBuffer = new ArrayList<>();
                    paramsBuffer.add(paramSelection);
                }

                paramRecord.setParams(paramsBuffer);

                requestNeededParams(paramRecord.toJson(), "", "");
            }
        } else {

            // If building the JSON fails, autoModel stays empty and the request is still sent.
            String autoModel = "";
            try {
                autoModel = buildParamsJson();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //如果获取到的项目id是单个的
            if (!StringUtils.isEmpty(getIntent().getStringExtra("projectPartId"))) {
                requestNeededParams(autoModel, getIntent().getStringExtra("projectPartId"),
                        getIntent().getStringExtra("itemId"));
            } else {
                if (getIntent().getStringArrayListExtra("list_projectPartIds") != null
                        && getIntent()
                        .getStringArrayListExtra("list_projectPartIds").size() > 0) {

                    // Ends the flow with RESULT_OK once the index exceeds size + 1. Indexes at or
                    // past size reuse the last id. Example: with 2 ids, calls 0..3 request a, b,
                    // b, b and call 4 finishes.
                    if (projectPartIndex > getIntent().getStringArrayListExtra("list_projectPartIds").size() + 1) {

                        setResult(RESULT_OK);

                        finish();
                    } else {
                        requestNeededParams(
                                autoModel,
                                projectPartIndex >= getIntent()
                                        .getStringArrayListExtra(
                                                "list_projectPartIds").size() ? getIntent()
                                        .getStringArrayListExtra("list_projectPartIds").get(
                                                getIntent()
                                                        .getStringArrayListExtra(
                                                                "list_projectPartIds").size() - 1)
                                        : getIntent().getStringArrayListExtra("list_projectPartIds").get(projectPartIndex), getIntent().getStringExtra("itemId"));
                        // Advanced after sending, so the next load picks the next id.
                        projectPartIndex++;
                    }
                } else {
                    //原有项目id为空的  则用之前传过来的itemId
                    requestNeededParams(autoModel, "", getIntent().getStringExtra("itemId"));
                }
            }
        }

    }

    /**
     * 重构view
     */
    private void refreshView() {
        if (autoModelInfo != null) {
            titleView.setText(autoModelInfo.getName() + ":");

            if (StringUtils.isEmpty(autoModelInfo.getPicUrl())) {
                // The right icon is shown only when the info has a picture URL.
                rightIcon.setVisibility(View.GONE);
            } else {
                rightIcon.setVisibility(View.VISIBLE);
            }

            if (autoModelInfo.getOptions() != null) {
                int length = autoModelInfo.getOptions().size();
                if (length > 0) {
                    itemNames = new String[length];

                    for (int i = 0; i < length; i++) {
                        itemNames[i] = ((AutoModelInfo.Option) autoModelInfo.getOptions().get(i))
                                .getName();

                        // Preselects a row only when the response is for the requested type and
                        // the option value equals the stored one.
                        if (autoModelInfo.getParamTypeId() == paramTypeId
                                && ((AutoModelInfo.Option) autoModelInfo.getOptions().get(i)).getValue() == optionValue) {
                            selectedIndex = i;
                        }
                    }
                }

                ArrayAdapter<String> listAdapter = new ArrayAdapter<>(this,
                        R.layout.common_listview_item_with_arrow, itemNames);
                listView.setAdapter(listAdapter);
            }
        } else {
            if (fromProjectPick) {
                Intent it = new Intent();
                it.putExtra("projectIds",
                        getIntent().getStringExtra("projectPartId"));
                it.putExtra("projectName",
                        getIntent().getStringExtra("projectName"));
                setResult(RESULT_OK, it);
                finish();
            }
        }
    }


    /**
     * 组装json数据
     */
    private String buildParamsJson() throws JSONException {

        ParamRecord paramRecord = new ParamRecord();

        ParamRecord paramRecordBuffer = AppSession.getInstance().getCarProfile(
                context).getParamRecord();

        paramRecord.setAutoModelSubId(paramRecordBuffer.getAutoModelSubId());
        paramRecord.setYear(paramRecordBuffer.getYear());
        paramRecord.setMonth(paramRecordBuffer.getMonth());
        paramRecord.setFirstTime(paramRecordBuffer.getFirstTime());

        List<ParamRecord.ParamSelection> paramSelections = paramRecordBuffer.getParams();
        ParamRecord.ParamSelection paramSelection = paramRecord.new ParamSelection();

        // Without parameter info, selectedParamTypeId keeps its previous value (initially 0) and
        // the empty selection is merged under it.
        if (autoModelInfo != null) {
            selectedParamTypeId = autoModelInfo.getParamTypeId();
            selectedOptionValue = ((AutoModelInfo.Option) autoModelInfo.getOptions().get(selectedIndex))
                    .getValue();

            if (selectedParamTypeId != 100) { // 类型100对应月份
                paramSelection.setParamTypeId(selectedParamTypeId);
                paramSelection.setOptionValue(selectedOptionValue);
            } else {
                paramRecord.setMonth(selectedOptionValue);
            }
        }

        if (paramSelections != null && paramSelections.size() > 0) {

            int i = 0;
            for (ParamRecord.ParamSelection selection : paramSelections) {
                if (selection.getParamTypeId() == selectedParamTypeId) {
                    paramSelections.remove(selection);

                    paramSelections.add(paramSelection);

                    break;
                }
                i++;
            }

            // i equals size only when no stored entry had the selected type.
            if (i == paramSelections.size()) {
                paramSelections.add(paramSelection);
            }

        } else {
            paramSelections = new ArrayList<>();
            paramSelections.add(paramSelection);
        }

        paramRecord.setParams(paramSelections);

        return paramRecord.toJson();
    }

    @Override
    public void onRequestStart(Request request) {
        // The dialog is shown only for this screen's two requests, and not while the activity is
        // finishing.
        if ((request == optionsRequest) || (request == paramsRequest)) {
            if (!A_UpdateAutoParamActivity.this.isFinishing()
                    && loadingDialog != null) {
                loadingDialog.show();
            }
        }
    }

    @Override
    public void onRequestProgress(Request request, int csize, int total) {

    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // Shows the message carried by the response. For the parameter request, this also clears
        // fromProjectPick, so the next load takes the options path.
        if (request == optionsRequest) {
            loadingDialog.dismiss();
            showError(response.getApiResponse().getMessage());
        } else if (request == paramsRequest) {
            loadingDialog.hide();
            showError(response.getApiResponse().getMessage());
            fromProjectPick = false;
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        JSONObject data = (JSONObject) response.getData();
        if (request == optionsRequest) {
            loadingDialog.dismiss();
            try {
                if (!StringUtils.isEmpty(data.optString("body"))) {
                    autoModelInfo = AutoModelInfo.parse(data
                            .optString("body"));
                } else {
                    autoModelInfo = null;
                }

                // In the project flow without extras, the selection is written to the session
                // before the view refreshes.
                if (fromProjectPick) {
                    if (extras == null) {
                        saveParam();
                    }
                }

                refreshView();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (request == paramsRequest) {
            loadingDialog.hide();

            try {
                if (!StringUtils.isEmpty(data.optString("body"))) {
                    autoModelInfo = AutoModelInfo.parse(data
                            .optString("body"));
                } else {
                    autoModelInfo = null;
                }

                // With extras, the selection is saved only if the session record has the same
                // sub-model id and year as the passed ones. This keeps another car's record from
                // being overwritten.
                if (AppSession.getInstance().getCarProfile(context)
                        .getParamRecord() != null) {
                    if (extras != null) {
                        int autoModelSubId = extras.getInt("autoModelSubId", 0);

                        int year = extras.getInt("year");

                        if (AppSession.getInstance().getCarProfile(context)
                                .getParamRecord().getAutoModelSubId() == autoModelSubId
                                && AppSession.getInstance()
                                .getCarProfile(context).getParamRecord()
                                .getYear() == year) {
                            saveParam();
                        }
                    }
                }

                if (fromProjectPick) {
                    if (extras == null) {
                        saveParam();
                    }
                }
                refreshView();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_car_updateautoparams);

        initViews();
        // initViews must run first, because loadParams reads the extras it stores.
        loadParams();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dialogs are dismissed so that no window stays attached after the activity is destroyed.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
    }
}
