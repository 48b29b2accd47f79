/*
 * Floating button made through its Builder. Building adds an ImageView to the given FrameLayout,
 * vertically centred on its start edge. The instance can later swap the image to the plain one or
 * remove the view.
 */
package com.zaldenia.sdk.common.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaldenia.sdk.R;

/**
 * The float ball: an image at the left edge of the given layout. It shows a red dot until closeRed.
 */
public class FloatBall {
    private FrameLayout rootView;
    private ImageView ball;

    private FloatBall(Builder builder) {
        rootView = builder.rootView;
        ball = new ImageView(builder.activity);
        // A fixed resource id lets other code find the ball in the layout with findViewById.
        ball.setId(R.id.sp_float_ball);
        ball.setImageResource(R.drawable.sp_float_ball_red);
        ball.setOnClickListener(builder.onClickListener);
        rootView.addView(ball, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    /**
     * Only the ball view is detached; the FloatBall keeps its references, so closeRed still works
     * on the removed view.
     */
    public void removeView() {
        rootView.removeView(ball);
    }

    public void closeRed() {
        ball.setImageResource(R.drawable.sp_float_ball);
    }

    public static class Builder {
        private Activity activity;
        private FrameLayout rootView;
        private View.OnClickListener onClickListener;

        public Builder(Activity activity, FrameLayout rootView) {
            this.activity = activity;
            this.rootView = rootView;
        }

        public Builder setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        /**
         * Each build call creates a new ball and adds it to rootView, so building twice shows two
         * balls.
         */
        public FloatBall build() {
            return new FloatBall(this);
        }
    }
}
