/*
 * Builds UserMoneyEntity items, one per element of the reply's "data", in array order.
 */
package com.dravezo.entity;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of withdraw records, read from the reply's "data" array.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class UserMenoyListEntity extends BmEntity {
	/**
	 * Items accumulate: parsing again appends to this same list.
	 */
	public List<UserMoneyEntity> userMoneyEntities = new ArrayList<UserMoneyEntity>();

	@Override
	public UserMenoyListEntity initWithJson(JSONObject responseObj) {
		// A missing or non-array "data" leaves the list empty instead of failing.
		JSONArray jsonArray = responseObj.optJSONArray("data");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// optJSONObject yields null for a non-object element, which is passed on.
				userMoneyEntities.add(new UserMoneyEntity().initWithJson(jsonArray.optJSONObject(i)));
			}
		}
		return this;
	}
}
