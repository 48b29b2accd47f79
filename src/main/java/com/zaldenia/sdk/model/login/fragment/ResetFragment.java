/*
 * Final step of the password reset: sends the "emailKey" argument, the code and the new password
 * to the presenter's resetPassword. On code 200 it shows a toast and closes two screens through
 * the SDK's fragment listener; other codes become a toast.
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
 * Password reset: the emailed code and a new password for the email given as "emailKey". After a reset it
 * goes back to the login screen.
 */
public class ResetFragment extends CommonFragment<CommonPresenter> {
    private EditText code, password;

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(getActivity(), this);
    }

    @Override
    public int getContentView() {
        return R.layout.sp_fragment_reset;
    }

    @Override
    public void init() {
        code = rootView.findViewById(R.id.sp_reset_code);
        password = rootView.findViewById(R.id.sp_reset_password);
        setListener(rootView.findViewById(R.id.sp_reset_btn));
        setListener(rootView.findViewById(R.id.sp_reset_back));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sp_reset_btn) {
            Map<String, Object> map = new HashMap<>();
            // The email comes from the arguments, not a field, so the fragment must be created
            // with "emailKey".
            map.put("email", getArguments().getString("emailKey"));
            map.put("code", code.getText().toString());
            map.put("password", password.getText().toString());
            presenter.resetPassword(map);
        } else if (v.getId() == R.id.sp_reset_back) {
            SPGameSdk.GAME_SDK.getiFragmentListener().closeFragment("closeReseet");
        }
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
        if (code == 200) {
            ToastUtil.showShort(getActivity(), R.string.sp_reset_success);
            // Reset is closed first and then forget; the back button closes only this one.
            SPGameSdk.GAME_SDK.getiFragmentListener().closeFragment("closeReseet");
            SPGameSdk.GAME_SDK.getiFragmentListener().closeFragment("closeForget");
        } else {
            ToastUtil.showShort(getActivity(), CodeType.COMMON_TYPE.getCodeType(code));
        }
    }
}
