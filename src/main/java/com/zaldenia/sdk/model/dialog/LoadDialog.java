/*
 * Loading dialog shown while a request runs; LoginFragment shows one before each login and
 * dismisses it when the request completes.
 */
package com.zaldenia.sdk.model.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.fragment.CommonDialogFragment;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

/**
 * 请求进行中的加载框
 */
public class LoadDialog extends CommonDialogFragment {
    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter<>(this);
    }

    @Override
    public int getContentView() {
        return R.layout.sp_dialog_load;
    }

    @Override
    public void init() {
        // Clears the window background so only the layout itself shows over the screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
