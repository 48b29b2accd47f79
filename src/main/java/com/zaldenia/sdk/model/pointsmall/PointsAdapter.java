/*
 * Binds a list of goods to rows of the pointsmall_item layout, one row per goods entry, showing
 * its name, the score it needs and, for limited goods only, the stock left. The exchange view of
 * each row carries that row's goods bean as its tag, so one shared click listener can tell which
 * goods was tapped. The list can be replaced as a whole, or a single entry redrawn after its
 * fields were changed in place.
 */
package com.zaldenia.sdk.model.pointsmall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.bean.ShopInfoBean;

import java.util.List;

/**
 * 积分商城商品列表；兑换按钮 shop_buy 的 tag 是它的商品
 */
public class PointsAdapter extends RecyclerView.Adapter<PointsAdapter.ViewHolder> {
    private Context mContext;
    /**
     * May be null; getItemCount then reports zero rows, so nothing is bound.
     */
    private List<ShopInfoBean.GoodsListBean> goods_list;
    private View.OnClickListener onClickListener;

    public PointsAdapter(Context context, List<ShopInfoBean.GoodsListBean> goods_list) {
        this.mContext = context;
        this.goods_list = goods_list;
    }

    /**
     * Call this before the list is first shown: each holder copies the listener when it is
     * created, so holders built earlier keep the old one.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setGoods_list(List<ShopInfoBean.GoodsListBean> goods_list) {
        this.goods_list = goods_list;
        notifyDataSetChanged();
    }

    /**
     * The row is found by equals on the bean, so pass the same entry that sits in the list, after
     * changing its fields.
     */
    public void updateItemData(ShopInfoBean.GoodsListBean goodsListBean) {
        notifyItemChanged(goods_list.indexOf(goodsListBean));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.pointsmall_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ShopInfoBean.GoodsListBean bean = goods_list.get(position);
        holder.goods_name.setText(bean.getGift_name());
        holder.goods_score.setText(mContext.getString(R.string.points_need_score, bean.getNeed_score()));
        // 限量商品才显示库存
        holder.goods_num.setText(bean.getShow_num() == 1 ? mContext.getString(R.string.points_gift_num, bean.getGift_num()) : "");
        // The tag is set on every bind because recycled holders still carry the previous row's
        // bean.
        holder.shop_buy.setTag(bean);
    }

    @Override
    public int getItemCount() {
        return goods_list == null ? 0 : goods_list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView goods_name, goods_score, goods_num;
        View shop_buy;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            goods_name = itemView.findViewById(R.id.goods_name);
            goods_score = itemView.findViewById(R.id.goods_score);
            goods_num = itemView.findViewById(R.id.goods_num);
            shop_buy = itemView.findViewById(R.id.shop_buy);
            shop_buy.setOnClickListener(onClickListener);
        }
    }
}
