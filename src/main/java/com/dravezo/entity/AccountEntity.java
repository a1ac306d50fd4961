/*
 * Holds one account record (type, plus_minus, time, orderid and money), all kept as strings,
 * filled by passing the JSON text to parseResponse. Unknown JSON keys are ignored. On any
 * exception the trace is printed and this unfilled instance is returned, so callers get empty
 * fields instead of an error.
 */
package com.dravezo.entity;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown=true)
public class AccountEntity extends BmEntity {
    private String type;
    private String plus_minus;
    private String time;
    private String orderid;
    private String money;    
   
    public String getType() {
		return type;
	}

    @JsonIgnoreProperties("type")
	public void setType(String type) {
		this.type = type;
	}

	public String getPlus_minus() {
		return plus_minus;
	}
	@JsonIgnoreProperties("plus_minus")
	public void setPlus_minus(String plus_minus) {
		this.plus_minus = plus_minus;
	}

	public String getTime() {
		return time;
	}
	@JsonIgnoreProperties("time")
	public void setTime(String time) {
		this.time = time;
	}

	public String getOrderid() {
		return orderid;
	}
	@JsonIgnoreProperties("orderid")
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getMoney() {
		return money;
	}
	@JsonIgnoreProperties("money")
	public void setMoney(String money) {
		this.money = money;
	}

	@Override
    public AccountEntity initWithJson(JSONObject responseObj) {
		try {
			return parseResponse(responseObj.toString(), AccountEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return this;
    }
}
