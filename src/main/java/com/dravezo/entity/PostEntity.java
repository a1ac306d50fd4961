/*
 * Reads the "insertid" key of a reply by passing its text to parseResponse. If that throws, the
 * trace is printed and this unfilled instance is returned with insertid still null.
 */
package com.dravezo.entity;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown=true)
public class PostEntity extends BmEntity {
    private String insertid;


    public String getInsertid() {
        return insertid;
    }

    @JsonProperty("insertid")
    public void setInsertid(String insertid) {
        this.insertid = insertid;
    }

    @Override
    public PostEntity initWithJson(JSONObject responseObj) {
		try {
			return parseResponse(responseObj.toString(), PostEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return this;
    }   
}
