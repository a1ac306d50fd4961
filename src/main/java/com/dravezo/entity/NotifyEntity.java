/*
 * Holds one notification (id, title, content, addtime, have_read and uid), filled by passing the
 * JSON text to parseResponse, with unknown keys ignored. If parsing throws, the trace is printed
 * and this unfilled instance is returned.
 */
package com.dravezo.entity;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown=true)
public class NotifyEntity extends BmEntity {
	private String id;
	private String title;
	private String content;
	private String addtime;
	private String have_read;
	private String uid;
	
	public String getId() {
		return id;
	}
	@JsonProperty("id")
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	@JsonProperty("title")
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}

	@JsonProperty("content")
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getAddtime() {
		return addtime;
	}

	@JsonProperty("addtime")
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	
	public String getHave_read() {
		return have_read;
	}
	
	/**
	 * Unread means have_read is exactly "0"; any other value, such as "1", counts as read.
	 * have_read must be set before this is called, since equals is called on it.
	 */
	public boolean isUnread() {
		return have_read.equals("0");
	}

	@JsonProperty("have_read")
	public void setHave_read(String have_read) {
		this.have_read = have_read;
	}
	
	@JsonProperty("uid")
	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	} 

	@Override
    public NotifyEntity initWithJson(JSONObject responseObj) {
		try {
			return parseResponse(responseObj.toString(), NotifyEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return this;
    }
}
