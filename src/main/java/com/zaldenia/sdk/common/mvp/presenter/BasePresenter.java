/*
 * Generic presenter holding the view it reports to, set once in the constructor.
 */
package com.zaldenia.sdk.common.mvp.presenter;

/**
 * Presenter 基类，持有它服务的界面
 */
public class BasePresenter<V> {
    protected V view;

    public BasePresenter(V view) {
        this.view = view;
    }
}
