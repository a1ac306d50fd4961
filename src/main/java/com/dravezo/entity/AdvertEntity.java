package com.dravezo.entity;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.json.JSONObject;

/**
 * One carousel advert: its image, the page it links to and the spot it opens (sid, "0" for none).
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class AdvertEntity extends BmEntity {
	private String image;
	private String url;
	private String sid;

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

	public String getSid() {
		return sid;
	}


	@Override
	public AdvertEntity initWithJson(JSONObject responseObj) {
		try {
			return parseResponse(responseObj.toString(), AdvertEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
}
