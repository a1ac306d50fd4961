/*
 * Builds OrderEntity items, one per element of "data", keeping the server's order.
 */
package com.dravezo.entity;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The orders of one status, read from the reply's "data" array.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class OrderListEntity extends BmEntity {
	/**
	 * Further parsing appends to this list rather than replacing it.
	 */
	public List<OrderEntity> orderEntities = new ArrayList<OrderEntity>();

	@Override
	public OrderListEntity initWithJson(JSONObject responseObj) {
		// A missing or non-array "data" leaves the list empty.
		JSONArray jsonArray = responseObj.optJSONArray("data");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// Elements that are not objects are passed on as null.
				orderEntities.add(new OrderEntity().initWithJson(jsonArray.optJSONObject(i)));
			}
		}
		return this;
	}
}
