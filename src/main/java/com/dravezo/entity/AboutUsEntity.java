/*
 * Holds the single "content" text of a JSON reply. initWithJson passes the object to parseResponse
 * for this class; if that throws, it prints the trace and returns this instance unfilled.
 */
package com.dravezo.entity;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown=true)
public class AboutUsEntity extends BmEntity {
    private String content;

    @JsonProperty("content")
    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public AboutUsEntity initWithJson(JSONObject responseObj) {
		try {
			return parseResponse(responseObj, AboutUsEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return this;
    }
}
