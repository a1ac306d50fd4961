/*
 * Reads the balance from a reply; the amount stays text exactly as sent.
 */
package com.dravezo.entity;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.json.JSONObject;

/**
 * The user's balance.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class MoneyEntity extends BmEntity {
	private String money;

	public String getMoney() {
		return money;
	}


	@Override
	public MoneyEntity initWithJson(JSONObject responseObj) {
		// On a parse failure the receiver is returned with money null.
		try {
			return parseResponse(responseObj.toString(), MoneyEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
}
