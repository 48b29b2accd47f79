/*
 * Backs a ViewPager with one page per activity, each showing a background image and a button whose
 * look and text follow the activity's status and type. Each button carries its ActivityBean as a
 * tag and shares one click listener, so the listener reads the tag to learn which activity was
 * tapped. updateList swaps the list, and the mChildCount counter makes the pager rebuild its
 * existing pages instead of keeping stale ones.
 */
package com.zaldenia.sdk.model.fb;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.util.GlideImageUtils;

import java.util.List;

public class FBViewpageAdapter extends PagerAdapter {
    private Context mContext;
    private List<ActivityBean> activityBeanList;
    private LayoutInflater layoutInflater;
    /**
     * Must be set before pages are created; buttons keep whatever listener was set when they were
     * built.
     */
    private View.OnClickListener onClickListener;
    /**
     * Number of pending getItemPosition calls that should still answer POSITION_NONE.
     */
    private int mChildCount = 0;

    public FBViewpageAdapter(Context mContext,List<ActivityBean> activityBeanList){
        this.mContext = mContext;
        this.activityBeanList = activityBeanList;
        layoutInflater = LayoutInflater.from(mContext);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // A null list shows no pages.
        return activityBeanList == null ? 0 : activityBeanList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent and then added to the container by hand.
        View view = layoutInflater.inflate(R.layout.facebook_lp_item, null);
        ImageView bgIv = view.findViewById(R.id.activity_id_bg);
        TextView clickBtn = view.findViewById(R.id.activity_btn);
        GlideImageUtils.GLIDE.imageLoad(mContext,
                bgIv,
                activityBeanList.get(position).getImg_url());
        clickBtn.setTag(activityBeanList.get(position));
        clickBtn.setOnClickListener(onClickListener);
        // Status 2 shows done and status 1 shows receive. Status 0 shows an action label chosen by
        // type ("1" share, "2" like, "3" invite). Any other status keeps the layout's defaults.
        if (activityBeanList.get(position).getStatus() == 2) {
            clickBtn.setBackgroundResource(R.drawable.icon_fb_done);
            clickBtn.setText(mContext.getText(R.string.fb_done));
        }
        if (activityBeanList.get(position).getStatus() == 1) {
            clickBtn.setBackgroundResource(R.drawable.icon_tab_receive);
            clickBtn.setText(mContext.getText(R.string.fb_receive));
        }
        if (activityBeanList.get(position).getStatus() == 0) {
            clickBtn.setBackgroundResource(R.drawable.icon_tab_share);
            if (TextUtils.equals("1", activityBeanList.get(position).getType())) {
                clickBtn.setText(mContext.getText(R.string.sp_floating_share));
            }
            if (TextUtils.equals("2", activityBeanList.get(position).getType())) {
                clickBtn.setText(mContext.getText(R.string.fb_like));
            }
            if (TextUtils.equals("3", activityBeanList.get(position).getType())) {
                clickBtn.setText(mContext.getText(R.string.fb_invite));
            }
        }
        container.addView(view);
        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity.
        return view;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public void updateList(List<ActivityBean> activityBeanList) {
        this.activityBeanList = activityBeanList;
        notifyDataSetChanged();
    }


    @Override
    public void notifyDataSetChanged() {
        // The count is recorded before the super call because the pager queries getItemPosition
        // during that call.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // For a list of 3, the first three queries return POSITION_NONE, so every page is
        // destroyed and re-created with its current status; later queries use the default answer.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }


}
