/*
 * Lets the user log in or pick a car, and closes itself with a result once the session holds a car
 * model. The login row and its listeners appear only when the session is not logged in. Whichever
 * activity returns here, onActivityResult checks hasCarModel. If it is true, the page sets the
 * ClickMaintaince memory flag, returns RESULT_OK with the category name and id it was opened with,
 * and finishes; otherwise the page stays.
 */
package cn.dravadex.app.modules.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.control.AutoModelSelView;
import cn.dravadex.app.modules.common.model.CurrentRequestAutoModel;

/**
 * 选择车型页面，登录成功后返回保养首页
 */
public class A_AutoModelRegisterActivity extends BaseActivity {
	
    /**
     * 返回按钮
     */
    private ImageView backButton;
    
    /**
     * 登陆文字布局
     */
    private TextView loginText;
    
    /**
     * 选择车型布局
     */
    private AutoModelSelView carSelView;
    
    /**
     * 品牌名
     */
    private String categoryName = "";
    
    /**
     * 品牌id
     */
    private int categoryId = 0;
    
    /**
     * app全局数据
     */
    private AppApplication app;
    
    /**
     * 登陆布局
     */
    private LinearLayout loginLayout;
    
    /**
     * 线
     */
    private View divider;
    
    /**
     * 获取控件
     */
    private void initViews() {
    	backButton = (ImageView) findViewById(R.id.ivBack);
    	loginText = (TextView) findViewById(R.id.tvLogin);
    	carSelView = (AutoModelSelView) findViewById(R.id.controlSelCar);
    	app = (AppApplication) getApplication();
    	loginLayout = (LinearLayout) findViewById(R.id.llLogin);
    	divider = (View) findViewById(R.id.viewLine);
    }
    
    /**
     * 获取数据、设置监听
     */
    private void initData() {
    	carSelView.SwitchCurrentCar();
    	// getStringExtra gives null when the extra is absent, replacing the empty default; the
    	// value is passed back unchanged in the result.
    	categoryName = getIntent().getStringExtra("categoryName");
    	categoryId = getIntent().getIntExtra("navCategoryId", 0);
    	
    	backButton.setOnClickListener(IntentUtils.getBackListener(this));
    	
    	// Only in the logged-out branch are the login and car-selection click listeners attached
    	// by this class.
    	if(AppSession.getInstance().isLogin) {
        	loginLayout.setVisibility(View.GONE);
        	divider.setVisibility(View.GONE);
    	} else {
        	loginLayout.setVisibility(View.VISIBLE);
        	divider.setVisibility(View.VISIBLE);
        	loginText.setOnClickListener(new LoginClickListener(this));
        	carSelView.setOnClickListener(new CarSelectClickListener(this));
    	}
    }
    
    /**
     * 判断当前记录是否有效，以此判断是否关闭选择车型页面，返回保养首页
     */
    private boolean hasCarModel() {
    	// True only when the current auto model exists and its sub id is positive; a sub id of 0
    	// counts as no model.
    	boolean b = false;
    	
    	CurrentRequestAutoModel pr = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel();
    	
    	if(pr != null) {
    		if(pr.getAutoModelSubId() > 0) {
    			b = true;
    		}
    	}
    	
    	return b;
    }
    
    /**
     * @see android.app.Activity#onActivityResult(int, int,
     *      android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// 当从车辆身份信息界面返回时，如果已登录并选择好车型则返回保养首页
        if(hasCarModel()) {
        	// requestCode and resultCode are ignored, so even a cancelled login or car selection
        	// closes this page if the session already holds a model.
        	app.setMemCache("ClickMaintaince", Boolean.valueOf(true));
        	
        	Intent resultIntent = new Intent();

            // 为了在保养首页标注选择了车型的品牌标题
    		resultIntent.putExtra("categoryName", categoryName);
    		
    		// 为了在保养首页选中选择了车型的品牌
    		resultIntent.putExtra("navCategoryId", categoryId);
    		
            // The result is set before finish so the caller receives it.
            setResult(RESULT_OK, resultIntent);
    		
    		finish();
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_car_automodel_register);
		
		// 获取控件
		initViews();
		
		// 获取数据、设置监听
		initData();
	}

	/** Log in first; the result comes back to onActivityResult. */
	static class LoginClickListener implements View.OnClickListener {
		private final A_AutoModelRegisterActivity activity;

		LoginClickListener(A_AutoModelRegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The REQUEST_LOGIN code is not checked on return; hasCarModel alone decides whether
			// the page closes.
			activity.startActivityForResult("dravadex://LoginEX", REQUEST_LOGIN);
		}
	}

	/** Pick a car without logging in. */
	static class CarSelectClickListener implements View.OnClickListener {
		private final A_AutoModelRegisterActivity activity;

		CarSelectClickListener(A_AutoModelRegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			UIHelper.showControlCar(activity);
		}
	}
}
