/*
 * Provides two login-screen helpers: a Facebook login flow and a dropdown of previously used login
 * emails. setupFacebookStuff registers a callback and starts login with the public_profile and
 * email permissions. On success it passes the Facebook token, user id and login type to the
 * presenter's login under the key facebookResult. activityResult must receive the host's activity
 * results for that callback to fire. The history popup is built once and reused, and later calls
 * only refresh its adapter's list; delEmail removes an entry through the same adapter and returns
 * how many remain.
 */
package com.zaldenia.sdk.model.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.adapter.CommonListStringBaseAdapter;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.auto.AutoLoginLogic;
import com.zaldenia.sdk.model.login.fragment.LoginFragment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LoginLogic{

    /**
     * Replaced on each setupFacebookStuff call. The success callback reads this field, so the
     * latest presenter receives the login.
     */
    private CommonPresenter loginPresenter;
    /**
     * 获取 facebook 的 accessToken
     */
    public AccessTokenTracker mAccessTokenTracker;
    /**
     * Created anew on each setup, and activityResult forwards to whichever manager is current.
     */
    public CallbackManager mFacebookCallbackManager;
    public LoginManager mLoginManager;

    /**
     * facebook 登录
     * @param activity
     */
    public void setupFacebookStuff(Activity activity,CommonPresenter presenter,final LoginFragment loginFragment) {
        this.loginPresenter = presenter;

        // Each login attempt starts a new tracker, so the last attempt's one is stopped.
        if (mAccessTokenTracker != null) mAccessTokenTracker.stopTracking();
        // The change callback does nothing.
        mAccessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

            }
        };
        mLoginManager = LoginManager.getInstance();
        mFacebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mFacebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Map<String,Object> map = new HashMap<>();
                map.put("facebook_token",loginResult.getAccessToken().getToken());
                map.put("facebook_id",loginResult.getAccessToken().getUserId());
                // Tags the request with the login type stored at index 1 of
                // AutoLoginLogic.loginTyeData.
                map.put("login_type", AutoLoginLogic.loginTyeData[1]);
                loginPresenter.login(map,"facebookResult");

            }

            @Override
            public void onCancel() {
                // Cancel and error only close the fragment's dialog. No listener is told, and a
                // null fragment is tolerated.
                if(loginFragment != null){
                    loginFragment.dismissDialog();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if(loginFragment != null){
                    loginFragment.dismissDialog();
                }
            }
        });
        // Tracking and login start only after the callback is registered, so a result always finds
        // a callback in place.
        mAccessTokenTracker.startTracking();
        mLoginManager.logInWithReadPermissions(activity,
                Arrays.asList("public_profile","email"));
    }

    public void activityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any setup are ignored.
        if (mFacebookCallbackManager != null) {
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 登录历史记录弹窗
     */
    PopupWindow popupWindow;
    /**
     * Created together with the popup and used by delEmail. Stays null until
     * loginHistoryPopupWindow first runs.
     */
    private HistoryAdapte historyAdapte;
    /**
     * obj must hold a loginData array whose items are objects with an email string. ol is set on
     * each row's delete icon, and that icon's tag is the row's object.
     */
    public void loginHistoryPopupWindow(final Context context
            , final EditText email
            , final EditText password
            , LinearLayout linearLayout
            , JsonObject obj
            , View.OnClickListener ol){

        // The popup, its list and its item click handler are built only on the first call, so the
        // email and password fields captured then stay bound for later calls. Later calls only
        // swap in the new list.
        if(popupWindow == null){
            popupWindow = new PopupWindow(linearLayout,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,true);
            // Setting a background together with setOutsideTouchable lets touches outside the
            // popup close it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            View popupWindowContentView = LayoutInflater.from(context).inflate(R.layout.fragment_like_gift,null);
            popupWindow.setContentView(popupWindowContentView);
            ListView list_view_like_gift = popupWindowContentView.findViewById(R.id.list_view_like_gift);
            list_view_like_gift.setDividerHeight(2);
            historyAdapte = new HistoryAdapte(context,obj.getAsJsonArray("loginData"));
            historyAdapte.setOl(ol);
            list_view_like_gift.setAdapter(historyAdapte);
            list_view_like_gift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a row copies its email into the field and clears the password, so a
                    // remembered account needs its password typed again.
                    JsonObject loginObj = (JsonObject) parent.getItemAtPosition(position);
                    email.setText(loginObj.get("email").getAsString());
                    password.setText(null);
                    popupWindow.dismiss();
                }
            });
        }else{
            historyAdapte.setList(obj.getAsJsonArray("loginData"));
        }
        // The form with a gravity argument exists from KitKat on, and older versions use the
        // three-argument form. Both place the popup 2 pixels up from the anchor's bottom edge.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            popupWindow.showAsDropDown(linearLayout,0,-2,0);
        }else {
            popupWindow.showAsDropDown(linearLayout,0,-2);
        }


    }

    /**
     * Returns the count left. For example, with three entries, deleting the tapped one returns 2.
     */
    public int delEmail(JsonObject obj){
        if(historyAdapte!=null)
            historyAdapte.delEmail(obj);
        return historyAdapte.list.size();
    }

    /***
     *
     * 历史记录适配器
     */
    class HistoryAdapte extends CommonListStringBaseAdapter{
        public HistoryAdapte(Context context, JsonArray array) {
            super(context,array);
        }

        public void delEmail(JsonObject obj){
            // An empty list is left as is. Otherwise the first entry equal to obj is removed and
            // the list redraws.
            if(list.size()>0){
                list.remove(obj);
                notifyDataSetChanged();
            }
        }

        /**
         * Shared holder field, reassigned on each getView call and used only within it.
         */
        ViewHolder viewHolder;
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;
            // A row is inflated only when no recycled view is offered. A recycled view's holder
            // comes from its tag, which the ViewHolder constructor sets.
            if(convertView == null){
                view = layoutInflater.inflate(R.layout.sp_view_login_item,null);
                viewHolder  = new ViewHolder(view);
            }else{
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.sp_txt_login_item.setText(list.get(position).getAsJsonObject().get("email").getAsString());
            // The delete icon carries the row's object as its tag, so the shared ol listener can
            // tell which entry was tapped, for example to pass it to delEmail.
            viewHolder.sp_img_login_info_delete.setTag(list.get(position).getAsJsonObject());
            viewHolder.sp_img_login_info_delete.setOnClickListener(ol);
            return view;
        }

        class ViewHolder{
            TextView sp_txt_login_item;
            ImageView sp_img_login_info_delete;
            public ViewHolder(View view){
                sp_txt_login_item = view.findViewById(R.id.sp_txt_login_item);
                sp_img_login_info_delete = view.findViewById(R.id.sp_img_login_info_delete);
                // Storing the holder as the view's tag lets getView skip findViewById on recycled
                // rows.
                view.setTag(this);
            }
        }

    }
}
