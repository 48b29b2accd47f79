package com.zaldenia.sdk.model.purchasing;

/**
 * The choice made in PurchasingDialog.
 */
public interface IPurchasingDialog {
    void chooseGooglePlay();

    void chooseOther();

    void onCloseDialog();
}
