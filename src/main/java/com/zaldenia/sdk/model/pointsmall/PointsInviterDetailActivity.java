/*
 * Reuses the points detail screen with its own title and the inviterDetail request; the reply is
 * shown the same way.
 */
package com.zaldenia.sdk.model.pointsmall;

import android.widget.TextView;

import com.zaldenia.sdk.R;

import java.util.HashMap;

/**
 * 邀请明细：同积分明细的列表，数据来自 inviterDetail
 */
public class PointsInviterDetailActivity extends PointsDetailActivity {

    @Override
    protected void loadData(TextView title) {
        title.setText(R.string.points_inviter_detail);
        presenter.inviterDetail(new HashMap<String, Object>());
    }
}
