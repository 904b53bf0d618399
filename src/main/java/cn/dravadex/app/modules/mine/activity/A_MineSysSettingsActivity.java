/*
 * Settings screen that shows the installed version on the update row and runs an update check when
 * that row is tapped or when a launched activity returns RESULT_OK. A toggle starts or stops push
 * delivery, and the shared update manager is released when the screen is destroyed.
 */
package cn.dravadex.app.modules.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.dravadex.app.R;
import cn.dravadex.app.util.device.LayoutMetrics;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.UpdateManager;

/**
 * @Description:  系统设置
 */
public class A_MineSysSettingsActivity extends BaseActivity
{
	private ToggleButton pushToggle;
    private RelativeLayout updateLayout;
    private ImageView backImage;
    private TextView updateText;
    
    private void initViews()
    {
    	updateLayout = (RelativeLayout) findViewById(R.id.llUpdate);
    	backImage = (ImageView) findViewById(R.id.ivBack);
    	pushToggle = (ToggleButton) findViewById(R.id.tgPush);
    	updateText = (TextView) findViewById(R.id.tvUpdate);
    	
    	// The label joins fixed text with the version name read at runtime from this activity's
    	// context.
    	updateText.setText("系统更新" + "  （当前版本号  "+ LayoutMetrics.getVersionName(A_MineSysSettingsActivity.this)+ "）");
    			
    	updateLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				IntentUtils.checkUpdate(A_MineSysSettingsActivity.this, null);
			}
		});
        backImage.setOnClickListener(IntentUtils.getBackListener(this));
        // The toggle is set from the current push state before its listener is attached, so this
        // first setChecked does not start or stop push.
        if(IntentUtils.isPushEnabled(mContext)){
        	pushToggle.setChecked(true);
        }else{
        	pushToggle.setChecked(false);
        }
        pushToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking the toggle starts push through libPush, and unchecking it stops push,
				// on each change.
				if(isChecked){		
					IntentUtils.libPush(mContext);
				}else{
					IntentUtils.stopPush(mContext);
				}
			}
		});
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
    	// Any other result code, such as a cancel, skips the update check.
    	if (resultCode == Activity.RESULT_OK)
    	{
		IntentUtils.checkUpdate(this, null);

    	}
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_mine_activity_mine_system_settings);
        initViews();

    }
    
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The shared update manager is released after the base teardown, when this screen is
		// destroyed.
		UpdateManager.getUpdateManager().Release();
	}
}
