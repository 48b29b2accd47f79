/*
 * Binds ActivityBean items to rows of facebook_activity_item, each an image and an action button.
 * onBindViewHolder loads the image, tags the button with its bean for the click handler, and sets
 * the button's look from the bean's status and type. setActivityBeanList swaps the whole list and
 * redraws every row.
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
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.util.GlideImageUtils;

import java.util.List;

public class FBPortAdapter extends RecyclerView.Adapter { //自定义Adapter
    Context mContext;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    List<ActivityBean>activityBeanList;
    View.OnClickListener onClickListener;
    public FBPortAdapter(Context context,List<ActivityBean> activityBeanList ) {
        this.mContext = context;
        this.activityBeanList = activityBeanList;

    }

    /**
     * Call before the adapter is attached: each ViewHolder reads this field once when built, so
     * holders made earlier keep the old listener.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item root's layout_ attributes from XML are not applied.
        View mLayout = LayoutInflater.from(mContext).inflate(R.layout.facebook_activity_item, null);
        return new ViewHolder(mLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        GlideImageUtils.GLIDE.imageLoadListener(mContext,viewHolder.activity_id_bg,activityBeanList.get(position).getImg_url(),viewHolder.activity_btn);
        viewHolder.activity_btn.setTag(activityBeanList.get(position));
        // Status 2 shows the done state, 1 the claim-reward state, and 0 a label chosen by type;
        // any other status leaves whatever a recycled row last showed.
        if(activityBeanList.get(position).getStatus() == 2){           //领取完成
            viewHolder.activity_btn.setBackgroundResource(R.drawable.icon_fb_done);
            viewHolder.activity_btn.setText(mContext.getText(R.string.fb_done));
        }if( activityBeanList.get(position).getStatus() == 1){        //领取奖励
            viewHolder.activity_btn.setBackgroundResource(R.drawable.icon_tab_share);
            viewHolder.activity_btn.setText(mContext.getText(R.string.fb_receive));
        }
        if(activityBeanList.get(position).getStatus() == 0){          //正常状态
            viewHolder.activity_btn.setBackgroundResource(R.drawable.icon_tab_share);
            // Type 1, 2 or 3 labels the button share, like or invite; another type keeps the
            // previous text.
            if(TextUtils.equals("1",activityBeanList.get(position).getType())){
                viewHolder.activity_btn.setText(mContext.getText(R.string.sp_floating_share));
            } if(TextUtils.equals("2",activityBeanList.get(position).getType())){
                viewHolder.activity_btn.setText(mContext.getText(R.string.fb_like));
            } if(TextUtils.equals("3",activityBeanList.get(position).getType())){
                viewHolder.activity_btn.setText(mContext.getText(R.string.fb_invite));
            }

        }
    }

    @Override
    public int getItemCount() {
        return activityBeanList == null ? 0 : activityBeanList.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView activity_id_bg;
        private TextView activity_btn;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
             activity_id_bg = itemView.findViewById(R.id.activity_id_bg);
             activity_btn = itemView.findViewById(R.id.activity_btn);
            activity_btn.setOnClickListener(onClickListener);
        }

    }
    public void setActivityBeanList(List<ActivityBean> activityBeanList) {
        this.activityBeanList = activityBeanList;
        // A full refresh, since the new list may differ from the old one in any way, including
        // being null.
        notifyDataSetChanged();
    }
}
