/*
 * Prompt shown to a guest account. Its bind button asks the IUnbindEmailListener to open the email
 * input page, passing null because no email has been typed yet, and its close button finishes the
 * hosting activity. It sends no requests, so a plain BasePresenter is enough.
 */
package com.zaldenia.sdk.model.bind.fragment;

import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.model.listener.IUnbindEmailListener;

/**
 * 游客账号：提示绑定邮箱
 */
public class TouristUnbindFragment extends CommonFragment {
    private IUnbindEmailListener iUnbindEmailListener;

    public void setIUnbindEmailListener(IUnbindEmailListener iUnbindEmailListener) {
        this.iUnbindEmailListener = iUnbindEmailListener;
    }

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter<>(this);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_tourist_unbind;
    }

    @Override
    public void init() {
        setListener(rootView.findViewById(R.id.tourist_bind_email));
        setListener(rootView.findViewById(R.id.tourist_close));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tourist_bind_email) {
            iUnbindEmailListener.open("openInputEmail", null);
        } else if (v.getId() == R.id.tourist_close) {
            AppManager.getAppManager().finishActivity(getActivity());
        }
    }
}
