/*
 * Tips view whose above flag places the tip box above the target instead of below it.
 */
package com.zaldenia.sdk.common.view.showtips;

import android.content.Context;

/**
 * 显示在目标控件上方的引导提示（箭头在提示图片下面）
 */
public class ShowPortBtmTipsView extends ShowTipsView {

    public ShowPortBtmTipsView(Context context) {
        super(context);
        above = true;
    }
}
