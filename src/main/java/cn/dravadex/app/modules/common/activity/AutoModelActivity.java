/*
 * Lists the sub-models of a chosen brand, series and year, received as a serialized list in the
 * intent, and opens the confirm screen for the tapped one. loadIntentData fills the adapter's
 * backing list from "autoModelList" and sets the brand logo and breadcrumb text. A tap forwards
 * the picked model's data with request code 2. An OK result for that code closes this screen with
 * OK as well, so the choice reaches the earlier caller.
 */
package cn.dravadex.app.modules.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.ImageLoader2;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.control.ScrollListView;
import cn.dravadex.app.modules.common.model.AutoModelEntity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AutoModelActivity extends BaseActivity {
    private ScrollListView listView;

    private ImageView backButton;
    private TextView crumbView;

    private String mainAutoModelName;
    String autoModelSubName;
    String autoBrandName;
    String autoBrandPic;
    String year;

    private ImageView brandLogo;

    private SimpleAdapter adapter;

    private ArrayList<HashMap<String, String>> items;

    private ImageLoader2 picLoader;
    List<AutoModelEntity> autoModels;

    /**
     * One map per entity, keyed "autoModel" to match the adapter's from-array. The maps stay in
     * list order, so a row position also indexes autoModels.
     */
    private ArrayList<HashMap<String, String>> buildItems(List<AutoModelEntity> autoModelEntries) {

        ArrayList<HashMap<String, String>> items = new ArrayList<>();

        for (int i = 0; i < autoModelEntries.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();

            map.put("autoModel", autoModelEntries.get(i).getAutoModelName());
            items.add(map);
        }

        return items;
    }

    private void initViews() {
        // ImageLoader2 is given the def_car drawable decoded as a bitmap.
        picLoader = new ImageLoader2(this, NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                R.drawable.def_car));

        listView = (ScrollListView) super.findViewById(R.id.lvAutoModel);
        backButton = (ImageView) super.findViewById(R.id.ivBack);
        crumbView = (TextView) super.findViewById(R.id.tvCrumb);
        brandLogo = (ImageView) super.findViewById(R.id.ivAutoBrandLogo);

        // The adapter keeps this list; a load clears and refills it and calls notifyDataSetChanged
        // instead of building a new adapter.
        items = new ArrayList<>();
        adapter = new SimpleAdapter(this, items,
                R.layout.a_activity_car_common_item,
                new String[]{"autoModel"}, new int[]{R.id.tvItem}

        );

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AutoModelItemClickListener(this));


        backButton.setOnClickListener(IntentUtils.getBackListener(this));
    }


    private void loadIntentData() {

        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            mainAutoModelName = bundle.getString("mainAutoModelName");
            autoBrandName = bundle.getString("autoBrandName");
            autoBrandPic = bundle.getString("autoBrandPic");
            autoModelSubName = bundle.getString("autoModelSubName");
            year = bundle.getString("year");
            // Unchecked cast; the click listener indexes this list by row, so it must stay in step
            // with items.
            autoModels = (ArrayList<AutoModelEntity>) bundle
                    .getSerializable("autoModelList");

            picLoader.displayImage(autoBrandPic, brandLogo);


            items.clear();
            // An empty or missing list leaves the rows empty and the crumb unset, while the logo
            // is still loaded. The crumb reads brand, series, sub-model and year separated by
            // spaces, followed by 年产.
            if (autoModels != null && autoModels.size() > 0) {

                crumbView.setText(new StringBuilder().append(autoBrandName).append(" ")
                        .append(mainAutoModelName).append(" ")
                        .append(autoModelSubName).append(" ").append(year)
                        .append("年产").toString());

                items.addAll(buildItems(autoModels));

                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only the confirm screen's OK result closes this one; going back leaves the list open.
        if (resultCode == RESULT_OK && requestCode == 2) {
            setResult(RESULT_OK);
            this.finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_automodel);

        initViews();
        loadIntentData();
    }

    /** The picked model's pictures open on the confirm screen, which sets it as the car. */
    static class AutoModelItemClickListener implements AdapterView.OnItemClickListener {
        private final AutoModelActivity activity;

        AutoModelItemClickListener(AutoModelActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AutoModelEntity model = activity.autoModels.get(position);
            Bundle bundle = new Bundle();
            // The sub-model id is sent as a string under "automodelSubIds", and the confirm screen
            // posts it as autoModelSubId.
            bundle.putString("automodelSubIds", String.valueOf(model.getAutoModelSubId()));
            bundle.putString("mainAutoModelName", activity.mainAutoModelName);
            bundle.putString("autoBrandName", activity.autoBrandName);
            bundle.putString("autoBrandPic", activity.autoBrandPic);
            bundle.putString("autoModelSubName", model.getAutoModelName());
            bundle.putString("year", activity.year);
            // A null image list is passed as an empty one, and the confirm screen then shows no
            // pages.
            bundle.putStringArrayList("autoModelImageList", model.getAutoModelImageList() == null
                    ? new ArrayList<String>() : new ArrayList<String>(model.getAutoModelImageList()));
            activity.startActivityForResult(new Intent(activity, AutoModelConfirmActivity.class).putExtras(bundle), 2);
        }
    }
}
