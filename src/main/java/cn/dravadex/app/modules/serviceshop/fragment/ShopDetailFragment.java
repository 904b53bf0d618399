/*
 * Shows a service shop's introduction tab: label tags, a description, environment icons,
 * qualification lines and an equipment table. All of these sit inside one view that a MergeAdapter
 * feeds to a FloatListView. loadData requests the details through ShopDetailPresenter, and
 * loadDataSuccess rebuilds each section from the JSON body. loadDataFailed shows either a
 * retryable empty state or a toast. The A_LoadingView acts as the first-load state: once the first
 * success hides it, reloads show no spinner and failures only raise a toast.
 */
package cn.dravadex.app.modules.serviceshop.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.adapter.ListItemHolder;
import cn.dravadex.app.base.adapter.SimpleListAdapter;
import cn.dravadex.app.base.app.LazyFragment;
import cn.dravadex.app.base.http.MApiHelper;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.AutoSwitchLineViewGroup;
import cn.dravadex.app.control.FloatListView;
import cn.dravadex.app.control.LineSpaceTextView;
import cn.dravadex.app.modules.common.adapter.MergeAdapter;
import cn.dravadex.app.modules.serviceshop.activity.ServiceShopActivity;
import cn.dravadex.app.modules.serviceshop.model.contarct.presenter.ShopDetailContract;
import cn.dravadex.app.modules.serviceshop.model.contarct.presenter.ShopDetailPresenter;

import com.networkbench.com.google.gson.Gson;
import com.dravadex.supplier.widget.IconTextView;
import com.dravadex.supplier.widget.LinearLayoutForTable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 门店详情中门店介绍片段
 */
public class ShopDetailFragment extends LazyFragment implements ShopDetailContract.View {

    /**
     * Shows only the single introduction view, supplied through headerAdapter.
     */
    private FloatListView listView;
    private MergeAdapter headerAdapter;
    private LineSpaceTextView introView;
    private AutoSwitchLineViewGroup tagContainer;
    private LinearLayout environmentLayout;
    private LinearLayout qualityLayout;
    private LinearLayout equipmentLayout;
    private LinearLayoutForTable equipmentTable;
    private ServiceShopActivity shopActivity;
    /**
     * Read once from the fragment argument in onCreateView and reused by every request, including
     * retries.
     */
    private int shopId;

