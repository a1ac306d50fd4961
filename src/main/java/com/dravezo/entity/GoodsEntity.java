/*
 * Holds one goods line, with id, name, price and count kept as strings, filled by passing the JSON
 * object to parseResponse. On failure the trace is printed and this unfilled instance is returned.
 */
package com.dravezo.entity;

import android.text.TextUtils;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown=true)
public class GoodsEntity extends BmEntity {
    private String goods_id;
    private String goods_name;
    private String goods_price;
    private String goods_number;

    @JsonProperty("goods_id")
    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_id() {
		return goods_id;
	}

    @JsonProperty("goods_name")
    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

	public String getGoods_name() {
		return goods_name;
	}

    @JsonProperty("goods_price")
	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_price() {
		return goods_price;
	}
	
	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}
	
    /**
     * A null or empty count is replaced with "0" and stored, so after the first call the field
     * itself holds "0".
     */
    public String getGoods_number() {
    	if (TextUtils.isEmpty(goods_number)) {
    		goods_number = "0";
    	}
        return goods_number;
    }

    @Override
    public GoodsEntity initWithJson(JSONObject responseObj) {
		try {
			return parseResponse(responseObj, GoodsEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return this;
    }    
}
