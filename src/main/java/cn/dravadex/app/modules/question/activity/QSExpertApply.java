/*
 * Collects an expert application (name, mobile, company, self-introduction and three photos) and
 * uploads it in the background. The four text values are filled in one at a time through
 * QSExpertApplyInputActivity and come back through onActivityResult. Photos come back through
 * onActivityResult or onNewIntent, and each result goes to whichever photo view has the larger
 * getTime value. The certify button runs validateInput and then submitApply, which shows a
 * blocking dialog and starts an upload thread. That thread reports back to the handler, which
 * closes the dialog.
 */
package cn.dravadex.app.modules.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.CancelPhotoView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.imagepicker.utils.ChoosePhoto;
import cn.dravadex.app.service.upload.ThreadUpdataInfo;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 问答模块：专家认证页面
 */
public class QSExpertApply extends BaseActivity implements View.OnClickListener
        {
    private TextView nextText;
    private LinearLayout nameLayout;
    private LinearLayout phoneLayout;
    private LinearLayout companyLayout;
    private LinearLayout introduceLayout;
    private TextView nameText;
    private TextView phoneText;
    private TextView companyText;
    private TextView introduceText;
    private Button certifyButton;
    private ImageView backView;
    /**
     * Made non-cancelable in initViews, so once submitApply shows it, only the handler's dismiss
     * closes it.
     */
    A_LoadingDialog progressDialog;
    CancelPhotoView firstPhotoView;
    CancelPhotoView secondPhotoView;
    /**
     * One chooser is shared by both photo views and is also used to compress each photo before
     * upload.
     */
    private ChoosePhoto imageChooser;

    /**
     * The four text values start empty, so validateInput rejects them until onActivityResult
     * stores a non-empty value from the input screen.
     */
    private String expertName = "";
    private String mobile = "";
    private String company = "";
    private String goodAt = "";
    
    // 处理上传结果
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // The dialog is dismissed for every message, whatever its what value. Only what == 100
            // opens the question home and closes this screen, so any other message leaves the user
            // here to retry.
            progressDialog.dismiss();
            if (msg.what == 100) {
            	IntentUtils.startQuestionHome(mContext, true);
            	finish();
            }
        }
    };
    

    /**
     * Precondition: validateInput must have passed, since this reads index 1 of the first view's
     * paths and index 0 of the second's. With fewer photos, get() would throw.
     */
    private void submitApply(){
        progressDialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("UserId",AppSession.getInstance().getLoginInfo().getUserID());
        params.put("ExpertName",expertName);
        params.put("Mobile",mobile);
        params.put("Company",company);
        params.put("GoodAt",goodAt);
        // The files are ordered as first ID photo, second ID photo, then the name-card photo. Each
        // photo is compressed before being added.
        ArrayList<File> files = new ArrayList<File>();
        files.add(imageChooser.CompressFileToSmallFile(firstPhotoView.getPhotoPaths().get(0)));
        files.add(imageChooser.CompressFileToSmallFile(firstPhotoView.getPhotoPaths().get(1)));
        files.add(imageChooser.CompressFileToSmallFile(secondPhotoView.getPhotoPaths().get(0)));
        // The keys follow the same order as the files list, so the entry at index i of each list
        // describes the same upload part.
        ArrayList<String> keys=new ArrayList<String>();
        keys.add("IdCardImg1");
        keys.add("IdCardImg2");
        keys.add("NameCardImg");
        ThreadUpdataInfo multipartUploadTask=new ThreadUpdataInfo(mContext,handler
                , params,files,URLConfig.URL_API_HOST+"/Expert/ExpertApply_1_0.ashx",keys);
        multipartUploadTask.start();
    }

    /**
     * The checks run in a fixed order, and only the first failure is toasted. For example, if the
     * name is filled but the mobile is empty, only the mobile prompt appears, even if the photos
     * are also missing.
     */
    private boolean validateInput() {
        if (StringUtils.isEmpty(expertName)) {
            showToast("请填写真实姓名");
        } else if (StringUtils.isEmpty(mobile)) {
            showToast("请填写联系手机");
        } else if (StringUtils.isEmpty(company)) {
            showToast("请填写所在单位");
        } else if (StringUtils.isEmpty(goodAt)) {
            showToast("请填写个人简介");
        } else if (firstPhotoView.getPhotoPaths().size() < 2) {
            showToast("请上传您的身份证正反面（或驾照）");
        } else if (secondPhotoView.getPhotoPaths().size() == 0) {
            showToast("请上传您的名片或工牌");
        } else {
            return true;
        }

        return false;
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.ivBack);
        backView.setOnClickListener(this);
        nextText = (TextView) findViewById(R.id.tv_next);
        nextText.setOnClickListener(this);
        certifyButton = (Button) findViewById(R.id.bt_certification);
        certifyButton.setOnClickListener(this);

        progressDialog = new A_LoadingDialog(mContext);
        progressDialog.setCancelable(false);

        nameText = (TextView) findViewById(R.id.tvName);
        phoneText = (TextView) findViewById(R.id.tvPhone);
        companyText = (TextView) findViewById(R.id.tvCompany);
        introduceText = (TextView) findViewById(R.id.tvIntroduce);

        nameLayout = (LinearLayout) findViewById(R.id.llName);
        phoneLayout = (LinearLayout) findViewById(R.id.llPhone);
        companyLayout = (LinearLayout) findViewById(R.id.llCompany);
        introduceLayout = (LinearLayout) findViewById(R.id.llIntroduce);

        nameLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        introduceLayout.setOnClickListener(this);

        // The maximum sizes set below (2 and 1) match the photo counts that validateInput
        // requires.
        imageChooser = new ChoosePhoto(this, "DCIM/Camera");
        firstPhotoView = (CancelPhotoView) findViewById(R.id.photoViewFirst);
        firstPhotoView.setMaxSize(2);
        firstPhotoView.setChoosePhoto(imageChooser);
        secondPhotoView = (CancelPhotoView) findViewById(R.id.photoViewSecond);
        secondPhotoView.setMaxSize(1);
        secondPhotoView.setChoosePhoto(imageChooser);
    }

    /**
     * Returns true only when the first view's time is strictly greater. Equal times send the
     * incoming photos to the second view.
     */
    private boolean isFirstPhotoLatest() {
        Long time1 = firstPhotoView.getTime();
        Long time2 = secondPhotoView.getTime();
        if (time1 > time2) {
            return true;
        }

        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) { // 回调
        // Request 800 with a "latestPahts" list replaces the whole photo list of the most recently
        // touched view rather than appending to it.
        if (requestCode == 800 && result != null) {
            if (result.getStringArrayListExtra("latestPahts") != null) {
                if (isFirstPhotoLatest()) {
                    firstPhotoView.setPhotoView(result
                            .getStringArrayListExtra("latestPahts"));
                } else {
                    secondPhotoView.setPhotoView(result
                            .getStringArrayListExtra("latestPahts"));
                }
            }
        }
        // The camera request returns a single captured photo. It is appended only if the file exists,
        // and the view gets a new list holding the old paths plus the new one.
        if (requestCode == ChoosePhoto.PHOTOHRAPH) {
            if (result == null) {
                return;
            }

            String photoPath = result.getStringExtra("photoPath");
            if (!StringUtils.isEmpty(photoPath)) {
                File f = new File(photoPath);
                if (f.exists()) {
                    if (isFirstPhotoLatest()) {
                        ArrayList<String> photoPaths = new ArrayList<String>();
                        photoPaths.addAll(firstPhotoView.getPhotoPaths());
                        photoPaths.add(photoPath);

                        firstPhotoView.setPhotoView(photoPaths);
                    } else {
                        ArrayList<String> photoPaths = new ArrayList<String>();
                        photoPaths.addAll(secondPhotoView.getPhotoPaths());
                        photoPaths.add(photoPath);

                        secondPhotoView.setPhotoView(photoPaths);
                    }
                }
            }
        }

        // This handles a text value coming back from the input screen. The "key" and "value"
        // extras match what QSExpertApplyInputActivity puts on save.
        if (resultCode == RESULT_OK && requestCode == 1 && result != null) {
            int key = result.getIntExtra("key", 0);
            String value = result.getStringExtra("value");
            // A key of 0 or an empty value is ignored, so the previously stored value and its
            // label stay unchanged.
            if (key != 0 && !StringUtils.isEmpty(value)) {
                switch (key) {
                    case 1:
                        expertName = value;
                        nameText.setText(expertName);
                        break;
                    case 2:
                        mobile = value;
                        phoneText.setText(mobile);
                        break;
                    case 3:
                        company = value;
                        companyText.setText(company);
                        break;
                    case 4:
                        goodAt = value;
                        // Only the introduction label is made visible here; the other three labels
                        // are only updated.
                        introduceText.setVisibility(View.VISIBLE);
                        introduceText.setText(goodAt);

                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The click is reported to the tracing agent before it is dispatched.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.ivBack:
            	onBackPressed();
                break;
            case R.id.tv_next:
                IntentUtils.startAskQuestion(this);
                com.umeng.analytics.MobclickAgent.onEvent(mContext, "qs_asknum");
                break;
            case R.id.bt_certification:
                if (validateInput()) {
                    submitApply();
                }
                break;
            case R.id.llName:
                // Each row passes its key (1 to 4) and its current value, so the editor opens
                // prefilled. The same key picks the field in onActivityResult.
                IntentUtils.startExpertApplyInput(this, 1, expertName);
                break;
            case R.id.llPhone:
                IntentUtils.startExpertApplyInput(this, 2, mobile);
                break;
            case R.id.llCompany:
                IntentUtils.startExpertApplyInput(this, 3, company);
                break;
            case R.id.llIntroduce:
                IntentUtils.startExpertApplyInput(this, 4, goodAt);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_qs_expert_apply);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent result) {
        super.onNewIntent(result);
        // When "NoAction" is absent or false, the "paths" list replaces the photos of the most
        // recently touched view, just like request 800 in onActivityResult.
        boolean noAction = result.getBooleanExtra("NoAction", false);
        if (!noAction) {
            ArrayList<String> photoPaths = result.getStringArrayListExtra("paths");
            if (isFirstPhotoLatest()) {
                firstPhotoView.setPhotoView(photoPaths);
            } else {
                secondPhotoView.setPhotoView(photoPaths);
            }
        }
    }

}
