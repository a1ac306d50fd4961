/*
 * One order row as JSON delivers it; every field, amounts and time included, is kept as the sent
 * string with no parsing or checking.
 */
package com.dravezo.entity;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.json.JSONObject;

/**
 * One order; status is ordered, finished, canceled or returned.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class OrderEntity extends BmEntity {
	private String oid;
	private String shop_name;
	private String shop_cover;
	private String ordergoods;
	private String ordertime;
	/**
	 * rebate, amount and coupon are strings, so any arithmetic must parse them first.
	 */
	private String rebate;
	private String amount;
	private String coupon;
	private String status;

	public String getOid() {
		return oid;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getShop_cover() {
		return shop_cover;
	}

	public String getOrdergoods() {
		return ordergoods;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public String getRebate() {
		return rebate;
	}

	public String getAmount() {
		return amount;
	}

	public String getCoupon() {
		return coupon;
	}

	public String getStatus() {
		return status;
	}


	@Override
	public OrderEntity initWithJson(JSONObject responseObj) {
		try {
			// The JSONObject is turned back into text for parseResponse; if that throws, this
			// unfilled instance is returned.
			return parseResponse(responseObj.toString(), OrderEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
}
