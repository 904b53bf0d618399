/*
 * Lets the user pick a value for one car parameter type from a server-supplied option list, merges
 * that choice into the car's parameter set, and keeps asking the server for further needed
 * parameters until none remain. onCreate wires the views and calls loadParams. loadParams builds a
 * car-model JSON either from the intent's "bundle" extra or from the session car, then sends one
 * of two MApi requests. onRequestFinish parses the reply into autoModelInfo, may persist the
 * choice through saveParam, and refreshView either redraws the list or closes the screen. A list
 * tap sets selectedIndex and fromProjectPick and re-enters loadParams, so selectedIndex must point
 * into autoModelInfo's option list before that call.
 */
package cn.dravadex.app.modules.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_CustomAlertDialog;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.ItemParameterDialog;
import cn.dravadex.app.control.ScrollListView;
import cn.dravadex.app.modules.common.model.AutoParamEntity;
import cn.dravadex.app.modules.common.model.CurrentAutoModel;
import cn.dravadex.app.modules.common.model.CurrentRequestAutoModel;

import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态参数修改界面
 */
public class A_UpdateAutoParamActivity extends BaseActivity implements
        MApiRequestHandler {
    private ImageView backButton;
    private TextView titleView;

    private A_LoadingDialog loadingDialog;

    /**
     * Kept so the shared callbacks can tell, by reference comparison, that a reply belongs to the
     * options query.
     */
    private MApiRequest optionsRequest;

    /**
     * Plays the same role for the needed-params query; each new call replaces the reference, so
     * callbacks for an older request no longer match either branch.
     */
    private MApiRequest paramsRequest;

    private ImageView rightIcon;
    A_CustomAlertDialog popupDialog;
    LinearLayout contentLayout;


    /**
     * Holds the parameter type, its option list and its help text from the latest reply. It is
     * null when the reply body was empty, and refreshView then ends the screen during a pick.
     */
    AutoParamEntity autoModelInfo;

    /**
     * Labels are in the same order as autoModelInfo's option list, so a row position doubles as an
     * index into that list.
     */
    private String[] itemNames;

    private ScrollListView listView;

    /**
     * -1 means no row is chosen. refreshView sets it to the row matching the value already held, a
     * list tap sets it to the tapped row, and saveParam resets it to -1.
     */
    int selectedIndex = -1;

    /**
     * The intent's "bundle" extra. When present, the car model is built from its values and its
     * "params" list; when null, it is built from the session's current car.
     */
    private Bundle extras;

    //保存本地的ParamType_id和ParamType
    private int selectedParamTypeId = 0;
    private int selectedOptionValue = 0;
    /**
     * The type passed in the bundle and the value the bundle's params already held for it;
     * refreshView compares against both to find the preselected row.
     */
    private int paramTypeId = 0;
    private int optionValue = 0;

    /**
     * Set by a list tap. It makes loadParams merge the chosen value and ask for the next needed
     * parameter, and makes refreshView finish the screen when no further parameter comes back.
     * Only a failed needed-params request clears it.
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
        // Both filters go to MApiHelper.mapiPostMap as the request parameters; autoModel is the
        // string produced by CurrentRequestAutoModel.toJsonStr.
        HashMap<String, Object> filters = new HashMap<String, Object>();
        filters.put("autoModel", autoModel);
        filters.put("paramTypeId", paramTypeId);

        optionsRequest = MApiHelper.mapiPostMap(mContext,
                "/car/mycar/getautoparamsoptions_1_0.ashx", filters);
        // This activity is the handler, so the reply arrives in its onRequestStart,
        // onRequestFinish or onRequestFailed.
        mapiService().exec(optionsRequest, this);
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
        // projectpartids and itemId may be empty strings: the bundle path sends "" for both, and
        // the session path sends "" for projectpartids when no part id was given.
        HashMap<String, Object> filters = new HashMap<String, Object>();
        filters.put("autoModel", autoModel);
        filters.put("projectpartids", projectpartids);
        filters.put("itemId", itemId);

        paramsRequest = MApiHelper.mapiPostMap(mContext,
                "/car/getneedautoparams_1_0.ashx", filters);
        mapiService().exec(paramsRequest, this);
    }

    private void initViews() {
        backButton = (ImageView) super.findViewById(R.id.ivBack);
        titleView = (TextView) super.findViewById(R.id.tvTypeName);
        loadingDialog = new A_LoadingDialog(this);
        rightIcon = (ImageView) super.findViewById(R.id.iv_right);
        contentLayout = (LinearLayout) super.findViewById(R.id.rl_content);
        listView = (ScrollListView) super.findViewById(R.id.mListView);
        listView.setOnItemClickListener(new ParamItemClickListener(this));
        // May be null; loadParams and onRequestFinish both branch on it.
        extras = this.getIntent().getBundleExtra("bundle");

        backButton.setOnClickListener(IntentUtils.getBackListener(this));
        rightIcon.setOnClickListener(new ClearParamListener(this));
    }

    /**
     *  保持传值
     */
    private void saveParam(){

        // The session profile is read, edited in place and written back at the end.
        CurrentAutoModel carProfile = AppSession.getInstance().getCurrentAutoModel(mContext);

        CurrentRequestAutoModel paramRecord = carProfile.getAutoModel();
        if (selectedParamTypeId != 100) { // 类型100对应月份
            // For any type except month, the choice replaces the entry of the same type, or is
            // appended when no entry matches.
            List<CurrentRequestAutoModel.CarParam>  paramSelections = paramRecord.getCarParams();


            CurrentRequestAutoModel.CarParam paramSelection = paramRecord.new CarParam();

            paramSelection.setParamType(selectedParamTypeId);

            paramSelection.setParamValueId(selectedOptionValue);

            if (paramSelections == null) {

                paramSelections = new ArrayList<>();

                paramSelections.add(paramSelection);
            } else {
                if (paramSelections.size() > 0) {
                    // i counts the entries passed before a match. With types [3, 7] and a choice
                    // of type 7, the 7 entry is removed, the new entry is appended and the loop
                    // breaks at i=1; since 1 is not the size 2, nothing more is added. With a
                    // choice of type 9 nothing matches, i ends at 2, which equals the size, so the
                    // entry is appended once.
                    int i = 0;
                    for (CurrentRequestAutoModel.CarParam selection : paramSelections) {
                        if (selection.getParamType() == selectedParamTypeId) {
                            // The removal inside the for-each is followed at once by break, so the
                            // iterator never advances over the changed list.
                            paramSelections.remove(selection);

                            paramSelections.add(paramSelection);

                            break;
                        }

                        i++;
                    }

                    if (i == paramSelections.size()) {

                        paramSelections.add(paramSelection);
                    }
                } else {
                    paramSelections.add(paramSelection);
                }
            }

            // Needed because a list created above is not yet attached to the record.
            paramRecord.setCarParams(paramSelections);
        } else {
            paramRecord.setMonth(selectedOptionValue);
        }
        carProfile.setAutoModel(paramRecord);

        AppSession.getInstance().setCurrentAutoModel(mContext, carProfile);

        // Cleared after saving so a stale row is not reused for a later reply.
        selectedIndex = -1;

    }


    /**
     * Builds the car JSON and sends the next request. It is called from onCreate and from every
     * list tap, and the branch it takes depends on extras, fromProjectPick and projectPartIndex.
     */
    final void loadParams() {
        if (extras != null) {

            paramTypeId = extras.getInt("paramTypeId");

            // Missing ints read as 0; for autoModelSubId that default is spelled out.
            int autoModelSubId = extras.getInt("autoModelSubId", 0);

            int year = extras.getInt("year");

            int month = extras.getInt("month");

            String firstTime = extras.getString("firstTime");

            // 暂时存放车型参数数据信息

            CurrentRequestAutoModel paramRecord = new CurrentRequestAutoModel();

            paramRecord.setAutoModelSubId(autoModelSubId);
            paramRecord.setYear(year);
            paramRecord.setMonth(month);
            paramRecord.setFirstTime(firstTime);

            // The caller's parameter list, read with an unchecked cast. It is attached to
            // paramRecord and, in the pick branch, edited before it is sent.
            List<CurrentRequestAutoModel.CarParam> paramsBuffer = (List<CurrentRequestAutoModel.CarParam>) extras
                    .getSerializable("params");

            paramRecord.setCarParams(paramsBuffer);

            // First entry: this finds the value already held for the bundle's type, so refreshView
            // can mark it, and then requests that type's options.
            if (!fromProjectPick) {
                for (CurrentRequestAutoModel.CarParam paramSelection : paramsBuffer) {
                    if (paramSelection.getParamType() == paramTypeId) {
                        optionValue = paramSelection.getParamValueId();
                        break;
                    }
                }

                requestAutoModelOptions(paramRecord.toJsonStr(), paramTypeId + "");
            } else {

                //每次进来获取参数时，都把最近一次进入的参数进行保存，即把上一次存下来的参数一并传过后台
                CurrentRequestAutoModel.CarParam paramSelection = paramRecord.new CarParam();

                // The type defaults to the bundle's type. Once a reply has been parsed, both type
                // and value come from autoModelInfo at selectedIndex. Without a reply, the value
                // stays whatever selectedOptionValue last held.
                paramSelection.setParamType(paramTypeId);

                if (autoModelInfo != null) {
                    selectedParamTypeId = autoModelInfo.getParamType();
                    paramSelection.setParamType(selectedParamTypeId);
                    selectedOptionValue = autoModelInfo.getParamList().get(
                            selectedIndex).getParamValueId();
                }
                paramSelection.setParamValueId(selectedOptionValue);

                // Same merge as saveParam: the entry of that type is replaced or appended, and a
                // null or empty list becomes a one-entry list.
                if (paramsBuffer != null && paramsBuffer.size() > 0) {
                    int i = 0;
                    for (CurrentRequestAutoModel.CarParam selection : paramsBuffer) {
                        if (selection.getParamType() == paramSelection.getParamType()) {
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

                paramRecord.setCarParams(paramsBuffer);

                // No part or item id is sent here; the reply names the next parameter still
                // needed, or nothing.
                requestNeededParams(paramRecord.toJsonStr(), "", "");
            }
        } else {

            // Without a bundle, the JSON comes from the session car with the current pick merged
            // in; if building it throws JSONException, an empty string is sent.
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
                // With a list of part ids, each call advances projectPartIndex. With two ids,
                // indexes 0 and 1 send ids[0] and ids[1], and indexes 2 and 3 both send the last
                // id. At index 4, which is greater than 2 + 1, the screen returns RESULT_OK and
                // closes without sending a request.
                if (getIntent().getStringArrayListExtra("list_projectPartIds") != null
                        && getIntent()
                        .getStringArrayListExtra("list_projectPartIds").size() > 0) {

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
                        // Incremented after the send, so the next tap moves on to the following
                        // id.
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
        // With parameter data, the screen shows the type name and its options; without it, a pick
        // flow ends here.
        if (autoModelInfo != null) {
            titleView.setText(autoModelInfo.getParamTypeName() + ":");

            // The right icon shows only when there is help content for ClearParamListener to
            // display.
            if (StringUtils.isEmpty(autoModelInfo.getParamContent())) {
                rightIcon.setVisibility(View.GONE);
            } else {
                rightIcon.setVisibility(View.VISIBLE);
            }

            if (autoModelInfo.getParamList() != null) {
                int length = autoModelInfo.getParamList().size();
                itemNames = new String[length];
                if (length > 0) {

                    for (int i = 0; i < length; i++) {
                        itemNames[i] = autoModelInfo.getParamList().get(i)
                                .getParamValue();

                        // Marks the row whose value the bundle's params already held, and only
                        // while the reply is for that same type.
                        if (autoModelInfo.getParamType() == paramTypeId
                                && autoModelInfo.getParamList().get(i).getParamValueId() == optionValue) {
                            selectedIndex = i;
                        }
                    }
                }

                // When the option list is null this step is skipped, so the previous adapter stays
                // in place.
                ArrayAdapter<String> listAdapter = new ArrayAdapter<>(this,
                        R.layout.common_listview_item_with_arrow, itemNames);
                listView.setAdapter(listAdapter);
            }
        } else {
            // When a pick needs no further parameter, the intent's project part id and name are
            // handed back to the caller. Outside a pick, the screen stays open.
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

        // A fresh record copies the sub-model id, year, month and firstTime from the session car
        // and takes the session's parameter list.
        CurrentRequestAutoModel paramRecord = new CurrentRequestAutoModel();

        CurrentRequestAutoModel paramRecordBuffer = AppSession.getInstance().getCurrentAutoModel(
                mContext).getAutoModel();

        paramRecord.setAutoModelSubId(paramRecordBuffer.getAutoModelSubId());
        paramRecord.setYear(paramRecordBuffer.getYear());
        paramRecord.setMonth(paramRecordBuffer.getMonth());
        paramRecord.setFirstTime(paramRecordBuffer.getFirstTime());

        List<CurrentRequestAutoModel.CarParam> paramSelections = paramRecordBuffer.getCarParams();
        CurrentRequestAutoModel.CarParam paramSelection = paramRecord.new CarParam();

        // Without parameter info, the stored selections are sent as they are.
        if (autoModelInfo != null) {
            selectedParamTypeId = autoModelInfo.getParamType();
            selectedOptionValue = autoModelInfo.getParamList().get(selectedIndex)
                    .getParamValueId();

            if (selectedParamTypeId != 100) { // 类型100对应月份
                paramSelection.setParamType(selectedParamTypeId);
                paramSelection.setParamValueId(selectedOptionValue);
            } else {
                paramRecord.setMonth(selectedOptionValue);
            }
        }

        // When there is no reply yet, or the pick is a month, the list is sent unchanged and a
        // null list becomes empty. Otherwise the pick replaces the same-type entry or is appended,
        // as in saveParam.
        if (autoModelInfo == null || selectedParamTypeId == 100) {
            if (paramSelections == null) {
                paramSelections = new ArrayList<>();
            }
        } else if (paramSelections != null && paramSelections.size() > 0) {

            int i = 0;
            for (CurrentRequestAutoModel.CarParam selection : paramSelections) {
                if (selection.getParamType() == selectedParamTypeId) {
                    paramSelections.remove(selection);

                    paramSelections.add(paramSelection);

                    break;
                }
                i++;
            }

            if (i == paramSelections.size()) {
                paramSelections.add(paramSelection);
            }

        } else {
            paramSelections = new ArrayList<>();
            paramSelections.add(paramSelection);
        }

        paramRecord.setCarParams(paramSelections);

        return paramRecord.toJsonStr();
    }

    @Override
    public void onRequestStart(MApiRequest request) {
        // Only this screen's two requests show the spinner, and never while the activity is
        // finishing.
        if ((request == optionsRequest) || (request == paramsRequest)) {
            if (!A_UpdateAutoParamActivity.this.isFinishing()
                    && loadingDialog != null) {
                loadingDialog.show();
            }
        }
    }

    @Override
    public void onRequestProgress(MApiRequest request, int csize, int total) {

    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        if (request == optionsRequest) {
            loadingDialog.dismiss();
            showToast(response.message().content());
        } else if (request == paramsRequest) {
            // This path hides the dialog instead of dismissing it. Clearing fromProjectPick means
            // a later empty reply no longer closes the screen in refreshView.
            loadingDialog.hide();
            showToast(response.message().content());
            fromProjectPick = false;
        }
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        // The result is cast to JSONObject; an empty "body" sets autoModelInfo to null.
        JSONObject data = (JSONObject) response.result();
        if (request == optionsRequest) {
            loadingDialog.dismiss();
            try {
                if (!StringUtils.isEmpty(data.optString("body"))) {
                    autoModelInfo = AutoParamEntity.parse(data
                            .optString("body"));
                } else {
                    autoModelInfo = null;
                }

                // A pick in session mode is written to the session car before the view is redrawn.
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
                    autoModelInfo = AutoParamEntity.parse(data
                            .optString("body"));
                } else {
                    autoModelInfo = null;
                }

                // In bundle mode the pick reaches the session only when the session car has the
                // same sub-model id and year as the bundle, so editing another car's parameters
                // leaves the session car unchanged.
                if (AppSession.getInstance().getCurrentAutoModel(mContext)
                        .getAutoModel() != null) {
                    if (extras != null) {
                        int autoModelSubId = extras.getInt("autoModelSubId", 0);

                        int year = extras.getInt("year");

                        if (AppSession.getInstance().getCurrentAutoModel(mContext)
                                .getAutoModel().getAutoModelSubId() == autoModelSubId
                                && AppSession.getInstance()
                                .getCurrentAutoModel(mContext).getAutoModel()
                                .getYear() == year) {
                            saveParam();
                        }
                    }
                }

                // In session mode the pick is saved, as in the options reply.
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

        // initViews must run first because it reads the extras that loadParams branches on.
        initViews();
        loadParams();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both dialogs are dismissed so none stays attached to the destroyed activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
    }

    /** A tapped option is merged into the car, and the next needed parameter is asked for. */
    static class ParamItemClickListener implements AdapterView.OnItemClickListener {
        private final A_UpdateAutoParamActivity activity;

        ParamItemClickListener(A_UpdateAutoParamActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The index and flag are set before loadParams reads them. The position matches
            // autoModelInfo's option list because refreshView builds the adapter in that order.
            activity.selectedIndex = position;
            activity.fromProjectPick = true;
            activity.loadParams();
        }
    }

    /** Shows the parameter's explanation (paramTitle, paramContent). */
    static class ClearParamListener implements View.OnClickListener {
        private final A_UpdateAutoParamActivity activity;

        ClearParamListener(A_UpdateAutoParamActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Nothing is shown until a reply has set autoModelInfo.
            if (activity.autoModelInfo != null) {
                ItemParameterDialog dialog = new ItemParameterDialog(activity, activity.autoModelInfo.getParamContent());
                dialog.setTitleText(activity.autoModelInfo.getParamTitle());
                dialog.show();
            }
        }
    }
}
