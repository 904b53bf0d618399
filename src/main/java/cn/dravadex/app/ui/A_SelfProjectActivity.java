/*
 * Lets the user pick service projects, grouped by category, in an expandable list, and keeps the
 * picks in selectedProjects keyed "id_expand" with the project name as the value. toggleProject
 * and the request-code-1 result both re-sync every item's checked flag against that map and
 * refresh the adapter. toggleProject also publishes the map as the "current_projects" attribute,
 * which the request-code-1 branch reads back. loadSelfProjects posts the mileage, first time, save
 * flag and auto model. onCreate can show a guide dialog, reads the intent extras, wires the
 * listeners and then loads.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.ProjectAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.PreferenceUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_Badge;
import cn.dravadex.app.control.AutoModelSelView;
import cn.dravadex.app.control.GuideDialog;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.control.MyViewPager;
import cn.dravadex.app.entity.AutoModelCodec;
import cn.dravadex.app.entity.ProjectGroup;
import cn.dravadex.app.entity.ProjectItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public
class A_SelfProjectActivity
        extends BaseActivity {
    private final String SEPARATOR_UNDERSCORE = "_";
    private final String SEPARATOR_PIPE = "|";
    /**
     * curMileage, firstTime and milleage come from intent extras that default to 0. isSaveMileage
     * becomes "1" only when milleage differs from curMileage; for example, 12000 against 15000
     * gives "1", and equal values keep "0".
     */
    private int curMileage;
    private int firstTime;
    private int milleage;
    private String isSaveMileage;
    private ImageView backImage;
    private TextView headText;
    private TextView nextText;
    View footerView;
    LoadingDialog progressDialog;
    private AutoModelSelView autoModelSelView;
    ExpandableListView expandableList;
    A_Badge badge;
    ProjectAdapter adapter;
    /**
     * Keys join the item id and its expand text with "_", using "" when expand is empty, so id 12
     * with no expand gives "12_".
     */
    Map selectedProjects;
    /**
     * This is reset to an exact copy of selectedProjects on each toggle. Between toggles it also
     * gains the entries added from request-code-2 results.
     */
    Map tempProjects;
    /**
     * Maps projectIds to a project name. An id already present is not added again, and the map is
     * shared as "current_paramLists".
     */
    private Map paramLists;
    List groups;
    public int mode;
    private ApiClient requester;
    AppApplication appApplication;
    /**
     * Set to true when a request-code-2 result arrives, and cleared again only through
     * clearChanged.
     */
    boolean changed;

    public A_SelfProjectActivity() {
        super();
        selectedProjects = new HashMap();
        tempProjects = new HashMap();
        paramLists = new HashMap();
        groups = new ArrayList();
        changed = false;
        mode = 0;
        isSaveMileage = "0";
    }

    /**
     * The mileage and first time are sent as decimal strings. If auto-model serialization fails,
     * autoModel is "" and the request is still sent.
     */
    private void loadSelfProjects() {
        HashMap map = new HashMap();
        map.put("curMileage", new StringBuilder(String.valueOf(curMileage)).toString());
        map.put("firstTime", new StringBuilder(String.valueOf(firstTime)).toString());
        map.put("isSaveMileage", isSaveMileage);
        String autoModelString = "";
        try {
            autoModelString = this.appApplication.getCurrentAutoModel() != null && this.appApplication.getCurrentAutoModel().getAutoModel() != null
                    ? AutoModelCodec.toJson(this.appApplication.getCurrentAutoModel().getAutoModel()) : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("autoModel", autoModelString);
        requester.request(ApiUrls.URL_SELF_PROJECTS, map, new SelfProjectsHandler(this));
    }

    static void clearChanged(A_SelfProjectActivity activity) {
        activity.changed = false;
    }

    public final void openProject(int projectId, String expandstr, String projectName) {
        // Both "_" and the empty-expand fallback follow the same key rule as selectedProjects. For
        // example, id 12 with expand "A" becomes "12_A".
        UiUtils.openProject(this, projectId + "_" + (StringUtils.isEmpty(expandstr) ? "" : expandstr), projectName, "");

        appApplication.putAttribute("list", groups);
    }

    /**
     * Both branches build the same key, so unchecking removes exactly the entry that checking
     * added. After the map changes, the badge count and every item's checked flag are recomputed
     * from it.
     */
    public final void toggleProject(boolean checked, ProjectItem projectItem) {
        String str = "";

        if (checked) {
            str = new StringBuilder(String.valueOf(projectItem.getId())).append("_").append(StringUtils.isEmpty(projectItem.getExpand()) ? "" : projectItem.getExpand()).toString();
            selectedProjects.put(str, projectItem.getName());
        } else {
            str = new StringBuilder(String.valueOf(projectItem.getId())).append("_").append(StringUtils.isEmpty(projectItem.getExpand()) ? "" : projectItem.getExpand()).toString();
            selectedProjects.remove(str);
        }

        appApplication.putAttribute("current_projects", selectedProjects);
        // Clearing tempProjects and copying selectedProjects into it drops any entries previously
        // added from request-code-2 results.
        tempProjects.clear();
        tempProjects.putAll(selectedProjects);
        badge.setCount(selectedProjects.size());

        if ((groups != null) && (groups.size() > 0)) {
            for (ProjectGroup group : (List<ProjectGroup>) groups) {
                List list = group.getItems();
                if ((list != null) && (list.size() > 0)) {
                    for (ProjectItem item : (List<ProjectItem>) list) {
                        String key = new StringBuilder(String.valueOf(item.getId())).append("_").append(StringUtils.isEmpty(item.getExpand()) ? "" : item.getExpand()).toString();
                        if (selectedProjects.containsKey(key)) {
                            item.setChecked(true);
                        } else {
                            item.setChecked(false);
                        }
                    }
                }
                // The same list is written back, so the group's contents are unchanged and only
                // the checked flags were updated.
                group.setItems(list);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if ((resultCode == 1) && (requestCode == 2)) {
            try {
                firstTime = Integer.valueOf(appApplication.getCurrentAutoModel().getAutoModel().getFirstTime().replace("-", ""));
                Log.v("fri", firstTime + "");
            } catch (Exception e) {
            }
            loadSelfProjects();
        }

        if (resultCode == RESULT_OK) {
            if (data != null) {
                // The map stored as "current_projects" replaces the selection, so that attribute
                // must already hold a map, as toggleProject stores. Passing null to putAll would
                // throw NullPointerException.
                if (requestCode == 1) {
                    badge.setCountText(data.getStringExtra("projectCount"));
                    selectedProjects.clear();
                    selectedProjects.putAll((HashMap) this.appApplication.getAttribute("current_projects"));
                    if ((groups != null) && (groups.size() > 0)) {
                        for (ProjectGroup group : (List<ProjectGroup>) groups) {
                            List list = group.getItems();
                            if ((list != null) && (list.size() > 0)) {
                                for (ProjectItem item : (List<ProjectItem>) list) {
                                    String str = new StringBuilder(String.valueOf(item.getId())).append("_").append(StringUtils.isEmpty(item.getExpand()) ? "" : item.getExpand()).toString();
                                    if (selectedProjects.containsKey(str)) {
                                        item.setChecked(true);
                                    } else {
                                        item.setChecked(false);
                                    }
                                }
                            }
                            group.setItems(list);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                // Each request-2 result marks the screen as changed and records a projectIds entry
                // it has not seen before in both tempProjects and paramLists. It always reloads
                // the projects.
                if (requestCode == 2) {
                    changed = true;
                    if (!paramLists.containsKey(data.getStringExtra("projectIds"))) {
                        tempProjects.put(data.getStringExtra("projectIds"), data.getStringExtra("projectName"));
                        paramLists.put(data.getStringExtra("projectIds"), data.getStringExtra("projectName"));
                        appApplication.putAttribute("current_paramLists", paramLists);
                    }
                    loadSelfProjects();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (isFinishing()) {
            return;
        }

        //显示布局
        setContentView(R.layout.a_activity_self_project);

        requester = new ApiClient(A_SelfProjectActivity.this);
        progressDialog = new LoadingDialog(A_SelfProjectActivity.this);
        appApplication = (AppApplication) getApplication();
        backImage = (ImageView) findViewById(R.id.ivBack);
        headText = (TextView) findViewById(R.id.tvHead);
        nextText = (TextView) findViewById(R.id.tvNext);
        autoModelSelView = (AutoModelSelView) findViewById(R.id.controlSelCar);
        expandableList = (ExpandableListView) findViewById(R.id.elProject);
        adapter = new ProjectAdapter(A_SelfProjectActivity.this, groups);
        badge = (A_Badge) findViewById(R.id.wgt_badge);

        badge.setBackgroundResource(R.drawable.round_borderwhie_bgwhite);
        badge.setTextColor(Color.parseColor("#FF7519"));

        setup:
        {
            // The guide dialog appears while the "IsShowSelfProjectDialog" preference, which
            // defaults to "true", equals "true" ignoring case. The guide listener receives the
            // checkbox.
            if (PreferenceUtils.getValue(A_SelfProjectActivity.this, "IsShowSelfProjectDialog", "true").toString().equalsIgnoreCase("true")) {
                GuideDialog guideDialog = new GuideDialog(A_SelfProjectActivity.this);
                guideDialog.setImageResource(R.drawable.layer_self_project);
                guideDialog.init();

                // When already finishing, skip the view setup but still load the projects
                if (isFinishing()) {
                    break setup;
                }
                guideDialog.show();
                ((LinearLayout) guideDialog.findViewById(R.id.llCheck)).setVisibility(View.VISIBLE);
                CheckBox checkBox = (CheckBox) guideDialog.findViewById(R.id.checkBox);
                Button button = (Button) guideDialog.findViewById(R.id.tvHasKnow);
                button.setBackgroundResource(R.drawable.layer_btn_sure);
                button.setOnClickListener(new SelfProjectGuideClickListener(this, guideDialog, checkBox));

            }

            // These extras are read, and the footer, adapter and listeners below are set up, only
            // when the activity is not finishing.
            curMileage = getIntent().getIntExtra("curMileage", 0);
            firstTime = getIntent().getIntExtra("firstTime", 0);
            milleage = getIntent().getIntExtra("milleage", 0);
            if (milleage != curMileage) {
                isSaveMileage = "1";
            }

            // The ad footer is added only once and starts hidden. The "SelfPart" key is passed to
            // the pager when it loads its ads.
            if (expandableList.getFooterViewsCount() == 0) {
                footerView = LayoutInflater.from(this).inflate(R.layout.footer_ad, null);
                ((MyViewPager) footerView.findViewById(R.id.vpAd)).loadAds("SelfPart", this);
                expandableList.addFooterView(footerView, null, false);
                footerView.setVisibility(View.GONE);
            }

            expandableList.setAdapter(adapter);
            expandableList.setOnGroupClickListener(new SelfProjectGroupClickListener(this));


            backImage.setOnClickListener(UiUtils.backListener(A_SelfProjectActivity.this));
            headText.setOnClickListener(new SelfProjectHeadClickListener(this));


            // The model is captured once here and handed to the click listener. It requires
            // getCurrentAutoModel() to be non-null.
            final AutoModelCodec autoModel = appApplication.getCurrentAutoModel().getAutoModel();
            autoModelSelView.setOnClickListener(new SelfProjectAutoModelClickListener(this, autoModel));


            nextText.setOnClickListener(new SelfProjectNextClickListener(this));
        }

        // This load runs even when the guide step stopped setup early.
        loadSelfProjects();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so that its window closes while the
        // activity is still valid.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume shows a car model that was changed on another screen.
        autoModelSelView.refresh();
    }
}
