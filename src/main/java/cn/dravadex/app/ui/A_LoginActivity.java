/*
 * Signs a user in with a user name and password or through Sina Weibo or QQ authorization, sending
 * the current car model and shopping cart along with the login request. login builds the parameter
 * map and hands the answer to LoginResponseHandler; third-party logins first authorize through
 * FrontiaAuthorization, whose listeners get the result. If the server reports car parameters that
 * conflict with the model library, conflictDialog lets the user choose which side wins, and
 * mergeAutoModel merges the values and uploads the model. onActivityResult forwards results to the
 * authorization object once a third-party login has started, and finishes this screen on
 * successful results from the screens it opened.
 */
package cn.dravadex.app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.AppConfig;
import cn.dravadex.app.common.PreferenceUtils;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.entity.AutoModel;
import cn.dravadex.app.entity.AutoModelParam;
import cn.dravadex.app.entity.ConflictParam;
import cn.dravadex.app.entity.UserCarInfo;
import cn.dravadex.app.entity.UserInfo2;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class A_LoginActivity extends BaseActivity {
    private final int optionNone;
    private final int optionCurrent;
    private final int optionLibrary;
    private TextView forgetPasswordText;
    private TextView registerText;
    private TextView sureText;

    private ImageView backButton;
    private ImageView sinaButton;
    private ImageView qqButton;
    EditText userNameInput;
    EditText passwordInput;

    String autoModelText;
    String stringOne;
    String stringTwo;
    String stringThree;

    InputMethodManager inputMethodManager;
    AppApplication app;
    FrontiaAuthorization authorization;

    UserInfo2 userInfo;
    AlertDialog conflictDialog;
    ApiClient requestClient;

    LoadingDialog progressDialog;
    int thirdLoginType;
    int pendingType;

    /**
     * The fields are set in the constructor: the three option constants are 0, 1 and 2, the
     * strings start empty, and thirdLoginType 0 means no third-party login has started.
     */
    public A_LoginActivity()
    {
        this.userInfo = new UserInfo2();
        this.optionNone = 0;
        this.optionCurrent = 1;
        this.optionLibrary = 2;
        this.autoModelText = "";
        this.stringOne = "";
        this.stringTwo = "";
        this.stringThree = "";
        this.thirdLoginType = 0;
        this.pendingType = 0;
    }

    /**
     * thirdLogin and thirdLoginType are sent as decimal strings, and the response handler also
     * gets the password, the built UserInfo2 and the current car, so it can act on the result
     * without reading the input fields again.
     */
    static void login(A_LoginActivity activity, String userName, String password, int thirdLogin, int thirdLoginType, String nickName)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        UserInfo2 loginInfo = new UserInfo2();
        loginInfo.setUserName(userName);
        loginInfo.setPassword(password);
        loginInfo.setThirdLogin(thirdLogin);
        loginInfo.setThirdLoginType(thirdLoginType);
        loginInfo.setNickName(nickName);
        // autoModel is sent as an empty string when there is no current car or the model cannot be
        // turned into JSON.
        String autoModelJson = "";
        UserCarInfo carInfo = activity.app.getCurrentAutoModel();
        if (carInfo != null) {
            try {
                autoModelJson = AutoModel.toJson(carInfo.getAutoModel());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        params.put("autoModel", autoModelJson);
        params.put("userName", loginInfo.getUserName());
        params.put("passWord", loginInfo.getPassword());
        params.put("thirdLogin", loginInfo.getThirdLogin() + "");
        params.put("thirdLoginType", loginInfo.getThirdLoginType() + "");
        params.put("nickName", loginInfo.getNickName());
        params.put("shoppingCartString", activity.app.getShoppingCartString());
        activity.requestClient.request(ApiUrls.LOGIN, params,
                new LoginResponseHandler(activity, thirdLogin, password, loginInfo, thirdLoginType, carInfo));
    }

    // Replaces or appends every conflicting parameter with the chosen value, then uploads the merged model
    static void mergeAutoModel(A_LoginActivity activity, boolean useCurrent)
    {
        AutoModel autoModel = activity.userInfo.getCarInfo().getAutoModel();
        List<AutoModelParam> modelParams = autoModel.getParams();
        // For each conflicting parameter, a new AutoModelParam takes the chosen side's value,
        // either the current car's value or the library's.
        for (ConflictParam conflict : (List<ConflictParam>) activity.userInfo.getConflictParams()) {
            AutoModelParam merged = new AutoModelParam(autoModel);
            merged.setId(conflict.getId());
            if (useCurrent) {
                merged.setValue(conflict.getCurrentValue());
            } else {
                merged.setValue(conflict.getLibraryValue());
            }
            // index counts the entries checked before a match. For example, with three params and
            // no matching id the loop ends at index 3, equal to the size, so the merged param is
            // appended; with a match at position 1 the old entry is removed, the merged one is
            // added at the end, and index stays 1.
            int index = 0;
            for (AutoModelParam existing : modelParams) {
                if (existing.getId() == merged.getId()) {
                    // The list is changed while being iterated, which works only because break
                    // leaves the loop at once.
                    modelParams.remove(existing);
                    modelParams.add(merged);
                    break;
                }
                index++;
            }
            if (index == modelParams.size()) {
                modelParams.add(merged);
            }
        }
        autoModel.setParams(modelParams);
        HashMap<String, String> params = new HashMap<String, String>();
        String autoModelJson = "";
        try {
            // The model serialized is the one in userInfo, whose param list was merged above; if
            // serialization fails, an empty string is uploaded.
            autoModelJson = AutoModel.toJson(activity.userInfo.getCarInfo().getAutoModel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("autoModel", autoModelJson);
        activity.requestClient.request(ApiUrls.UPDATE_AUTO_MODEL, params, new LoginAutoModelResponseHandler(activity));
    }

    static void loginWithSina(A_LoginActivity activity)
    {
        // Sina Weibo sets thirdLoginType 2 and QQ sets 1; any value above 0 makes onActivityResult
        // pass results to the authorization object.
        activity.thirdLoginType = 2;
        PreferenceUtils.putString(activity, "TakePhoto", "true");
        activity.authorization.enableSSO(FrontiaAuthorization.MediaType.SINAWEIBO.toString(), "YOUR_SINA_WEIBO_APP_KEY");
        activity.authorization.authorize(activity, FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
                new LoginSinaAuthListener(activity));
    }

    static void loginWithQQ(A_LoginActivity activity)
    {
        activity.thirdLoginType = 1;
        PreferenceUtils.putString(activity, "TakePhoto", "true");
        activity.authorization.enableSSO(FrontiaAuthorization.MediaType.QZONE.toString(), "YOUR_QQ_APP_ID");
        activity.authorization.authorize(activity, FrontiaAuthorization.MediaType.QZONE.toString(),
                new LoginQQAuthListener(activity));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Authorization results arrive through onActivityResult, so they are forwarded before this
        // activity handles its own request codes.
        if (this.thirdLoginType > 0) {
            PreferenceUtils.putString(this, "TakePhoto", "true");
            this.authorization.onActivityResult(requestCode, resultCode, data);
        }

        // A successful request 2 sets RESULT_OK and finishes. Any successful result with no data
        // also finishes, without setting a result unless it was request 2. A successful request 4
        // with data passes that data back. Results that are not OK leave the screen open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                setResult(RESULT_OK);
                finish();
            }

            if (data == null) {
                finish();
            } else if (requestCode == 4) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_login);

        Frontia.init(getApplicationContext(), AppConfig.FRONTIA_API_KEY);
        this.authorization =  Frontia.getAuthorization();
        this.progressDialog = new LoadingDialog(this);
        this.requestClient = new ApiClient(this);
        this.inputMethodManager = ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE));

        this.forgetPasswordText = ((TextView)findViewById(R.id.tvForgetPsd));
        this.registerText = ((TextView)findViewById(R.id.tvResgister));
        this.sureText = ((TextView)findViewById(R.id.tvSure));
        this.userNameInput = ((EditText)findViewById(R.id.etUserName));
        this.passwordInput = ((EditText)findViewById(R.id.etPassWord));

        this.backButton = ((ImageView)findViewById(R.id.ivBack));
        this.qqButton = ((ImageView)findViewById(R.id.ivQQ));
        this.sinaButton = ((ImageView)findViewById(R.id.ivSina));

        this.app = ((AppApplication)getApplication());

        UserCarInfo carInfo = this.app.getCurrentAutoModel();
        // The model name is read once here, so the dialog message keeps the name that was current
        // when the screen was created, or an empty name with no current car.
        String autoModelString = carInfo != null?carInfo.getModelName():"";
        this.conflictDialog = new AlertDialog.Builder(this).setTitle("请选择合并方式").setMessage("当前车型" + autoModelString + "与车型库的车型参数冲突！").setPositiveButton("当前车型为主",
                new LoginKeepCurrentModelListener(this)).setNegativeButton("车型库为主", new LoginKeepLibraryModelListener(this)).create();
        // Flag 8 is Paint.UNDERLINE_TEXT_FLAG, so the link text is drawn underlined.
        this.forgetPasswordText.setPaintFlags(this.forgetPasswordText.getPaintFlags() | 8);
        this.forgetPasswordText.setOnClickListener(new LoginForgetPasswordClickListener(this));
        this.registerText.setPaintFlags(this.forgetPasswordText.getPaintFlags() | 8);

        this.backButton.setOnClickListener(new LoginBackClickListener(this));
        this.registerText.setOnClickListener(new LoginRegisterClickListener(this));
        this.sureText.setOnClickListener(new LoginSubmitClickListener(this));
        this.sinaButton.setOnClickListener(new LoginSinaClickListener(this));
        this.qqButton.setOnClickListener(new LoginQQClickListener(this));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (this.progressDialog != null)
            this.progressDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key dismisses the progress dialog before the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
