/*
 * Base dialog for SDK screens. Each subclass supplies a presenter, a layout resource and an init
 * step, and onCreateView runs them in that order, so init can use both presenter and rootView.
 */
package com.zaldenia.sdk.common.mvp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

/**
 * SDK 弹窗基类：创建 presenter，加载 getContentView 布局，然后调用 init
 */
public abstract class CommonDialogFragment<P extends BasePresenter> extends DialogFragment {
    public P presenter;
    public View rootView;

    public abstract P createPresenter();

    public abstract int getContentView();

    public abstract void init();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = createPresenter();
        rootView = inflater.inflate(getContentView(), container, false);
        init();
        return rootView;
    }
}
