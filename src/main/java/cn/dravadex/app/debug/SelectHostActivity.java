package cn.dravadex.app.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.ApiConfig;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.entity.HostEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置接口地址
 */
public class SelectHostActivity extends BaseActivity {
    /**
     * The spinner shows these entries in the order they were added. Labels and URLs are not
     * unique, so an entry is identified by its position.
     */
    List<HostEntry> hostList;
    private Button btnReviseLatLng;
    private Button btnWebTest, btnControlsTest;
    EditText latInput, lngInput;
    private TextView currentHostText;
    EditText hostUrlInput;
    private Spinner hostSpinner;
    private RelativeLayout hotProjectsLayout;
    private Button btnSure, btnDebugChoose, btnJump;
    private HostListAdapter hostAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_host);
        // This must run before setupViews. It creates hostAdapter, and setupViews hands that
        // adapter to the spinner.
        loadHostList();
        initViews();
        setupViews();
    }

    private void loadHostList() {
        hostList = new ArrayList<HostEntry>();
        // The first entry added is at spinner position 0. The label "qa" is used twice, and Dev08
        // and Dev16 point to the same URL.
        hostList.add(new HostEntry("公网6_0", "http://app.prod.example/6_0"));
        hostList.add(new HostEntry("公网5_0", "http://app.prod.example/5_0"));
        hostList.add(new HostEntry("Test", "http://app.test.example/"));
        hostList.add(new HostEntry("qa", "http://app.qa.example/"));
        hostList.add(new HostEntry("qa", "http://shopappservice.test.example/"));
        hostList.add(new HostEntry("Dev01", "http://192.168.40.16:8080"));
        hostList.add(new HostEntry("Dev02", "http://192.168.60.227:8082"));
        hostList.add(new HostEntry("Dev03", "http://192.168.60.214:8081"));
        hostList.add(new HostEntry("Dev04", "http://192.168.60.243:8082"));
        hostList.add(new HostEntry("Dev05", "http://192.168.60.213:8082"));
        hostList.add(new HostEntry("Dev06", "http://192.168.40.233:8080"));
        hostList.add(new HostEntry("Dev07", "http://192.168.40.32:8082"));
        hostList.add(new HostEntry("Dev08", "http://192.168.60.223:8084"));
        hostList.add(new HostEntry("Dev09", "http://192.168.60.218:8082"));
        hostList.add(new HostEntry("Dev10", "http://192.168.40.173:80"));
        hostList.add(new HostEntry("Dev11", "http://192.168.60.242:8082"));
        hostList.add(new HostEntry("Dev12", "http://192.168.60.193:8080"));
        hostList.add(new HostEntry("Dev13", "http://192.168.60.238:8082"));
        hostList.add(new HostEntry("Dev14", "http://192.168.60.232:8083"));
        hostList.add(new HostEntry("Dev15", "http://192.168.60.216:8080"));
        hostList.add(new HostEntry("Dev16", "http://192.168.60.223:8084"));
        hostList.add(new HostEntry("Dev17", "http://192.168.60.239:8089"));
        hostList.add(new HostEntry("Dev18", "http://192.168.60.198:82"));
        hostList.add(new HostEntry("Dev19", "http://192.168.60.110:8081"));
        hostList.add(new HostEntry("Dev20", "http://192.168.60.192:8090"));
        hostAdapter = new HostListAdapter(this,hostList);
    }

    private void initViews() {
        hotProjectsLayout = (RelativeLayout) findViewById(R.id.rlHotProjects);
        final EditText etDebugUrl = (EditText) findViewById(R.id.etDebugUrl);
        Button btnDebugUrl = (Button) findViewById(R.id.btnDebugUrl);
        btnDebugUrl.setOnClickListener(new OpenDebugUrlListener(this, etDebugUrl));

        currentHostText = (TextView) findViewById(R.id.tv_URL_Now);
        hostUrlInput = (EditText) findViewById(R.id.et_URL_TO);
        hostSpinner = (Spinner) findViewById(R.id.sp_URL_Choose);
        btnSure = (Button) findViewById(R.id.btn_Sure);
        btnJump = (Button) findViewById(R.id.btnJump);
        btnDebugChoose = (Button) findViewById(R.id.btnDebugChoose);
        btnDebugChoose.setOnClickListener(new ChooseHostListener(this));

        latInput = (EditText) findViewById(R.id.etLat);
        lngInput = (EditText) findViewById(R.id.etLng);
        btnReviseLatLng = (Button) findViewById(R.id.btnReviseLatAndLng);
        btnReviseLatLng.setOnClickListener(new ReviseLatLngListener(this));
        btnWebTest = (Button) findViewById(R.id.btnWebTest);
        btnWebTest.setOnClickListener(new WebTestListener(this));
        btnControlsTest = (Button) findViewById(R.id.btnControlsTest);
        btnControlsTest.setOnClickListener(new ControlsTestListener(this));
        Button btnScan = (Button) findViewById(R.id.btnScan);
        btnScan.setOnClickListener(new ScanListener(this));
    }

    private void setupViews() {
        // This shows the host as it is when the screen opens; nothing shown here refreshes the
        // text afterwards.
        currentHostText.setText("当前HOST：" + ApiConfig.host);
        hostSpinner.setAdapter(hostAdapter);
        // Android's Spinner reports its initial selection once it is laid out, so this listener
        // can run before the user picks anything.
        hostSpinner.setOnItemSelectedListener(new HostSelectedListener(this));
        btnSure.setOnClickListener(new SureListener(this));
        btnJump.setOnClickListener(new JumpListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    String resultString = data.getStringExtra("result");
                    // A null or empty result stops here, so nothing is shown or opened.
                    if (StringUtils.isEmpty(resultString)) {
                        return;
                    }
                    IntentUtils.showText(this, resultString);
                    // The same string is first shown as text and then opened as a URL, with an
                    // empty third argument.
                    IntentUtils.openUrl((Context) this, resultString, "");
                    break;
                // Code 12 is accepted and ignored, the same as any code with no case.
                case 12:
                    return;
            }
        }
    }
}
