/*
 * Pages through the user's cars and lets them mark one as default, delete one or add one. The
 * changes are not made here: sendCarAction broadcasts CarAction with an action code and shows a
 * loading dialog. The codes are 5001 from the select button, 5002 after delete confirmation, 5003
 * after request code 2 returns and 5004 on back. CarListReceiver then takes an AutoCarList
 * broadcast whose list replaces carList and rebuilds the pager, while currentIndex follows the
 * visible page. When exitHelper.lastSnapshot is set, entry and exit are a two-stage 3D flip
 * between screenshots, ending in FlipEndListener revealing the content or finishing.
 */
package cn.dravadex.app.modules.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.BitmapUtil;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.Rotate3dAnimation;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.modules.common.model.AutoCarEntity;
import cn.dravadex.app.modules.common.adapter.CarViewPagerAdapter;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class A_AutoCarViewPagerActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * 返回
     */
    private ImageView backButton;
    /**
     * 页面根标题
     */
    private TextView titleView;
    /**
     * 删除车型
     */
    private LinearLayout deleteLayout;
    /**
     * 右侧按钮，翻转返回上一页面
     */
    private ImageView rightButton;
    /**
     * 页面主体control
     */
    private ViewPager viewPager;

    /**
     * 数据适配器
     */
    private CarViewPagerAdapter pagerAdapter;

    /**
     * 车辆数据源
     */
    List<AutoCarEntity> carList = new ArrayList<AutoCarEntity>();
    /**
     * 选择车型
     */
    private ImageView selectIcon;
    /**
     * 选择车型Layout
     */
    private LinearLayout selectLayout;
    /**
     * 添加车型
     */
    private LinearLayout newLayout;
    /**
     * 动画容器
     */
    private ViewGroup flipContainer;
    /**
     * 当前的ViewPager所对应的车型的下标
     */
    int currentIndex = 0;
    /**
     * 用于返回上一页面，显示进入时的页面
     */
    private int startPosition = 0;
    /**
     * 用于控制第一次进入界面的判断
     */
    boolean firstFocus = true;
    /**
     * 接收车型列表更新的广播
     */
    private CarListReceiver carListReceiver;

    /**
     * The two faces of the flip: frontLayout carries frontImage and backLayout carries backImage,
     * and FlipEndRunnable toggles their visibility at the halfway point.
     */
    private RelativeLayout frontLayout, backLayout;
    RelativeLayout rootLayout;
    private ImageView frontImage, backImage;

    // 加载中提示
    private A_LoadingDialog loadingDialog;

    RelativeLayout coverLayer;

    /**
     * 翻转动画两面的截图：进入前页面的（lastSnapshot，打开本页面的页面留下）与本页面的
     */
    final ExitHelper exitHelper = new ExitHelper();

    /**
     * Holder for the two flip bitmaps; currentSnapshot is replaced by a fresh screenshot on entry
     * and again on exit.
     */
    static final class ExitHelper {
        Bitmap lastSnapshot;
        Bitmap currentSnapshot;
    }

    // 初始化数据
    private void initData() {

        this.loadingDialog = new A_LoadingDialog(this);
        Intent i = getIntent();
        // startPosition comes from the pos extra, with a default of 0. A missing or empty car list
        // leaves carList empty.
        startPosition = i.getIntExtra("pos", 0);
        @SuppressWarnings("unchecked")
        List<AutoCarEntity> cList = (List<AutoCarEntity>) i.getSerializableExtra("AutoCarEntities");

        if (!StringUtils.isEmptyList(cList)) {
            carList.addAll(cList);
        }

    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_content);
        backButton = (ImageView) findViewById(R.id.ivBack);
        titleView = (TextView) findViewById(R.id.tv_head);
        rightButton = (ImageView) findViewById(R.id.iv_right);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        selectLayout = (LinearLayout) findViewById(R.id.ll_select);
        selectIcon = (ImageView) findViewById(R.id.iv_select);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_delete);
        newLayout = (LinearLayout) findViewById(R.id.ll_new);
        flipContainer = (ViewGroup) findViewById(R.id.container);
        flipContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        frontLayout = (RelativeLayout) findViewById(R.id.rl_layout01);
        backLayout = (RelativeLayout) findViewById(R.id.rl_layout02);
        frontLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        frontImage = (ImageView) findViewById(R.id.iv_test);
        backImage = (ImageView) findViewById(R.id.iv_test2);
        coverLayer = (RelativeLayout) findViewById(R.id.layer);
    }

    private void initListeners() {
        carListReceiver = new CarListReceiver();
        // The receiver is registered here and unregistered in onDestroy; the pair must stay
        // balanced, since unregisterReceiver throws for a receiver that is not registered.
        IntentFilter filter = new IntentFilter("AutoCarList");
        registerReceiver(carListReceiver, filter);
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        newLayout.setOnClickListener(this);
        titleView.setText("" + carList.size() + ")");
        pagerAdapter = new CarViewPagerAdapter(carList, A_AutoCarViewPagerActivity.this);
        viewPager.setAdapter(pagerAdapter);
        // The start page is set before the page-change listener is attached, so it fires no
        // onPageSelected; updateSelectState picks up startPosition instead.
        viewPager.setCurrentItem(startPosition);
        viewPager.setOnPageChangeListener(new CarPageChangeListener(this));

        updateSelectState();
    }

    /**
     * 更新默认车型的状态，并更新车型个数
     */
    final void updateSelectState() {
        titleView.setText("" + carList.size() + ")");
        if (startPosition != 0) {
            currentIndex = startPosition;
            startPosition = 0;
        }

        // The default car's button is made unclickable, so that car cannot be set as default
        // again.
        if (carList.get(currentIndex).isSelected()) {
            selectLayout.setClickable(false);
            selectIcon
                    .setImageResource(R.drawable.icon_car_selected);
        } else {
            selectLayout.setClickable(true);
            selectIcon
                    .setImageResource(R.drawable.icon_car_not_selected);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a non-cancelled result for request code 2 acts here. With a valid currentIndex it
        // sends action 5003 for that car and waits for the list broadcast; otherwise the page
        // closes.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == 2) {
                if (!StringUtils.isEmptyList(carList) && currentIndex >= 0 && currentIndex <= carList.size() - 1) {
                    sendCarAction(5003, carList.get(currentIndex));

                } else {
                    finish();
                }
            }
        }
    }

    /**
     * 发送车辆操作广播
     *
     * @param action   具体操作
     * @param carEntry 车辆的实体对象
     */
    final void sendCarAction(int action, AutoCarEntity carEntry) {
        // The dialog is shown only while the activity is not finishing, and CarListReceiver
        // dismisses it; the broadcast goes out either way.
        if (!isFinishing()) {
            loadingDialog.show();
        }
        Intent intent = new Intent("CarAction");
        intent.putExtra("action", action);
        Bundle bundle = new Bundle();
        bundle.putSerializable("AutoCarEntity", carEntry);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        sendCarAction(5004, null);
        finish();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.iv_right:
                // Without the previous page's snapshot there is nothing to flip to, so the page
                // just closes with no transition. The same happens if a screenshot of this page
                // cannot be taken.
                if (exitHelper.lastSnapshot == null) {
                    finish();
                    overridePendingTransition(0, 0);
                    return;
                }
                exitHelper.currentSnapshot = null;
                BitmapUtil.recycle(backImage);
                exitHelper.currentSnapshot = IntentUtils.getScreenshot(this);
                if (exitHelper.currentSnapshot == null) {
                    finish();
                    overridePendingTransition(0, 0);
                    return;
                }
                backImage.setImageBitmap(exitHelper.currentSnapshot);
                // The screenshot stands in for the live layout, which is hidden and emptied. The
                // flip then runs with position -1 from 360 to 270 degrees, and its second half
                // ends in finish.
                coverLayer.setVisibility(View.VISIBLE);
                rootLayout.setVisibility(View.GONE);
                rootLayout.removeAllViews();
                startFlipAnimation(-1, 360, 270);
                break;
            // 设置车辆为默认车型
            case R.id.ll_select:
                sendCarAction(5001, carList.get(currentIndex));
                break;
            // 删除车辆
            case R.id.ll_delete:
                // Deletion waits for the dialog's right button, whose CarDeleteListener sends
                // action 5002 for the current car.
                mCustomAlertDialog.setMessage("").setRightButton(
                        "", new CarDeleteListener(this)).show();
                break;
            // 新建车型
            case R.id.ll_new:
                UIHelper.showControlCar(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_car_mycarlist_viewpager);

        initData();

        initViews();

        initListeners();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the base teardown so its window is not left attached to a
        // destroyed activity. The receiver registered in initListeners is removed last.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        unregisterReceiver(carListReceiver);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // firstFocus flips to false, so the entry flip runs only on the first focus gain and not
        // when focus returns from dialogs or other screens.
        if (hasFocus && firstFocus) {
            firstFocus = !firstFocus;
            frontLayout.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.GONE);
            if (exitHelper.lastSnapshot != null) {
                frontImage.setImageBitmap(exitHelper.lastSnapshot);
                // The screenshot is taken once the window has focus, when this page has been
                // drawn. The flip is posted through a Handler so it starts after the current pass.
                // If no screenshot is available, the content stays visible and no flip runs.
                exitHelper.currentSnapshot = IntentUtils.getScreenshot(this);
                if (exitHelper.currentSnapshot != null) {
                    backImage.setImageBitmap(exitHelper.currentSnapshot);
                    rootLayout.setVisibility(View.GONE);
                    coverLayer.setVisibility(View.VISIBLE);
                    new Handler().post(new FlipEnterRunnable(this));
                }
            }
        }
    }

    /**
     * @param position    为正数时从上个界面跳转过来，为负数时跳转回上个界面
     * @param fromDegrees 起始角度
     * @param toDegrees   终结角度
     */
    final void startFlipAnimation(int position, float fromDegrees, float toDegrees) {
        // First half of a flip: a 500 ms accelerating rotation about the container's centre at
        // depth 310. fillAfter is false because FlipEndRunnable starts the second half straight
        // away. Entry rotates from 0 to 90 degrees, exit from 360 to 270.
        final float centerX = flipContainer.getWidth() / 2.0f;
        final float centerY = flipContainer.getHeight() / 2.0f;

        final Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY, 310.0f, true);
        rotation.setDuration(500);
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new FlipAnimationListener(position));
        flipContainer.startAnimation(rotation);
    }

    private final class FlipAnimationListener implements Animation.AnimationListener {

        private final int position;

        private FlipAnimationListener(int position) {
            this.position = position;
        }

        @Override
        public void onAnimationStart(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            // The second half is posted to the container rather than started inside this callback,
            // so it begins after the current animation has fully ended.
            flipContainer.post(new FlipEndRunnable(position));
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }
    }

    /**
     * 翻转动画的后半段
     */
    final class FlipEndRunnable implements Runnable {
        final int position;

        public FlipEndRunnable(int mPosition) {
            position = mPosition;
        }

        public void run() {
            float centerX = flipContainer.getWidth() / 2.0f;
            float centerY = flipContainer.getHeight() / 2.0f;
            Rotate3dAnimation rotation;
            // A position above -1 means entry: the back face, this page's screenshot, turns from
            // 270 to 360. Position -1 means exit: the front face turns from 90 to 0. Each starts
            // edge-on, where the first half stopped.
            if (position > -1) {
                frontLayout.setVisibility(View.GONE);
                backLayout.setVisibility(View.VISIBLE);
                rotation = new Rotate3dAnimation(270, 360, centerX, centerY,
                        310.0f, false);
            } else {
                backLayout.setVisibility(View.GONE);

                frontLayout.setVisibility(View.VISIBLE);
                rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
            }

            rotation.setDuration(500);
            // fillAfter keeps the final pose until FlipEndListener swaps in the live content or
            // closes the page.
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            rotation.setAnimationListener(new FlipEndListener(this));
            flipContainer.startAnimation(rotation);
        }
    }

    /**
     * 接受选择车型和删除车型之后的广播
     */
    private class CarListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (!isFinishing() && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // carList is cleared before either early return. isBack true replays the right
            // button's exit flip, a null or empty list closes the page, and otherwise the new list
            // is loaded.
            boolean isEdit = intent.getBooleanExtra("isBack", false);

            {
                @SuppressWarnings("unchecked")
                List<AutoCarEntity> tempList = (List<AutoCarEntity>) intent.getSerializableExtra("AutoCarList");
                carList.clear();
                if (StringUtils.isEmptyList(tempList) || isEdit) {
                    if (isEdit) {
                        rightButton.performClick();
                    } else {
                        finish();
                    }
                    return;
                }
                carList.addAll(tempList);
            }

            // A fresh adapter starts the pager at page 0, so currentIndex is reset to match before
            // the selected state is redrawn.
            viewPager.setAdapter(new CarViewPagerAdapter(carList,
                    mContext));
            currentIndex = 0;
            updateSelectState();
        }
    }

    /**
     * 翻页后记下当前车型并更新默认车型的状态
     */
    static final class CarPageChangeListener implements ViewPager.OnPageChangeListener {
        private final A_AutoCarViewPagerActivity activity;

        CarPageChangeListener(A_AutoCarViewPagerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps currentIndex on the visible page, which is the index the select and delete
            // buttons act on.
            activity.currentIndex = position;
            activity.updateSelectState();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * 确认删除当前车型
     */
    static final class CarDeleteListener implements View.OnClickListener {
        private final A_AutoCarViewPagerActivity activity;

        CarDeleteListener(A_AutoCarViewPagerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.mCustomAlertDialog.dismiss();
            activity.sendCarAction(5002, activity.carList.get(activity.currentIndex));
        }
    }

    /**
     * 进入时的翻转动画的前半段
     */
    static final class FlipEnterRunnable implements Runnable {
        private final A_AutoCarViewPagerActivity activity;

        FlipEnterRunnable(A_AutoCarViewPagerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // currentIndex is 0 or more, so FlipEndRunnable takes the entry branch.
            activity.startFlipAnimation(activity.currentIndex, 0, 90);
        }
    }

    /**
     * 翻转结束：进入时显示页面主体，返回时关闭页面
     */
    final class FlipEndListener implements Animation.AnimationListener {
        private final FlipEndRunnable flip;

        FlipEndListener(FlipEndRunnable flip) {
            this.flip = flip;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Entry ends by revealing the live layout. Exit closes the page with no further
            // transition, since the flip already served as one.
            if (flip.position > -1) {
                coverLayer.setVisibility(View.GONE);
                rootLayout.setVisibility(View.VISIBLE);
            } else {
                finish();
                overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
