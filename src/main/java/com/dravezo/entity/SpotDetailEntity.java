/*
 * Reads a spot's details straight from the top level of a reply with optString, so any missing key
 * becomes an empty string. The "images" key is read twice: once as text into images and once as an
 * array into imgs. hasFavorite turns the has_favourited flag into a boolean.
 */
package com.dravezo.entity;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.json.JSONArray;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpotDetailEntity extends BmEntity {
	private String sid;
	private String cover;
	private String name;
	private String _abstract;
	private String orignprice;
	private String discprice;
	private String summary;
	private String images;
	private String has_favourited;
	private JSONArray imgs;

	@JsonIgnoreProperties("has_favourited")
	public void setHas_favourited(String has_favourited) {
		this.has_favourited = has_favourited;
	}

	public String getHas_favourited() {
		return has_favourited;
	}

	public boolean hasFavorite() {
		// Only the exact text "1" counts as favourited; null, the empty string from a missing key,
		// or "0" all give false.
		return (has_favourited == null ? false : has_favourited.equals("1"));
	}

	@JsonIgnoreProperties("images")
	public void setImages(String images) {
		this.images = images;
	}

	public String getImages() {
		return images;
	}

	@JsonIgnoreProperties("summary")
	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary() {
		return summary;
	}

	public String getSid() {
		return sid;
	}

	@JsonIgnoreProperties("sid")
	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getCover() {
		return cover;
	}

	@JsonIgnoreProperties("cover")
	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getName() {
		return name;
	}

	@JsonIgnoreProperties("name")
	public void setName(String name) {
		this.name = name;
	}

	public String getAbstract() {
		return _abstract;
	}

	@JsonIgnoreProperties("abstract")
	public void setAbstract(String _abstract) {
		this._abstract = _abstract;
	}

	public String getOrignprice() {
		return orignprice;
	}

	@JsonIgnoreProperties("orignprice")
	public void setOrignprice(String orignprice) {
		this.orignprice = orignprice;
	}

	public String getDiscprice() {
		return discprice;
	}

	@JsonIgnoreProperties("discprice")
	public void setDiscprice(String discprice) {
		this.discprice = discprice;
	}

	public JSONArray getImgs() {
		return imgs;
	}

	@Override
    public SpotDetailEntity initWithJson(JSONObject responseObj) {
		sid = responseObj.optString("sid");
		cover = responseObj.optString("cover");
		name = responseObj.optString("name");
		_abstract = responseObj.optString("abstract");
		orignprice = responseObj.optString("orignprice");
		discprice = responseObj.optString("discprice");
		summary = responseObj.optString("summary");
		// If "images" holds an array, optString returns the array's JSON text and optJSONArray
		// below returns it parsed. If it holds a plain string, imgs is null.
		images = responseObj.optString("images");
		has_favourited = responseObj.optString("has_favourited");
		imgs = responseObj.optJSONArray("images");
		return this;
	}
}
