/*
 * Screen that asks the user to pick a car model before continuing, optionally offering a login
 * row. onCreate reads a category name and id from the intent and reloads the car selector; when
 * any launched activity returns, onActivityResult checks the application's current selection. Once
 * a sub-model id above zero is selected it sets the ClickMaintaince attribute, hands the category
 * back as RESULT_OK and finishes.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.AutoModelSelView;
import cn.dravadex.app.entity.AutoModelCodec;
import cn.dravadex.app.entity.SelectedCar;

public class A_AutoModelRegisterActivity extends BaseActivity {

	private ImageView backButton;
	private AutoModelSelView autoModelSelView;
	private TextView loginText;

	AppApplication appApplication;
	private LinearLayout loginLayout;
	private View loginLine;
	private String categoryName = "";
	/**
	 * Category name and id received from the caller and returned unchanged in the result intent.
	 */
	private int navCategoryId = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes are ignored; only the global selection decides whether to
		// finish, so a return without a valid selection leaves this screen open.
		boolean hasAutoModel = false;

		SelectedCar carInfo = appApplication.getCurrentAutoModel();
		AutoModelCodec autoModelCodec = carInfo == null ? null : carInfo.getAutoModel();

		if (autoModelCodec != null) {
			// A sub-model id of 0 or below counts as no selection.
			if (autoModelCodec.getSubId() > 0) {
				hasAutoModel = true;
			}
		}

		if (hasAutoModel) {
			appApplication.putAttribute("ClickMaintaince", true);

			Intent intent = new Intent();
			intent.putExtra("categoryName", this.categoryName);
			intent.putExtra("navCategoryId", this.navCategoryId);

			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_activity_car_automodel_register);

		backButton = (ImageView) findViewById(R.id.ivBack);
		loginText = (TextView) findViewById(R.id.tvLogin);
		autoModelSelView = (AutoModelSelView) findViewById(R.id.controlSelCar);
		appApplication = (AppApplication) getApplication();
		loginLayout = (LinearLayout) findViewById(R.id.llLogin);
		loginLine = findViewById(R.id.viewLine);

		// Refreshes the selector from the current global selection before the screen is shown.
		autoModelSelView.reload();

		this.categoryName = getIntent().getStringExtra("categoryName");
		this.navCategoryId = getIntent().getIntExtra("navCategoryId", 0);

		backButton.setOnClickListener(UiUtils.backClickListener(A_AutoModelRegisterActivity.this));

		// Logged-in users see no login row, and in that branch neither the login click handler nor
		// the custom selector click handler is attached.
		if (appApplication.isLoggedIn()) {
			loginLayout.setVisibility(View.GONE);
			loginLine.setVisibility(View.GONE);
		} else {
			loginLayout.setVisibility(View.VISIBLE);
			loginLine.setVisibility(View.VISIBLE);

			// 登录
			loginText.setOnClickListener(new RegisterLoginClickListener(this));
			// This click handler on the selector is installed only for users who are not logged
			// in.
			autoModelSelView.setOnClickListener(new RegisterCarSelClickListener(this));
		}
	}
}
