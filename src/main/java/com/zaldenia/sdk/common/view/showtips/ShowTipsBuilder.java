/*
 * Fluent builder that writes each setting straight into the view it wraps and returns that same
 * view from build. Settings made after build still affect the view.
 */
package com.zaldenia.sdk.common.view.showtips;

import android.app.Activity;
import android.view.View;

/**
 * 引导提示的构建器：目标控件、提示图片、箭头图片、延迟显示
 */
public class ShowTipsBuilder<V extends ShowTipsView> {
    protected V view;

    public ShowTipsBuilder(Activity activity) {
        // Wraps a plain ShowTipsView, which places its tip below the target.
        this((V) new ShowTipsView(activity));
    }

    protected ShowTipsBuilder(V view) {
        this.view = view;
    }

    public ShowTipsBuilder<V> setTarget(View target) {
        view.target = target;
        return this;
    }

    public ShowTipsBuilder<V> setBitmapRes(int bitmapRes) {
        view.bitmapRes = bitmapRes;
        return this;
    }

    public ShowTipsBuilder<V> setDescriptionBitmapRes(int descriptionBitmapRes) {
        view.descriptionBitmapRes = descriptionBitmapRes;
        return this;
    }

    public ShowTipsBuilder<V> setDelay(int delay) {
        view.delay = delay;
        return this;
    }

    public V build() {
        return view;
    }
}
