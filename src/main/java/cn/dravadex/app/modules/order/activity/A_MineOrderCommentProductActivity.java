/*
 * Lets the user rate and review one purchased item and send the review to the server. onCreate
 * builds the views and fills the item header from the "item" bundle extra. Tapping submit runs
 * validateInputs, which copies the star ratings and texts into fields; only if that passes does
 * initOrSubmitReview(1) post them. Any finished submit request closes the page with RESULT_OK,
 * while a failed one only hides the loading dialog.
 */
package cn.dravadex.app.modules.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.ImageLoader2;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingDialog;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.HashMap;

/**
 * 订单商品评论
 */
public class A_MineOrderCommentProductActivity extends BaseActivity implements View.OnClickListener,
    MApiRequestHandler {
  private ImageView backButton;
  private TextView submitButton;
  /**
   * Filled from the "item" extra in onCreate. The submit step and the item click both read ids
   * from it, so both rely on it having been set.
   */
  Bundle itemBundle;

  private RelativeLayout itemLayout;
  private ImageView itemImage;
  private TextView itemName;
  private TextView itemPrice;
  private RatingBar productRating;
  private RatingBar serviceRating;
  private RatingBar shoppingRating;
  private RatingBar traceRating;
  private EditText advantageInput;// 评论优点
  private EditText disadvantageInput;// 评论缺点
  private EditText experienceInput;//使用感受
  private EditText adviseInput;// 建议
  private A_LoadingDialog loadingDialog;

  private String advantageText;//优点
  private String disadvantageText; //缺点
  private String experienceText; //使用感受
  private String adviseText;   //建议
  /**
   * Whole stars copied from the rating bars by validateInputs. The (int) cast drops fractions, so
   * 3.5 becomes 3 and 0.5 becomes 0.
   */
  private int productScore, serviceScore, shoppingScore, traceScore;//评分

  /**
   * 初始化或者提交评论
   *
   * @param flag
   */
  private void initOrSubmitReview(int flag) {
    // Flag 0 fills the header from the bundle. Any other value submits, using the fields last set
    // by validateInputs.
    if (flag == 0) {
      itemBundle = getIntent().getBundleExtra("item");
      if (itemBundle != null) {
        itemName.setText(itemBundle.getString("itemName"));
        itemPrice.setText(itemBundle.getString("itemPrice"));
        // The image loader is built only when there is an image path, with def_bg passed as its
        // default bitmap.
        if (!StringUtils.isEmpty(itemBundle.getString("imageSrc"))) {
          ImageLoader2 imageLoader = new ImageLoader2(this, NBSBitmapFactoryInstrumentation.decodeResource(
                getResources(), R.drawable.def_bg));
          imageLoader.displayImage(
              itemBundle.getString("imageSrc"),
              itemImage);
        }
        itemLayout.setOnClickListener(new ItemClickListener(this));
      }
    } else {
      String orderId = itemBundle.getString("orderId");
      // orderDetailId and itemId are read from the bundle as ints and sent as strings; a missing
      // key reads as 0.
      String orderDetailId = itemBundle.getInt("orderDetailId") + "";
      String itemId = itemBundle.getInt("itemId") + "";
      // The four scores go out in the order product, trace, service, shopping, not in field order.
      // Example: product 5, service 4, shopping 3 and trace 2 produce "1_5|2_2|3_4|4_3".
      String raings = String.format("1_%s|2_%s|3_%s|4_%s", productScore, traceScore, serviceScore,
          shoppingScore);
      HashMap<String, Object> serviceParams = new HashMap<String, Object>();
      serviceParams.put("orderId", orderId);
      serviceParams.put("orderDetailId", orderDetailId);
      serviceParams.put("itemId", itemId);
      serviceParams.put("raings", raings);
      serviceParams.put("advantage", advantageText);
      serviceParams.put("disadvantage", disadvantageText);
      serviceParams.put("experience", experienceText);
      serviceParams.put("suggest", adviseText);

      MApiRequest request = MApiHelper.mapiPostMap(mContext, "/usercenter/order/submititemreview_1_0.ashx", serviceParams);
      mapiService().exec(request, this);
    }
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Setup is skipped if the activity is already finishing after super.onCreate.
    if (!isFinishing()) {
      setContentView(R.layout.a_activity_mine_order_comment_product);
      initViews();
      bindListeners();
      initOrSubmitReview(0);
    }
  }

  private void initViews() {
    loadingDialog = new A_LoadingDialog(this);
    backButton = (ImageView) findViewById(R.id.ivBack);
    submitButton = (TextView) findViewById(R.id.tvSure);

    itemLayout = (RelativeLayout) findViewById(R.id.llCurrentAutoCar);
    itemImage = (ImageView) findViewById(R.id.ivItemSrc);
    itemName = (TextView) findViewById(R.id.tvItemName);
    itemPrice = (TextView) findViewById(R.id.tvItemPrice);
    productRating = (RatingBar) findViewById(R.id.rbStarProduct);
    serviceRating = (RatingBar) findViewById(R.id.rbStarService);
    shoppingRating = (RatingBar) findViewById(R.id.rbStarShopping);
    traceRating = (RatingBar) findViewById(R.id.rbStarTrace);
    advantageInput = (EditText) findViewById(R.id.etAdvantage);
    disadvantageInput = (EditText) findViewById(R.id.etDisAdvantage);
    adviseInput = (EditText) findViewById(R.id.etAdvise);
    experienceInput = (EditText) findViewById(R.id.etExperience);
  }

  private void bindListeners() {
    backButton.setOnClickListener(IntentUtils.getBackListener(this));
    submitButton.setOnClickListener(this);
  }

  /**
   * 验证输入数据的合法性
   *
   * @return
   */
  private boolean validateInputs() {

    // Every value is copied into fields before any check, so a submit that follows validation
    // sends exactly what was checked.
    productScore = (int) productRating.getRating();
    serviceScore = (int) serviceRating.getRating();
    shoppingScore = (int) shoppingRating.getRating();
    traceScore = (int) traceRating.getRating();
    advantageText = advantageInput.getText().toString();
    disadvantageText = disadvantageInput.getText().toString();
    experienceText = experienceInput.getText().toString();
    adviseText = adviseInput.getText().toString();
    Spanned errorTextError = Html.fromHtml("<font color='red'>字数请在5~500个字符之间。</font>");
    //清除焦点
    if (productScore == 0 || serviceScore == 0 || shoppingScore == 0 || traceScore == 0) {
      showToast("请直接点击相应的星级进行评分");
      return false;
    } else if (StringUtils.isEmpty(advantageText) || advantageText.length() < 5 || advantageText.length() > 500) {
      advantageInput.setError(errorTextError);
      return false;
    } else {
      // Each text that passes loses focus, so after a full pass no checked field keeps the cursor.
      advantageInput.clearFocus();
    }
    if (StringUtils.isEmpty(disadvantageText) || disadvantageText.length() < 5 || disadvantageText.length() > 500) {
      disadvantageInput.setError(errorTextError);
      return false;
    } else {
      disadvantageInput.clearFocus();
    }
    if (StringUtils.isEmpty(experienceText) || experienceText.length() < 5 || experienceText.length() > 500) {
      experienceInput.setError(errorTextError);
      return false;
    } else {
      experienceInput.clearFocus();
    }


    return true;
  }

  @Override
  public void onRequestStart(final MApiRequest request) {
    // Shows the dialog for the submit request, the only request this page starts.
    if (!this.isFinishing() && loadingDialog != null)
      loadingDialog.show();
  }

  @Override
  public void onRequestFailed(final MApiRequest request, final MApiResponse response) {
    if (!this.isFinishing() && loadingDialog != null)
      loadingDialog.dismiss();
  }

  @Override
  public void onRequestProgress(final MApiRequest request, int progress, int totalBytes) {
  }

  @Override
  public void onRequestFinish(final MApiRequest request, MApiResponse response) {
    // Any finished response, whatever its content, closes the page and reports RESULT_OK with an
    // empty intent.
    loadingDialog.dismiss();
    setResult(RESULT_OK, new Intent());
    finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (loadingDialog != null)
      loadingDialog.dismiss();
  }

  @Override
  public void onClick(View v) {
    NBSEventTrace.onClickEvent(v);
    // Only the submit button is routed here; back has its own listener from IntentUtils.
    switch (v.getId()) {
      case R.id.tvSure:
        if (validateInputs()) {
          initOrSubmitReview(1);
        }
        break;
      default:
        break;
    }
  }

  /** The commented item's product page. */
  static class ItemClickListener implements View.OnClickListener {
    private final A_MineOrderCommentProductActivity activity;

    ItemClickListener(A_MineOrderCommentProductActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      activity.startActivity("dravadex://ItemDetail?itemId=" + activity.itemBundle.getInt("itemId"));
    }
  }
}
