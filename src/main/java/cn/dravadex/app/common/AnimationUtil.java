package cn.dravadex.app.common;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.dravadex.app.R;

/**
 * 动画
 *
 */
public class AnimationUtil {
	
	/**
	 * 向左位移的动画
	 * @param view
	 * @param con
	 */
	public static  void TranslateFromRightToScreen(View view ,Context con){
		Animation animation = AnimationUtils.loadAnimation(con, R.anim.translate_fromright_to_center);
		// 800 ms overrides any duration set in the resource.
		animation.setDuration(800);
		// The view is made visible before starting, so a hidden view animates in rather than
		// staying hidden.
		view.setVisibility(View.VISIBLE);
		// 每次view出现时都设置它动画，需要设置view的动画
		view.startAnimation(animation);
	}
	
	
	/**
	 * 向左位移的动画
	 * @param view
	 * @param con
	 */
	public static  void TranslateFromRightToScreen(View view ,Context con,long period){
		Animation animation = AnimationUtils.loadAnimation(con, R.anim.translate_fromright_to_center);
		// period is in milliseconds and replaces the resource duration.
		animation.setDuration(period);
		view.setVisibility(View.VISIBLE);
		// 每次view出现时都设置它动画，需要设置view的动画
		view.startAnimation(animation);
	}
	
	
	/**
	 * 动画
	 * @param view 
	 * @param con 调用的Activity
	 * @param res 动画的资源文件
	 */
	public static void  StartAmimation(View view,Context con,int res){
		Animation animation = AnimationUtils.loadAnimation(con,res);
		// Any animation resource is forced to 800 ms.
		animation.setDuration(800);
		view.setVisibility(View.VISIBLE);
		// 每次view出现时都设置它动画，需要设置view的动画
		view.startAnimation(animation);
	}
	
	
	/**
	 * 缩放动画
	 * @param view
	 * @param con
	 * @param isIn
	 * @param isFill
	 */
	public static void  ZoomInZoomOutAnimation(View view,Context con,boolean isIn,boolean isFill){
		Animation animation = AnimationUtils.loadAnimation(con,isIn? R.anim.zoom_in:R.anim.zoom_out);
		// When isFill is true the final frame is kept. The view is still set VISIBLE even for
		// zoom-out.
		animation.setFillAfter(isFill);
		//动画结束后是否保持最终状态
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}

}
