/*
 * Holds the code, message, oper and content of a server reply, filled either by initWithJson or by
 * Jackson through parseResponse, with unknown keys ignored.
 */
package com.bm.framework.base;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BmErrorEntity extends BmEntity {

	private static final long serialVersionUID = -5409424024214532025L;
	public String code;
	public String message;
	public String oper;
	public String content;
	public JSONObject contentObj;

	public BmErrorEntity() {
		super();
	}

	public String getMessage() {
		return message;
	}

	@JsonProperty("message")
	public void setMessage(String message) {
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	@JsonProperty("code")
	public void setCode(String code) {
		this.code = code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setOper(String oper) {
		this.oper = oper;
	}

	public String getOper() {
		return oper;
	}

	public BmErrorEntity(JSONObject response) {
		super();
		initWithJson(response);
	}

	/**
	 * A reply counts as an error only when code is present and is not "200": "" or "200" gives
	 * false, "500" gives true.
	 */
	public boolean hasError() {
		return !TextUtils.isEmpty(code) && !code.equals("200") ? true : false;
	}

	/**
	 * optString turns missing keys into empty strings; content is kept both as text and, when it
	 * is a JSON object, as contentObj, which stays null otherwise.
	 */
	@Override
	public BmErrorEntity initWithJson(JSONObject response) {
		this.code = response.optString("code");
		this.message = response.optString("message");
		this.oper = response.optString("oper");
		this.content = response.optString("content");
		this.contentObj = response.optJSONObject("content");
		return this;
	}

	public JSONObject getContentObj() {
		return contentObj;
	}

	@Override
	public String toString() {
		return "error code:" + code + ",error:" + message;
	}
}
