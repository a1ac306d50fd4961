/*
 * A post of the square list, filled from JSON. The flag accessors turn the "1" strings into
 * booleans, the raw getters return the strings themselves, and the two setters let callers change
 * the praised flag and the comment field after loading. If parsing fails, initWithJson returns
 * this instance with null fields.
 */
package com.dravezo.entity;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONObject;

/**
 * One square post as the list shows it. The flags is_hot, is_top, is_anonymous and has_praised
 * are "1" when set.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class SquareEntity extends BmEntity {
	private String id;
	private String title;
	/**
	 * The annotations let Jackson read and write these private fields under the is_hot and is_top
	 * keys, as no getIs_hot or getIs_top accessor exists to expose them.
	 */
	@JsonProperty("is_hot")
	private String is_hot;
	@JsonProperty("is_top")
	private String is_top;
	private String is_anonymous;
	private String loginname;
	private String addtime_ago;
	private String praise;
	private String has_praised;
	private String comment;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Anything other than exactly "1", null included, reads as false.
	 */
	public boolean isHot() {
		return "1".equals(is_hot);
	}

	public boolean isTop() {
		return "1".equals(is_top);
	}

	public boolean isAnonymous() {
		return "1".equals(is_anonymous);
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

	public String getPraise() {
		return praise;
	}

	public boolean hasPraised() {
		return "1".equals(has_praised);
	}

	public String getHas_praised() {
		return has_praised;
	}

	/**
	 * Takes the raw string, so "1" is what makes hasPraised report true.
	 */
	public void setHas_praised(String has_praised) {
		this.has_praised = has_praised;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public SquareEntity initWithJson(JSONObject responseObj) {
		try {
			return parseResponse(responseObj.toString(), SquareEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
}
