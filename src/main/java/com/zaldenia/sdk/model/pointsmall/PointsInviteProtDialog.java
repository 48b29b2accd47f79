/*
 * A dialog with two buttons: one closes it, the other closes it and then hands control to the
 * IPointsResult callback to open Facebook sharing.
 */
package com.zaldenia.sdk.model.pointsmall;

import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.fragment.CommonDialogFragment;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

/**
 * 积分不足：提示邀请好友（分享到 Facebook）
 */
public class PointsInviteProtDialog extends CommonDialogFragment {
    /**
     * Must be set through setiPointsResult before the share button is tapped, since the click
     * calls it without a check.
     */
    private IPointsResult iPointsResult;

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter<>(this);
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_points_invite;
    }

    @Override
    public void init() {
        rootView.findViewById(R.id.points_invite_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                iPointsResult.openFaceBook();
            }
        });
        rootView.findViewById(R.id.points_invite_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setiPointsResult(IPointsResult iPointsResult) {
        this.iPointsResult = iPointsResult;
    }

    public interface IPointsResult {
        void openFaceBook();
    }
}
