/*
 * Draws a circular gauge: 36 ticks spread over a 240-degree arc, three concentric discs and a
 * needle, all sized from the view's width and height around the canvas centre. The shown value
 * lives in percent (0–100), and onDraw reads it to color the ticks and rotate the needle.
 * setPercent animates percent from the value currently shown to a new target, and each animator
 * update calls invalidate. Start runs a background thread that feeds targets from 0 to 100 through
 * the UI thread. That sweep can be halted by setStop or Release, and it notifies
 * OnAnimationEndListener when it completes.
 */
package cn.dravadex.app.control.dashboardview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.dravadex.app.R;
import com.dravadex.supplier.util.DensityUtil;

public class DashboardView extends View {
	private OnAnimationEndListener mAnimationEndListener;
	/**
	 * Fixed at 36 by initAttr; the divisor 35 in setTikeColor is this count minus one.
	 */
	private int mTikeCount;
	private int mWidth;
	private int mHight;
	private RectF rectF1;
	private Paint paintPinterCircle;
	private Paint paintOutCenterRingPointer;
	private Paint paintCenterRingPointer;
	private Paint paintCenterCirclePointer;
	private Paint paintNum;
	private Paint paintPointerRight;
	private int tikeGroup = 5;

	private int circleColor;
	/**
	 * Inset in pixels from the top edge to the tick ring; initAttr replaces it with the padding
	 * attribute, or with 10dp when that is 0.
	 */
	private float OFFSET = 30;

	/**
	 * The arc starts at 150 degrees in canvas angles and spans 240, ending at 30, which leaves a
	 * 120-degree gap at the bottom.
	 */
	private int START_ARC = 150, DURING_ARC = 240;
	/**
	 * Written by both the sweep thread and the UI thread, hence volatile.
	 */
	private volatile boolean isRunning;
	private long animatorDuration;

	private Context mContext;

	private DashboardViewAttr dashboardViewattr;

	/**
	 * percent is the value drawn now; oldPercent is where the next animation starts.
	 */
	float oldPercent = 0;
	float percent;

	TimeInterpolator interpolator = new SpringInterpolator();
	/**
	 * When true (the default), every lit tick uses one color; when false, lit ticks past index 23
	 * use a second color.
	 */
	private boolean isAbnormal=true;
	private ValueAnimator valueAnimator;


	public DashboardView(Context context) {
		this(context, null);
	}

	public DashboardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		dashboardViewattr = new DashboardViewAttr(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		initAttr();
		initPaint();
	}

	private void initPaint() {

		paintCenterCirclePointer = new Paint();
		paintCenterCirclePointer.setAntiAlias(true);
		paintCenterCirclePointer.setStyle(Paint.Style.FILL);
		paintCenterCirclePointer.setDither(true);

		paintCenterRingPointer = new Paint();
		paintCenterRingPointer.setAntiAlias(true);
		paintCenterRingPointer.setColor(circleColor);
		paintCenterRingPointer.setStyle(Paint.Style.FILL);
		paintCenterRingPointer.setDither(true);
		
		paintOutCenterRingPointer = new Paint();
		paintOutCenterRingPointer.setAntiAlias(true);
		paintOutCenterRingPointer.setColor(circleColor);
		paintOutCenterRingPointer.setStyle(Paint.Style.FILL);
		paintOutCenterRingPointer.setDither(true);

		paintNum = new Paint();
		paintNum.setAntiAlias(true);
		paintNum.setColor(Color.parseColor("#E8E8E8"));
		paintNum.setStrokeWidth(DensityUtil.dip2px(mContext, 3));
		paintNum.setStyle(Paint.Style.FILL);
		paintNum.setDither(true);

		paintPointerRight = new Paint();
		paintPointerRight.setAntiAlias(true);
		paintPointerRight.setColor(Color.parseColor("#E74C3C"));
		paintPointerRight.setStyle(Paint.Style.FILL_AND_STROKE);
		paintPointerRight.setDither(true);

		paintPinterCircle = new Paint();
		paintPinterCircle.setAntiAlias(true);
		paintPinterCircle.setColor(getResources()
				.getColor(R.color.insideCircle));
		paintPinterCircle.setStyle(Paint.Style.FILL);
		paintPinterCircle.setDither(true);

	}

