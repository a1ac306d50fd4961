/*
 * Holds one comment as parseResponse fills it from the reply's JSON text; initWithJson returns
 * that result, or this unfilled instance if parsing throws.
 */
package com.dravezo.entity;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.json.JSONObject;

/**
 * One comment of a square post; is_anonymous is "1" for an anonymous one.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class CommentEntity extends BmEntity {
	private String content;
	/**
	 * Raw string as sent; callers compare it with "1" themselves.
	 */
	private String is_anonymous;
	private String loginname;
	private String addtime_ago;

	public String getContent() {
		return content;
	}

	public String getIs_anonymous() {
		return is_anonymous;
	}

	public String getLoginname() {
		return loginname;
	}

	public String getAddtime_ago() {
		return addtime_ago;
	}


	@Override
	public CommentEntity initWithJson(JSONObject responseObj) {
		// On failure the stack trace is printed and the receiver comes back with every field null.
		try {
			return parseResponse(responseObj.toString(), CommentEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
}
