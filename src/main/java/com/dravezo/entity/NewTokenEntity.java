/*
 * Reads the "newtoken" string of a reply directly with optString; a missing key gives an empty
 * string, not null.
 */
package com.dravezo.entity;

import com.bm.framework.base.BmEntity;

import org.json.JSONObject;

public class NewTokenEntity extends BmEntity {
    private String newtoken;

	public void setNewtoken(String newtoken) {
		this.newtoken = newtoken;
	}

	public String getNewtoken() {
		return newtoken;
	}
	
	@Override
    public NewTokenEntity initWithJson(JSONObject responseObj) {
		newtoken = responseObj.optString("newtoken");
        return this;
    }    
}