	private void initAttr() {
		mTikeCount = 36;
		circleColor = dashboardViewattr.getCircleColor();

		if (dashboardViewattr.getPadding() == 0) {
			OFFSET = DensityUtil.dip2px(mContext, 10);
		} else {
			OFFSET = dashboardViewattr.getPadding();
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 获取控件宽度
		mWidth = getWidth();
		mHight = getHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Any mode other than EXACTLY falls back to 200dp, so wrap_content on both sides gives a
		// 200dp square.
		setMeasuredDimension(startMeasure(widthMeasureSpec),
				startMeasure(heightMeasureSpec));
	}

	/**
	 * 测量宽或高：EXACTLY 时使用给定值，否则使用默认的 200dp
	 * 
	 * @param point
	 *            宽或高的 MeasureSpec
	 * @return 返回经过测量后的尺寸
	 */
	private int startMeasure(int point) {
		int result;
		int specMode = MeasureSpec.getMode(point);// 测量的类型
		int specSize = MeasureSpec.getSize(point);// 测量的宽或者高的值

		if (specMode == MeasureSpec.EXACTLY) {
			// 代表match_parent或者具体的值
			result = specSize;
		}else{
			result=DensityUtil.dip2px(mContext, 200);
		}
		return result;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// percent holds 0–100 and is scaled to a 0–1 fraction here without changing the field,
		// so invalidate() may be called at any time.
		float fraction = percent / 100;

		// 平移画布到中心
		canvas.translate(mWidth / 2, mHight / 2);

		// Later calls paint over earlier ones, so the needle stays on top.
		drawerNum(canvas);
		drawInPoint(canvas);
		drawerPointer(canvas, fraction);
	}

	private void drawerPointer(Canvas canvas, float num) {
		// Diameter of the needle's rounded tail, using integer division: a 700 px width gives 140
		// / 7 = 20.
		int len = mWidth / 5 / 7;

		rectF1 = new RectF(-len / 2, -len / 2 - mWidth / 2 / 6, len / 2, len
				/ 2 - mWidth / 2 / 6);

		canvas.save();
		// The needle is drawn pointing down, so fraction 0 gives -300 (same as +60, the arc
		// start), 0.5 gives -180 (straight up) and 1 gives -60 (the arc end).
		canvas.rotate((float) DURING_ARC * (num - (float) 0.5) - 180, 0, 0);

		Path path1 = new Path();
		int x1 = -2;
		int x2 = 2;
		path1.moveTo(x1, mHight / 2 - OFFSET - mWidth / 80 * 5);
		// arcTo joins the 4 px wide tip to the arc's left end with a straight line, then sweeps
		// over the top of rectF1 behind the centre, forming a tapered needle with a rounded tail.
		path1.arcTo(rectF1, 180, 180);
		path1.lineTo(x2, mHight / 2 - OFFSET - mWidth / 80 * 5);
		path1.lineTo(x1, mHight / 2 - OFFSET - mWidth / 80 * 5);
		path1.close();
		canvas.drawPath(path1, paintPointerRight);

		Path path2 = new Path();
		path2.addCircle(0, 0, mWidth / 2 / 10 / 2, Path.Direction.CW);
		paintPinterCircle.setColor(Color.parseColor("#B82F31"));
		canvas.drawPath(path2, paintPinterCircle);

		canvas.restore();
	}

	private void drawInPoint(Canvas canvas) {
		paintOutCenterRingPointer.setColor(Color.parseColor("#F9F9F9"));
		// Radii are 3/8, 3/10 and 1/20 of the width, truncated: a 700 px width gives 262, 210 and
		// 35.
		canvas.drawCircle(0, 0, mWidth / 2 * 3 / 4, paintOutCenterRingPointer);
		

		paintCenterRingPointer.setColor(Color.parseColor("#F1F1F1"));
		canvas.drawCircle(0, 0, mWidth / 2 * 3 / 5, paintCenterRingPointer);

		paintCenterCirclePointer.setColor(Color.parseColor("#2E4052"));
		canvas.drawCircle(0, 0, mWidth / 2 / 10, paintCenterCirclePointer);

	}

	/** 绘制槽位 */
	private void drawerNum(Canvas canvas) {
		// Stroke width and tick length scale in 1/80 steps of the width: 700 px gives ticks 8 px
		// wide and 24 px long.
		paintNum.setStrokeWidth(mWidth / 80);
		canvas.save();
		canvas.rotate(-(180 - START_ARC + 90), 0, 0);
		// 240 / 35 ≈ 6.86 degrees, so tick 0 and tick 35 land exactly on the two ends of the arc.
		float degree = (float) DURING_ARC / ((mTikeCount - 1) * 1.0f);
		int count = mTikeCount;
		// The ring radius is measured inward from the top edge, so it follows the height, not the
		// width.
		int padding = (int) (-mHight / 2.0 + OFFSET);
		for (int i = 0; i < count; i++) {
			setTikeColor(i);
			canvas.save();
			canvas.rotate(degree * i, 0, 0);
			int tikeHight = mWidth / 80 * 3;

			canvas.drawLine(0, padding + DensityUtil.dip2px(mContext, 5), 0, padding
					+ DensityUtil.dip2px(mContext, 5) + tikeHight, paintNum);

			canvas.restore();
		}
		canvas.restore();
	}

	/**
	 * 设置Tike颜色
	 */
	private void setTikeColor(int index) {
		// Zero lights nothing; without this check, tick 0 would pass the next test at percent 0.
		if (percent <= 0) {
			paintNum.setColor(Color.parseColor("#E8E8E8"));
		} else if (index * 100.0f / 35 > percent) {
			paintNum.setColor(Color.parseColor("#E8E8E8"));
		} else {
			if(isAbnormal){
				paintNum.setColor(Color.parseColor("#39C09A"));
			}else{
				if (index > 23) {
					paintNum.setColor(Color.parseColor("#FF7519"));
				} else {
					paintNum.setColor(Color.parseColor("#39C09A"));
				}
			}
		
		}
	}

	public void setAbnormal(boolean isAbnormal) {
		this.isAbnormal = isAbnormal;
		invalidate();
	}

	public void setPercent(int percent) {
		setAnimator(percent);
	}

	private void setAnimator(float _percent) {
		if (valueAnimator!=null&&valueAnimator.isRunning()) {
			valueAnimator.cancel();
		}
		// Continue from the value currently shown, not the target of a cancelled run.
		oldPercent = percent;
		// The cast truncates the distance before scaling, so 20 to 70.5 gives 50 × 3 = 150 ms, and
		// any distance under 1 gives 0 ms.
		animatorDuration = (long) Math.abs(_percent - oldPercent) * 3L;
		valueAnimator = ValueAnimator.ofFloat(oldPercent, _percent)
				.setDuration(animatorDuration);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				percent = (float) animation.getAnimatedValue();
				invalidate();
			}
		});
		// cancel() also dispatches onAnimationEnd; the next run still starts from the value shown,
		// since setAnimator sets oldPercent after cancelling.
		valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				oldPercent = _percent;
			}
		});
		valueAnimator.start();
	}

	Thread thread;
	volatile boolean isStop = false;

	public void setStop(boolean isStop) {
		// A stop request is dropped when no sweep runs, so it cannot halt the next Start at its
		// first step.
		if (isStop && !isRunning) {
			return;
		} else {
			this.isStop = isStop;
		}
	}

	public void Start() {
		if (!isRunning) {
			// Set before the thread starts, so a second Start call made in between is ignored.
			// mContext must be an Activity for runOnUiThread.
			isRunning = true;
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					isRunning = true;

					// 0.25 is exact in binary, so i reaches exactly 100 after 400 steps and the
					// equality test below matches.
					for (float i = 0; i <= 100; i += 0.25) {
						if (isStop) {
							isStop = false;
							isRunning = false;
							((Activity) mContext).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									setAnimator(0);
								}
							});
							break;
						}
						final float pos = i;
						((Activity) mContext).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								setAnimator(pos);
							}
						});
						try {
							// After the last target, the thread waits 200 ms, marks the sweep
							// finished, and then calls the listener on the UI thread.
							if (i == 100) {
								Thread.sleep(200);
								isRunning = false;
								((Activity) mContext)
										.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												if (mAnimationEndListener != null) {
													mAnimationEndListener
															.AnimationEnd();
												}
											}
										});
							} else {
								Thread.sleep(10);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}
			});
			thread.start();
		}
	}

	public void setmAnimationEndListener(
			OnAnimationEndListener mAnimationEndListener) {
		this.mAnimationEndListener = mAnimationEndListener;
	}

	/**
	 * Any running sweep, on seeing the stop flag, animates the gauge back to 0.
	 */
	public void Release() {
		if (valueAnimator!=null&&valueAnimator.isRunning()) {
			valueAnimator.cancel();
		}
		setStop(true);
	}

	/**
	 * Called on the UI thread when a Start sweep reaches 100, but not when the sweep is stopped.
	 */
	public interface OnAnimationEndListener {
		void AnimationEnd();
	}

}
