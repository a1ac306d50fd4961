/*
 * Builds ProductEntity items, one per element of the reply's "data", in array order.
 */
package com.dravezo.entity;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The spots of a product list, read from the reply's "data" array.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ProductListEntity extends BmEntity {
	/**
	 * Items accumulate: parsing again appends to this same list.
	 */
	public List<ProductEntity> productEntities = new ArrayList<ProductEntity>();

	@Override
	public ProductListEntity initWithJson(JSONObject responseObj) {
		// A missing or non-array "data" leaves the list empty instead of failing.
		JSONArray jsonArray = responseObj.optJSONArray("data");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// optJSONObject yields null for a non-object element, which is passed on.
				productEntities.add(new ProductEntity().initWithJson(jsonArray.optJSONObject(i)));
			}
		}
		return this;
	}
}
