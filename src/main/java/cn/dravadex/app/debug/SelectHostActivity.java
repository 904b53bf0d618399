/*
 * A debug screen that switches the API host the app talks to and opens a few debug entry points.
 * onCreate builds a fixed list of labelled hosts, looks up the views, then binds the list to a
 * spinner. Picking a row copies its address into an edit field, and the sure button writes the
 * trimmed text into the static URLConfig.URL_API_HOST and closes the screen. Other buttons open a
 * typed link, override the session's coordinates, start the controls test screen, a debug panel or
 * a scanner, and the scanner's text comes back through onActivityResult under request code 2.
 */
package cn.dravadex.app.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.entity.HostEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置接口地址
 */
public class SelectHostActivity extends BaseActivity {
    /**
     * Filled once in loadHostList and shared with the adapter and HostSelectedListener, so a
     * spinner position is also an index into this list.
     */
    List<HostEntry> hostList;
    private Button btnReviseLatLng;
    private Button btnWebTest, btnControlsTest;
    /**
     * ReviseLatLngListener reads and parses these two fields as doubles.
     */
    EditText latInput, lngInput;
    private TextView currentHostText;
    /**
     * Filled either by a spinner pick or by typing; SureListener reads it when the button is
     * pressed.
     */
    EditText hostUrlInput;
    private Spinner hostSpinner;
    private RelativeLayout hotProjectsLayout;
    private Button btnSure, btnDebugChoose, btnJump;
    private HostListAdapter hostAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_host);
        // The order matters: loadHostList creates hostAdapter, initViews fills the view fields,
        // and setupViews then needs both.
        loadHostList();
        initViews();
        setupViews();
    }

    /**
     * Entries keep insertion order, which is also the spinner order. Nothing checks that labels or
     * addresses are unique.
     */
    private void loadHostList() {
        hostList = new ArrayList<HostEntry>();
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
        // The adapter keeps a reference to this list, not a copy.
        hostAdapter = new HostListAdapter(this,hostList);
    }

    private void initViews() {
        hotProjectsLayout = (RelativeLayout) findViewById(R.id.rlHotProjects);
        // Kept only by OpenDebugUrlListener, which reads the text when clicked, not now.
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
        // Shows the host in effect when the screen opens; the label is not refreshed when the
        // field changes.
        currentHostText.setText("当前HOST：" + URLConfig.URL_API_HOST);
        hostSpinner.setAdapter(hostAdapter);
        // A spinner normally selects position 0 once it has an adapter, which usually fires
        // onItemSelected and puts the first address into the field.
        hostSpinner.setOnItemSelectedListener(new HostSelectedListener(this));
        btnSure.setOnClickListener(new SureListener(this));
        btnJump.setOnClickListener(new JumpListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    String resultString = data.getStringExtra("result");
                    if (StringUtils.isEmpty(resultString)) {
                        return;
                    }
                    IntentUtils.showText(this, resultString);
                    IntentUtils.openLink(this, resultString, "");
                    break;
                case 12:
                    return;
            }
        }
    }

    /** The spinner's rows: label and address of each host. */
    static class HostListAdapter extends BaseAdapter {
        private final Context context;
        private final List<HostEntry> hosts;

        HostListAdapter(Context context, List<HostEntry> hosts) {
            this.context = context;
            this.hosts = hosts;
        }

        @Override
        public int getCount() {
            return hosts.size();
        }

        @Override
        public Object getItem(int position) {
            return hosts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is also used as the id, because rows have no other key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when the spinner offers one. The cast holds because this adapter
            // only creates TextViews, and getDropDownView in BaseAdapter also calls getView.
            TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
            view.setPadding(20, 20, 20, 20);
            // Each row shows the label, two spaces, then the address.
            view.setText(hosts.get(position).name + "  " + hosts.get(position).url);
            return view;
        }
    }

    /** A picked host fills the address field; the sure button takes it. */
    static class HostSelectedListener implements AdapterView.OnItemSelectedListener {
        private final SelectHostActivity activity;

        HostSelectedListener(SelectHostActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Only the field changes here, so the user can still edit the text before confirming.
            activity.hostUrlInput.setText(activity.hostList.get(position).url);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /** The address in the field becomes the API host of every request from now on. */
    static class SureListener implements View.OnClickListener {
        private final SelectHostActivity activity;

        SureListener(SelectHostActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Spaces at both ends are trimmed. A blank result shows a prompt and leaves the host
            // unchanged.
            String host = activity.hostUrlInput.getText().toString().trim();
            if (StringUtils.isEmpty(host)) {
                activity.showToast("请输入HOST");
                return;
            }
            // Writes the static field directly, then closes this screen.
            URLConfig.URL_API_HOST = host;
            activity.showToast("当前HOST：" + host);
            activity.finish();
        }
    }

    /** Back to the app's tabs, which load from the chosen host. */
    static class JumpListener implements View.OnClickListener {
        private final SelectHostActivity activity;

        JumpListener(SelectHostActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            UIHelper.showMain(activity);
        }
    }

    /** The debug panel (floating windows, start a screen by its link). */
    static class ChooseHostListener implements View.OnClickListener {
        private final SelectHostActivity activity;

        ChooseHostListener(SelectHostActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Started by an implicit action string, so it resolves only if an installed component
            // declares that action; otherwise startActivity throws ActivityNotFoundException.
            activity.startActivity(new Intent("com.dravadex.supplier.action.DEBUG_PANEL"));
        }
    }

    /** Opens the typed link: a web page in the app, a "dravadex:" link on its screen. */
    static class OpenDebugUrlListener implements View.OnClickListener {
        private final SelectHostActivity activity;
        private final EditText urlInput;

        OpenDebugUrlListener(SelectHostActivity activity, EditText urlInput) {
            this.activity = activity;
            this.urlInput = urlInput;
        }

        @Override
        public void onClick(View v) {
            // The text is read and trimmed at click time and passed with an empty third argument.
            IntentUtils.openLink(activity, urlInput.getText().toString().trim(), "");
        }
    }

    /** The typed coordinates replace the device's location fix. */
    static class ReviseLatLngListener implements View.OnClickListener {
        private final SelectHostActivity activity;

        ReviseLatLngListener(SelectHostActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Latitude is stored before longitude is parsed. So an input of 30.5 with an empty
            // longitude updates the latitude, then shows the prompt from the catch.
            try {
                AppSession.getInstance().latitude = Double.parseDouble(activity.latInput.getText().toString().trim());
                AppSession.getInstance().longtitude = Double.parseDouble(activity.lngInput.getText().toString().trim());
                activity.showToast("经纬度已修改");
            } catch (NumberFormatException e) {
                activity.showToast("请输入经纬度");
            }
        }
    }

    /** The company's H5 pages in the app's web page. */
    static class WebTestListener implements View.OnClickListener {
        private final SelectHostActivity activity;

        WebTestListener(SelectHostActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Opens the base page address from URLConfig with the same openLink helper that the
            // typed-link button uses.
            IntentUtils.openLink(activity, URLConfig.base_phone_url, "");
        }
    }

    static class ControlsTestListener implements View.OnClickListener {
        private final SelectHostActivity activity;

        ControlsTestListener(SelectHostActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Starts ControlsTestActivity by a class-name string, so renaming that class would not
            // be caught at compile time.
            activity.startActivity(new Intent().setClassName(activity, "cn.dravadex.app.debug.ControlsTestActivity"));
        }
    }

    /** The QR scanner (not in this tree); its text comes back under request 2. */
    static class ScanListener implements View.OnClickListener {
        private final SelectHostActivity activity;

        ScanListener(SelectHostActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Started by a class-name string; request code 2 links this launch to the case in
            // onActivityResult that reads the "result" extra.
            activity.startActivityForResult(new Intent().setClassName(activity, "com.tallalix.zxing.activity.CaptureActivity"), 2);
        }
    }
}
