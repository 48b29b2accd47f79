/*
 * Points-mall goods list as deserialized from the reply. The list is null if the reply has no
 * goods_list key.
 */
package com.zaldenia.sdk.bean;

import java.util.List;

/**
 * 积分商城的商品列表（mall/shopInfo）
 */
public class ShopInfoBean {
    private List<GoodsListBean> goods_list;

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    /**
     * 商品：gift_num 库存，show_num 为 1 时限量（显示库存），need_score 所需积分
     */
    public static class GoodsListBean {
        private int gift_id;
        private String gift_name;
        private int need_score;
        private int gift_num;
        private int show_num;

        public int getGift_id() {
            return gift_id;
        }

        public String getGift_name() {
            return gift_name;
        }

        public int getNeed_score() {
            return need_score;
        }

        public int getGift_num() {
            return gift_num;
        }

        /**
         * This is the only setter, so gift_num is the one field that can be changed after
         * deserialization.
         */
        public void setGift_num(int gift_num) {
            this.gift_num = gift_num;
        }

        public int getShow_num() {
            return show_num;
        }
    }
}
