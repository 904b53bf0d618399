/*
 * Exposes methods to web page JavaScript and turns the page's string arguments into app actions.
 * Some methods write fields on the hosting A_AdActivity and then post a Message to its
 * uploadHandler, using what 0 for the top-right text and what 1 for jsonParams. Others parse JSON
 * to open the merchant list or the picture viewer. setValue stores share JSON in shareText and
 * posts Run on the Handler, which calls CallBack to read it back through getValue and open the
 * share screen. Both constructors cast the context to Activity, so a non-Activity context fails at
 * construction.
 */
package cn.dravadex.app.control.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.modules.common.activity.A_AdActivity;
import cn.dravadex.app.modules.common.activity.SeePictureActivity;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsInterface {

    private Context mContext;
    private BaseActivity activity;
    private Tencent mTencent = null;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs
     * this object, not the thread that calls from JavaScript.
     */
    private Handler handler = new Handler();
    private String shareText;

    AppApplication app;
    int categoryId;
    int serviceId;
    String selectItems;

    public JsInterface(Context context) {
        mContext = context;
        // Only this constructor sets activity; it stays null when the context is not a
        // BaseActivity, and the second constructor never sets it.
        activity = context instanceof BaseActivity ? (BaseActivity) context : null;
        app = (AppApplication) ((Activity) context).getApplication();
    }

    public JsInterface(Context context, int serviceId, int categoryId) {
        mContext = context;
        this.serviceId = serviceId;
        this.categoryId = categoryId;
        app = (AppApplication) ((Activity) context).getApplication();
    }

    /**
     * 设置右上角操作项、标题文本
     *
     * @param txref  右上角标题文本
     * @param txText 右上角操作项
     */
    @JavascriptInterface
    public void setTopRightValue(String txref, String txText) {
        // The context must be an A_AdActivity or this cast throws; the fields are written before
        // the message is sent so the handler sees the new text.
        A_AdActivity a_AdActivity = (A_AdActivity) mContext;
        a_AdActivity.topRightText = txref;
        a_AdActivity.topRightValue = txText;
        Message message = new Message();
        message.what = 0;
        a_AdActivity.uploadHandler.sendMessage(message);
    }

    /**
     * 设置返回类型（BackType）
     *
     * @param backType BackType类型
     */
    @JavascriptInterface
    public void setBackTypeValue(int backType) {
        A_AdActivity a_AdActivity = (A_AdActivity) mContext;
        // No message is sent here, so the new backState only matters when the activity next reads
        // it.
        a_AdActivity.backState = backType;
    }

    /**
     * 跳转到商家列表页面
     *
     * @param nServiceMerchantListUrl 网页传递“"cId":"分类id","cName":"分类名称"”
     */
    @JavascriptInterface
    public void setnServiceMerchantListValue(String nServiceMerchantListUrl) {
        try {
            // A missing cId or cName throws JSONException, and then nothing is cached and no
            // screen opens; for {"cId":"5","cName":"x"} the cache gets "5|x".
            String cId = NBSJSONObjectInstrumentation.init(nServiceMerchantListUrl).getString("cId");
            String cName = NBSJSONObjectInstrumentation.init(nServiceMerchantListUrl).getString("cName");
            app.setMemCache("JumpMerchantListData", cId + "|" + cName);
            UIHelper.showMain((Activity) mContext, "tag4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置numKey
     *
     * @param numKey numKey值
     */
    @JavascriptInterface
    public void setNumKeyValue(String numKey) {
        A_AdActivity a_AdActivity = (A_AdActivity) mContext;
        a_AdActivity.jsonParams = numKey;
        Message message = new Message();
        message.what = 1;
        a_AdActivity.uploadHandler.sendMessage(message);
    }

    @JavascriptInterface
    public void setValue(String value) {
        shareText = value;
        // The text is stored first because Run reads it later through getValue, and a second
        // setValue before Run executes replaces it.
        handler.post(new Run());
    }

    @JavascriptInterface
    public void getBigPhotoInfo(String json) {
        // Empty input does nothing, and a missing or empty selImgUrls array opens nothing. For
        // {"selImgUrls":["a","b"],"selectIndex":1} the viewer opens at position 1 with two URLs,
        // and selectIndex defaults to 0 when absent.
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
                JSONArray imageUrls = jsonObject.optJSONArray("selImgUrls"); //查看大图片地址
                if (imageUrls != null && imageUrls.length() != 0) {
                    int position = jsonObject.optInt("selectIndex");
                    Intent intent = new Intent(mContext, SeePictureActivity.class);
                    intent.putExtra("position", position);
                    ArrayList<String> mImageUrls = new ArrayList<>();
                    for (int i = 0; i < imageUrls.length(); i++) {
                        mImageUrls.add(imageUrls.optString(i));
                    }
                    intent.putStringArrayListExtra("imageUrls", mImageUrls);
                    mContext.startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public String getValue() {
        // Returns the last text passed to setValue, or null before any call.
        return shareText;
    }

    class Run implements Runnable {
        @Override
        public void run() {
            CallBack();
        }
    }

    public void CallBack() {
        try {
            // Skips the share screen while the activity is finishing; missing keys such as
            // shareTex become empty strings through optString.
            if (!((Activity) mContext).isFinishing()) {
                JSONObject json = NBSJSONObjectInstrumentation.init(getValue());
                UIHelper.showShareActivity(mContext, json.optString("shareTitle"), json.optString("shareTex"),
                        json.optString("imageUrl"), json.optString("url"));
            }
        } catch (JSONException e) {
            // Unparseable share text gives a toast, shown through showToast when the host is a
            // BaseActivity and through UIHelper otherwise.
            if (((Activity) mContext) instanceof BaseActivity) {
                BaseActivity temp = (BaseActivity) mContext;
                temp.showToast("JSON转化失败");
            } else {
                UIHelper.ToastMessage(mContext, "JSON转化失败");
            }
            e.printStackTrace();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }
}
