/*
 * Builder preset that creates the above-target tips view, so build returns a ShowPortBtmTipsView.
 */
package com.zaldenia.sdk.common.view.showtips;

import android.app.Activity;

/**
 * 提示显示在目标控件上方
 */
public class ShowTipsBtmBuilder extends ShowTipsBuilder<ShowPortBtmTipsView> {

    public ShowTipsBtmBuilder(Activity activity) {
        super(new ShowPortBtmTipsView(activity));
    }
}
