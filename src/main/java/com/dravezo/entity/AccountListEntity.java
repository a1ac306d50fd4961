/*
 * Turns a reply into AccountEntity items, one per element of its "data" array, kept in array
 * order.
 */
package com.dravezo.entity;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of the account log, read from the reply's "data" array.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class AccountListEntity extends BmEntity {
	/**
	 * Items accumulate: parsing again appends to this same list.
	 */
	public List<AccountEntity> accountEntities = new ArrayList<AccountEntity>();

	@Override
	public AccountListEntity initWithJson(JSONObject responseObj) {
		// A missing or non-array "data" leaves the list empty instead of failing.
		JSONArray jsonArray = responseObj.optJSONArray("data");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// optJSONObject yields null for an element that is not an object, and it is passed
				// on as is.
				accountEntities.add(new AccountEntity().initWithJson(jsonArray.optJSONObject(i)));
			}
		}
		return this;
	}
}
