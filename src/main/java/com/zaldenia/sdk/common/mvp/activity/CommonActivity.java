/*
 * onCreate registers the activity with AppManager before building the screen, and onDestroy
 * removes it. baseInit runs last, so subclasses can already use presenter and rootView inside it.
 * The IView callbacks and onClick are empty defaults, so a subclass overrides only the ones it
 * needs.
 */
package com.zaldenia.sdk.common.mvp.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.AppManager;

/**
 * SDK 界面基类：创建 presenter，加载布局，然后调用 baseInit
 */
public abstract class CommonActivity<P extends BasePresenter> extends FragmentActivity implements View.OnClickListener, IView {
    public P presenter;
    public View rootView;

    public abstract P createPresenter();

    public abstract void subscribeEvent(Object event);

    /**
     * 返回 R.layout 的 id
     */
    public abstract Object getLayoutViewId();

    public abstract void baseInit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        presenter = createPresenter();
        // getLayoutViewId must return an Integer layout id. Any other type fails this cast with
        // ClassCastException.
        rootView = LayoutInflater.from(this).inflate((Integer) getLayoutViewId(), null);
        setContentView(rootView);
        baseInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }

    public void setListener(View v) {
        // Sends the view's clicks to this activity's onClick, which subclasses override.
        v.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
    }

    @Override
    public void failData(int code, String msg, String tag) {
    }

    @Override
    public void onCompleted(String tag) {
    }

    @Override
    public void dismissDialog() {
    }
}
