package com.dravezo.entity;

import com.bm.framework.base.BmEntity;

import org.json.JSONObject;

/**
 * 版本更新
 * 
 */
public class UpdateEntity extends BmEntity {

	/**
	 * 地址
	 */
	public String url;
	
	/**
	 * 读取json数据，封装成实体
	 * 
	 * @param jsonObject
	 *            json数据
	 * @return this
	 */
	@Override
	public UpdateEntity initWithJson(JSONObject jsonObject) {
		// A missing "url" key gives an empty string, never null.
		this.url = jsonObject.optString("url", "");
		return this;
	}
}
