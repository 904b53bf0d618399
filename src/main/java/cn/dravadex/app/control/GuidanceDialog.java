/*
 * Shows a full-screen guide picture in a dialog. setImage stores a drawable resource id, and
 * prepare inflates the guide layout, puts that picture into it and passes it to SetView. SetView
 * sizes both the view and its rlContent child to the display size. The context must be an
 * Activity, and setImage must be called before prepare.
 */
package cn.dravadex.app.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.dravadex.app.R;
import com.dravadex.supplier.util.DensityUtil;

public class GuidanceDialog extends Dialog {
	private Context mContext;
	private int imageRes;

	public GuidanceDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		this.mContext = context;
	}

	public void SetView(View view) {
		setContentView(view);

		view.setMinimumWidth(DensityUtil.getDisplayWidth((Activity) mContext));
		view.setMinimumHeight(DensityUtil.getDisplayHeight((Activity) mContext));

		RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rlContent); // 获取根节点

		// The cast requires rlContent's layout params to be LinearLayout params, so its parent
		// must be a LinearLayout.
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) rl
				.getLayoutParams();
		para.width = DensityUtil.getDisplayWidth((Activity) mContext);
		para.height = DensityUtil.getDisplayHeight((Activity) mContext);
		rl.setLayoutParams(para);

		Window window = getWindow(); // 得到对话框
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0; // 这里是设置窗口位置，（0，0）表示在正中间
		wl.y = 0;

		window.setAttributes(wl);
	}

	/** The guide picture that prepare() shows. */
	public void setImage(int resId) {
		// Only stores the id; nothing changes on screen until prepare runs.
		imageRes = resId;
	}

	/** The guide: its picture with a "got it" button (tvHasKnow). */
	public void prepare() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.a_dialog_guide, null);
		((ImageView) view.findViewById(R.id.ivGuide)).setImageResource(imageRes);
		SetView(view);
	}
}
