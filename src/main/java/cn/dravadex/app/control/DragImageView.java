/*
 * An image view that the user drags with one finger and pinch-zooms with two by moving its own
 * frame on screen, and that grows back to screen width after a pinch leaves it too small.
 * onTouchEvent switches between NONE, DRAG and ZOOM. The zoom branch sets horizontalFits and
 * verticalFits, and the drag branch reads those flags to decide whether an axis may move.
 * setImageBitmap fixes the zoom limits, so it must run before pinching; the grow-back runs in
 * ZoomResetTask, started when the second finger lifts.
 */
package cn.dravadex.app.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

public class DragImageView extends ImageView {
	Activity activity;

	/**
	 * downRaw* hold the last pointer position on screen, and pressOffset* hold where the finger
	 * sits relative to the view.
	 */
	private int screenHeight, screenWidth, downRawX, downRawY, pressOffsetX, pressOffsetY,
			frameLeft, frameRight, frameTop, frameBottom, imageHeight, imageWidth, maxWidth, maxHeight, minWidth, minHeight;
	int initTop = -1, initRight = -1, initBottom = -1, initLeft = -1;
	private float oldDistance, newDistance, scale;
	private DragMode mode = DragMode.NONE;
	private ZoomResetTask zoomResetTask;
	private boolean verticalFits = false, horizontalFits = false, needsReset = false;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;

	}

	private static float getDistance(final MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		super.onLayout(changed, left, top, right, bottom);
		// Only the first layout pass is recorded, with -1 marking it as not yet taken, so later
		// drags and zooms leave these bounds alone.
		if (initTop == -1) {
			initTop = top;
			initLeft = left;
			initBottom = bottom;
			initRight = right;
		}

	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = DragMode.DRAG;
			downRawX = (int) event.getRawX();
			downRawY = (int) event.getRawY();
			pressOffsetX = (int) event.getX();
			pressOffsetY = downRawY - getTop();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Zoom begins only when exactly the second finger goes down; a third finger changes
			// neither the mode nor the reference distance.
			if (event.getPointerCount() == 2) {
				mode = DragMode.ZOOM;
				oldDistance = getDistance(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DragMode.DRAG) {

				int newLeft = downRawX - pressOffsetX;
				int newRight = downRawX + getWidth() - pressOffsetX;
				int newTop = downRawY - pressOffsetY;
				int newBottom = downRawY - pressOffsetY + getHeight();
				
				// When the image spans the screen width, its edges are clamped so no gap shows;
				// otherwise that axis stays where it is. With screenWidth 1080 and width 1500, a
				// newLeft of 30 becomes 0 and right becomes 1500, and a newRight of 1000 becomes
				// 1080 with left at -420.
				if (horizontalFits ) {
					if (newLeft >= 0) {
						newLeft = 0;
						newRight = getWidth();
					}
					if (newRight <= screenWidth) {
						newRight = screenWidth;
						newLeft = screenWidth - getWidth();
					}
				}
				else {
					newLeft = getLeft();
					newRight = getRight();
				}
				if (verticalFits) {
					if (newTop >= 0) {
						newTop = 0;
						newBottom = getHeight();
					}
					if (newBottom <= screenHeight) {
						newBottom = screenHeight;
						newTop = screenHeight - getHeight();
					}
				} else {
					newTop = getTop();
					newBottom = getBottom();
				}
				/**
				 * 如果水平或者垂直有一个方向可以移动才真正去布局
				 */
				if (horizontalFits || verticalFits) {
					this.layout(newLeft, newTop, newRight, newBottom);
				}
				downRawX = (int) event.getRawX();
				downRawY = (int) event.getRawY();
			}  else if (mode == DragMode.ZOOM) {
				newDistance = getDistance(event);
				// Changes of 5 px or less are ignored, and oldDistance moves only when a step is
				// applied, so slow pinches build up until they pass the threshold.
				if (Math.abs(newDistance - oldDistance) > 5f) {
					// For example, fingers moving from 200 to 220 px apart give a scale of 1.1. On
					// an 800 px wide view, borderX is 800 × 0.1 / 4 = 20, so each side moves out
					// 20 px and the width grows by 40.
					scale = newDistance / oldDistance;
					
					int borderX = (int) (this.getWidth() * Math.abs((1 - scale))) / 4;// 放大或缩小时X轴增加或减少的宽度
					int borderY = (int) (this.getHeight() * Math.abs((1 - scale))) / 4;// 放大或缩小时Y轴增加或减少的高度
					
					// The limit is checked against the width before this step, so one step can
					// pass three times the bitmap width.
					if (scale > 1 && (this.getWidth() <= maxWidth)) {
						frameLeft = this.getLeft() - borderX;
						frameTop = this.getTop() - borderY;
						frameRight = this.getRight() + borderX;
						frameBottom = this.getBottom() + borderY;

						this.setFrame(frameLeft, frameTop, frameRight,
								frameBottom);
						// 缩小/放大后图片顶框在顶部和底部，记录这种情况
						if (frameTop <= 0 && frameBottom >= screenHeight) {
							verticalFits = true;
						} else {
							verticalFits = false;
						}
						// 缩小/放大后图片顶框在左边和右边，记录这种情况
						if (frameLeft <= 0 && frameRight >= screenWidth) {
							horizontalFits = true;
						} else {
							horizontalFits = false;
						}
					} else if (scale < 1 && (this.getWidth() >= minWidth)) {
						frameLeft = this.getLeft() + borderX;
						frameTop = this.getTop() + borderY;
						frameRight = this.getRight() - borderX;
						frameBottom = this.getBottom() - borderY;
						// 图片高度大于屏幕时才做拦截
						if (verticalFits) {
							
							if (frameTop > 0) {	// 保持在屏幕顶部
								frameTop = 0;
								// Pinning the top at 0 puts the whole shrink on the bottom edge,
								// which moves in by twice borderY. If that uncovers the screen
								// bottom, the axis no longer fits.
								frameBottom = this.getBottom() - borderY * 2;
								if (frameBottom < screenHeight) {
									frameBottom = screenHeight;
									verticalFits = false;
								}
							}
						}
						// This is checked again because the top-pin step may have cleared the
						// flag; the same pinning then applies to the bottom edge.
						if (verticalFits) {
							if (frameBottom < screenHeight) {	// 保持在屏幕底部
								frameBottom = screenHeight;
								frameTop = this.getTop() + borderY * 2;
								if (frameTop > 0) {
									frameTop = 0;
									verticalFits = false;
								}
								
							}
						}
						
						// 图片宽度大于屏幕时才做拦截
						if (horizontalFits) {
							if (frameLeft >= 0) {	// 保持在屏幕左侧
								frameLeft = 0;
								frameRight = this.getRight() - borderX * 2;
								if (frameRight <= screenWidth) {
									frameRight = screenWidth;
									horizontalFits = false;
								}
							}
						}
						if (horizontalFits) {
							if (frameRight <= screenWidth) {	// 保持在屏幕右侧
								frameRight = screenWidth;
								frameLeft = this.getLeft() + borderX * 2;
								if (frameLeft >= 0) {
									frameLeft = 0;
									horizontalFits = false;
								}
							}
						}
						// Both branches apply the same frame. When neither axis still covers the
						// screen, the pinch is also marked for a reset when the finger lifts.
						if (horizontalFits || verticalFits) {
							this.setFrame(frameLeft, frameTop, frameRight,
									frameBottom);
						} else {
							this.setFrame(frameLeft, frameTop, frameRight,
									frameBottom);		
							needsReset = true;
						}
					}
					oldDistance = newDistance;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			mode = DragMode.NONE;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = DragMode.NONE;
			if (needsReset) {
				zoomResetTask = new ZoomResetTask(this, screenWidth,
						getWidth(), getHeight());
				zoomResetTask.setBounds(getLeft(), getTop(), getRight(),
						getBottom());
				zoomResetTask.execute();
				needsReset = false;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setImageBitmap(final Bitmap bm) {
		super.setImageBitmap(bm);
		imageWidth = bm.getWidth();
		imageHeight = bm.getHeight();
		// A 400×300 bitmap allows widths from 200 to 1200.
		maxWidth = imageWidth * 3;
		maxHeight = imageHeight * 3;
		minWidth = imageWidth / 2;
		minHeight = imageHeight / 2;
	}

	enum DragMode {
		NONE, DRAG, ZOOM
	}

	/**
	 * After a pinch left the picture smaller than the screen on both axes, grows it back in steps to
	 * the screen's width (keeping its proportions), centred where it is.
	 */
	static class ZoomResetTask extends android.os.AsyncTask<Void, int[], Void> {
		private final DragImageView view;
		private final int targetWidth, targetHeight;
		private int left, top, right, bottom;

		ZoomResetTask(DragImageView view, int screenWidth, int width, int height) {
			this.view = view;
			targetWidth = screenWidth;
			// Height is scaled to keep the current aspect ratio, so a 540×360 view on a 1080 px
			// screen targets 1080×720. A zero width keeps the height as it is.
			targetHeight = width == 0 ? height : height * screenWidth / width;
		}

		void setBounds(int left, int top, int right, int bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}

		@Override
		protected Void doInBackground(Void... params) {
			int centerX = (left + right) / 2, centerY = (top + bottom) / 2;
			int width = right - left, height = bottom - top;
			for (int step = 1; step <= 10; step++) {
				// Ten linear steps are used: from width 540 toward 1080 the widths are 594, 648
				// and so on up to 1080. The centre stays fixed, so the view grows about where it
				// already is.
				int w = width + (targetWidth - width) * step / 10, h = height + (targetHeight - height) * step / 10;
				publishProgress(new int[] { centerX - w / 2, centerY - h / 2, centerX + w / 2, centerY + h / 2 });
				// About 10 ms passes between frames on the background thread, and onProgressUpdate
				// applies each frame on the UI thread.
				android.os.SystemClock.sleep(10);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(int[]... frames) {
			view.layout(frames[0][0], frames[0][1], frames[0][2], frames[0][3]);
		}
	}
}
