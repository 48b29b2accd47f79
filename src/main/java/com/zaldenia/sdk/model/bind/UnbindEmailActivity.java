/*
 * Runs a three-step flow inside R.id.sp_main_content: TouristUnbindFragment first, then
 * EmailInputFragment, then EmailBindFragment, driven by the string codes the fragments pass to
 * open and close through IUnbindEmailListener. close steps back one screen. baseInit must run
 * first because it sets fragmentManager. Whether the two email fragment fields are null records
 * how far the flow has gone, and onConfigurationChanged reads that to rebuild the current screen.
 */
package com.zaldenia.sdk.model.bind;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.bind.fragment.EmailBindFragment;
import com.zaldenia.sdk.model.bind.fragment.EmailInputFragment;
import com.zaldenia.sdk.model.bind.fragment.TouristUnbindFragment;
import com.zaldenia.sdk.model.listener.IUnbindEmailListener;

public class UnbindEmailActivity extends CommonActivity<CommonPresenter> implements IUnbindEmailListener {
    //管理器
    private FragmentManager fragmentManager;
    //事物
    private FragmentTransaction fragmentTransaction;

    /**
     * Non-null means that screen has been reached; close sets it back to null when leaving it.
     */
    private EmailBindFragment emailBindFragment;
    private EmailInputFragment emailInputFragment;
    private TouristUnbindFragment touristUnbindFragment;

    //邮箱
    private String emailValue;

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public void subscribeEvent(Object event) {

    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_activity_main;
    }

    @Override
    public void baseInit() {
        //设置接口回调
        touristUnbindFragment = new TouristUnbindFragment();
        touristUnbindFragment.setIUnbindEmailListener(this);
        fragmentManager = this.getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the commit proceed even after the activity state was saved;
        // the back stack entry is named by the class simple name.
        fragmentTransaction.replace(R.id.sp_main_content, touristUnbindFragment).addToBackStack(touristUnbindFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //处理横竖屏转换
        touristUnbindFragment = new TouristUnbindFragment();
        touristUnbindFragment.setIUnbindEmailListener(this);
        // Rebuilds the deepest screen reached as a new instance: the bind screen if
        // emailBindFragment is set, else the input screen if emailInputFragment is set, else the
        // tourist screen; the bind screen gets emailValue again under "email".
        CommonFragment fragment = touristUnbindFragment;
        if (emailBindFragment != null) {
            emailBindFragment = new EmailBindFragment();
            emailBindFragment.setIUnbindEmailListener(this);
            Bundle bundle = new Bundle();
            bundle.putString("email", emailValue);
            emailBindFragment.setArguments(bundle);
            fragment = emailBindFragment;
        } else if (emailInputFragment != null) {
            emailInputFragment = new EmailInputFragment();
            emailInputFragment.setIUnbindEmailListener(this);
            fragment = emailInputFragment;
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.sp_main_content, fragment).addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public void open(String code, String openEmail) {
        // Kept so onConfigurationChanged can pass the same email to a rebuilt bind screen.
        emailValue = openEmail;
        fragmentTransaction = fragmentManager.beginTransaction();
        // Other codes change nothing, and the begun transaction is not committed.
        switch (code) {
            case "openInputEmail":
                if (emailInputFragment == null) {
                    emailInputFragment = new EmailInputFragment();
                    emailInputFragment.setIUnbindEmailListener(this);
                }
                fragmentTransaction.remove(touristUnbindFragment).replace(R.id.sp_main_content, emailInputFragment
                ).addToBackStack(emailInputFragment.getClass().getSimpleName())
                        .commitAllowingStateLoss();

                break;
            case "openBindEmail":
                if (emailBindFragment == null) {
                    emailBindFragment = new EmailBindFragment();
                    emailBindFragment.setIUnbindEmailListener(this);
                }
                Bundle bundle = new Bundle();
                bundle.putString("email", openEmail);
                emailBindFragment.setArguments(bundle);
                fragmentTransaction.remove(emailInputFragment).replace(R.id.sp_main_content, emailBindFragment
                ).addToBackStack(emailBindFragment.getClass().getSimpleName())
                        .commitAllowingStateLoss();
                break;
        }
    }

    @Override
    public void close(String code) {
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (code) {
            case "closeInputEmail":
                // Returns to the tourist screen without a back stack entry and clears
                // emailInputFragment, so a later configuration change rebuilds the tourist screen.
                fragmentTransaction.remove(emailInputFragment).replace(R.id.sp_main_content, touristUnbindFragment).setTransition(
                        FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .commitAllowingStateLoss();
                emailInputFragment = null;
                break;
            case "closeBindEmail":

                // Returns to the input screen and clears emailBindFragment, so a later
                // configuration change picks the input branch.
                fragmentTransaction.remove(emailBindFragment).replace(R.id.sp_main_content, emailInputFragment).setTransition(
                        FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .commitAllowingStateLoss();
                emailBindFragment = null;
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back handling while the tourist
        // screen shows, so back does not leave it.
        if (keyCode == KeyEvent.KEYCODE_BACK && touristUnbindFragment.isVisible()) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
