/*
 * Edits one text value of the expert application and returns it to the caller. The integer "key"
 * extra (1 name, 2 mobile, 3 company, 4 introduction) selects the title, hint, length cap and
 * input style. On save, validateInput checks the minimum lengths and content, and the key and text
 * go back as a RESULT_OK result. The back button finishes the screen without a result.
 */
package cn.dravadex.app.modules.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.common.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 问答模块：专家申请（个人信息）录入页面
 */
public class QSExpertApplyInputActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView backView;
    private ImageView clearView;
    private TextView saveText;
    private TextView titleText;
    private TextView tipText;
    private EditText editText;

    /**
     * Defaults to 0 when the extra is missing. In that case the title falls to the introduction
     * label, but no per-key setup or length check applies.
     */
    int inputKey = 0;
    String initialValue = "";
    /**
     * Set by validateInput and read by onClick on save, so it always holds the text that passed
     * validation.
     */
    String inputText;

    private void initViews() {

        Intent intent = getIntent();
        inputKey = intent.getIntExtra("key", 0);
        initialValue = intent.getStringExtra("value");
        tipText = (TextView) findViewById(R.id.tvTip);
        clearView = (ImageView) findViewById(R.id.ivClear);
        editText = (EditText) findViewById(R.id.etInput);

        backView = (ImageView) findViewById(R.id.ivBack);
        backView.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tvTitle);
        saveText = (TextView) findViewById(R.id.tvSave);
        saveText.setOnClickListener(this);
        titleText.setText(inputKey == 1 ? "真实姓名" : (inputKey == 2 ? "联系手机"
                : (inputKey == 3 ? "所在单位" : "个人简介")));

        clearView.setOnClickListener(this);
        // Prefills the caller's current value and puts the cursor at its end.
        if (!StringUtils.isEmpty(initialValue)) {
            editText.setText(initialValue);
            editText.setSelection(initialValue.length());
        }

        // The LengthFilter caps typing at each field's maximum (60, 11, 20 or 6 characters), so
        // validateInput only has to enforce the minimums.
        if (inputKey == 4) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editText
                    .getLayoutParams();
            params.height = DensityUtil.dip2px(this, 100.0F);
            editText.setLayoutParams(params);
            editText.setGravity(Gravity.TOP);
            clearView.setVisibility(View.GONE);
            tipText.setText("请输入10到60个字");
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    60)});
        } else if (inputKey == 2) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    11)});
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            clearView.setVisibility(View.GONE);
            tipText.setText("仅支持数字");
        } else if (inputKey == 3) {
            tipText.setText("请输入2到20个字");
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    20)});
        } else if (inputKey == 1) {
            tipText.setText("请输入2到6个字");
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    6)});
        }
    }

    private boolean validateInput() {
        inputText = editText.getText().toString();

        // Newlines, tabs and spaces are removed only to reject blank input. The length checks
        // below use the raw text. For example, key 1 with " a" strips to "a", has length 2, and
        // passes.
        String tempStr = inputText.replace("\n", "").replace("\t", "")
                .replace(" ", "");
        if (StringUtils.isEmpty(tempStr)) {
            showToast("输入不能为空");
            return false;
        }

        switch (inputKey) {
            case 1:
                if (inputText.length() < 2) {
                    showToast("输入长度不能小于2个字");
                    return false;
                }
                break;
            case 2:
                // Exactly 11 digits are required. Because typing is capped at 11, this rejects any
                // shorter entry.
                if (inputText.length() != 11) {
                    showToast("必须输入11位手机号码");
                    return false;
                }
                break;
            case 3:
                if (inputText.length() < 2) {
                    showToast("输入长度不能小于2个字");
                    return false;
                }
                break;
            case 4:
                if (inputText.length() < 10) {
                    showToast("输入长度不能小于10个字");
                    return false;
                }

                // Angle brackets are rejected only in the introduction. Other fields allow them.
                if (inputText.contains("<") || inputText.contains(">")) {
                    showToast("内容包含非法字符");
                    return false;
                }

                break;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvSave:
                if (validateInput()) {
                    // The key is returned with the value so that the caller's onActivityResult can
                    // decide which field to update.
                    Intent result = new Intent();
                    result.putExtra("key", inputKey);
                    result.putExtra("value", inputText);
                    setResult(RESULT_OK, result);
                    finish();
                }
                break;
            case R.id.ivClear:
                editText.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qs_expertapply_input);

        initViews();
    }

}
