/*
 * Shows an invite-code entry screen with a text field, a clear icon, a submit button and an exit
 * button. Submitting sends the entered code to presenter.bindCode while a LoadDialog is shown. The
 * presenter callbacks onSuccueesData, failData and onCompleted each dismiss that dialog, and only
 * a 200 result closes the screen.
 */
package com.zaldenia.sdk.model.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.common.util.ToastUtil;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.HashMap;
import java.util.Map;

public class InviteDialogActivity extends CommonActivity<CommonPresenter> {
    private EditText dialog_invitecode;
    private ImageView fl_exit;
    private ImageView iv_email_clear;
    private TextView tv_submit;
    private String inviteCode;
    private LoadDialog loadDialog;

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public void subscribeEvent(Object event) {

    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.dialog_invite_code;
    }

    @Override
    public void baseInit() {
        dialog_invitecode = findViewById(R.id.dialog_invitecode);
        fl_exit = findViewById(R.id.fl_exit);
        iv_email_clear = findViewById(R.id.iv_email_clear);
        tv_submit = findViewById(R.id.tv_submit);

        setListener(tv_submit);
        setListener(iv_email_clear);
        setListener(fl_exit);


        dialog_invitecode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon only while the field holds at least one character, e.g.
                // typing "A" shows it and deleting that character hides it again.
                if (s.length() > 0) {
                    iv_email_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_email_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.fl_exit) {
            onBackPressed();
        } else if (view.getId() == R.id.tv_submit) {
            inviteCode = dialog_invitecode.getText().toString();
            // An empty field shows a short toast and sends nothing, so no LoadDialog is opened.
            if (TextUtils.isEmpty(inviteCode)) {
                ToastUtil.showShort(this, "null");
                return;
            }
            // A new LoadDialog is created on each submit; the callbacks below dismiss whichever
            // one this field points to.
            loadDialog = new LoadDialog();
            loadDialog.show(getSupportFragmentManager(), "loadDialog");
            // The request has a single entry, key "code" holding the text as typed, e.g. {"code":
            // "AB12"}.
            Map<String, Object> map = new HashMap<>();
            map.put("code", inviteCode);
            presenter.bindCode(map);

        } else if (view.getId() == R.id.iv_email_clear) {
            // Setting null text empties the field, which fires onTextChanged and hides the clear
            // icon.
            dialog_invitecode.setText(null);
        }

    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
        super.onSuccueesData(code, msg, data, tag);
        // The null check covers responses that arrive when no submit has created a dialog in this
        // screen.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        // Only code 200 counts as success. Any other code keeps the screen open with a fail toast
        // so the invite code can be sent again.
        if (code == 200) {
            ToastUtil.showShort(this, R.string.invite_success);
            AppManager.getAppManager().finishActivity(this);
        } else {
            ToastUtil.showShort(this, R.string.invite_fail);
        }

    }

    @Override
    public void failData(int code, String msg, String tag) {
        super.failData(code, msg, tag);
        // A failure only closes the loading dialog; the screen stays open for another try.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void onCompleted(String tag) {
        super.onCompleted(tag);
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }
}
