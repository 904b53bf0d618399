/*
 * Bottom-anchored input dialog whose layout and send behaviour are chosen by type: 1 is a message
 * box limited to 300 characters, 2 is a cash amount, 3 is a comment. Each init method binds
 * mEditTextContent, inputManager and mBtnSend from its layout. Pressing send passes the raw text
 * to OnContentListener. show() pins the window to the bottom at full width, then focuses the field
 * and raises the keyboard.
 */
package cn.dravadex.app.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;

public class A_InputDialog extends Dialog {
    private EditText mEditTextContent;
    private OnContentListener onContentListener;
    private InputMethodManager inputManager;
    private Button mBtnSend;
    private Context mContext;

    /**
     * type selects both the layout and the init method that binds the fields. The other methods
     * rely on those fields being set.
     */
    public A_InputDialog(Context context, OnContentListener onContentListener, int type) {
        super(context, R.style.Dialog);
        this.mContext = context;
        this.onContentListener = onContentListener;
        if (type == 1) {
            setContentView(R.layout.my_face_layout);
            initFace();
        } else if (type == 2) {
            setContentView(R.layout.activity_service_order_pay_inputcash);
            initCash();
        } else if (type == 3) {
            setContentView(R.layout.qs_inputcomment);
            initQSComment();
        }
    }

    /**
     * 初始化发送消息输入框
     */
    void initFace() {
        mEditTextContent = ((EditText) findViewById(R.id.et_sendmessage));
        inputManager = (InputMethodManager) mEditTextContent.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        mEditTextContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        mBtnSend = (Button) findViewById(R.id.btn_send);
        // Only non-empty text is delivered. The keyboard is hidden but the dialog stays open, so
        // several messages can be sent in a row.
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEditTextContent.getText().toString();
                if (!StringUtils.isEmpty(content) && onContentListener != null) {
                    onContentListener.OnContent(content);
                }
                inputManager.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
            }
        });
    }

    /**
     * 初始化输入现金
     */
    void initCash() {
        mEditTextContent = ((EditText) findViewById(R.id.etServiceCash));
        inputManager = (InputMethodManager) mEditTextContent.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        mBtnSend = (Button) findViewById(R.id.btn_send);
        // Unlike the other modes, empty text is still delivered, and the dialog is always
        // dismissed after sending.
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEditTextContent.getText().toString();
                if (onContentListener != null) {
                    onContentListener.OnContent(content);
                }
                inputManager.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
                dismiss();
            }
        });
    }

    /**
     * 初始化评论输入
     */
    void initQSComment() {
        mEditTextContent = ((EditText) findViewById(R.id.etServiceCash));
        // 根据是否有内容切换按钮背景
        mEditTextContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    mBtnSend.setBackgroundResource(R.drawable.bg_littleround_gray);

                } else {
                    mBtnSend.setBackgroundResource(R.drawable.bg_selector_littleround_yellow_darkyellow);
                }
            }
        });

        inputManager = (InputMethodManager) mEditTextContent.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        mBtnSend = (Button) findViewById(R.id.btn_send);
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEditTextContent.getText().toString();
                // Newlines, spaces and tabs are stripped only for the emptiness test. Input like "
                // \n" is rejected with a toast and the dialog stays open, but valid input is
                // delivered unchanged.
                String strContent = content.replace("\n", "").replace(" ", "").replace("\t", "");
                if (StringUtils.isEmpty(strContent)) {
                    // The toast goes through BaseActivity when the context is one, otherwise
                    // through UIHelper.
                    if ((Activity) mContext instanceof BaseActivity) {
                        ((BaseActivity) mContext).showToast("请输入评论内容");
                    } else {
                        UIHelper.ToastMessage(mContext, "请输入评论内容");
                    }
                    return;
                }
                if (onContentListener != null) {
                    onContentListener.OnContent(content);
                }
                inputManager.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
                dismiss();
            }
        });
    }

    /**
     * The gravity and zero x/y offsets make the window fill the width at the bottom. They are
     * applied before super.show() so the dialog first appears in that position.
     */
    @Override
    public void show() {
        Window win = getWindow();
        win.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;
        lp.y = 0;
        win.setAttributes(lp);
        super.show();
        // 延迟后获取焦点并弹出软键盘
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mEditTextContent.post(new Runnable() {
                    @Override
                    public void run() {
                        mEditTextContent.setFocusableInTouchMode(true);
                        mEditTextContent.requestFocus();
                        inputManager.showSoftInput(mEditTextContent, 0);
                    }
                });
            }
        }).start();

    }

    /**
     * Replaces the constructor's listener. Passing null stops delivery, because every send path
     * checks for null.
     */
    public void setOnContentListener(OnContentListener onContentListener) {
        this.onContentListener = onContentListener;
    }

    public EditText getEditText() {
        return mEditTextContent;
    }

    /**
     * The label is looked up on each call and skipped when the current layout has no such view, so
     * this is harmless for any type.
     */
    public void setLeftText(String leftText) {
        if (findViewById(R.id.tvSerciceTotolCash) != null)
            ((TextView) findViewById(R.id.tvSerciceTotolCash)).setText(leftText);
    }

    public void setButtonText(String buttonText) {
        if (findViewById(R.id.btn_send) != null)
            ((Button) findViewById(R.id.btn_send)).setText(buttonText);
    }

    /**
     * Called from the send button with the text exactly as typed.
     */
    public interface OnContentListener {
        void OnContent(String data);
    }
}
