/*
 * Reads the "url" key of a JSON reply into imageUrl by passing the text to parseResponse. The
 * whole reply is first written to the error log. If parsing throws, the trace is printed and this
 * unfilled instance is returned.
 */
package com.dravezo.entity;

import android.util.Log;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown=true)
public class CodeEntity extends BmEntity {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    @JsonProperty("url")
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public CodeEntity initWithJson(JSONObject responseObj) {
		try {
			Log.e("数据", responseObj + "");
			return parseResponse(responseObj.toString(), CodeEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return this;
    }
    
}
