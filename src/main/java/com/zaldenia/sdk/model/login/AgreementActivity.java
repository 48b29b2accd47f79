/*
 * Shows the user agreement layout with a single close button. Closing first tells the SDK-wide
 * fragment listener "closeAgreement", then finishes this activity through AppManager.
 */
package com.zaldenia.sdk.model.login;

import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.model.CommonPresenter;

/**
 * The user agreement, opened from the register screen, which it puts back when closed.
 */
public class AgreementActivity extends CommonActivity<CommonPresenter> {
    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public void subscribeEvent(Object event) {

    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_activity_agreement;
    }

    @Override
    public void baseInit() {
        setListener(findViewById(R.id.sp_agreement_close));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.sp_agreement_close) {
            // The listener is called before finishing, so the screen below is already switched
            // when this one goes away.
            SPGameSdk.GAME_SDK.getiFragmentListener().closeFragment("closeAgreement");
            AppManager.getAppManager().finishActivity(this);
        }
    }
}
