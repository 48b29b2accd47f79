/*
 * Login screen. Email and guest login put a login type from AutoLoginLogic.loginTyeData into the
 * request map, show a LoadDialog and call the presenter's login with a tag; Facebook login goes
 * through LoginLogic instead. Replies reach onSuccueesData, where code 200 hands the returned JSON
 * data, with the username and password kept in fields, to the SDK's loginSuccess, and onCompleted
 * removes the loading dialog. LoginLogic builds the saved-email dropdown from the login history,
 * and a delete click in it comes back into onClick with the entry as the view tag.
 */
package com.zaldenia.sdk.model.login.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.AccessToken;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.CodeType;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment;
import com.zaldenia.sdk.common.util.ToastUtil;
import com.zaldenia.sdk.common.util.uuid.DeviceUuidFactory;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.auto.AutoLoginLogic;
import com.zaldenia.sdk.model.dialog.LoadDialog;
import com.zaldenia.sdk.model.login.LoginLogic;

import java.util.HashMap;
import java.util.Map;

/**
 * Login: email login with the saved-email dropdown, Facebook login, guest login, and the links to
 * register and forget.
 */
public class LoginFragment extends CommonFragment<CommonPresenter> {
    private EditText email, password;
    private LinearLayout emailLayout;
    private LoginLogic loginLogic;
    /**
     * Set only when the dropdown opens; a delete click saves it back, so it must have been loaded
     * first.
     */
    private JsonObject history;
    private LoadDialog loadDialog;
    /**
     * Credentials of the login in progress, kept for loginSuccess; set when the request starts, or
     * from Facebook when its reply arrives.
     */
    private String username, userPassword;

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(getActivity(), this);
    }

    @Override
    public int getContentView() {
        return R.layout.sp_fragment_login;
    }

    @Override
    public void init() {
        email = rootView.findViewById(R.id.sp_login_email);
        password = rootView.findViewById(R.id.sp_login_password);
        emailLayout = rootView.findViewById(R.id.sp_login_email_layout);
        loginLogic = new LoginLogic();
        setListener(rootView.findViewById(R.id.sp_login_history));
        setListener(rootView.findViewById(R.id.sp_login_btn));
        setListener(rootView.findViewById(R.id.sp_login_register));
        setListener(rootView.findViewById(R.id.sp_login_forget));
        setListener(rootView.findViewById(R.id.sp_login_facebook));
        setListener(rootView.findViewById(R.id.sp_login_guest));
        setListener(rootView.findViewById(R.id.sp_login_close));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Map<String, Object> map = new HashMap<>();
        if (v.getTag() instanceof JsonObject) {
            // The delete icon of a dropdown row carries its entry; the list is history's own array.
            if (loginLogic.delEmail((JsonObject) v.getTag()) == 0) rootView.findViewById(R.id.sp_login_history).setVisibility(View.GONE);
            SPGameSdk.GAME_SDK.getAutoLoginLogic().saveLoginHistory(getActivity(), history);
        } else if (id == R.id.sp_login_history) {
            history = SPGameSdk.GAME_SDK.getAutoLoginLogic().getLoginHistory(getActivity());
            // Opens the popup only when at least one entry is saved; with none the click does
            // nothing.
            if (history.getAsJsonArray("loginData").size() > 0)
                loginLogic.loginHistoryPopupWindow(getActivity(), email, password, emailLayout, history, this);
        } else if (id == R.id.sp_login_btn) {
            username = email.getText().toString();
            userPassword = password.getText().toString();
            // An empty email or password stops here with a toast, before any dialog or request.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(userPassword)) {
                ToastUtil.showShort(getActivity(), R.string.sp_login_input_empty);
                return;
            }
            map.put(AutoLoginLogic.loginTypeKey, AutoLoginLogic.loginTyeData[0]);
            map.put("email", username);
            map.put("password", userPassword);
            // The dialog goes up before the request; onCompleted dismisses it.
            showDialog();
            presenter.login(map, "emailLogin");
        } else if (id == R.id.sp_login_guest) {
            // A guest is its device; the device id also stands as the saved password for auto-login.
            username = userPassword = DeviceUuidFactory.getUuid().toString();
            // Guest login sends the third login type and the device id instead of email and
            // password.
            map.put(AutoLoginLogic.loginTypeKey, AutoLoginLogic.loginTyeData[2]);
            map.put("device", username);
            showDialog();
            presenter.login(map, "guestLogin");
        } else if (id == R.id.sp_login_facebook) {
            // The loading dialog covers the Facebook flow too; that flow is carried on through
            // onActivityResult.
            showDialog();
            loginLogic.setupFacebookStuff(getActivity(), presenter, this);
        } else if (id == R.id.sp_login_register) {
            SPGameSdk.GAME_SDK.getiFragmentListener().openFragment("openRegister", null);
        } else if (id == R.id.sp_login_forget) {
            // The typed email, possibly empty, goes along with the open request.
            SPGameSdk.GAME_SDK.getiFragmentListener().openFragment("openForget", email.getText().toString());
        } else if (id == R.id.sp_login_close) {
            SPGameSdk.GAME_SDK.getiFragmentListener().closeFragment("closeLogin");
        }
    }

    private void showDialog() {
        // Each call creates a new dialog and replaces the field with it.
        loadDialog = new LoadDialog();
        loadDialog.show(getChildFragmentManager(), "loadDialog");
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
        // Any code other than 200 ends here with a toast.
        if (code != 200) {
            ToastUtil.showShort(getActivity(), CodeType.COMMON_TYPE.getCodeType(code));
            return;
        }
        if (TextUtils.equals(tag, "facebookResult")) {
            // Facebook keeps its user id and token as the account saved for auto-login.
            username = AccessToken.getCurrentAccessToken().getUserId();
            userPassword = AccessToken.getCurrentAccessToken().getToken();
        }
        // data is cast to JsonObject, so a 200 reply must carry a JSON object.
        SPGameSdk.GAME_SDK.getSpGameSdkLogic().loginSuccess(getActivity(), (JsonObject) data, username, userPassword);
    }

    @Override
    public void onCompleted(String tag) {
        dismissDialog();
    }

    @Override
    public void dismissDialog() {
        if (loadDialog != null) loadDialog.dismiss();
        // Clearing the field makes a second call do nothing.
        loadDialog = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result to LoginLogic lets the Facebook login flow go on.
        loginLogic.activityResult(requestCode, resultCode, data);
    }
}
