/*
 * Shows the pictures of one chosen sub-model in a pager and, on confirm, fetches the full car
 * record for that sub-model and year and makes it the session's current car. initViews reads the
 * intent extras and builds one ImageView per picture URL into pageViews, which the pager adapter
 * shares. It also wires the arrows that step the pager, while PageChangeListener keeps currentPage
 * and the "n/total" label in step with swipes. requestCarInfo sends the request, and
 * onRequestFinish stores the parsed car and returns RESULT_OK with the car's name.
 */
package cn.dravadex.app.modules.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.ImageLoader2;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.modules.common.adapter.YCViewPagerAdapter;
import cn.dravadex.app.modules.common.model.AutoCarSaveEntity;
import cn.dravadex.app.modules.common.model.CurrentAutoModel;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.widget.IconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoModelConfirmActivity extends BaseActivity implements
        View.OnClickListener, MApiRequestHandler {
    private A_LoadingDialog loadingDialog;
    private ImageView backButton;
    private TextView crumbView;

    private Button confirmButton;

    private String automodelSubIds;
    private String autoModelSubName;
    private String mainAutoModelName;
    private String autoBrandName;
    private String autoBrandPic;
    private String year;

    private ViewPager pager;
    /**
     * The backing list handed to YCViewPagerAdapter; its contents are changed in place and the
     * adapter is then notified.
     */
    private List<View> pageViews;

    private YCViewPagerAdapter pagerAdapter;

    private ImageLoader2 picLoader;

    private ImageView brandLogo;

    private TextView pageNumView; // 页码
    private IconTextView leftArrow; // 左箭头
    private IconTextView rightArrow; // 右箭头

    private List<String> imageUrls = new ArrayList<>(); // 图片地址集合
    private List<View> pageViewList = new ArrayList<>(); // 图片集合
    /**
     * 1-based, while pager positions are 0-based, so every setCurrentItem call passes currentPage
     * - 1.
     */
    private int currentPage = 1; // 当前页

    private void initViews() {
        // No default bitmap is given to ImageLoader2 here.
        picLoader = new ImageLoader2(this, null);

        backButton = (ImageView) super.findViewById(R.id.ivBack);
        backButton.setOnClickListener(IntentUtils.getBackListener(this));
        brandLogo = (ImageView) super.findViewById(R.id.ivAutoBrandLogo);
        crumbView = (TextView) super.findViewById(R.id.tvCrumb);
        pager = (ViewPager) super.findViewById(R.id.vpAutoModel);
        confirmButton = (Button) super.findViewById(R.id.btnConfirmAutoModel);
        loadingDialog = new A_LoadingDialog(this);

        pageNumView = (TextView) super.findViewById(R.id.tv_picNum); //页码
        leftArrow = (IconTextView) super.findViewById(R.id.arrow_left); //左箭头
        rightArrow = (IconTextView) super.findViewById(R.id.arrow_right);//右箭头
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);

        pageViews = new ArrayList<>();

        pagerAdapter = new YCViewPagerAdapter(pageViews);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new AutoModelConfirmActivity.PageChangeListener());

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCarInfo();
            }
        });

        // All values come from AutoModelActivity's click bundle; requestCarInfo later posts the
        // sub-model id and year.
        Bundle bundle = this.getIntent().getExtras();

        automodelSubIds = bundle.getString("automodelSubIds");
        mainAutoModelName = bundle.getString("mainAutoModelName");
        autoBrandName = bundle.getString("autoBrandName");
        autoBrandPic = bundle.getString("autoBrandPic");
        autoModelSubName = bundle.getString("autoModelSubName");
        year = bundle.getString("year");
        // May be null; the checks below guard it and then leave the pager empty.
        imageUrls = bundle.getStringArrayList("autoModelImageList");


        picLoader.displayImage(autoBrandPic, brandLogo);


        if (imageUrls != null && imageUrls.size() > 0) {
            crumbView.setText(new StringBuilder().append(autoBrandName).append(" ")
                    .append(mainAutoModelName).append(" ")
                    .append(autoModelSubName).append(" ").append(year)
                    .append("年产").toString());

            if (imageUrls != null && imageUrls.size() > 0) {
                for (int i = 0; i < imageUrls.size(); i++) {
                    ImageView view = new ImageView(this);

                    // Views are added in URL order, so page n shows imageUrls[n-1].
                    picLoader.displayImage(imageUrls.get(i), view);

                    pageViewList.add(view);
                }
            }

        }
        // The page label is set only when pictures exist, starting at "1/total".
        pageViews.clear();
        if (pageViewList != null && pageViewList.size() > 0) {
            pageViews.addAll(pageViewList);

            pagerAdapter.notifyDataSetChanged();
            pageNumView.setText("1/" + pageViews.size()); //初始化页码
        }
    }


    final void requestCarInfo() {

        HashMap<String, Object> filters = new HashMap<>();
        // Both values are sent as the strings received from the bundle.
        filters.put("autoModelSubId", automodelSubIds);
        filters.put("year", year);
        MApiRequest request = MApiHelper.mapiPostMap(mContext, "/car/getcar_1_0.ashx",
                filters);
        mapiService().exec(request, this);

    }


    @Override
    public void onRequestStart(MApiRequest request) {
        // The spinner shows for any request of this screen; only the car query is ever sent.
        if (!AutoModelConfirmActivity.this.isFinishing()
                && loadingDialog != null) {
            loadingDialog.show();
        }

    }


    @Override
    public void onRequestProgress(MApiRequest request, int csize, int total) {

    }


    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        loadingDialog.dismiss();
        showToast(response.message().content());
    }


    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        loadingDialog.dismiss();

        JSONObject data = (JSONObject) response.result();
        // An empty body only dismisses the spinner and leaves the screen open with no message; a
        // parse error shows a toast instead.
        if (!StringUtils.isEmpty(data.optString("body"))) {
            try {
                CurrentAutoModel carProfile = AutoCarSaveEntity.parse(mContext,
                        data.optString("body"), false);

                // The parsed car becomes the session car, which A_UpdateAutoParamActivity reads
                // when building its JSON.
                AppSession.getInstance().setCurrentAutoModel(mContext, carProfile);

                Intent it = new Intent();
                it.putExtra("automodelName",carProfile.getCurrentAutoModelName());
                // AutoModelActivity receives RESULT_OK for request code 2 and closes too.
                setResult(RESULT_OK,it);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("车型信息获取失败，请重试");
            }
        }
    }


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.arrow_left:
                // With 3 pages at page 2, left moves to page 1 and selects position 0; at page 1
                // nothing happens.
                if (currentPage > 1 && currentPage <= pageViews.size()) {
                    currentPage--;
                    // false jumps without animation; onPageSelected then refreshes the label.
                    pager.setCurrentItem(currentPage - 1, false);
                }
                break;
            case R.id.arrow_right:
                // With 3 pages at page 2, right moves to page 3 and selects position 2; on the
                // last page nothing happens.
                if (currentPage >= 1 && currentPage < pageViews.size()) {
                    currentPage++;
                    pager.setCurrentItem(currentPage - 1, false);
                }
                break;
        }
    }

    private final class PageChangeListener implements
            ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) { // 页码变更触发事件
            // Converts the 0-based position back to currentPage, so swipes and arrow taps share
            // one counter; for example, position 0 of 4 pages shows "1/4".
            currentPage = position + 1;
            pageNumView.setText(currentPage + "/" + pageViews.size());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_automodelconfirm);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissed so the spinner does not stay attached to the destroyed activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
