package com.dravezo.entity;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.json.JSONObject;

/**
 * The withdrawal tip text and the fee, both as the server sends them.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class WithDrawTipEntity extends BmEntity {
	private String tip;
	private String fee;

	public String getTip() {
		return tip;
	}

	public String getFee() {
		return fee;
	}


	@Override
	public WithDrawTipEntity initWithJson(JSONObject responseObj) {
		try {
			return parseResponse(responseObj.toString(), WithDrawTipEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
}
