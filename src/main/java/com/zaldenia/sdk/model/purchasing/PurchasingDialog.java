/*
 * Dialog that lets the user pick Google Play or another payment method and reports the pick
 * through IPurchasingDialog; a dismissal with no pick is reported as onCloseDialog.
 */
package com.zaldenia.sdk.model.purchasing;

import android.content.DialogInterface;
import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.fragment.CommonDialogFragment;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

public class PurchasingDialog extends CommonDialogFragment {
    private IPurchasingDialog iPurchasingDialog;
    /**
     * Stays true until a button is pressed; it is cleared before the callback because the callback
     * dismisses the dialog, and onDismiss would otherwise report a close as well.
     */
    private boolean isClose=true;
    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter<>(this);
    }

    @Override
    public int getContentView() {
        return R.layout.purchasing_dialog;
    }

    @Override
    public void init() {
        // Buttons act only when a listener is set, so without one they neither report a choice nor
        // clear isClose.
        rootView.findViewById(R.id.open_gp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iPurchasingDialog!=null){
                    isClose = false;
                    iPurchasingDialog.chooseGooglePlay();
                }
            }
        });

        rootView.findViewById(R.id.open_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iPurchasingDialog!=null){
                    isClose = false;
                    iPurchasingDialog.chooseOther();
                }
            }
        });
    }

    public void setiPurchasingDialog(IPurchasingDialog iPurchasingDialog) {
        this.iPurchasingDialog = iPurchasingDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(iPurchasingDialog!=null){

            if(isClose){
                iPurchasingDialog.onCloseDialog();
            }
        }
    }
}
