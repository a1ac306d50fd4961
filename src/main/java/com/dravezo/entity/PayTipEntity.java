/*
 * Holds a payment tip text and a fee, both strings, read from the "tip" and "fee" keys by passing
 * the JSON object to parseResponse. On failure the trace is printed and this unfilled instance is
 * returned.
 */
package com.dravezo.entity;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown=true)
public class PayTipEntity extends BmEntity {
    private String tip;
    private String fee;

    @JsonProperty("tip")
	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getTip() {
		return tip;
	}

	@JsonProperty("fee")
	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getFee() {
		return fee;
	}

	@Override
    public PayTipEntity initWithJson(JSONObject responseObj) {
		try {
			return parseResponse(responseObj, PayTipEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return this;
    }    
}
