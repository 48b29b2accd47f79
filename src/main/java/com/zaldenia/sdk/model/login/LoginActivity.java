/*
 * Hosts the SDK's login flow in one activity, swapping the login, register, forgot-password and
 * reset screens inside the sp_main_content container. On start it removes the game listener,
 * registers itself with the SDK as the fragment listener, logs out the auto-login state and clears
 * the stored login token, and only then shows the login screen. Screens then move through
 * openFragment and closeFragment using fixed string keys: open calls push onto the back stack, and
 * close calls replace the screen with its parent. Closing the login screen tells the login
 * listener loginClose and finishes the activity.
 */
package com.zaldenia.sdk.model.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.listener.IFragmentListener;
import com.zaldenia.sdk.model.login.fragment.ForgetFragment;
import com.zaldenia.sdk.model.login.fragment.LoginFragment;
import com.zaldenia.sdk.model.login.fragment.RegisterFragment;
import com.zaldenia.sdk.model.login.fragment.ResetFragment;

public class LoginActivity extends CommonActivity<CommonPresenter> implements IFragmentListener {

	/**
	 * Set in baseInit, and every method below that begins a transaction uses it, so none of them
	 * may run before baseInit.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Reassigned to a fresh transaction on each navigation call, since a committed transaction
	 * cannot be reused.
	 */
	private FragmentTransaction fragmentTransaction;

	/**
	 * Current instance of each screen. Register, forget and reset are created on open and nulled
	 * in their close case, so null means that screen was closed. Login is created in initFragment
	 * and recreated on each configuration change.
	 */
	private LoginFragment loginFragment;
	private RegisterFragment registerFragment;
	private ForgetFragment forgetFragment;
	private ResetFragment resetFragment;

	@Override
	public void subscribeEvent(Object event) {
		
	}

	@Override
	public CommonPresenter createPresenter() {
		return new CommonPresenter(this,this);
	}
	
	@Override
	public Object getLayoutViewId() {
		return R.layout.sp_activity_main;
	}

	@Override
	public void baseInit() {
		// The listener and the stored login state are cleared before the first screen shows, so
		// the login screen starts logged out.
		SPGameSdk.GAME_SDK.setIspGameListener(null);
		SPGameSdk.GAME_SDK.setiFragmentListener(this);//登录界面fragment监听
		SPGameSdk.GAME_SDK.getAutoLoginLogic().logOut(this);
		SPGameSdk.GAME_SDK.getTokenLogic().clearLoginTokenKey(this);
		// loginFragment must exist before the replace below.
		initFragment();
		fragmentManager = this.getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// The login screen is not added to the back stack, so back on it is handled in onKeyDown.
		fragmentTransaction.replace(R.id.sp_main_content,loginFragment);
		fragmentTransaction.commit();
	}

	/**
	 * Rebuilds whichever screen is open (a screen left by back stays set but is no longer added),
	 * or the login screen if none is. Reset gets the email from the last openFragment call.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		loginFragment = new LoginFragment();
		Fragment fragment = loginFragment;

		// Only one branch applies, checked in the order register, reset, forget. loginFragment is
		// replaced by a new instance even when another screen wins.
		if(registerFragment != null && registerFragment.isAdded()){
			registerFragment = new RegisterFragment();
			fragment = registerFragment;
		}
		else if(resetFragment != null && resetFragment.isAdded()){
			resetFragment = new ResetFragment();
			fragment = resetFragment;
			Bundle bundle = new Bundle();
			bundle.putString("emailKey",emailValue);
			fragment.setArguments(bundle);
		}
		else if(forgetFragment != null && forgetFragment.isAdded()){
			forgetFragment = new ForgetFragment();
			fragment = forgetFragment;
		}

		// Commits with commit rather than commitAllowingStateLoss and adds no back stack entry.
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.sp_main_content,fragment);
		fragmentTransaction.commit();

	}

	private void initFragment(){
		loginFragment = new LoginFragment();
	}

	/**
	 * Last email given to openFragment, kept so the reset screen can be rebuilt with it after a
	 * configuration change.
	 */
	private String emailValue;

	@Override
	public void openFragment(String fragmentType,String email) {

		// Stored for every type, including types that do not use it.
		emailValue = email;
		fragmentTransaction = fragmentManager.beginTransaction();

		// A key that matches no case, or openAgreement, leaves the transaction begun above
		// uncommitted.
		switch (fragmentType){
			case "openRegister":
				registerFragment = new RegisterFragment();
				fragmentTransaction.replace(R.id.sp_main_content,registerFragment)
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
						.addToBackStack(null).commitAllowingStateLoss();
				break;
			case "openForget":
				forgetFragment = new ForgetFragment();
				fragmentTransaction.replace(R.id.sp_main_content,forgetFragment)
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
						.addToBackStack(null).commitAllowingStateLoss();
				break;
			case "openAgreement":
				IntentTool.setIntent(this,AgreementActivity.class);
				break;
			case "openReset":
				resetFragment = new ResetFragment();
				// The email reaches ResetFragment through the emailKey argument.
				Bundle bundle = new Bundle();
				bundle.putString("emailKey",emailValue);
				resetFragment.setArguments(bundle);
				fragmentTransaction.replace(R.id.sp_main_content,resetFragment)
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
						.addToBackStack(null).commitAllowingStateLoss();
				break;
		}
	}

	@Override
	public void closeFragment(String fragmentType) {
		fragmentTransaction = fragmentManager.beginTransaction();

		switch (fragmentType){
			case "closeRegister":
				// This transaction is not added to the back stack. The field is nulled so
				// onConfigurationChanged no longer picks this screen.
				fragmentTransaction.remove(registerFragment)
						.replace(R.id.sp_main_content,loginFragment)
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
						.commitAllowingStateLoss();
				registerFragment = null;
				break;
			case "closeForget":
				fragmentTransaction.remove(forgetFragment)
						.replace(R.id.sp_main_content,loginFragment)
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
						.commitAllowingStateLoss();
				forgetFragment = null;
				break;
			case "closeAgreement":
				// Puts the register screen back and relies on registerFragment still being set
				// from openRegister.
				fragmentTransaction.replace(R.id.sp_main_content,registerFragment)
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
						.commitAllowingStateLoss();
				break;
			// Reset closes back to the screen held in forgetFragment.
			case "closeReseet":
				fragmentTransaction.remove(resetFragment)
						.replace(R.id.sp_main_content,forgetFragment)
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
						.commitAllowingStateLoss();
				resetFragment = null;
				break;
			case "closeLogin":
				// The listener is optional, and the activity finishes either way.
				if(SPGameSdk.GAME_SDK.getiLoginListener()!=null)
					SPGameSdk.GAME_SDK.getiLoginListener().loginClose();
				AppManager.getAppManager().finishActivity(this);
				break;
		}

	}

	@Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Every result goes to loginFragment, whichever screen is showing.
            loginFragment.onActivityResult(requestCode, resultCode, data);
    }


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the visible login screen finishes the activity through AppManager. On other
		// screens the key falls to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && loginFragment.isVisible()) {
			AppManager.getAppManager().finishActivity(this);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}


}
