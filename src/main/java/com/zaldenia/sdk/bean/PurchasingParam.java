/*
 * Mutable holder that the game fills through setters for one payment. getGoods_id is its only
 * getter. Fields that are never set stay null.
 */
package com.zaldenia.sdk.bean;

/**
 * Pay parameters: the game's pay request. ConvertMap turns every field into a request parameter, so the
 * field names are the server's parameter names.
 */
public class PurchasingParam {
    /**
     * This is kept as a string, so the value reaches the server exactly as the game formats it,
     * for example "4.99".
     */
    private String amount;
    private String game_order_id;
    private String game_role_id;
    private String game_role_name;
    private String game_role_level;
    private String goods_id;
    private String goods_name;
    private String server_id;
    private String server_name;
    /**
     * Free-form text from the game. Nothing here reads or parses it.
     */
    private String extension;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setGame_order_id(String game_order_id) {
        this.game_order_id = game_order_id;
    }

    public void setGame_role_id(String game_role_id) {
        this.game_role_id = game_role_id;
    }

    public void setGame_role_name(String game_role_name) {
        this.game_role_name = game_role_name;
    }

    public void setGame_role_level(String game_role_level) {
        this.game_role_level = game_role_level;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
