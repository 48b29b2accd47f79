/*
 * Adapter base over a Gson JsonArray. The row count and item ids come from the array's size and
 * index, and each row is read as a JSON object.
 */
package com.zaldenia.sdk.common.mvp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.google.gson.JsonArray;

/**
 * JsonArray 列表适配器基类，子类只写 getView
 */
public abstract class CommonListStringBaseAdapter extends BaseAdapter {
    public JsonArray list;
    protected LayoutInflater layoutInflater;
    protected View.OnClickListener ol;

    public CommonListStringBaseAdapter(Context context, JsonArray list) {
        // The array is kept by reference and must not be null, because getCount calls size() on
        // it.
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setOl(View.OnClickListener ol) {
        this.ol = ol;
    }

    public void setList(JsonArray list) {
        this.list = list;
        // Notifying makes the attached list view redraw with the new array.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * 返回该行的 JsonObject
     */
    @Override
    public Object getItem(int position) {
        // getAsJsonObject throws if the element at this index is not a JSON object.
        return list.get(position).getAsJsonObject();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
