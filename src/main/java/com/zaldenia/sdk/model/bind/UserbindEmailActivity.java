/*
 * Runs a two-step email binding flow inside R.id.sp_main_content: EmailInputFragment first, then
 * EmailBindFragment with login flag false once the input screen calls open with "openBindEmail".
 * Both fragments report back through IUnbindEmailListener. close either returns from the bind
 * screen to the input screen or, from the input screen, finishes the whole activity through
 * AppManager. baseInit must run first because it sets fragmentManager.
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
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.bind.fragment.EmailBindFragment;
import com.zaldenia.sdk.model.bind.fragment.EmailInputFragment;
import com.zaldenia.sdk.model.listener.IUnbindEmailListener;

public class UserbindEmailActivity extends CommonActivity<CommonPresenter> implements IUnbindEmailListener {
    //管理器
    private FragmentManager fragmentManager;
    //事物
    private FragmentTransaction fragmentTransaction;

    /**
     * Non-null only while the bind screen is the current step; close resets it.
     */
    private EmailBindFragment emailBindFragment;
    private EmailInputFragment emailInputFragment;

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
        emailInputFragment = new EmailInputFragment();
        emailInputFragment.setIUnbindEmailListener(this);
        fragmentManager = this.getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Starts on the input screen and pushes it on the back stack under its simple name.
        fragmentTransaction.replace(R.id.sp_main_content, emailInputFragment).addToBackStack(emailInputFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //处理横竖屏转换
        CommonFragment fragment = null;
        // Rebuilds a fresh fragment for the current step: the bind screen with the saved
        // emailValue and login flag false if emailBindFragment is set, otherwise the input screen,
        // so fragment is never left null here.
        if (emailBindFragment != null) {
            emailBindFragment = new EmailBindFragment();
            emailBindFragment.setIUnbindEmailListener(this);
            Bundle bundle = new Bundle();
            bundle.putString("email", emailValue);
            emailBindFragment.setArguments(bundle);
            emailBindFragment.setLoginFlag(false);
            fragment = emailBindFragment;
        } else {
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
        // Saved so a configuration change can pass the same email to the rebuilt bind screen.
        emailValue = openEmail;
        fragmentTransaction = fragmentManager.beginTransaction();
        // Only "openBindEmail" is handled; any other code leaves the screen as is.
        switch (code) {
            case "openBindEmail":
                if (emailBindFragment == null) {
                    emailBindFragment = new EmailBindFragment();
                    emailBindFragment.setIUnbindEmailListener(this);
                }
                Bundle bundle = new Bundle();
                bundle.putString("email", openEmail);
                emailBindFragment.setArguments(bundle);
                // Set to false on every open, matching what onConfigurationChanged does when it
                // rebuilds this screen.
                emailBindFragment.setLoginFlag(false);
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
                // Leaving the input screen ends this activity instead of showing another fragment.
                AppManager.getAppManager().finishActivity(this);
                break;
            case "closeBindEmail":
                fragmentTransaction.remove(emailBindFragment).replace(R.id.sp_main_content, emailInputFragment).setTransition(
                        FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .commitAllowingStateLoss();
                // Cleared so a later configuration change rebuilds the input screen rather than
                // the bind screen.
                emailBindFragment = null;
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the input screen finishes the activity and returns false, skipping the default
        // handling; on the bind screen the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && emailInputFragment.isVisible()) {
            AppManager.getAppManager().finishActivity(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
