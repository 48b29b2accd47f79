/*
 * Base screen fragment with the same sequence as the dialog base: create the presenter, inflate
 * the layout, then run init. It also gives empty defaults for clicks and request callbacks, so
 * subclasses override only what they need. A failed request shows its message as a short toast.
 */
package com.zaldenia.sdk.common.mvp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.ToastUtil;

/**
 * SDK 页面基类：创建 presenter，加载 getContentView 布局，然后调用 init
 */
public abstract class CommonFragment<P extends BasePresenter> extends Fragment implements View.OnClickListener, IView {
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

    /**
     * Sends clicks on v to onClick below, which subclasses override to tell their views apart.
     */
    public void setListener(View v) {
        v.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
    }

    /**
     * 请求没有发出去或没有回应：提示原因
     */
    @Override
    public void failData(int code, String msg, String tag) {
        // Only msg is shown; code and tag are ignored here.
        ToastUtil.showShort(getActivity(), msg);
    }

    @Override
    public void onCompleted(String tag) {
    }

    @Override
    public void dismissDialog() {
    }
}
