/*
 * Overlay that dims the window and points at a target view. Its fields are filled by the builders
 * before show is called. show waits delay milliseconds, reads the target's position in the window,
 * and stacks the tip image and arrow image in a column above or below the target. It then adds
 * itself to the decor view.
 */
package com.zaldenia.sdk.common.view.showtips;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 引导提示：半透明遮罩加在 decor view 上，箭头指向目标控件，提示图片在箭头下方；
 * 点击提示图片回调 gotItClicked，点击遮罩走 setOnClickListener
 */
public class ShowTipsView extends FrameLayout {
    View target;
    int bitmapRes, descriptionBitmapRes, delay;
    boolean above;
    private ShowTipsViewInterface callback;

    public ShowTipsView(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
    }

    public void setCallback(ShowTipsViewInterface callback) {
        this.callback = callback;
    }

    public void show(final Activity activity) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Running the task later through the decor view gives the target time to be laid out, so
        // getLocationInWindow and getHeight return real values.
        decor.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                target.getLocationInWindow(location);
                ImageView tip = new ImageView(getContext());
                tip.setImageResource(bitmapRes);
                ImageView arrow = new ImageView(getContext());
                arrow.setImageResource(descriptionBitmapRes);
                if (callback != null) {
                    tip.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.gotItClicked();
                        }
                    });
                }
                LinearLayout box = new LinearLayout(getContext());
                box.setOrientation(LinearLayout.VERTICAL);
                // When above is set, the tip comes first with the arrow under it. Otherwise the
                // arrow comes first, so the arrow is always the part next to the target.
                box.addView(above ? tip : arrow);
                box.addView(above ? arrow : tip);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.leftMargin = location[0];
                if (above) {
                    lp.gravity = Gravity.BOTTOM | Gravity.START;
                    // Measured from the window bottom: a target at y 800 in a 1920-high decor
                    // gives a margin of 1120, so the box ends at the target's top edge.
                    lp.bottomMargin = decor.getHeight() - location[1];
                } else {
                    lp.topMargin = location[1] + target.getHeight();
                }
                addView(box, lp);
                decor.addView(ShowTipsView.this);
            }
        }, delay);
    }
}
