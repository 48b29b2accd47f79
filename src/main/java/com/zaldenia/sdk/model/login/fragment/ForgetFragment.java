/*
 * First step of the password reset: sends the typed email to the presenter's sendCode with tag
 * "sendCode". On reply code 200 it asks the SDK's fragment listener to open "openReset" with that
 * email. Other codes are shown as a toast, and back sends "closeForget".
 */
package com.zaldenia.sdk.model.login.fragment;

import android.view.View;
import android.widget.EditText;

import com.zaldenia.sdk.CodeType;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment;
import com.zaldenia.sdk.common.util.ToastUtil;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Forgotten password: sends a verification code to the email, then opens the reset screen with it.
 */
public class ForgetFragment extends CommonFragment<CommonPresenter> {
    private EditText email;

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(getActivity(), this);
    }

    @Override
    public int getContentView() {
        return R.layout.sp_fragment_forget;
    }

    @Override
    public void init() {
        email = rootView.findViewById(R.id.sp_forget_email);
        setListener(rootView.findViewById(R.id.sp_forget_send));
        setListener(rootView.findViewById(R.id.sp_forget_back));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sp_forget_send) {
            Map<String, Object> map = new HashMap<>();
            map.put("email", email.getText().toString());
            presenter.sendCode(map, "sendCode");
        } else if (v.getId() == R.id.sp_forget_back) {
            SPGameSdk.GAME_SDK.getiFragmentListener().closeFragment("closeForget");
        }
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
        if (code == 200) {
            // The email is read again from the field, so the reset screen gets whatever it holds
            // when the reply arrives.
            SPGameSdk.GAME_SDK.getiFragmentListener().openFragment("openReset", email.getText().toString());
        } else {
            ToastUtil.showShort(getActivity(), CodeType.COMMON_TYPE.getCodeType(code));
        }
    }
}
