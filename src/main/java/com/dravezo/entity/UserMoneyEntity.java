package com.dravezo.entity;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.json.JSONObject;

/**
 * Fields are filled by initWithJson; each setter carries an annotation naming its own property, so
 * new fields should follow the same pattern.
 */
public class UserMoneyEntity extends BmEntity {
    /**
     * 会员名称
     * membername	String
     */
    private String membername;
    
    /**
     * 提现金额
     */
    private String money;
    
    /**
     * 备注
     * remark	String
     */
    private String remark;
    
    /**
     * 申请时间
     * applytime	String
     */
    private String applytime;
    
    /**
     * 操作人
     * adminname	String
     */
    private String adminname;
    
    /**
     * 转出时间
     * sendtime	String
     */
    private String sendtime;
    
    /**
     * 驳回时间
     * rejecttime	String
     */
    private String rejecttime;
    
    /**
     * 驳回原因
     * rejectmark	String
     */
    private String rejectmark;
    
    /**
     * 提现状态
     */
    private String status;

	public String getMembername() {
		return membername;
	}

	@JsonIgnoreProperties(value="membername")
	public void setMembername(String membername) {
		this.membername = membername;
	}

	public String getMoney() {
		return money;
	}

	@JsonIgnoreProperties(value="money")
	public void setMoney(String money) {
		this.money = money;
	}

	public String getRemark() {
		return remark;
	}

	@JsonIgnoreProperties(value="remark")
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getApplytime() {
		return applytime;
	}

	@JsonIgnoreProperties(value="applytime")
	public void setApplytime(String applytime) {
		this.applytime = applytime;
	}

	public String getAdminname() {
		return adminname;
	}

	@JsonIgnoreProperties(value="adminname")
	public void setAdminname(String adminname) {
		this.adminname = adminname;
	}

	public String getSendtime() {
		return sendtime;
	}

	@JsonIgnoreProperties(value="sendtime")
	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getRejecttime() {
		return rejecttime;
	}

	@JsonIgnoreProperties(value="rejecttime")
	public void setRejecttime(String rejecttime) {
		this.rejecttime = rejecttime;
	}

	public String getRejectmark() {
		return rejectmark;
	}

	@JsonIgnoreProperties(value="rejectmark")
	public void setRejectmark(String rejectmark) {
		this.rejectmark = rejectmark;
	}

	public String getStatus() {
		return status;
	}

	@JsonIgnoreProperties(value="status")
	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public UserMoneyEntity initWithJson(JSONObject jsonObject) {
		// Starts as this, so a parse failure logs the error and returns the receiver unchanged
		// instead of null.
		UserMoneyEntity entity = this;
		try {
			// The parsed object is what gets returned, so callers must use the return value rather
			// than assume this was filled in.
			entity = this.parseResponse(jsonObject.toString(), UserMoneyEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}
}
