/*
 * Reads an unread count as a string from "number" inside the reply's "data" object. hasNumber is
 * true for any value other than "0", including the empty string that a missing key gives.
 */
package com.dravezo.entity;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown=true)
public class UnreadEntity extends BmEntity {
    private String number;


    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
    
    public boolean hasNumber() {
    	return !number.equals("0");
    }

	@Override
    public UnreadEntity initWithJson(JSONObject responseObj) {
        JSONObject jsonObj = responseObj.optJSONObject("data");
        number = jsonObj.optString("number");
        return this;
    }
}
