/*
 * First step of email binding: sends the typed email to the presenter's sendCode with tag
 * "sendCode". When the reply carries code 200, it asks the IUnbindEmailListener to open the
 * binding page with that same email. Other codes become a toast. The back button sends
 * "closeInputEmail" to the listener, which must be set before either path runs.
 */
package com.zaldenia.sdk.model.bind.fragment;

import android.view.View;
import android.widget.EditText;

import com.zaldenia.sdk.CodeType;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment;
import com.zaldenia.sdk.common.util.ToastUtil;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.listener.IUnbindEmailListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入邮箱并发送验证码，成功后打开绑定页
 */
public class EmailInputFragment extends CommonFragment<CommonPresenter> {
    private IUnbindEmailListener iUnbindEmailListener;
    private EditText email;

    public void setIUnbindEmailListener(IUnbindEmailListener iUnbindEmailListener) {
        this.iUnbindEmailListener = iUnbindEmailListener;
    }

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(getActivity(), this);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_email_input;
    }

    @Override
    public void init() {
        email = rootView.findViewById(R.id.email_input_edit);
        setListener(rootView.findViewById(R.id.email_input_send));
        setListener(rootView.findViewById(R.id.email_input_back));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.email_input_send) {
            Map<String, Object> map = new HashMap<>();
            map.put("email", email.getText().toString());
            presenter.sendCode(map, "sendCode");
        } else if (v.getId() == R.id.email_input_back) {
            iUnbindEmailListener.close("closeInputEmail");
        }
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
        if (code == 200) {
            // The email is read from the field again here, so editing it while the request runs
            // changes what the binding page receives.
            iUnbindEmailListener.open("openBindEmail", email.getText().toString());
        } else {
            ToastUtil.showShort(getActivity(), CodeType.COMMON_TYPE.getCodeType(code));
        }
    }
}
