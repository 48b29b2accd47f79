/*
 * Final step of email binding: the user types the emailed code and a password, and the fragment
 * sends them with the email from its "email" argument through the presenter's bindEmail. The reply
 * comes back later through onSuccueesData. On code 200 the account may be saved for auto-login, a
 * toast is shown and the hosting activity is finished; any other code is turned into a message.
 * The back button hands control to the IUnbindEmailListener with "closeBindEmail", so a listener
 * must be set before it is pressed.
 */
package com.zaldenia.sdk.model.bind.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldenia.sdk.CodeType;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.common.util.ToastUtil;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.auto.AutoLoginLogic;
import com.zaldenia.sdk.model.listener.IUnbindEmailListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入验证码和密码绑定邮箱（argument "email"）。loginFlag 为 true（游客绑定）时，
 * 绑定后的邮箱账号保存为自动登录账号。
 */
public class EmailBindFragment extends CommonFragment<CommonPresenter> {
    private IUnbindEmailListener iUnbindEmailListener;
    /**
     * Defaults to true, so the bound email and password are saved for auto-login unless a caller
     * turns this off with setLoginFlag.
     */
    private boolean loginFlag = true;
    private EditText code, password;

    public void setIUnbindEmailListener(IUnbindEmailListener iUnbindEmailListener) {
        this.iUnbindEmailListener = iUnbindEmailListener;
    }

    public void setLoginFlag(boolean loginFlag) {
        this.loginFlag = loginFlag;
    }

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(getActivity(), this);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_email_bind;
    }

    /**
     * Both init and onClick read the "email" argument, so the fragment must be created with one.
     */
    @Override
    public void init() {
        ((TextView) rootView.findViewById(R.id.email_bind_address)).setText(getArguments().getString("email"));
        code = rootView.findViewById(R.id.email_bind_code);
        password = rootView.findViewById(R.id.email_bind_password);
        setListener(rootView.findViewById(R.id.email_bind_submit));
        setListener(rootView.findViewById(R.id.email_bind_back));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.email_bind_submit) {
            Map<String, Object> map = new HashMap<>();
            map.put("email", getArguments().getString("email"));
            map.put("code", code.getText().toString());
            map.put("password", password.getText().toString());
            // The result is not returned here; it arrives in onSuccueesData.
            presenter.bindEmail(map);
        } else if (v.getId() == R.id.email_bind_back) {
            iUnbindEmailListener.close("closeBindEmail");
        }
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
        if (code == 200) {
            // The password is read from the field again at reply time, so it is whatever the field
            // holds when the reply arrives. It is saved under the first login type in
            // AutoLoginLogic.loginTyeData, the same type LoginFragment sends for email login.
            if (loginFlag) {
                SPGameSdk.GAME_SDK.getAutoLoginLogic().saveLogin(getActivity(), getArguments().getString("email"),
                        password.getText().toString(), AutoLoginLogic.loginTyeData[0]);
            }
            ToastUtil.showShort(getActivity(), R.string.bind_email_success);
            // Finishing the activity ends the whole binding flow, not just this page.
            AppManager.getAppManager().finishActivity(getActivity());
        } else {
            // Any other code is shown as the message CodeType.COMMON_TYPE maps it to.
            ToastUtil.showShort(getActivity(), CodeType.COMMON_TYPE.getCodeType(code));
        }
    }
}
