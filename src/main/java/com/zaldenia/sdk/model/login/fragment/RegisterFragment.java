/*
 * Registration: checks that email and password are filled in and sends them to the presenter's
 * register. On reply code 200 it passes the returned JSON data with the same email and password to
 * the SDK's loginSuccess, so the new account is logged in at once. Other codes become a toast. The
 * agreement and back buttons ask the SDK's fragment listener for "openAgreement" and
 * "closeRegister".
 */
package com.zaldenia.sdk.model.login.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.CodeType;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment;
import com.zaldenia.sdk.common.util.ToastUtil;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Register: an email account, logged in at once.
 */
public class RegisterFragment extends CommonFragment<CommonPresenter> {
    private EditText email, password;

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(getActivity(), this);
    }

    @Override
    public int getContentView() {
        return R.layout.sp_fragment_register;
    }

    @Override
    public void init() {
        email = rootView.findViewById(R.id.sp_register_email);
        password = rootView.findViewById(R.id.sp_register_password);
        setListener(rootView.findViewById(R.id.sp_register_btn));
        setListener(rootView.findViewById(R.id.sp_register_agreement));
        setListener(rootView.findViewById(R.id.sp_register_back));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sp_register_btn) {
            // Empty fields stop here with the same empty-input message the login screen uses.
            if (TextUtils.isEmpty(email.getText()) || TextUtils.isEmpty(password.getText())) {
                ToastUtil.showShort(getActivity(), R.string.sp_login_input_empty);
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("email", email.getText().toString());
            map.put("password", password.getText().toString());
            presenter.register(map);
        } else if (v.getId() == R.id.sp_register_agreement) {
            SPGameSdk.GAME_SDK.getiFragmentListener().openFragment("openAgreement", null);
        } else if (v.getId() == R.id.sp_register_back) {
            SPGameSdk.GAME_SDK.getiFragmentListener().closeFragment("closeRegister");
        }
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
        if (code == 200) {
            // Credentials are read from the fields again at reply time, not kept from the request.
            SPGameSdk.GAME_SDK.getSpGameSdkLogic().loginSuccess(getActivity(), (JsonObject) data, email.getText().toString(), password.getText().toString());
        } else {
            ToastUtil.showShort(getActivity(), CodeType.COMMON_TYPE.getCodeType(code));
        }
    }
}