    private A_LoadingView loadingView;
    private ShopDetailPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shop_detail_introduce, container, false);
        presenter = new ShopDetailPresenter(this);
        // Inflated without a parent so it can be handed to MergeAdapter as a standalone row; all
        // the section views are looked up in it, not in rootView.
        View introLayout = inflater.inflate(R.layout.layout_shop_detail_introduce, null);
        tagContainer = (AutoSwitchLineViewGroup)introLayout.findViewById(R.id.tag_container);
        introView = (LineSpaceTextView)introLayout.findViewById(R.id.tv_introduce);
        environmentLayout = (LinearLayout)introLayout.findViewById(R.id.ll_enviroment);
        qualityLayout = (LinearLayout)introLayout.findViewById(R.id.ll_quality);
        equipmentLayout = (LinearLayout)introLayout.findViewById(R.id.ll_equipment);
        equipmentTable = (LinearLayoutForTable)introLayout.findViewById(R.id.listview_equipment);

        listView = (FloatListView)rootView.findViewById(R.id.listView);
        loadingView = (A_LoadingView)rootView.findViewById(R.id.wgt_loading);

        headerAdapter = new MergeAdapter();
        // The whole introduction becomes one row, so it scrolls as a unit inside listView.
        headerAdapter.addView(introLayout);
        listView.setAdapter(headerAdapter);

        shopId = getIntParam("ServiceShopId");

        return rootView;
    }

    @Override
    public void onFragmentVisible() {
        // The host must be a ServiceShopActivity, or this cast throws; this tab marks the
        // introduction as selected, the opposite of MaintainsFragment.
        shopActivity = (ServiceShopActivity) getActivity();
        shopActivity.setIntroduceSelected(true);
        shopActivity.setTopOffset(44);
    }

    @Override
    public void loadData() {
        onFragmentVisible();
        loadShopDetail();
    }


    public void showEmpty(String emptyMsg, View.OnClickListener onClickListener) {
        // Hides the list and shows the no-data message. A null listener is replaced by one that
        // retries loadShopDetail, which is how loadDataFailed gets a retry action.
        listView.setVisibility(View.GONE);

        if(onClickListener==null) {
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadShopDetail();
                }
            };
        }
        loadingView.showNoData(emptyMsg,onClickListener);
    }

    private void loadShopDetail() {
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put("ServiceShopId",String.valueOf(shopId));
        String url = MApiHelper.buildSignedUrl(getContext(),URLConfig.URL_API_HOST_STATION+"/ServiceShop/GetShopFurtherInfo_2_0.ashx",new Gson().toJson(params));
        presenter.loadData(url,params);
        // The spinner shows only while the loading view is still on screen, that is, before the
        // first success hides it. Later reloads keep the current content visible with no spinner.
        if(loadingView.getVisibility()==View.VISIBLE) {
            loadingView.showLoading();
        }
    }

    @Override
    public void loadDataSuccess(String bodyData) {
        // The views are switched before parsing, so a response without a body, or a parse failure,
        // still leaves the list shown with its previous content.
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        try {
            JSONObject data = new JSONObject(bodyData);
            JSONObject jsonBody = data.optJSONObject("body");
            if(jsonBody==null) return;

            String introduce = "";
            JSONArray labelList = jsonBody.optJSONArray("LabelList");
            // optString yields an empty string when ServiceDetailDesc is missing, which clears the
            // description.
            introduce = jsonBody.optString("ServiceDetailDesc");
            JSONArray environmentList = jsonBody.optJSONArray("EnvironmentList");
            JSONArray qualityList = jsonBody.optJSONArray("ServiceShopQualificationList");
            JSONArray equipmentList = jsonBody.optJSONArray("ServiceShopEquipList");
            // Tags are rebuilt from scratch on every load, and with no labels the whole tag row is
            // hidden. Each tag is inflated with tagContainer as parent for its layout params but
            // attached only by addView.
            if(labelList!=null && labelList.length()>0) {
                JSONObject label;
                    tagContainer.setVisibility(View.VISIBLE);
                    tagContainer.removeAllViews();
                    tagContainer.setSingleLine(true);//标签单行显示
                    TextView tv;
                for(int i=0;i<labelList.length();i++){
                    label = labelList.optJSONObject(i);
                    tv = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.activity_tag_product, tagContainer, false);
                    tv.setText(label.optString("LabelDesc"));
                    // setTextSize with a bare float is in sp; the 1.5dp padding on each side is
                    // converted to pixels.
                    tv.setTextSize(10);
                    tagContainer.addView(tv);
                    tv.setPadding(DensityUtil.dip2px(getActivity(), 1.5f), DensityUtil.dip2px(getActivity(), 1.5f), DensityUtil.dip2px(getActivity(), 1.5f), DensityUtil.dip2px(getActivity(), 1.5f));
                }
            } else {
                tagContainer.setVisibility(View.GONE);
            }

            introView.setText(introduce);

            //服务环境
            environmentLayout.removeAllViews();
            if(environmentList!=null && environmentList.length()>0) {
                JSONObject env;
                String icon;
                IconTextView icenText;
                for (int i=0;i<environmentList.length();i++){
                    env = environmentList.optJSONObject(i);
                    int type = env.optInt("Type");
                    // Type selects an icon-font glyph. Type 3, any other value, and a missing Type
                    // (optInt gives 0) all share the same glyph.
                    switch (type){
                        case 1:
                            icon="\ue64c";
                            break;
                        case 2:
                            icon="\ue64d";
                            break;
                        case 3:
                            icon="\ue64a";
                            break;
                        default:
                            icon="\ue64a";
                            break;
                    }
                    icenText = new IconTextView(getActivity());
                    icenText.setBackgroundResource(R.drawable.bg_littleround_gray);
                    icenText.setTextSize(18);
                    icenText.setGravity(Gravity.CENTER);
                    icenText.setTextColor(Color.parseColor("#818C8E"));
                    icenText.setText(icon);
                    environmentLayout.addView(icenText);
                    // addView must come first: only then does the view have
                    // LinearLayout.LayoutParams from its parent, so getLayoutParams is non-null
                    // and the cast holds. The params object is edited in place, giving a 30dp
                    // square icon with a 10dp gap on its right.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) icenText.getLayoutParams();
                    lp.width = DensityUtil.dip2px(getContext(),30);
                    lp.height = DensityUtil.dip2px(getContext(),30);
                    lp.rightMargin = DensityUtil.dip2px(getActivity(), 10);
                }
            }

            //服务资质
            qualityLayout.removeAllViews();
            if(qualityList!=null && qualityList.length()>0) {
                JSONObject quality;
                String qualityName;
                IconTextView qualityText;
                for (int i=0;i<qualityList.length();i++){
                    quality = qualityList.optJSONObject(i);
                    qualityName = quality.optString("QualificationName");
                    qualityText = new IconTextView(getActivity());
                    qualityText.setTextSize(13);
                    qualityText.setSingleLine();
                    qualityText.setEllipsize(TextUtils.TruncateAt.END);
                    qualityText.setTextColor(getResources().getColor(R.color.content_color));
                    // The font tag colors only the leading glyph; the name keeps content_color.
                    qualityText.setText(Html.fromHtml("<font color='#FF7519'>\ue64b</font> " + qualityName));
                    qualityLayout.addView(qualityText);
                    // The top margin starts from the second line, so spacing sits between items
                    // and not above the first. It is edited after addView for the same reason as
                    // the icons.
                    if(i!=0) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) qualityText.getLayoutParams();
                        lp.topMargin = DensityUtil.dip2px(getContext(), 10);
                    }
                }
            }

            //服务设备
            List<String> equipmentNames = new ArrayList<>();
            // An element that is not a JSON object makes optJSONObject return null, and the
            // exception that follows is caught below as a data failure.
            if(equipmentList!=null && equipmentList.length()>0) {
                for (int i=0;i<equipmentList.length();i++){
                    equipmentNames.add(equipmentList.optJSONObject(i).optString("EquipTemplateName"));
                }
            }
            // The section is hidden when there are no equipment names, and otherwise gets a fresh
            // adapter on every load.
            if(StringUtils.isEmptyList(equipmentNames)) {
                equipmentLayout.setVisibility(View.GONE);
            } else {
                equipmentLayout.setVisibility(View.VISIBLE);
                equipmentTable.setAdapter(new SimpleListAdapter<String>(getActivity(), R.layout.common_listview_item, equipmentNames) {
                    @Override
                    public void convert(ListItemHolder holder, String item, int position) {
                        TextView view = (TextView) holder.findView(android.R.id.text1);
                        view.setGravity(Gravity.CENTER);
                        view.setTextSize(TypedValue
                                .COMPLEX_UNIT_SP, 13);
                        view.setTextColor(getResources().getColor (R.color.content_color));
                        view.setPadding(0, DensityUtil.dip2px(getContext(), 10), 0, DensityUtil.dip2px(getContext(), 10));
                        view.setText(item);
                    }
                }, 2, 0,true);
            }
        } catch (Exception ex) {
            // Any exception while building shows handler_data_fail; sections already rebuilt by
            // then stay as they are.
            ex.printStackTrace();
            showToast(getResources().getString(R.string.handler_data_fail));
        }
    }

    @Override
    public void loadDataFailed(String message) {
        // Before any success the loading view is still up, so a failure turns it into a retryable
        // empty state. After that, the shown content stays and only a toast appears.
        if(loadingView.getVisibility()==View.VISIBLE) {
            showEmpty(message,null);
        } else {
            showToast(message);
        }
    }
}
