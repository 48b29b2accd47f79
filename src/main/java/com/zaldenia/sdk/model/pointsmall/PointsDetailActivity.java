/*
 * Shows a list of points records fetched from the server as plain text rows. baseInit wires the
 * back button and calls loadData, which sets the title and asks the presenter for data. The reply
 * arrives in onSuccueesData and fills the ListView. Subclasses override loadData only and reuse
 * the reply handling.
 */
package com.zaldenia.sdk.model.pointsmall;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分明细：服务器返回的 "list"，每条一行（各字段依次显示）
 */
public class PointsDetailActivity extends CommonActivity<CommonPresenter> {

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public void subscribeEvent(Object event) {

    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.pointsmall_detail;
    }

    @Override
    public void baseInit() {
        setListener(findViewById(R.id.detail_back));
        loadData((TextView) findViewById(R.id.detail_title));
    }

    /**
     * Hook for subclasses; whichever request is made, its reply must have the same shape, an
     * object holding a "list" array.
     */
    protected void loadData(TextView title) {
        title.setText(R.string.points_detail);
        presenter.pointsDetail(new HashMap<String, Object>());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.detail_back) {
            AppManager.getAppManager().finishActivity(this);
        }
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
        super.onSuccueesData(code, msg, data, tag);
        // Any other code leaves the list as it was.
        if (code != 200) {
            return;
        }
        List<String> rows = new ArrayList<>();
        for (JsonElement item : ((JsonObject) data).getAsJsonArray("list")) {
            StringBuilder row = new StringBuilder();
            for (Map.Entry<String, JsonElement> field : item.getAsJsonObject().entrySet()) {
                // Fields are taken in the JSON object's order, e.g. {"time":"1","score":"20"}
                // gives "1    20" once the trailing spaces are trimmed.
                row.append(field.getValue().getAsString()).append("    ");
            }
            rows.add(row.toString().trim());
        }
        ((ListView) findViewById(R.id.detail_list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
