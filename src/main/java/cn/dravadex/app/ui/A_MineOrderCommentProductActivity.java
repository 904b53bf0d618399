/*
 * Rates one order item and sends the review. bindOrSubmit(0), called from onCreate, fills the item
 * name, price and image from the "item" bundle. onClick on the confirm button reads the four star
 * ratings and three text fields, checks them, and only when all checks pass calls bindOrSubmit(1),
 * which builds the request from that bundle and the stored values. The submit step needs the
 * bundle that the bind step stored, so bind must run first.
 */
package cn.dravadex.app.ui;

import android.graphics.BitmapFactory;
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
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.ImageLoader3;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.LoadingDialog;

import java.util.HashMap;

public class A_MineOrderCommentProductActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set by the bind step and read again by the submit step for "orderId", "orderDetailId" and
	 * "itemId".
	 */
	Bundle itemBundle;
	private RelativeLayout contentLayout;
	private ImageView itemImage;
	private TextView itemNameView;
	private TextView itemPriceView;
	private RatingBar productRating;
	private RatingBar serviceRating;
	private RatingBar shoppingRating;
	private RatingBar traceRating;
	private EditText advantageInput;
	private EditText disadvantageInput;
	private EditText adviseInput;
	private EditText experienceInput;
	/**
	 * The four stars and four texts are stored by onClick just before submitting and are read only
	 * by bindOrSubmit(1).
	 */
	private int productStar;
	private int serviceStar;
	private int shoppingStar;
	private int traceStar;
	private String advantage;
	private String disadvantage;
	private String experience;
	private String advise;
	LoadingDialog loadingDialog;
	private ImageView backButton;
	private TextView sureButton;
	private ApiClient requestHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the activity is already finishing after the base setup, nothing is built and no
		// request is sent.
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.a_activity_mine_order_comment_product);
		requestHelper = new ApiClient(this);
		loadingDialog = new LoadingDialog(this);
		backButton = (ImageView) findViewById(R.id.ivBack);
		sureButton = (TextView) findViewById(R.id.tvSure);
		this.contentLayout = ((RelativeLayout) findViewById(R.id.llCurrentAutoCar));
		this.itemImage = ((ImageView) findViewById(R.id.ivItemSrc));
		this.itemNameView = ((TextView) findViewById(R.id.tvItemName));
		this.itemPriceView = ((TextView) findViewById(R.id.tvItemPrice));
		this.productRating = ((RatingBar) findViewById(R.id.rbStarProduct));
		this.serviceRating = ((RatingBar) findViewById(R.id.rbStarService));
		this.shoppingRating = ((RatingBar) findViewById(R.id.rbStarShopping));
		this.traceRating = ((RatingBar) findViewById(R.id.rbStarTrace));
		this.advantageInput = ((EditText) findViewById(R.id.etAdvantage));
		this.disadvantageInput = ((EditText) findViewById(R.id.etDisAdvantage));
		this.adviseInput = ((EditText) findViewById(R.id.etAdvise));
		this.experienceInput = ((EditText) findViewById(R.id.etExperience));
		backButton.setOnClickListener(UiUtils.backClickListener(this));
		sureButton.setOnClickListener(this);
		// Action 0 binds the item; any other value submits the review.
		bindOrSubmit(0);
	}

	private void bindOrSubmit(int action) {
		if (action == 0) {
			itemBundle = getIntent().getBundleExtra("item");
			// Without an "item" bundle the name, price and image stay as in the layout and the
			// item row gets no click listener.
			if (itemBundle != null) {
				itemNameView.setText(itemBundle.getString("itemName"));
				itemPriceView.setText(itemBundle.getString("itemPrice"));
				if (!StringUtils.isEmpty(itemBundle.getString("imageSrc"))) {
					// The def_pro drawable is decoded as the default image for the loader while
					// the item image is fetched.
					ImageLoader3 il3 = new ImageLoader3(this, BitmapFactory.decodeResource(getResources(), R.drawable.def_pro));
					il3.loadImage(itemBundle.getString("imageSrc"), itemImage);
				}
				contentLayout
						.setOnClickListener(new ProductItemClickListener2(this));
			}
		} else {
			// Relies on itemBundle from the bind step; if it is null, these reads throw
			// NullPointerException.
			String orderId = itemBundle.getString("orderId");
			// Bundle.getInt returns 0 for a missing key, so a missing id goes out as "0".
			String orderDetailId = new StringBuilder(String.valueOf(itemBundle
					.getInt("orderDetailId"))).toString();
			String itemId = new StringBuilder(String.valueOf(itemBundle
					.getInt("itemId"))).toString();
			// Slots go product, trace, service, shopping, in that order: 5, 4, 3 and 2 stars give
			// "1_5|2_4|3_3|4_2".
			String ratings = String
					.format("1_%s|2_%s|3_%s|4_%s", new Object[] {
							Integer.valueOf(this.productStar), Integer.valueOf(this.traceStar),
							Integer.valueOf(this.serviceStar), Integer.valueOf(this.shoppingStar) });
			HashMap params = new HashMap();
			params.put("orderId", orderId);
			params.put("orderDetailId", orderDetailId);
			params.put("itemId", itemId);
			// The texts go out as typed, without trimming; the advice text is sent even though
			// onClick never checks it.
			params.put("raings", ratings);
			params.put("advantage", this.advantage);
			params.put("disadvantage", this.disadvantage);
			params.put("experience", this.experience);
			params.put("suggest", this.advise);
			requestHelper.request(ApiUrls.PRODUCT_COMMENT_SUBMIT,
					params, new ProductCommentSubmitCallback(this));
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	public void onClick(View v) {
		boolean isValidate = false;
		switch (v.getId()) {
		case R.id.tvSure:
			// Casting to int drops any fraction, so 3.5 stars counts as 3.
			this.productStar = (int) this.productRating.getRating();
			this.serviceStar = (int) this.serviceRating.getRating();
			this.shoppingStar = (int) this.shoppingRating.getRating();
			this.traceStar = (int) this.traceRating.getRating();
			// Any rating left at 0 blocks the submit and shows a hint to tap the stars.
			if ((this.productStar == 0) || (this.serviceStar == 0) || (this.shoppingStar == 0)
					|| (this.traceStar == 0)) {
				UiUtils.showToast(this, "请直接点击相应的星级进行评分");
			} else {
				this.advantage = this.advantageInput.getText().toString();
				this.disadvantage = this.disadvantageInput.getText().toString();
				this.experience = this.experienceInput.getText().toString();
				this.advise = this.adviseInput.getText().toString();
				// The same red message is used for all three fields; it asks for 5 to 500
				// characters.
				Spanned errorText = Html.fromHtml("<font color='red'>字数请在5~500个字符之间。</font>");
				// Only the first invalid field is marked with an error
				if ((!StringUtils.isEmpty(this.advantage))
						&& (this.advantage.length() >= 5) && this.advantage.length() <= 500) {
					this.advantageInput.clearFocus();
					if ((!StringUtils.isEmpty(this.disadvantage))
							&& (this.disadvantage.length() >= 5) && this.disadvantage.length() <= 500) {
						this.disadvantageInput.clearFocus();
						if ((!StringUtils.isEmpty(this.experience))
								&& (this.experience.length() >= 5) && this.experience.length() <= 500) {
							this.experienceInput.clearFocus();
							isValidate = true;
						} else {
							this.experienceInput.setError(errorText);
						}
					} else {
						this.disadvantageInput.setError(errorText);
					}
				} else {
					this.advantageInput.setError(errorText);
				}
			}
			// Stays false on any failed check, so nothing is sent until all four ratings and the
			// three checked texts are valid.
			if (isValidate)
				bindOrSubmit(1);
			break;
		}
	}

}
