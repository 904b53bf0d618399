/*
 * Runs a three-step flow for setting or changing either the login password or the payment
 * password, with each step shown as a fragment in one container. onCreate sets the layout and then
 * initViews, which reads the password type from the intent, wires the back and next header buttons
 * and shows the first step. showStepFragment hides the shown step and adds or reshows the new one,
 * keeping the second and third steps so a header next tap can be forwarded to that step's own
 * button. Which button gets the tap depends on the public currentStep, which starts at 1 and is
 * not changed in this class.
 */
package cn.dravadex.app.modules.mine.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.modules.mine.fragment.PsFirstSetFragment;
import cn.dravadex.app.modules.mine.fragment.PsSecondSetFragment;
import cn.dravadex.app.modules.mine.fragment.PsThirdSetFragment;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.base.app.BevaFragment;

public class PS_setPasswordActivity extends BaseActivity implements OnClickListener {

    /**
     * Picks which step's button a header next tap clicks: 1, 2 or 3, with any other value doing
     * nothing.
     */
    public int currentStep = 1;
    public TextView stepOneLabel, stepTwoLabel, stepThreeLabel, nextButton;
    /**
     * Comes from the "valuekey" extra: 1 is the login password and 2 the payment password; a
     * missing extra gives 0, and the title then keeps whatever the layout shows.
     */
    public int passwordType;
    private ImageView backButton;
    private TextView titleText;
    private PsFirstSetFragment firstFragment;
    private PsSecondSetFragment secondFragment;
    private PsThirdSetFragment thirdFragment;
    private BevaFragment currentFragment;

    private void initViews() {
        this.passwordType = this.getIntent().getIntExtra("valuekey", 0);
        this.stepOneLabel = (TextView) this.findViewById(R.id.tv_identity);
        this.stepTwoLabel = (TextView) this.findViewById(R.id.tv_password);
        this.stepThreeLabel = (TextView) this.findViewById(R.id.tv_success);
        this.firstFragment = new PsFirstSetFragment();
        this.titleText = (TextView) this.findViewById(R.id.qs_headtsitle);
        this.backButton = (ImageView) this.findViewById(R.id.ivBack);
        this.backButton.setOnClickListener(this);
        this.nextButton = (TextView) this.findViewById(R.id.tv_next);
        this.nextButton.setOnClickListener(this);
        // The header next button starts hidden; nothing in this class shows it again, but the
        // field is public.
        this.nextButton.setVisibility(View.GONE);
        this.showStepFragment(this.firstFragment);
        // The title says "change" when the session's login info flags that password as already set
        // (value 1), and "set" for any other value.
        if (passwordType == 1) {
            this.titleText.setText(AppSession.getInstance().getLoginInfo().getIsLoginPwd() == 1 ? "修改登录密码" : "设置登录密码");
        } else if (passwordType == 2) {
            this.titleText.setText(AppSession.getInstance().getLoginInfo().getIsPayPassword() == 1 ? "修改支付密码" : "设置支付密码");
        }
    }

    public void showStepFragment(BevaFragment fragment) {
        FragmentTransaction trans = this.getSupportFragmentManager().beginTransaction();
        // On the first call nothing is shown yet, so the container is replaced; later calls hide
        // the current step and either add the new one or reshow it if already added, which keeps
        // earlier steps' state alive.
        if (currentFragment != null) {
            if (!fragment.isAdded()) {
                trans.hide(currentFragment).add(R.id.frament_container, fragment);
            } else {
                trans.hide(currentFragment).show(fragment);
            }
        } else {
            trans.replace(R.id.frament_container, fragment);
        }
        // Each switch goes on the back stack, but onBackPressed finishes the activity directly, so
        // the back key closes the whole flow instead of popping a step.
        trans.addToBackStack(null);
        // Allows the switch even after the activity state has been saved, at the cost of the
        // switch not surviving a restore.
        trans.commitAllowingStateLoss();
        currentFragment = fragment;
        // The second and third step references are only set here, so they stay null until that
        // step has been shown once.
        if (fragment instanceof PsSecondSetFragment) {
            this.secondFragment = (PsSecondSetFragment) fragment;
        }
        if (fragment instanceof PsThirdSetFragment) {
            this.thirdFragment = (PsThirdSetFragment) fragment;
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        int nId = v.getId();
        switch (nId) {
            case R.id.ivBack:
                this.onBackPressed();
                break;
            case R.id.tv_next:
                // Forwards the tap to the visible step's own button; if currentStep runs ahead of
                // the steps shown, the step 2 or 3 reference is still null.
                if (currentStep == 1) {
                    firstFragment.nextButton.performClick();
                } else if (currentStep == 2) {
                    secondFragment.nextButton.performClick();
                } else if (currentStep == 3) {
                    thirdFragment.finishButton.performClick();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        this.setContentView(R.layout.ps_activity_set_loginpassword);
        this.initViews();
    }

}
