package com.zaldenia.sdk.model.dialog;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.model.CommonPresenter;

/**
 * Notice: shows the init notice (no bundle) or the "notice_url" of a bundle with "isInitData". Closing a
 * blocking init notice (notice_status 2) fails the init.
 */
public class NoticeDialog extends CommonActivity<CommonPresenter> {
    private boolean isBlocking;

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public void subscribeEvent(Object event) {

    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_dialog_notice;
    }

    @Override
    public void baseInit() {
        setListener(findViewById(R.id.sp_notice_close));
        Bundle bundle = getIntent().getBundleExtra("bundle");
        String url;
        if (bundle != null && bundle.getBoolean("isInitData")) {
            url = bundle.getString("notice_url");
        } else {
            InitBean initBean = SPGameSdk.GAME_SDK.getInitBean();
            isBlocking = initBean.getNotice_status() == 2;
            url = initBean.getNotice_url();
        }
        ((WebView) findViewById(R.id.sp_notice_web)).loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.sp_notice_close) AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void finish() {
        super.finish();
        // However it is closed (button or back key), a blocking notice ends the init as failed.
        if (isBlocking) SPGameSdk.GAME_SDK.dismissDialog();
    }
}
