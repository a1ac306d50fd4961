/*
 * The user record as parsed from JSON, with setters for the nickname, bank and licence fields that
 * callers may change. getJsonString writes the entity it is given through a new Jackson
 * ObjectMapper, and initWithJson reads such text back through parseResponse, so the two form a
 * save-and-restore pair. All values, money and expiry_date included, are kept as strings.
 */
package com.dravezo.entity;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONObject;

/**
 * The logged-in user. Screens keep it under "user_key" as the text of getJsonString and read it
 * back with initWithJson.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class UserEntity extends BmEntity {
	private String id;
	private String token;
	private String activated;
	private String paid;
	private String username;
	private String nickname;
	private String rolename;
	private String expiry_date;
	private String money;
	private String bankname;
	private String bankcard;
	private String car_license;

	public String getId() {
		return id;
	}

	public String getToken() {
		return token;
	}

	public String getActivated() {
		return activated;
	}

	public String getPaid() {
		return paid;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRolename() {
		return rolename;
	}

	public String getExpiry_date() {
		return expiry_date;
	}

	public String getMoney() {
		return money;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getBankcard() {
		return bankcard;
	}

	public void setBankcard(String bankcard) {
		this.bankcard = bankcard;
	}

	public String getCar_license() {
		return car_license;
	}

	public void setCar_license(String car_license) {
		this.car_license = car_license;
	}

	/**
	 * The user as JSON text, "" when it can't be written.
	 */
	public String getJsonString(UserEntity entity) {
		try {
			return new ObjectMapper().writeValueAsString(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public UserEntity initWithJson(JSONObject responseObj) {
		try {
			// On failure the receiver is returned with all fields null.
			return parseResponse(responseObj.toString(), UserEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
}
