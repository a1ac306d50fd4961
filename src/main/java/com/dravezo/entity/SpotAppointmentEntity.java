/*
 * Reads a spot and its goods by hand from the "data" object of a reply, without parseResponse. The
 * goods array is kept in raw form and is also turned into a GoodsEntity list, which repeated calls
 * append to.
 */
package com.dravezo.entity;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpotAppointmentEntity extends BmEntity {
	private String sid;
	private String cover;
	private String name;
	private String _abstract;
	private JSONArray goodsArray;
	private List<GoodsEntity> goodsEntities = new ArrayList<GoodsEntity>();

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String get_abstract() {
		return _abstract;
	}

	public void set_abstract(String _abstract) {
		this._abstract = _abstract;
	}

	public JSONArray getGoodsArray() {
		return goodsArray;
	}

	public void setGoodsArray(JSONArray goodsArray) {
		this.goodsArray = goodsArray;
	}

	public List<GoodsEntity> getGoodsList() {
		return goodsEntities;
	}

	@Override
	public SpotAppointmentEntity initWithJson(JSONObject responseObj) {
		try {
			// getJSONObject throws if "data" is missing or not an object. The outer catch then
			// leaves every field as it was, including an empty goods list.
			JSONObject jsonObject = responseObj.getJSONObject("data");
			this.cover = jsonObject.optString("cover");
			this.sid = jsonObject.optString("sid");
			this.name = jsonObject.optString("name");
			this._abstract = jsonObject.optString("abstract");
			// A missing "goods" array gives null, which skips the loop.
			this.goodsArray = jsonObject.optJSONArray("goods");

			if (goodsArray != null) {
				for (int i = 0; i < goodsArray.length(); i++) {
					// The inner try skips a single element that is not an object while the rest
					// still load; with three goods where the second is a number, two entries are
					// added.
					try {
						goodsEntities.add(new GoodsEntity()
								.initWithJson(goodsArray.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
}
